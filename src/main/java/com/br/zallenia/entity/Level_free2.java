/*
 * Same result-plus-list shape as Level_free, but the list holds Level_feeInfo2, whose profit
 * accepts a string or a list.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class Level_free2 {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<Level_feeInfo2> list;

        public ArrayList<Level_feeInfo2> getList() {
            return list;
        }
    }
}

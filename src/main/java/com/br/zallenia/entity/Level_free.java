/*
 * Pairs a ResultInfo with a data block whose list holds Level_feeInfo entries; either part stays
 * null if never set.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class Level_free {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<Level_feeInfo> list;

        public ArrayList<Level_feeInfo> getList() {
            return list;
        }
    }
}

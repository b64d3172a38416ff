/*
 * Pairs a ResultInfo with a data block listing User_Chhild_Info entries; getList returns the
 * stored list itself, or null if unset.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class LowerMerchantInfo {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ArrayList<User_Chhild_Info> list;

        public ArrayList<User_Chhild_Info> getList() {
            return list;
        }
    }
}

/*
 * Wraps a ResultInfo status and a DataBean with a total and a list of ReturnsDetailedInfo rows.
 * The total is never computed from the list here; each is read as given.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class ReturnsDeailed_Info {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A String, so it must be parsed before any arithmetic.
         */
        private String income_sum;
        private ArrayList<ReturnsDetailedInfo> list;

        public String getIncome_sum() {
            return income_sum;
        }

        public ArrayList<ReturnsDetailedInfo> getList() {
            return list;
        }
    }
}

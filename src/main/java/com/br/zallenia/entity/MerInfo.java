/*
 * Pairs a ResultInfo with a data block holding only merid, a string; check getData for null before
 * reading it.
 */
package com.br.zallenia.entity;

public class MerInfo {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String merid;

        public String getMerid() {
            return merid;
        }
    }
}

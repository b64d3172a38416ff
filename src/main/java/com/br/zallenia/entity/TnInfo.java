/*
 * Wraps a ResultInfo status and a DataBean holding one string tn, reached through
 * getData().getTn() once data is known to be non-null.
 */
package com.br.zallenia.entity;

public class TnInfo {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String tn;

        public String getTn() {
            return tn;
        }
    }
}

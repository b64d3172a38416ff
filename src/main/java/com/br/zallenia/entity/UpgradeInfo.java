/*
 * Wraps a ResultInfo status and a DataBean holding one string sn, read through getData().getSn()
 * when data is not null.
 */
package com.br.zallenia.entity;

public class UpgradeInfo {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String sn;

        public String getSn() {
            return sn;
        }
    }
}

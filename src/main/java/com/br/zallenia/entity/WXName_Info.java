/*
 * Wraps a ResultInfo status and a DataBean holding one wx_account string, read through
 * getData().getWx_account() once data is not null.
 */
package com.br.zallenia.entity;

public class WXName_Info {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String wx_account;

        public String getWx_account() {
            return wx_account;
        }
    }
}

/*
 * Response wrapper whose data part holds a single url string. Result and data stay null unless
 * filled reflectively.
 */
package com.br.zallenia.entity;

public class Ali_Pay_Info {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

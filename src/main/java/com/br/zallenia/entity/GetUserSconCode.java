/*
 * Response wrapper whose data part holds short_url and mer_status strings. The status stays as
 * text, so it is compared as a string.
 */
package com.br.zallenia.entity;

public class GetUserSconCode {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String short_url;
        private String mer_status;

        public String getShort_url() {
            return short_url;
        }

        public String getMer_status() {
            return mer_status;
        }
    }
}

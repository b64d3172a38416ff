/*
 * Pairs a ResultInfo with a data block carrying two strings, privacy and privacy_remark; the block
 * and its fields are null unless set.
 */
package com.br.zallenia.entity;

public class Pravicy_Info {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String privacy;
        private String privacy_remark;

        public String getPrivacy() {
            return privacy;
        }

        public String getPrivacy_remark() {
            return privacy_remark;
        }
    }
}

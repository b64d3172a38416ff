/*
 * Response wrapper whose data part carries three separate strings: platformInfo, seoInfo and
 * vacationInfo. Each one can be null on its own when not filled, so check each before use.
 */
package com.br.zallenia.entity;

public class GetMessageLastInfo {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String platformInfo;
        private String seoInfo;
        private String vacationInfo;

        public String getPlatformInfo() {
            return platformInfo;
        }

        public String getSeoInfo() {
            return seoInfo;
        }

        public String getVacationInfo() {
            return vacationInfo;
        }
    }
}

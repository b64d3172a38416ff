/*
 * Response wrapper with its own ResultBean holding only code, plus a data part with a downloadNum
 * string. It does not use ResultInfo.
 */
package com.br.zallenia.entity;

public class CentralDocNumInfo {
    private ResultBean result;
    private DataBean data;

    public ResultBean getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String downloadNum;

        public String getDownloadNum() {
            return downloadNum;
        }
    }

    public static class ResultBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}

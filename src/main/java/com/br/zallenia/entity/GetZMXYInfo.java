/*
 * Response with a local ResultBean of code and msg, plus a data part holding request_url. It has
 * the same shape as GetCodeSetPwdInfo's result, but the nested classes are separate types and
 * cannot be swapped.
 */
package com.br.zallenia.entity;

public class GetZMXYInfo {
    private ResultBean result;
    private DataBean data;

    public ResultBean getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String request_url;

        public String getRequest_url() {
            return request_url;
        }
    }

    public static class ResultBean {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}

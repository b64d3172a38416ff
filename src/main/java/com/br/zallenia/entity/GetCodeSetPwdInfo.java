/*
 * Response with a local ResultBean of code and msg, plus a data part carrying one desc string. The
 * local ResultBean is a different type from ResultInfo, so code written against one cannot take
 * the other.
 */
package com.br.zallenia.entity;

public class GetCodeSetPwdInfo {
    private ResultBean result;
    private DataBean data;

    public ResultBean getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String desc;

        public String getDesc() {
            return desc;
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

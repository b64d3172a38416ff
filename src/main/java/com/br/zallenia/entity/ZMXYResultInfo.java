/*
 * Read-only model of a two-part answer: a result part with a code and a message, and a data part
 * with passed, status, remark, err_msg and failed_reason. Every field has only a getter, so values
 * are filled from outside these methods, and an unfilled part reads as null.
 */
package com.br.zallenia.entity;

public class ZMXYResultInfo {

    private ResultBean result;
    private DataBean data;

    public ResultBean getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The code is kept as a String here, so any check against a number has to compare text.
     */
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

    /**
     * Every value, passed included, is a String and stays null when absent.
     */
    public static class DataBean {

        private String passed;
        private String status;
        private String remark;
        private String err_msg;
        private String failed_reason;

        public String getPassed() {
            return passed;
        }

        public String getStatus() {
            return status;
        }

        public String getRemark() {
            return remark;
        }

        public String getErr_msg() {
            return err_msg;
        }

        public String getFailed_reason() {
            return failed_reason;
        }
    }
}

/*
 * Holds only a status, but in its own nested ResultBean whose code is a String, unlike ResultInfo,
 * where code is an int.
 */
package com.br.zallenia.entity;

public class UpLoadPicInfo {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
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

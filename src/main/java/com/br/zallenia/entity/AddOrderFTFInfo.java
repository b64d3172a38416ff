/*
 * Wraps a result part and a data part for an order response whose data carries sn, a url and three
 * description strings. With no setters, each field stays null unless a reflection-based mapper
 * fills it.
 */
package com.br.zallenia.entity;

public class AddOrderFTFInfo {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sn;
        private String url;
        private String desc1;
        private String desc2;
        private String desc3;

        public String getSn() {
            return sn;
        }

        public String getUrl() {
            return url;
        }

        public String getDesc1() {
            return desc1;
        }

        public String getDesc2() {
            return desc2;
        }

        public String getDesc3() {
            return desc3;
        }
    }
}

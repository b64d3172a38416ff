/*
 * Response for an exchange listing. It has a local ResultBean with code and msg, and a data part
 * holding a list of ListBean rows with order_sn, money, type_name, status and addtime. No field
 * has a setter, so values are written only reflectively, and the getters return null otherwise.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class ExchangeDetailInfo {
    private ResultBean result;
    private DataBean data;

    public ResultBean getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<ListBean> list;

        public ArrayList<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String order_sn;
            private String money;
            private String type_name;
            private String status;
            private String addtime;

            public String getOrder_sn() {
                return order_sn;
            }

            public String getMoney() {
                return money;
            }

            public String getType_name() {
                return type_name;
            }

            public String getStatus() {
                return status;
            }

            public String getAddtime() {
                return addtime;
            }
        }
    }

    /**
     * code is a string here, so checks against a success value compare text rather than numbers.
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
}

/*
 * Same shape as OrderListInfo, a ResultInfo plus a list of Order_baseInfo, kept as its own type;
 * the list is returned uncopied.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class OrderShopListInfo {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ArrayList<Order_baseInfo> list;

        public ArrayList<Order_baseInfo> getList() {
            return list;
        }
    }
}

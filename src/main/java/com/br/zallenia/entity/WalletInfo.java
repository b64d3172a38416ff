/*
 * Wraps a ResultInfo status and a DataBean whose list holds WalletDataInfo entries; the list is
 * null unless set, so check it before iterating.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class WalletInfo {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ArrayList<WalletDataInfo> list;

        public ArrayList<WalletDataInfo> getList() {
            return list;
        }
    }
}

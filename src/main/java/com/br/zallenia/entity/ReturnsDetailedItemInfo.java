/*
 * Wraps a ResultInfo status and a DataBean whose list holds ReturnsDetailedItem rows; the list is
 * null unless set, and no sorting or totals happen here.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class ReturnsDetailedItemInfo {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ArrayList<ReturnsDetailedItem> list;

        public ArrayList<ReturnsDetailedItem> getList() {
            return list;
        }
    }
}

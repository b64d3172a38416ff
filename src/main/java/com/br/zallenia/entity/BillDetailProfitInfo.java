/*
 * Response wrapper whose data part holds only a list of BillDetailProfitItem rows. Unlike the
 * gather and settlement wrappers, it has no total_money field.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class BillDetailProfitInfo {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<BillDetailProfitItem> list;

        public ArrayList<BillDetailProfitItem> getList() {
            return list;
        }
    }
}

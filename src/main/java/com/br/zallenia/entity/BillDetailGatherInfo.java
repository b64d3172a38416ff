/*
 * Response wrapper whose data part holds a total_money string and a list of BillDetailGatherItem
 * rows. total_money is stored as received and is not derived here from the rows' money values.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class BillDetailGatherInfo {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String total_money;
        private ArrayList<BillDetailGatherItem> list;

        public String getTotal_money() {
            return total_money;
        }

        public ArrayList<BillDetailGatherItem> getList() {
            return list;
        }
    }
}

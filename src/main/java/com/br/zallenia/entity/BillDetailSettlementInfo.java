/*
 * Response wrapper pairing a total_money string with a list of BillDetailSettlementItem rows. The
 * total is stored as received and is not derived from the rows.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class BillDetailSettlementInfo {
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
        private ArrayList<BillDetailSettlementItem> list;

        public String getTotal_money() {
            return total_money;
        }

        public ArrayList<BillDetailSettlementItem> getList() {
            return list;
        }
    }
}

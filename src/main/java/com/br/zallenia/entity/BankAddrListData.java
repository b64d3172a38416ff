/*
 * Response wrapper whose data part holds a list of BankList entries, each pairing bank_name with
 * bank_no. All fields are filled only reflectively.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class BankAddrListData {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<BankList> list;

        public ArrayList<BankList> getList() {
            return list;
        }
    }
}

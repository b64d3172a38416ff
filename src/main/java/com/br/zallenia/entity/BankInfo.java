/*
 * Response wrapper whose data part lists BankDataInfo names. With no setters, list stays null
 * until a reflective mapper sets it.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class BankInfo {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<BankDataInfo> list;

        public ArrayList<BankDataInfo> getList() {
            return list;
        }
    }
}

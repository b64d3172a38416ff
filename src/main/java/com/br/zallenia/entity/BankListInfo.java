/*
 * Response wrapper whose data.list holds BankListDataInfo elements. That class has no fields, so
 * only the number of elements carries information.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class BankListInfo {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<BankListDataInfo> list;

        public ArrayList<BankListDataInfo> getList() {
            return list;
        }
    }
}

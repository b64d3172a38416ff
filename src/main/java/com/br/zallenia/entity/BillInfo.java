/*
 * Response wrapper whose data part holds a list of BillListInfo rows. The list stays null until
 * set reflectively.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class BillInfo {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<BillListInfo> list;

        public ArrayList<BillListInfo> getList() {
            return list;
        }
    }
}

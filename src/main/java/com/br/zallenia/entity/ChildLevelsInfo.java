/*
 * Response wrapper whose data part holds a list of ChildLevelsList rows plus total and ftf_total
 * strings. The totals are stored as received rather than computed from the rows, and they need
 * parsing before arithmetic.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class ChildLevelsInfo {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<ChildLevelsList> list;
        private String total;
        private String ftf_total;

        public ArrayList<ChildLevelsList> getList() {
            return list;
        }

        public String getTotal() {
            return total;
        }

        public String getFtf_total() {
            return ftf_total;
        }
    }
}

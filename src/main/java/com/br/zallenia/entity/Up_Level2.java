/*
 * Has the same shape as Up_Level, but its innermost pt_info list holds Pt_info2 entries. A reader
 * walks getData(), getList() and getPt_info() in turn and checks each one for null.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class Up_Level2 {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A single ListBean object, not a collection, despite the name.
         */
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public static class ListBean {

            private ArrayList<Pt_info2> pt_info;

            public ArrayList<Pt_info2> getPt_info() {
                return pt_info;
            }
        }
    }
}

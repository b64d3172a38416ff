/*
 * Response wrapper whose data part holds a list of User_Chhild_Info entries and a count string.
 * count is stored separately and is not checked against the list's size.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class ChildInfo {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<User_Chhild_Info> list;
        private String count;

        public ArrayList<User_Chhild_Info> getList() {
            return list;
        }

        public String getCount() {
            return count;
        }
    }
}

/*
 * Wraps a ResultInfo status and a DataBean whose list holds PushMessage entries; the list is null
 * unless it has been set.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class PushMessageInfo {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ArrayList<PushMessage> list;

        public ArrayList<PushMessage> getList() {
            return list;
        }
    }
}

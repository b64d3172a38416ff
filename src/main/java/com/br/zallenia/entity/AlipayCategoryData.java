/*
 * Top of a three-level category tree: data.list holds AlipayCategoryList entries, each with
 * AlipaySecondList children, which in turn hold AlipayThirdList leaves.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class AlipayCategoryData {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<AlipayCategoryList> list;

        public ArrayList<AlipayCategoryList> getList() {
            return list;
        }
    }
}

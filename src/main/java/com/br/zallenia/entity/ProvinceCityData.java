/*
 * Pairs a ResultInfo with a data block listing CityList entries; the list is returned as stored
 * and is null unless set.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class ProvinceCityData {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ArrayList<CityList> list;

        public ArrayList<CityList> getList() {
            return list;
        }
    }
}

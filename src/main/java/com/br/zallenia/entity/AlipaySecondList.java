/*
 * A second-level label with its third-level leaves. third_list is null until filled, so check it
 * before looping.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class AlipaySecondList {
    private String second;
    private ArrayList<AlipayThirdList> third_list;

    public String getSecond() {
        return second;
    }

    public ArrayList<AlipayThirdList> getThird_list() {
        return third_list;
    }
}

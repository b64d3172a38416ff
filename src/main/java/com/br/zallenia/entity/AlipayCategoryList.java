/*
 * A first-level label with its second-level children. second_list is null until filled, so check
 * it before looping.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class AlipayCategoryList {
    private String first;
    private ArrayList<AlipaySecondList> second_list;

    public String getFirst() {
        return first;
    }

    public ArrayList<AlipaySecondList> getSecond_list() {
        return second_list;
    }
}

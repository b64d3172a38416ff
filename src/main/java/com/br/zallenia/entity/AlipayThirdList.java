/*
 * Leaf of the tree: a third-level label and its number, both kept as text.
 */
package com.br.zallenia.entity;

public class AlipayThirdList {
    private String third;
    private String number;

    public String getThird() {
        return third;
    }

    public String getNumber() {
        return number;
    }
}

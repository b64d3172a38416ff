/*
 * Pairs a ResultInfo status with a ShopInfo body, so getData() yields the shop fields or null.
 */
package com.br.zallenia.entity;

public class Shop {

    private ResultInfo result;
    private ShopInfo data;

    public ResultInfo getResult() {
        return result;
    }

    public ShopInfo getData() {
        return data;
    }
}

/*
 * Same shape as OrderFtfInfo: a ResultInfo and one Order_baseInfo, both read-only.
 */
package com.br.zallenia.entity;

public class OrderShopInfo {

    private ResultInfo result;
    private Order_baseInfo data;

    public ResultInfo getResult() {
        return result;
    }

    public Order_baseInfo getData() {
        return data;
    }
}

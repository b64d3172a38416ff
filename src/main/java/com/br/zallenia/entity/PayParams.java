/*
 * Groups the strings for one payment request, from mobile and order_sn to card and bank details.
 * Only order_sn and bank have setters. The other fields have no setter or constructor, so they
 * stay null unless filled by reflection.
 */
package com.br.zallenia.entity;

public class PayParams {

    private String mobile;
    private String order_sn;
    private String order_type;
    private String credit_no;
    private String credit_year;
    private String credit_cvv;
    private String card_no;
    private String card_name;
    private String bank;

    public String getMobile() {
        return mobile;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    /**
     * Replaces the order number as given; no check is made on null or format.
     */
    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getCredit_no() {
        return credit_no;
    }

    public String getCredit_year() {
        return credit_year;
    }

    public String getCredit_cvv() {
        return credit_cvv;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
}

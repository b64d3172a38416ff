/*
 * A Serializable record of twelve strings, and UserBankData holds a list of these. Most fields
 * have a getter and a setter. id, icon, color, cardType and credit_month have getters only.
 * credit_cvv has a setter but no getter, so once set it cannot be read back through this class.
 */
package com.br.zallenia.entity;

import java.io.Serializable;

public class UserbankInfo implements Serializable {

    private String id;
    private String name;
    private String card_no;
    private String mobile;
    private String credit_type;
    private String credit_no;
    /**
     * credit_year has a setter while credit_month has none, so after loading only the year can be
     * changed through this class.
     */
    private String credit_year;
    private String credit_cvv;
    private String icon;
    private String color;
    /**
     * Named in camel case, unlike its neighbours, so code that matches fields by name must use
     * this exact spelling.
     */
    private String cardType;
    private String credit_month;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCredit_type() {
        return credit_type;
    }

    public void setCredit_type(String credit_type) {
        this.credit_type = credit_type;
    }

    public String getCredit_no() {
        return credit_no;
    }

    public void setCredit_no(String credit_no) {
        this.credit_no = credit_no;
    }

    public String getCredit_year() {
        return credit_year;
    }

    public void setCredit_year(String credit_year) {
        this.credit_year = credit_year;
    }

    /**
     * There is no matching getter, so the stored value is reachable only by reflection or
     * serialization.
     */
    public void setCredit_cvv(String credit_cvv) {
        this.credit_cvv = credit_cvv;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCredit_month() {
        return credit_month;
    }
}

/*
 * Read-only order record of seven strings; nothing here sets any field. status and money are text,
 * so comparisons must work on strings and amounts must be parsed by the caller.
 */
package com.br.zallenia.entity;

public class Order_baseInfo {

    private String status;
    private String p;
    private String sn;
    private String money;
    private String message;
    private String chk;
    private String verify;

    public String getStatus() {
        return status;
    }

    public String getP() {
        return p;
    }

    public String getSn() {
        return sn;
    }

    public String getMoney() {
        return money;
    }

    public String getMessage() {
        return message;
    }

    public String getChk() {
        return chk;
    }

    public String getVerify() {
        return verify;
    }
}

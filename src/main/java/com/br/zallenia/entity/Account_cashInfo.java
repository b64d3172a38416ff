/*
 * Four string fields with getters only, filled reflectively. Status and money stay as text, so
 * comparing or summing them needs parsing by the caller.
 */
package com.br.zallenia.entity;

public class Account_cashInfo {
    private String ptid;
    private String ctid;
    private String status;
    private String money;

    public String getPtid() {
        return ptid;
    }

    public String getCtid() {
        return ctid;
    }

    public String getStatus() {
        return status;
    }

    public String getMoney() {
        return money;
    }
}

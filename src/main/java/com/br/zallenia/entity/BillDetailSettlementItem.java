/*
 * One settlement row: the same sn, addtime, money, pt_name, total and status fields as a gather
 * row, plus fee_rate, fee_static and ct_name. All are strings, so computing a fee from fee_rate
 * and fee_static needs both parsed first. Nothing here relates total to money.
 */
package com.br.zallenia.entity;

public class BillDetailSettlementItem {
    private String sn;
    private String addtime;
    private String money;
    private String pt_name;
    private String total;
    private String fee_rate;
    private String fee_static;
    private String ct_name;
    private String status;

    public String getSn() {
        return sn;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getMoney() {
        return money;
    }

    public String getPt_name() {
        return pt_name;
    }

    public String getTotal() {
        return total;
    }

    public String getFee_rate() {
        return fee_rate;
    }

    public String getFee_static() {
        return fee_static;
    }

    public String getCt_name() {
        return ct_name;
    }

    public String getStatus() {
        return status;
    }
}

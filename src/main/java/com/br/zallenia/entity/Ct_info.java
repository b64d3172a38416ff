/*
 * Fee terms for one ctid: fee_rate, max and fee_static. All are strings, so fee arithmetic needs
 * parsing first. These are the same fields as FateDetial_Info's CtInfoBean.
 */
package com.br.zallenia.entity;

public class Ct_info {
    private String ctid;
    private String fee_rate;
    private String max;
    private String fee_static;

    public String getCtid() {
        return ctid;
    }

    public String getFee_rate() {
        return fee_rate;
    }

    public String getMax() {
        return max;
    }

    public String getFee_static() {
        return fee_static;
    }
}

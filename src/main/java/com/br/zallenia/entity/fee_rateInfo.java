/*
 * Serializable, getter-only record of one channel's fee: pt_name, ct_name, ctid, fee_rate and
 * fee_static, all strings. Because it is Serializable, it can travel inside a Bundle or Intent.
 */
package com.br.zallenia.entity;

import java.io.Serializable;

public class fee_rateInfo implements Serializable {

    private String pt_name;
    private String ct_name;
    private String ctid;
    private String fee_rate;
    private String fee_static;

    public String getPt_name() {
        return pt_name;
    }

    public String getCt_name() {
        return ct_name;
    }

    public String getCtid() {
        return ctid;
    }

    public String getFee_rate() {
        return fee_rate;
    }

    public String getFee_static() {
        return fee_static;
    }
}

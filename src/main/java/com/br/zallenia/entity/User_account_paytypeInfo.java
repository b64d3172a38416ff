/*
 * A Serializable record of five strings plus a list of fee_rateInfo, all with getters only.
 * Writing it out also writes the list, which works only if fee_rateInfo is Serializable too.
 */
package com.br.zallenia.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class User_account_paytypeInfo implements Serializable {

    private String ptid;
    private String pt_name;
    /**
     * A String, so it must be parsed before any arithmetic.
     */
    private String money;
    private String ms_channel;
    private String ms_remark;
    private ArrayList<fee_rateInfo> fee_rate;

    public String getPtid() {
        return ptid;
    }

    public String getPt_name() {
        return pt_name;
    }

    public String getMoney() {
        return money;
    }

    public String getMs_channel() {
        return ms_channel;
    }

    public String getMs_remark() {
        return ms_remark;
    }

    public ArrayList<fee_rateInfo> getFee_rate() {
        return fee_rate;
    }
}

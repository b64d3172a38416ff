/*
 * One profit row: addtime and money, us_name and us_mobile, lf_name, profit_desc, upgrade_memo and
 * upgrade_money. Each value is a string with only a getter. Amounts need parsing before use, and
 * any field not written stays null.
 */
package com.br.zallenia.entity;

public class BillDetailProfitItem {
    private String addtime;
    private String money;
    private String us_name;
    private String us_mobile;
    private String lf_name;
    private String profit_desc;
    private String upgrade_memo;
    private String upgrade_money;

    public String getAddtime() {
        return addtime;
    }

    public String getMoney() {
        return money;
    }

    public String getUs_name() {
        return us_name;
    }

    public String getUs_mobile() {
        return us_mobile;
    }

    public String getLf_name() {
        return lf_name;
    }

    public String getProfit_desc() {
        return profit_desc;
    }

    public String getUpgrade_memo() {
        return upgrade_memo;
    }

    public String getUpgrade_money() {
        return upgrade_money;
    }
}

/*
 * A read-only row of five strings with getters only; ReturnsDetailedItemInfo carries a list of
 * these rows.
 */
package com.br.zallenia.entity;

/** One profit record of a day. */
public class ReturnsDetailedItem {

    private String addtime;
    /**
     * Text, not a number, so summing rows means parsing each value first.
     */
    private String money;
    private String us_name;
    private String us_mobile;
    private String profit_desc;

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

    public String getProfit_desc() {
        return profit_desc;
    }
}

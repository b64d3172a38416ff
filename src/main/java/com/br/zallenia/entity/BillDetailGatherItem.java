/*
 * One row of a gather listing: sn, addtime, money, pt_name, total and status. All are held as
 * strings, so times and amounts must be parsed before sorting or summing.
 */
package com.br.zallenia.entity;

public class BillDetailGatherItem {
    private String sn;
    private String addtime;
    private String money;
    private String pt_name;
    private String total;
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

    public String getStatus() {
        return status;
    }
}

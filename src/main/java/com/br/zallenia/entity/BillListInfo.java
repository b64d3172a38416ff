/*
 * One bill row with order number, time, fees, ct_name, money, remark, total and status. type is
 * the only int field, so it reads 0 when never set, while each string field reads null. A caller
 * therefore cannot tell a missing type from type 0.
 */
package com.br.zallenia.entity;

public class BillListInfo {
    private String order_sn;
    private String addtime;
    private int type;
    private String cash_fee;
    private String fee_static;
    private String ct_name;
    private String money;
    private String remark;
    private String total;
    private String status;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getAddtime() {
        return addtime;
    }

    public int getType() {
        return type;
    }

    public String getCash_fee() {
        return cash_fee;
    }

    public String getFee_static() {
        return fee_static;
    }

    public String getCt_name() {
        return ct_name;
    }

    public String getMoney() {
        return money;
    }

    public String getRemark() {
        return remark;
    }

    public String getTotal() {
        return total;
    }

    public String getStatus() {
        return status;
    }
}

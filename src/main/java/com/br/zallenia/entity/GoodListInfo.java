/*
 * One goods entry: name, desc, price, stock, id, status, thumb, img, p and gcid. Every value,
 * price and stock included, is a string with no setter. Stock checks and price arithmetic
 * therefore need parsing, and unset fields read as null.
 */
package com.br.zallenia.entity;

public class GoodListInfo {
    private String name;
    private String desc;
    private String price;
    private String stock;
    private String id;
    private String status;
    private String thumb;
    private String img;
    private String p;
    private String gcid;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getStock() {
        return stock;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getThumb() {
        return thumb;
    }

    public String getImg() {
        return img;
    }

    public String getP() {
        return p;
    }

    public String getGcid() {
        return gcid;
    }
}

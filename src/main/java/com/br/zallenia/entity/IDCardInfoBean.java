package com.br.zallenia.entity;

public class IDCardInfoBean {
    private boolean bBackside;
    private String name;
    private String idcard_no;
    private String path;
    private String validity;
    private String path2;

    /** The fields read off one side of the card: the front gives name, idcard_no and path, the back validity and path2. */
    public IDCardInfoBean(boolean bBackside, String name, String idcard_no, String path, String validity, String path2) {
        this.bBackside = bBackside;
        this.name = name;
        this.idcard_no = idcard_no;
        this.path = path;
        this.validity = validity;
        this.path2 = path2;
    }

    public boolean getbBackside() {
        return bBackside;
    }

    public String getName() {
        return name;
    }

    public String getIdcard_no() {
        return idcard_no;
    }

    public String getPath() {
        return path;
    }

    public String getValidity() {
        return validity;
    }

    public String getPath2() {
        return path2;
    }
}

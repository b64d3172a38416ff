package com.br.zallenia.entity;

/** One day of income in the earnings detail. */
public class ReturnsDetailedInfo {

    private String addtime;
    private String money;

    public String getAddtime() {
        return addtime;
    }

    public String getMoney() {
        return money;
    }
}

/*
 * Read-only city record built through its only constructor, whose arguments come in field order:
 * name, number, pinyin, province, py. CityDB depends on that order when it passes cursor columns 0
 * to 4.
 */
package com.br.zallenia.entity;

public class City {
    private String name;
    private String number;
    private String pinyin;
    private String province;
    private String py;

    public City(String name, String number, String pinyin, String province, String py) {
        this.name = name;
        this.number = number;
        this.pinyin = pinyin;
        this.province = province;
        this.py = py;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getProvince() {
        return province;
    }

    public String getPy() {
        return py;
    }
}

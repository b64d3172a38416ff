/*
 * One city entry holding only its name.
 */
package com.br.zallenia.entity;

public class City_list {
    private String city_name;

    public String getCity_name() {
        return city_name;
    }
}

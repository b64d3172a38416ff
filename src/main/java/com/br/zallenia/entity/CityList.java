/*
 * A province name paired with its City_list entries. city is null until set.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class CityList {
    private String provance_name;
    private ArrayList<City_list> city;

    public String getProvance_name() {
        return provance_name;
    }

    public ArrayList<City_list> getCity() {
        return city;
    }
}

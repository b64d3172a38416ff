/*
 * Holds geocodes and info as two raw strings. geocodes is not parsed here.
 */
package com.br.zallenia.entity;

public class GetLocationData {
    private String geocodes;
    private String info;

    public String getGeocodes() {
        return geocodes;
    }

    public String getInfo() {
        return info;
    }
}

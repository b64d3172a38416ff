/*
 * Holds a single url string with a getter only, so it stays null unless set by reflection.
 */
package com.br.zallenia.entity;

public class ResultUrl {

    private String url;

    public String getUrl() {
        return url;
    }
}

/*
 * One ad entry with image, link URL and name strings, read through getters only.
 */
package com.br.zallenia.entity;

public class AD_DataInfo {
    private String image;
    private String url;
    private String name;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}

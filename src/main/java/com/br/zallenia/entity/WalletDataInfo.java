/*
 * One list entry of four strings, each with a getter and a setter. need_token is text rather than
 * a boolean, so a reader compares its value as a string, and nothing here checks that url is well
 * formed.
 */
package com.br.zallenia.entity;

public class WalletDataInfo {

    private String name;
    private String image;
    private String url;
    private String need_token;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNeed_token() {
        return need_token;
    }

    public void setNeed_token(String need_token) {
        this.need_token = need_token;
    }
}

/*
 * A read-only set of six strings with getters only. logo and background sit beside logoURL and
 * backgroundURL as separate fields, and nothing here builds one from the other, so each must be
 * read on its own.
 */
package com.br.zallenia.entity;

public class ShopInfo {

    private String name;
    private String weixin;
    private String logo;
    private String background;
    private String logoURL;
    private String backgroundURL;

    public String getName() {
        return name;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getLogo() {
        return logo;
    }

    public String getBackground() {
        return background;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getBackgroundURL() {
        return backgroundURL;
    }
}

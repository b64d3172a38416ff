/*
 * Event object carrying one URL string, fixed at construction.
 */
package com.br.zallenia.entity;

public class GetZMXYEvent {
    private String zmxy_url;

    public GetZMXYEvent(String zmxy_url) {
        this.zmxy_url = zmxy_url;
    }

    public String getZmxy_url() {
        return zmxy_url;
    }
}

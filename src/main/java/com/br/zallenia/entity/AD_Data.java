/*
 * Ad payload: a list of ad entries and an image URL string, read through getters only.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class AD_Data {
    private ArrayList<AD_DataInfo> list;
    private String ydm_img_url;

    public ArrayList<AD_DataInfo> getList() {
        return list;
    }

    public String getYdm_img_url() {
        return ydm_img_url;
    }
}

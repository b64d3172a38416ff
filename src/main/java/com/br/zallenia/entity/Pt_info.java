/*
 * Read-only description of one entry with twenty-five fields: twenty-four strings and one list,
 * ct_info. Every value besides ct_info is a String, including day_limit, day_max, max and
 * pt_points. So any arithmetic on them needs parsing first, and a missing value reads as null.
 * pt_color and hint_content_color are likewise plain strings with no conversion here.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class Pt_info {

    private String api;
    private String banklist_url;
    private String code_url;
    /**
     * The only list field; getCt_info returns this instance, so edits reach the bean, and it is
     * null unless set.
     */
    private ArrayList<Ct_info> ct_info;
    private String day_limit;
    private String day_max;
    private String desc_img_url;
    private String hint_content;
    private String hint_content_color;
    private String limit_content;
    private String max;
    /**
     * need_bank_card is text, so a yes/no check on it compares strings rather than reading a
     * boolean.
     */
    private String need_bank_card;
    private String pt_color;
    private String pt_icon;
    private String pt_name;
    private String pt_points;
    private String pt_short_name;
    private String pt_taste;
    private String pt_type;
    private String pt_type_icon;
    private String pt_type_name;
    private String pt_upgrade;
    private String pt_url;
    private String rate_content;
    /**
     * show_points is a String kept apart from pt_points; nothing here links the two.
     */
    private String show_points;

    public String getApi() {
        return api;
    }

    public String getBanklist_url() {
        return banklist_url;
    }

    public String getCode_url() {
        return code_url;
    }

    public ArrayList<Ct_info> getCt_info() {
        return ct_info;
    }

    public String getDay_limit() {
        return day_limit;
    }

    public String getDay_max() {
        return day_max;
    }

    public String getDesc_img_url() {
        return desc_img_url;
    }

    public String getHint_content() {
        return hint_content;
    }

    public String getHint_content_color() {
        return hint_content_color;
    }

    public String getLimit_content() {
        return limit_content;
    }

    public String getMax() {
        return max;
    }

    public String getNeed_bank_card() {
        return need_bank_card;
    }

    public String getPt_color() {
        return pt_color;
    }

    public String getPt_icon() {
        return pt_icon;
    }

    public String getPt_name() {
        return pt_name;
    }

    public String getPt_points() {
        return pt_points;
    }

    public String getPt_short_name() {
        return pt_short_name;
    }

    public String getPt_taste() {
        return pt_taste;
    }

    public String getPt_type() {
        return pt_type;
    }

    public String getPt_type_icon() {
        return pt_type_icon;
    }

    public String getPt_type_name() {
        return pt_type_name;
    }

    public String getPt_upgrade() {
        return pt_upgrade;
    }

    public String getPt_url() {
        return pt_url;
    }

    public String getRate_content() {
        return rate_content;
    }

    public String getShow_points() {
        return show_points;
    }
}

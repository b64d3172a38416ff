/*
 * Holds one read-only entry of nine strings, with getters only and no setters or constructor
 * arguments, so each value stays null unless set by reflection. Up_Level2 keeps a list of these
 * under data, list and pt_info.
 */
package com.br.zallenia.entity;

public class Pt_info2 {

    private String api;
    private String banklist_url;
    private String code_url;
    /**
     * Kept as text, not a boolean, as are pt_points and show_points, so readers compare or parse
     * strings.
     */
    private String need_bank_card;
    private String pt_name;
    private String pt_points;
    private String pt_type;
    private String pt_url;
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

    public String getNeed_bank_card() {
        return need_bank_card;
    }

    public String getPt_name() {
        return pt_name;
    }

    public String getPt_points() {
        return pt_points;
    }

    public String getPt_type() {
        return pt_type;
    }

    public String getPt_url() {
        return pt_url;
    }

    public String getShow_points() {
        return show_points;
    }
}

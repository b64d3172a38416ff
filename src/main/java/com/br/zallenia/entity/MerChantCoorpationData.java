/*
 * Read-only set of five strings, each null unless set. is_location_auth and is_location_type are
 * text rather than booleans or ints, so callers compare them as strings.
 */
package com.br.zallenia.entity;

public class MerChantCoorpationData {

    private String is_location_auth;
    private String is_location_type;
    private String is_location_desc;
    private String op_tel;
    private String replace_url;

    public String getIs_location_auth() {
        return is_location_auth;
    }

    public String getIs_location_type() {
        return is_location_type;
    }

    public String getIs_location_desc() {
        return is_location_desc;
    }

    public String getOp_tel() {
        return op_tel;
    }

    public String getReplace_url() {
        return replace_url;
    }
}

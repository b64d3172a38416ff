/*
 * Getter-only answer to an update check, holding is_update, down_url and version_desc, each as a
 * string.
 */
package com.br.zallenia.entity;

public class updataData {

    private String is_update;
    private String down_url;
    private String version_desc;

    public String getIs_update() {
        return is_update;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getVersion_desc() {
        return version_desc;
    }
}

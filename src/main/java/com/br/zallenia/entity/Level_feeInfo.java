/*
 * Read-only record of one level: name, id, level and three upgrade values as strings, plus the
 * is_show and is_update flags as ints. Nothing here assigns the fields, so each stays null or 0
 * unless filled by reflection.
 */
package com.br.zallenia.entity;

public class Level_feeInfo {
    private int is_show;
    private String name;
    private String child_upgrade;
    private String ftf_upgrade;
    private String fee_upgrade;
    private String id;
    private String level;
    private int is_update;

    public int getIs_show() {
        return is_show;
    }

    public String getName() {
        return name;
    }

    public String getChild_upgrade() {
        return child_upgrade;
    }

    public String getFtf_upgrade() {
        return ftf_upgrade;
    }

    public String getFee_upgrade() {
        return fee_upgrade;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public int getIs_update() {
        return is_update;
    }
}

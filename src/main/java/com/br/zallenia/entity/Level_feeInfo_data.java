/*
 * Read-only record of one level for the list in Level_free_pro. It keeps profit as the raw list of
 * strings and the flags is_show and is_update as ints. Values such as level_fee, split_rate and
 * fee_upgrade are strings, so callers parse them before any arithmetic.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class Level_feeInfo_data {
    private int is_show;
    private String fee_upgrade;
    private String id;
    private String level;
    private String name;
    private int is_update;
    private String upgrade_show;
    private String child_upgrade;
    private String level_fee;
    private String split_rate;
    private String desc;
    private String icon;
    private String lcolor;
    private ArrayList<String> profit;

    public int getIs_show() {
        return is_show;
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

    public String getName() {
        return name;
    }

    public int getIs_update() {
        return is_update;
    }

    public String getUpgrade_show() {
        return upgrade_show;
    }

    public String getChild_upgrade() {
        return child_upgrade;
    }

    public String getLevel_fee() {
        return level_fee;
    }

    public String getSplit_rate() {
        return split_rate;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getLcolor() {
        return lcolor;
    }

    /**
     * Returns the list itself, not a copy, so a caller that edits it changes this record; it is
     * null when nothing was set.
     */
    public ArrayList<String> getProfit() {
        return profit;
    }
}

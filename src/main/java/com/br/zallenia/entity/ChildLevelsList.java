/*
 * One level row: lfid, lf_name and level, with direct_count and indirect_count kept as strings.
 * Adding the two counts for a total needs integer parsing first.
 */
package com.br.zallenia.entity;

public class ChildLevelsList {
    private String direct_count;
    private String lfid;
    private String lf_name;
    private String level;
    private String indirect_count;

    public String getDirect_count() {
        return direct_count;
    }

    public String getLfid() {
        return lfid;
    }

    public String getLf_name() {
        return lf_name;
    }

    public String getLevel() {
        return level;
    }

    public String getIndirect_count() {
        return indirect_count;
    }
}

/*
 * A read-only row of six strings with getters only; RelationData carries a list of these rows.
 */
package com.br.zallenia.entity;

public class User_Chhild_Info {

    private String name;
    /**
     * Text rather than a number, so callers compare it as a string.
     */
    private String status;
    private String mobile;
    /**
     * A second phone field kept apart from mobile; this class does not derive one from the other.
     */
    private String mobile_call;
    private String lfid;
    private String addtime;

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobile_call() {
        return mobile_call;
    }

    public String getLfid() {
        return lfid;
    }

    public String getAddtime() {
        return addtime;
    }
}

/*
 * Collects the values of a registration, all as strings. The nine-argument constructor fills
 * mobile through longitude and leaves os, machine_code and p null. os and machine_code can be
 * filled afterward by setters, but p has only a getter and stays null unless set by reflection.
 * pfid, latitude and longitude have setters but no getters, while code, invite_mobile and type
 * have getters but no setters.
 */
package com.br.zallenia.entity;

public class RegisterInfo {

    private String mobile;
    private String password;
    private String code;
    private String invite_mobile;
    private String lfid;
    private String type;
    private String pfid;
    /**
     * Latitude and longitude are kept as text, so no range or format check happens here.
     */
    private String latitude;
    private String longitude;
    private String os;
    private String machine_code;
    private String p;

    /**
     * Leaves every field null; code, invite_mobile and type cannot be set afterward through this
     * class's methods.
     */
    public RegisterInfo() {
    }

    /**
     * All nine parameters are Strings, so passing them in the wrong order compiles and swaps
     * values without any error.
     */
    public RegisterInfo(String mobile, String password, String code, String invite_mobile, String lfid, String type, String pfid, String latitude, String longitude) {
        this.mobile = mobile;
        this.password = password;
        this.code = code;
        this.invite_mobile = invite_mobile;
        this.lfid = lfid;
        this.type = type;
        this.pfid = pfid;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public String getInvite_mobile() {
        return invite_mobile;
    }

    public String getLfid() {
        return lfid;
    }

    public void setLfid(String lfid) {
        this.lfid = lfid;
    }

    public String getType() {
        return type;
    }

    public void setPfid(String pfid) {
        this.pfid = pfid;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getMachine_code() {
        return machine_code;
    }

    public void setMachine_code(String machine_code) {
        this.machine_code = machine_code;
    }

    public String getP() {
        return p;
    }
}

/*
 * Holds one value, version_code, as a String with a getter and a setter, so any text is accepted
 * and none is checked.
 */
package com.br.zallenia.entity;

public class UpdataAppParams {

    private String version_code;

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }
}

/*
 * Pairs a ResultInfo with a LoginData; both fields are read-only here.
 */
package com.br.zallenia.entity;

public class LoginInfo {

    private ResultInfo result;
    private LoginData data;

    public ResultInfo getResult() {
        return result;
    }

    public LoginData getData() {
        return data;
    }
}

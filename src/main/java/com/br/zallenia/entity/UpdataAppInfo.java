/*
 * Pairs a ResultInfo status with an updataData body; both are read only through getters.
 */
package com.br.zallenia.entity;

public class UpdataAppInfo {

    private ResultInfo result;
    private updataData data;

    public ResultInfo getResult() {
        return result;
    }

    public updataData getData() {
        return data;
    }
}

/*
 * Ad response holding a result block and the ad data, read through getters only.
 */
package com.br.zallenia.entity;

public class ADInfo {
    private ResultInfo result;
    private AD_Data data;

    public ResultInfo getResult() {
        return result;
    }

    public AD_Data getData() {
        return data;
    }
}

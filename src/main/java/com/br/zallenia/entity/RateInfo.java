/*
 * Pairs a ResultInfo status with a RateData body that has no fields, so only the status carries
 * information.
 */
package com.br.zallenia.entity;

public class RateInfo {

    private ResultInfo result;
    private RateData data;

    public ResultInfo getResult() {
        return result;
    }

    public RateData getData() {
        return data;
    }
}

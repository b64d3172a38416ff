/*
 * Pairs a ResultInfo with one MerChantCoorpationData; both are read-only and may be null.
 */
package com.br.zallenia.entity;

public class MerChantCoorpationInfo {

    private ResultInfo result;
    private MerChantCoorpationData data;

    public ResultInfo getResult() {
        return result;
    }

    public MerChantCoorpationData getData() {
        return data;
    }
}

/*
 * Holds only a ResultInfo status and no data field, so its code and message are all it gives.
 */
package com.br.zallenia.entity;

public class RcodeInfo {

    private ResultInfo result;

    public ResultInfo getResult() {
        return result;
    }
}

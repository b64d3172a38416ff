/*
 * Response wrapper with a result part and data kept as one raw string.
 */
package com.br.zallenia.entity;

public class ContentInfo {
    private ResultInfo result;
    private String data;

    public ResultInfo getResult() {
        return result;
    }

    public String getData() {
        return data;
    }
}

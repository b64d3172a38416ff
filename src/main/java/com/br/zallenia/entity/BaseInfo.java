/*
 * Minimal response shape with only a result part and no data field.
 */
package com.br.zallenia.entity;

public class BaseInfo {
    private ResultInfo result;

    public ResultInfo getResult() {
        return result;
    }
}

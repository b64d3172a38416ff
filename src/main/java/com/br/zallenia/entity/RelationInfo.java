/*
 * Pairs a ResultInfo status with data typed as Object, so callers must cast or inspect it before
 * use.
 */
package com.br.zallenia.entity;

public class RelationInfo {

    private ResultInfo result;
    private Object data;

    public ResultInfo getResult() {
        return result;
    }

    public Object getData() {
        return data;
    }
}

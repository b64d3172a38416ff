/*
 * Response wrapper whose data part is a ResultUrl object rather than a string.
 */
package com.br.zallenia.entity;

public class FileInfo {
    private ResultInfo result;
    private ResultUrl data;

    public ResultInfo getResult() {
        return result;
    }

    public ResultUrl getData() {
        return data;
    }
}

/*
 * Status pair of a reply: an int code and a message string, used by many of the reply wrappers in
 * this package; code is 0 unless set.
 */
package com.br.zallenia.entity;

public class ResultInfo {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

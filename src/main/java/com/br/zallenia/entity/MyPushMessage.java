/*
 * Pairs a ResultInfo with a PushMessage payload; both are read-only here.
 */
package com.br.zallenia.entity;

public class MyPushMessage {

    private ResultInfo result;
    private PushMessage data;

    public ResultInfo getResult() {
        return result;
    }

    public PushMessage getData() {
        return data;
    }
}

/*
 * Carries one boolean, which only the constructor sets and getMsg() reads back.
 */
package com.br.zallenia.entity;

public class RefreshActivityEvent {

    private boolean msg;

    public RefreshActivityEvent(boolean msg) {
        this.msg = msg;
    }

    public boolean getMsg() {
        return msg;
    }
}

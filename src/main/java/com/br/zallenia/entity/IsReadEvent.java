/*
 * Carries one boolean, fixed by the constructor and read back through getMsg.
 */
package com.br.zallenia.entity;

public class IsReadEvent {
    private boolean msg;

    public IsReadEvent(boolean msg) {
        this.msg = msg;
    }

    public boolean getMsg() {
        return msg;
    }
}

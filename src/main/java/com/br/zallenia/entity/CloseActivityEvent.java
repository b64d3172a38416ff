/*
 * Event object carrying one boolean, fixed at construction.
 */
package com.br.zallenia.entity;

public class CloseActivityEvent {
    private boolean msg;

    public CloseActivityEvent(boolean msg) {
        this.msg = msg;
    }

    public boolean getMsg() {
        return msg;
    }
}

/*
 * Carries one boolean fixed by the constructor; no member changes it afterwards.
 */
package com.br.zallenia.entity;

public class IsReadWAEvent {
    private boolean msg;

    public IsReadWAEvent(boolean msg) {
        this.msg = msg;
    }
}

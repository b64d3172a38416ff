/*
 * Holds one mm_status string, readable and replaceable through its getter and setter.
 */
package com.br.zallenia.entity;

public class MM_Card {

    private String mm_status;

    public String getMm_status() {
        return mm_status;
    }

    public void setMm_status(String mm_status) {
        this.mm_status = mm_status;
    }
}

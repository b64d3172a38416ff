/*
 * Holds a single read-only mer_name string, null unless set.
 */
package com.br.zallenia.entity;

public class Mer_profile {

    private String mer_name;

    public String getMer_name() {
        return mer_name;
    }
}

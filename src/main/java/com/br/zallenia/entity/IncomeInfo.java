/*
 * Holds one type string, readable through getType; no member of this class assigns it.
 */
package com.br.zallenia.entity;

public class IncomeInfo {
    private String type;

    public String getType() {
        return type;
    }
}

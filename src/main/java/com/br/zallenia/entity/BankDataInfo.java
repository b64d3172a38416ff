/*
 * One bank entry that carries only a name, as listed by BankInfo.
 */
package com.br.zallenia.entity;

public class BankDataInfo {
    private String name;

    public String getName() {
        return name;
    }
}

/*
 * One bank entry: a bank_name and a bank_no, both held as text.
 */
package com.br.zallenia.entity;

public class BankList {
    private String bank_name;
    private String bank_no;

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_no() {
        return bank_no;
    }
}

/*
 * Pairs a ResultInfo status with a UserBankData body whose list holds UserbankInfo entries.
 */
package com.br.zallenia.entity;

public class UserBankinfo_Info {

    private ResultInfo result;
    private UserBankData data;

    public ResultInfo getResult() {
        return result;
    }

    public UserBankData getData() {
        return data;
    }
}

/*
 * Holds a list of UserbankInfo entries, null unless set; UserBankinfo_Info wraps this class.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class UserBankData {

    private ArrayList<UserbankInfo> list;

    public ArrayList<UserbankInfo> getList() {
        return list;
    }
}

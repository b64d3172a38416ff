/*
 * Holds a single skey string, with a getter only.
 */
package com.br.zallenia.entity;

public class ContentData {
    private String skey;

    public String getSkey() {
        return skey;
    }
}

/*
 * Holds an OtherBean with is_change and user_status, both kept as strings, so tests on them
 * compare text rather than booleans.
 */
package com.br.zallenia.entity;

public class ExtraInfo {
    private OtherBean other;

    public OtherBean getOther() {
        return other;
    }

    public static class OtherBean {
        private String is_change;
        private String user_status;

        public String getIs_change() {
            return is_change;
        }

        public String getUser_status() {
            return user_status;
        }
    }
}

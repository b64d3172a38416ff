/*
 * Wraps a ResultInfo status and a DataBean holding one User_profile. Reaching the profile means
 * calling getData() and then getUser_profile(), and either may return null.
 */
package com.br.zallenia.entity;

public class ReallyInfo {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private User_profile user_profile;

        public User_profile getUser_profile() {
            return user_profile;
        }
    }
}

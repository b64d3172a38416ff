/*
 * Pairs a ResultInfo with a data block holding one nickname string; the block is null unless set,
 * so guard getData.
 */
package com.br.zallenia.entity;

public class NickName_Info {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }
}

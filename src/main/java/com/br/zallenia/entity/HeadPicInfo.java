/*
 * Response wrapper whose data part holds one headpic string. data is null until filled, so check
 * it before reading headpic.
 */
package com.br.zallenia.entity;

public class HeadPicInfo {
    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String headpic;

        public String getHeadpic() {
            return headpic;
        }
    }
}

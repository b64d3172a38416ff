/*
 * Wraps a ResultInfo status and a DataBean with only a title and a content string, a smaller shape
 * than the full PushMessage record.
 */
package com.br.zallenia.entity;

public class PushMessageLastInfo {

    private ResultInfo result;
    private DataBean data;

    public ResultInfo getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}

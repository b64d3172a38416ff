/*
 * Mutable holder for a feedback message with a name and mobile, filled through setters rather than
 * a constructor. Nothing here checks for empty or null values.
 */
package com.br.zallenia.entity;

public class FeedBack {
    private String content;
    private String name;
    private String mobile;

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}

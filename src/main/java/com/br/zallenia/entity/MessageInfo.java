/*
 * Read-only message with type, title and content, all strings; type is text, so matching it means
 * comparing strings.
 */
package com.br.zallenia.entity;

public class MessageInfo {

    private String type;
    private String title;
    private String content;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

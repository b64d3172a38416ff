/*
 * Holds one message record and is Serializable, so the whole object can be written out and read
 * back. Most fields are read-only, but read and select have setters so their state can change on
 * the object.
 */
package com.br.zallenia.entity;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private String id;
    private String title;
    private String content;
    private int type;
    private String addtime;
    /**
     * Both booleans start false in a new object unless a setter or reflection changes them.
     */
    private boolean read;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getAddtime() {
        return addtime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

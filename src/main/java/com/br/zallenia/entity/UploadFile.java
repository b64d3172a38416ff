/*
 * Pairs a File with a type string, and both have setters. Nothing here checks that the file exists
 * or that the type matches it.
 */
package com.br.zallenia.entity;

import java.io.File;

public class UploadFile {

    private String type;
    private File file;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}

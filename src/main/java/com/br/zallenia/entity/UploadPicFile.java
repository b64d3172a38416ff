/*
 * Pairs a content string with one File named imgs; despite the plural name, it holds a single
 * file.
 */
package com.br.zallenia.entity;

import java.io.File;

public class UploadPicFile {

    private String content;
    private File imgs;

    public String getContent() {
        return content;
    }

    public File getImgs() {
        return imgs;
    }
}

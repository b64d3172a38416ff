/*
 * Holds a File and a merid string with getters only, so both stay null unless set by reflection.
 */
package com.br.zallenia.entity;

import java.io.File;

public class UploadMerFile {

    private File file;
    private String merid;

    public File getFile() {
        return file;
    }

    public String getMerid() {
        return merid;
    }
}

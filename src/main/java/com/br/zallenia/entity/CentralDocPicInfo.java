/*
 * Holds one static photo list shared by all callers in the process. It starts null.
 */
package com.br.zallenia.entity;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class CentralDocPicInfo {
    public static List<PhotoInfo> mPhotoList;
}

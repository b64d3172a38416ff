/*
 * Response for a document listing. It has a local ResultBean with code and msg, and a data part
 * holding a downloadNum string and a list of ListBean entries. Each entry carries content, its own
 * downloadNum, is_auth_del, id, day, month and addtime, plus a list of image URLs. Only
 * ListBean.downloadNum has a setter, so it is the one value a caller can change after the object
 * is filled.
 */
package com.br.zallenia.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CentralDocumnentInfo {
    private ResultBean result;
    private DataBean data;

    public ResultBean getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<ListBean> list;
        private String downloadNum;

        public ArrayList<ListBean> getList() {
            return list;
        }

        public String getDownloadNum() {
            return downloadNum;
        }

        /**
         * downloadNum exists both here, per entry, and on DataBean. Updating one entry with its
         * setter leaves the DataBean value unchanged.
         */
        public static class ListBean {
            private String content;
            private String downloadNum;
            private String is_auth_del;
            private ArrayList<ImagesBean> images;
            private String id;
            private String day;
            private String month;
            private String addtime;

            public String getContent() {
                return content;
            }

            public String getDownloadNum() {
                return downloadNum;
            }

            public void setDownloadNum(String downloadNum) {
                this.downloadNum = downloadNum;
            }

            public String getIs_auth_del() {
                return is_auth_del;
            }

            public ArrayList<ImagesBean> getImages() {
                return images;
            }

            public String getId() {
                return id;
            }

            public String getDay() {
                return day;
            }

            public String getMonth() {
                return month;
            }

            public String getAddtime() {
                return addtime;
            }

            /**
             * Serializable, so image entries can go into Serializable holders such as Android
             * Bundles. The enclosing ListBean is not Serializable.
             */
            public static class ImagesBean implements Serializable {
                private String imageUrl;

                public String getImageUrl() {
                    return imageUrl;
                }
            }
        }
    }

    public static class ResultBean {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}

/*
 * Wraps a list of entries, each with name, image, url and need_token strings, behind its own
 * code-and-msg result pair rather than ResultInfo.
 */
package com.br.zallenia.entity;

import java.util.List;

public class ProjectDataInfo {

    private ResultBean result;
    private DataBean data;

    public ResultBean getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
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

    public static class DataBean {

        private List<ListBean> list;

        /**
         * Returns the stored list itself; it is null unless set.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String name;
            private String image;
            private String url;
            /**
             * need_token is a String, not a boolean, so any test on it compares text.
             */
            private String need_token;

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }

            public String getNeed_token() {
                return need_token;
            }
        }
    }
}

/*
 * Fee catalogue response nested four levels deep. data is a list of DataBean groups, each with
 * pt_type_name and pt_type_icon and holding LevelListBean levels. Each level holds PtInfoBean
 * items with a short name and icon, and each item holds CtInfoBean fee terms. Unlike the other
 * wrappers, data is a list rather than a single object, and result uses a local ResultBean that
 * has only code.
 */
package com.br.zallenia.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FateDetial_Info {
    private ResultBean result;
    private ArrayList<DataBean> data;

    public ResultBean getResult() {
        return result;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<LevelListBean> level_list;
        private String pt_type_name;
        private String pt_type_icon;

        public ArrayList<LevelListBean> getLevel_list() {
            return level_list;
        }

        public String getPt_type_name() {
            return pt_type_name;
        }

        public String getPt_type_icon() {
            return pt_type_icon;
        }

        public static class LevelListBean {
            private String name;
            private ArrayList<PtInfoBean> pt_info;

            public String getName() {
                return name;
            }

            public ArrayList<PtInfoBean> getPt_info() {
                return pt_info;
            }

            /**
             * Serializable, as CtInfoBean also is, so an item and its fee list can be written to a
             * Serializable holder. The enclosing LevelListBean and DataBean are not Serializable.
             */
            public static class PtInfoBean implements Serializable {
                private String pt_short_name;
                private String pt_icon;
                private ArrayList<CtInfoBean> ct_info;

                public String getPt_short_name() {
                    return pt_short_name;
                }

                public String getPt_icon() {
                    return pt_icon;
                }

                public ArrayList<CtInfoBean> getCt_info() {
                    return ct_info;
                }

                /**
                 * Fee terms held as strings: fee_rate, max and fee_static need parsing before
                 * computing a charge. These are the same fields as Ct_info.
                 */
                public static class CtInfoBean implements Serializable {
                    private String ctid;
                    private String fee_rate;
                    private String max;
                    private String fee_static;

                    public String getCtid() {
                        return ctid;
                    }

                    public String getFee_rate() {
                        return fee_rate;
                    }

                    public String getMax() {
                        return max;
                    }

                    public String getFee_static() {
                        return fee_static;
                    }
                }
            }
        }
    }

    public static class ResultBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}

/*
 * Models a response made of a result with code and msg, a count string, and a list of ListBean
 * records, each with two nested image sets. Only ListBean and the beans below it implement
 * Serializable. So a single record can pass through Java serialization, while the outer wrappers
 * cannot. Every value, including latitude, longitude and the status fields, is a String and must
 * be parsed before numeric use.
 */
package com.br.zallenia.entity;

import java.io.Serializable;
import java.util.List;

public class MenDianInfo {

    private ResultBean result;
    private DataBean data;

    public ResultBean getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Its own code and msg pair, separate from ResultInfo; both are strings, so success checks
     * compare text.
     */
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

        /**
         * A String kept apart from list; nothing here ties it to list.size(), so read each on its
         * own.
         */
        private String count;
        private List<ListBean> list;

        public String getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serialization works only because every field is a String or another Serializable bean. A
         * new non-transient field of a non-Serializable type makes writeObject throw
         * NotSerializableException once it is set. No serialVersionUID is declared, so the JVM
         * derives one from the class shape, and adding or renaming fields stops older serialized
         * records from being read back.
         */
        public static class ListBean implements Serializable {

            private String id;
            private String merchant_name;
            private String status;
            private String status_name;
            private String pp_status;
            private String addtime;
            private String detailed_address;
            private String shop_icon;
            /**
             * latitude and longitude are text. Double.parseDouble throws NumberFormatException on
             * an empty string and NullPointerException on null, so check both before converting.
             */
            private String latitude;
            private String longitude;
            /**
             * private_data carries shop_imgs and public_data carries public_imgs; either may be
             * null and must be checked before its images are read.
             */
            private PrivateBean private_data;
            private PublicBean public_data;

            public String getId() {
                return id;
            }

            public String getMerchant_name() {
                return merchant_name;
            }

            public String getStatus() {
                return status;
            }

            public String getStatus_name() {
                return status_name;
            }

            public String getPp_status() {
                return pp_status;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getDetailed_address() {
                return detailed_address;
            }

            public String getShop_icon() {
                return shop_icon;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public PrivateBean getPrivate_data() {
                return private_data;
            }

            public PublicBean getPublic_data() {
                return public_data;
            }

            /**
             * Same bank_status and imgs_status pair as PublicBean, but its image set is
             * ShopImgsBean. The two are separate types, so code that handles both needs a branch
             * for each.
             */
            public static class PrivateBean implements Serializable {

                private String bank_status;
                private String imgs_status;
                private ShopImgsBean shop_imgs;

                public String getBank_status() {
                    return bank_status;
                }

                public String getImgs_status() {
                    return imgs_status;
                }

                public ShopImgsBean getShop_imgs() {
                    return shop_imgs;
                }

                /**
                 * Image entries as strings. cardbank_front, cardbank_back and card_hand exist only
                 * here, while oneself_store, business_license and shop_furnishings also appear in
                 * PublicImgsBean.
                 */
                public static class ShopImgsBean implements Serializable {

                    private String oneself_store;
                    private String cardbank_front;
                    private String cardbank_back;
                    private String card_hand;
                    private String business_license;
                    private String shop_furnishings;

                    public String getOneself_store() {
                        return oneself_store;
                    }

                    public String getCardbank_front() {
                        return cardbank_front;
                    }

                    public String getCardbank_back() {
                        return cardbank_back;
                    }

                    public String getCard_hand() {
                        return card_hand;
                    }

                    public String getBusiness_license() {
                        return business_license;
                    }

                    public String getShop_furnishings() {
                        return shop_furnishings;
                    }
                }
            }

            public static class PublicBean implements Serializable {

                private String bank_status;
                private String imgs_status;
                private PublicImgsBean public_imgs;

                public String getBank_status() {
                    return bank_status;
                }

                public String getImgs_status() {
                    return imgs_status;
                }

                public PublicImgsBean getPublic_imgs() {
                    return public_imgs;
                }

                /**
                 * Mirror of ShopImgsBean with idcard_front, idcard_back and opening_permit in
                 * place of the cardbank and card_hand entries; it must stay Serializable for
                 * PublicBean to serialize.
                 */
                public static class PublicImgsBean implements Serializable {

                    private String oneself_store;
                    private String idcard_front;
                    private String idcard_back;
                    private String opening_permit;
                    private String business_license;
                    private String shop_furnishings;

                    public String getOneself_store() {
                        return oneself_store;
                    }

                    public String getIdcard_front() {
                        return idcard_front;
                    }

                    public String getIdcard_back() {
                        return idcard_back;
                    }

                    public String getOpening_permit() {
                        return opening_permit;
                    }

                    public String getBusiness_license() {
                        return business_license;
                    }

                    public String getShop_furnishings() {
                        return shop_furnishings;
                    }
                }
            }
        }
    }
}

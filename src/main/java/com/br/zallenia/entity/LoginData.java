/*
 * Bundles what one login returns: the access token, a block of global settings, alert messages in
 * MsgData and a User_profile. The four top-level parts have setters, so a caller can replace any
 * of them after reading. GlobalBean and its nested beans expose getters only. Almost every setting
 * in GlobalBean is a String, so checks against them are string comparisons.
 */
package com.br.zallenia.entity;

import java.util.ArrayList;

public class LoginData {
    /**
     * Null until set, either by filling the object or through setAccess_token; nothing here checks
     * its format.
     */
    private String access_token;
    /**
     * GlobalBean instance, null unless set, so every GlobalBean getter call needs a guard on it
     * first.
     */
    private GlobalBean global;
    /**
     * Alert list and button text in MsgData; null unless set.
     */
    private MsgData message;
    /**
     * Profile part, null unless set; setProfile replaces it wholesale.
     */
    private User_profile profile;

    public String getAccess_token() {
        return access_token;
    }

    /**
     * Stores the reference as given, including null, with no validation.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Returns the live GlobalBean, not a copy, so reads after setGlobal see the new block.
     */
    public GlobalBean getGlobal() {
        return global;
    }

    public void setGlobal(GlobalBean global) {
        this.global = global;
    }

    /**
     * Returns whatever setMessage last stored, or null.
     */
    public MsgData getMessage() {
        return message;
    }

    public void setMessage(MsgData message) {
        this.message = message;
    }

    public User_profile getProfile() {
        return profile;
    }

    public void setProfile(User_profile profile) {
        this.profile = profile;
    }

    /**
     * Read-only store of global strings. None of its members parse, trim or default a value, so a
     * missing entry reads as null.
     */
    public static class GlobalBean {
        private String set_cashpassword_auth;
        private String content_income;
        private String change_mobile_auth;
        private String developerworks;
        private String help_title;
        /**
         * URL strings such as change_bankcard_url are kept exactly as stored; no member builds or
         * checks them.
         */
        private String change_bankcard_url;
        private String change_mobile_url;
        private String content_use;
        private String content_us;
        private String about_us_title;
        private String merchant_auth;
        private String authentication_auth;
        /**
         * is_qr_scan is a String, so any check on it must compare text; no boolean form is
         * offered.
         */
        private String is_qr_scan;
        private String split_url;
        private String merchant_profit_title;
        private String exhibition_rules;
        private String exhibition_rules_share_title;
        private String share_title;
        private String spread_title;
        private String zmrz_auth;
        private String profit_title;
        /**
         * Raw text; nothing here parses it into a number or date.
         */
        private String promotional_copy_lasttime;
        private String central_copy_platform_auth;
        private String marketing_share;
        private String market_title;
        private String video_description;
        private String qqkf_url;
        private String wxkf_url;
        private String oline_time;
        private String op_tel;
        private String zxkf_url;
        /**
         * Nested object with a single check string, null unless set, so test it before calling
         * getCheck.
         */
        private Change_user_typeBean change_user_type;
        /**
         * Nested object grouping ifshow, describe, button and url; like change_user_type it may be
         * null, so guard before use.
         */
        private ActivationBean activation;
        private String authentication_video;
        private String audit_cycle;
        private String mmcard_auth;
        private String rank_auth;
        private String rank_url;
        private String download_url;
        /**
         * The one list-typed setting. It stays null unless set, and getCentral_copy_wx hands back
         * this same list, so edits reach the bean.
         */
        private ArrayList<String> central_copy_wx;
        private String no_credit_card_top;
        private String photograph_notice;
        private String no_credit_card_alert;
        private String risk_warning;
        private String face_recognition;

        public String getSet_cashpassword_auth() {
            return set_cashpassword_auth;
        }

        public String getContent_income() {
            return content_income;
        }

        public String getChange_mobile_auth() {
            return change_mobile_auth;
        }

        public String getDeveloperworks() {
            return developerworks;
        }

        public String getHelp_title() {
            return help_title;
        }

        public String getChange_bankcard_url() {
            return change_bankcard_url;
        }

        public String getChange_mobile_url() {
            return change_mobile_url;
        }

        public String getContent_use() {
            return content_use;
        }

        public String getContent_us() {
            return content_us;
        }

        public String getAbout_us_title() {
            return about_us_title;
        }

        public String getMerchant_auth() {
            return merchant_auth;
        }

        public String getAuthentication_auth() {
            return authentication_auth;
        }

        public String getIs_qr_scan() {
            return is_qr_scan;
        }

        public String getSplit_url() {
            return split_url;
        }

        public String getMerchant_profit_title() {
            return merchant_profit_title;
        }

        public String getExhibition_rules() {
            return exhibition_rules;
        }

        public String getExhibition_rules_share_title() {
            return exhibition_rules_share_title;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getSpread_title() {
            return spread_title;
        }

        public String getZmrz_auth() {
            return zmrz_auth;
        }

        public String getProfit_title() {
            return profit_title;
        }

        public String getPromotional_copy_lasttime() {
            return promotional_copy_lasttime;
        }

        public String getCentral_copy_platform_auth() {
            return central_copy_platform_auth;
        }

        public String getMarketing_share() {
            return marketing_share;
        }

        public String getMarket_title() {
            return market_title;
        }

        public String getVideo_description() {
            return video_description;
        }

        public String getQqkf_url() {
            return qqkf_url;
        }

        public String getWxkf_url() {
            return wxkf_url;
        }

        public String getOline_time() {
            return oline_time;
        }

        public String getOp_tel() {
            return op_tel;
        }

        public String getZxkf_url() {
            return zxkf_url;
        }

        public Change_user_typeBean getChange_user_type() {
            return change_user_type;
        }

        public ActivationBean getActivation() {
            return activation;
        }

        public String getAuthentication_video() {
            return authentication_video;
        }

        public String getAudit_cycle() {
            return audit_cycle;
        }

        public String getMmcard_auth() {
            return mmcard_auth;
        }

        public String getRank_auth() {
            return rank_auth;
        }

        public String getRank_url() {
            return rank_url;
        }

        public String getDownload_url() {
            return download_url;
        }

        public ArrayList<String> getCentral_copy_wx() {
            return central_copy_wx;
        }

        public String getNo_credit_card_top() {
            return no_credit_card_top;
        }

        public String getPhotograph_notice() {
            return photograph_notice;
        }

        public String getNo_credit_card_alert() {
            return no_credit_card_alert;
        }

        public String getRisk_warning() {
            return risk_warning;
        }

        public String getFace_recognition() {
            return face_recognition;
        }

        /**
         * Four strings read as one unit; ifshow is a String, so callers compare its text rather
         * than test a boolean.
         */
        public static class ActivationBean {
            private String ifshow;
            private String describe;
            private String button;
            private String url;

            public String getIfshow() {
                return ifshow;
            }

            public String getDescribe() {
                return describe;
            }

            public String getButton() {
                return button;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Holds only check, a String; the enclosing getter returns null unless this object was
         * set.
         */
        public static class Change_user_typeBean {
            private String check;

            public String getCheck() {
                return check;
            }
        }
    }
}

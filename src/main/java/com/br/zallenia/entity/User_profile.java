/*
 * Holds one user's profile. Most values are strings, and several are grouped into nested static
 * classes for level, two status blocks, an alipay block, a merchant block and a block of auth
 * strings. Most fields have only getters. status, user_type, nickname, headpic, the wx fields,
 * privacy, bank_num, cash_password_set and the two notice fields also have setters, so they can
 * change on the object after it is built. ReallyInfo reaches this class through its DataBean.
 */
package com.br.zallenia.entity;

public class User_profile {

    private String id;
    private String mobile;
    private String name;
    /**
     * Has a setter, so its value can change after the object is built, and nothing here checks
     * which values are allowed.
     */
    private String status;
    private String user_type;
    private LevelBean level;
    /**
     * status_data holds int fields while status_data_new holds strings; they are separate types,
     * and this class does not keep them in step.
     */
    private StatusDataBean status_data;
    private StatusDataNewBean status_data_new;
    /**
     * A nested block holding an AppBean with one status string and a show_alipay_in string.
     */
    private AlipayDataBean alipay_data;
    private String is_show_imginfo;
    private String open_taste;
    /**
     * card_no and card are separate read-only fields; this class does not link them.
     */
    private String card_no;
    private String card;
    private String taste_status;
    private String audit_memo;
    private String nickname;
    private String headpic;
    private String wx_account;
    private String wx_qrcode;
    /**
     * Getter only, so this reference changes only by reflection.
     */
    private MM_Card mmcard;
    /**
     * Only mer_status inside this MerchantBean can be changed through a setter.
     */
    private MerchantBean merchant;
    private String img_url;
    private AuthFileBean auth_file;
    private String privacy;
    private String privacy_remark;
    /**
     * Kept as text with a setter, and no format is checked.
     */
    private String bank_num;
    /**
     * Separate from status and read-only; changing status through setStatus leaves status_flag as
     * it was.
     */
    private String status_flag;
    /**
     * The six recommend_ fields have getters only, so unlike nickname, headpic, the wx fields and
     * privacy, they cannot be changed through this class.
     */
    private String recommend_name;
    private String recommend_mobile;
    private String recommend_wx_account;
    private String recommend_qrcode;
    private String recommend_headpic;
    private String recommend_privacy;
    /**
     * cash_password_set, split_notice and payment_notice are strings with setters, so any yes or
     * no value kept here is text and not a boolean.
     */
    private String cash_password_set;
    private String split_notice;
    private String payment_notice;
    private String central_copy_personal_auth;
    /**
     * Five read-only bank fields, separate from bank_num above and from the bank string in
     * StatusDataNewBean.
     */
    private String bank;
    private String bank_name;
    private String bank_no;
    private String bank_address;
    private String bank_mobile;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Replaces status only, leaving status_data, status_data_new and status_flag as they were.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_type() {
        return user_type;
    }

    /**
     * Accepts any string, including null, with no check.
     */
    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public LevelBean getLevel() {
        return level;
    }

    public StatusDataBean getStatus_data() {
        return status_data;
    }

    public StatusDataNewBean getStatus_data_new() {
        return status_data_new;
    }

    public AlipayDataBean getAlipay_data() {
        return alipay_data;
    }

    public String getIs_show_imginfo() {
        return is_show_imginfo;
    }

    public String getOpen_taste() {
        return open_taste;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getCard() {
        return card;
    }

    public String getTaste_status() {
        return taste_status;
    }

    public String getAudit_memo() {
        return audit_memo;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Changes only nickname; name is a separate field with no setter.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getWx_account() {
        return wx_account;
    }

    /**
     * wx_account and wx_qrcode have their own setters, so updating one leaves the other as it was.
     */
    public void setWx_account(String wx_account) {
        this.wx_account = wx_account;
    }

    public String getWx_qrcode() {
        return wx_qrcode;
    }

    public void setWx_qrcode(String wx_qrcode) {
        this.wx_qrcode = wx_qrcode;
    }

    public MM_Card getMmcard() {
        return mmcard;
    }

    public MerchantBean getMerchant() {
        return merchant;
    }

    public String getImg_url() {
        return img_url;
    }

    public AuthFileBean getAuth_file() {
        return auth_file;
    }

    public String getPrivacy() {
        return privacy;
    }

    /**
     * privacy and privacy_remark are set separately, so one can change without the other.
     */
    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getPrivacy_remark() {
        return privacy_remark;
    }

    public void setPrivacy_remark(String privacy_remark) {
        this.privacy_remark = privacy_remark;
    }

    public String getBank_num() {
        return bank_num;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

    public String getStatus_flag() {
        return status_flag;
    }

    public String getRecommend_name() {
        return recommend_name;
    }

    public String getRecommend_mobile() {
        return recommend_mobile;
    }

    public String getRecommend_wx_account() {
        return recommend_wx_account;
    }

    public String getRecommend_qrcode() {
        return recommend_qrcode;
    }

    public String getRecommend_headpic() {
        return recommend_headpic;
    }

    public String getRecommend_privacy() {
        return recommend_privacy;
    }

    public String getCash_password_set() {
        return cash_password_set;
    }

    /**
     * Stored as given, with no conversion to a boolean or number.
     */
    public void setCash_password_set(String cash_password_set) {
        this.cash_password_set = cash_password_set;
    }

    public String getSplit_notice() {
        return split_notice;
    }

    public void setSplit_notice(String split_notice) {
        this.split_notice = split_notice;
    }

    public String getPayment_notice() {
        return payment_notice;
    }

    public void setPayment_notice(String payment_notice) {
        this.payment_notice = payment_notice;
    }

    public String getCentral_copy_personal_auth() {
        return central_copy_personal_auth;
    }

    public String getBank() {
        return bank;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_no() {
        return bank_no;
    }

    public String getBank_address() {
        return bank_address;
    }

    public String getBank_mobile() {
        return bank_mobile;
    }

    /**
     * Four read-only strings; cash_limit is text, so it must be parsed before amounts are
     * compared.
     */
    public static class LevelBean {

        private String id;
        private String name;
        private String level;
        private String cash_limit;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLevel() {
            return level;
        }

        public String getCash_limit() {
            return cash_limit;
        }
    }

    /**
     * Four int values and two strings. The ints are 0 when not set, so a 0 cannot be told apart
     * from a missing value. Only mobile, img_step1 and img_step2 have setters.
     */
    public static class StatusDataBean {

        private int info;
        private int img;
        private int mobile;
        private int risk_pact;
        private String img_step1;
        private String img_step2;

        public int getInfo() {
            return info;
        }

        public int getImg() {
            return img;
        }

        public int getMobile() {
            return mobile;
        }

        /**
         * Changes this int mobile only, which is unrelated to the String mobile of the outer
         * profile.
         */
        public void setMobile(int mobile) {
            this.mobile = mobile;
        }

        public int getRisk_pact() {
            return risk_pact;
        }

        public String getImg_step1() {
            return img_step1;
        }

        public void setImg_step1(String img_step1) {
            this.img_step1 = img_step1;
        }

        public String getImg_step2() {
            return img_step2;
        }

        public void setImg_step2(String img_step2) {
            this.img_step2 = img_step2;
        }
    }

    /**
     * Three strings; only credit can be changed through a setter.
     */
    public static class StatusDataNewBean {

        private String info;
        private String bank;
        private String credit;

        public String getInfo() {
            return info;
        }

        public String getBank() {
            return bank;
        }

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }
    }

    /**
     * Reading the app status means calling getApp() and then getStatus(), and app is null if it
     * was never set.
     */
    public static class AlipayDataBean {

        private AppBean app;
        private String show_alipay_in;

        public AppBean getApp() {
            return app;
        }

        public String getShow_alipay_in() {
            return show_alipay_in;
        }

        public static class AppBean {

            private String status;

            public String getStatus() {
                return status;
            }
        }
    }

    /**
     * Groups a Mer_profile object with two strings; mer_status has a setter, but if_up_mer and
     * mer_profile do not.
     */
    public static class MerchantBean {

        private Mer_profile mer_profile;
        private String mer_status;
        private String if_up_mer;

        public Mer_profile getMer_profile() {
            return mer_profile;
        }

        public String getMer_status() {
            return mer_status;
        }

        public void setMer_status(String mer_status) {
            this.mer_status = mer_status;
        }

        public String getIf_up_mer() {
            return if_up_mer;
        }
    }

    /**
     * Seven read-only strings with no setters, so they change only by reflection.
     */
    public static class AuthFileBean {

        private String card_front;
        private String card_back;
        private String card_hand;
        private String cardbank_hand;
        private String bank_front;
        private String bank_back;
        private String video;

        public String getCard_front() {
            return card_front;
        }

        public String getCard_back() {
            return card_back;
        }

        public String getCard_hand() {
            return card_hand;
        }

        public String getCardbank_hand() {
            return cardbank_hand;
        }

        public String getBank_front() {
            return bank_front;
        }

        public String getBank_back() {
            return bank_back;
        }

        public String getVideo() {
            return video;
        }
    }
}

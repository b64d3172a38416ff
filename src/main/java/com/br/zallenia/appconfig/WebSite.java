/*
 * Holds the server endpoint strings as public static final fields, each formed by joining
 * AppConfig.SERVER_HOST with a relative path under api/. The class has no methods and no instance
 * state, so callers read the fields directly and send their own parameters.
 */
package com.br.zallenia.appconfig;

/**
 * Server addresses: AppConfig.SERVER_HOST followed by a path. All are used as POST URLs.
 * Get_ZMXY_CHECK_URL and POST_CENTER_DOC_PIC already hold "?", their callers append "&" and the query.
 */
public class WebSite {

	/**
	 * The path is appended with no separator and never starts with "/", so SERVER_HOST has to end
	 * in "/"; otherwise the host's last character runs straight into "api".
	 */
	public static final String AD_URL = AppConfig.SERVER_HOST + "api/ad/list";
	public static final String AccountUrl = AppConfig.SERVER_HOST + "api/account/info";
	public static final String Add_Bank_SendCode_url = AppConfig.SERVER_HOST + "api/bank/add_send_code";
	/**
	 * The add, delete, names, verify_card and search_branch bank paths all share the api/bank
	 * prefix, while the user's own list of cards (Get_Bank_url) lives under api/user instead.
	 */
	public static final String Add_Bank_url = AppConfig.SERVER_HOST + "api/bank/add";
	public static final String BANK_IDENTIFICATION_URL = AppConfig.SERVER_HOST + "api/bank/verify_card";
	public static final String BANK_UR = AppConfig.SERVER_HOST + "api/bank/names";
	/**
	 * The three BILL_DETAIL fields differ only in their last segment (gathering, profit,
	 * settlement). Bill_URL is the list endpoint under the same api/bill prefix.
	 */
	public static final String BILL_DETAIL_GATHERING = AppConfig.SERVER_HOST + "api/bill/gathering";
	public static final String BILL_DETAIL_PROFIT = AppConfig.SERVER_HOST + "api/bill/profit";
	public static final String BILL_DETAIL_SETTLEMENT = AppConfig.SERVER_HOST + "api/bill/settlement";
	public static final String Bill_URL = AppConfig.SERVER_HOST + "api/bill/list";
	public static final String CHANGE_DEBIT_CARD = AppConfig.SERVER_HOST + "api/user/change_debit_card";
	public static final String CHILDINFOLIST_URL = AppConfig.SERVER_HOST + "api/child/list";
	public static final String Change_Password_Url = AppConfig.SERVER_HOST + "api/user/change_password";
	/**
	 * Check_Cash_PwdUrl, Check_CodeUrl and Check_IdcardUrl all sit under api/cash.
	 * Check_Reserved_Mobile_Url shares the Check_ naming but points under api/pay.
	 */
	public static final String Check_Cash_PwdUrl = AppConfig.SERVER_HOST + "api/cash/check_password";
	public static final String Check_CodeUrl = AppConfig.SERVER_HOST + "api/cash/check_code";
	public static final String Check_Reserved_Mobile_Url = AppConfig.SERVER_HOST + "api/pay/check_mobile";
	public static final String Check_IdcardUrl = AppConfig.SERVER_HOST + "api/cash/check_idcard";
	public static final String ChildLevelsCount_URL = AppConfig.SERVER_HOST + "api/child/levels_count";
	public static final String DELETE_CENTER_DOC_URL = AppConfig.SERVER_HOST + "api/doc/delete";
	public static final String Del_Bank_url = AppConfig.SERVER_HOST + "api/bank/delete";
	public static final String FEEDBACK_URL = AppConfig.SERVER_HOST + "api/user/feedback";
	public static final String Exchange_Detail_Url = AppConfig.SERVER_HOST + "api/exchange/detail";
	public static final String FtfOrderUrl = AppConfig.SERVER_HOST + "api/order/ftf";
	/**
	 * GET_CASH targets api/cash/profit_withdraw. The plain withdraw path is getCashUrl further
	 * down, so the two names are easy to swap.
	 */
	public static final String GET_CASH = AppConfig.SERVER_HOST + "api/cash/profit_withdraw";
	public static final String GET_CENTRALDOCUMENT_DATA = AppConfig.SERVER_HOST + "api/doc/list";
	public static final String GET_DAY_PROFIT = AppConfig.SERVER_HOST + "api/profit/day";
	public static final String GetMenDianInfoAndMap_URL = AppConfig.SERVER_HOST + "api/merchant/store_info";
	public static final String GetMerChantCode_URL = AppConfig.SERVER_HOST + "api/merchant/send_code";
	public static final String GetUpChannel_URL = AppConfig.SERVER_HOST + "api/upgrade/channels";
	public static final String GetUpInfo_URL = AppConfig.SERVER_HOST + "api/level/up_info";
	/**
	 * GetUpInfo_URL_NEW is not a newer route of GetUpInfo_URL: it points at api/pay/channels,
	 * while GetUpInfo_URL points at api/level/up_info.
	 */
	public static final String GetUpInfo_URL_NEW = AppConfig.SERVER_HOST + "api/pay/channels";
	public static final String Get_Alipay_Type_Url = AppConfig.SERVER_HOST + "api/merchant/categories";
	public static final String Get_Bank_url = AppConfig.SERVER_HOST + "api/user/banks";
	/**
	 * Get_City_List_Url points at api/region/provinces and Get_City_Url at api/region/cities, so
	 * the names don't match the path segments.
	 */
	public static final String Get_City_List_Url = AppConfig.SERVER_HOST + "api/region/provinces";
	public static final String Get_City_Url = AppConfig.SERVER_HOST + "api/region/cities";
	public static final String Get_Projcet_Url = AppConfig.SERVER_HOST + "api/wallet/projects";
	public static final String Get_Search_Bank_Url = AppConfig.SERVER_HOST + "api/bank/search_branch";
	public static final String Get_Taste_Url = AppConfig.SERVER_HOST + "api/order/taste_check";
	public static final String Get_User_Scan_Code = AppConfig.SERVER_HOST + "api/merchant/scan_code";
	public static final String Get_ZMXY_CHECK_URL = AppConfig.SERVER_HOST + "api/zmxy/check?";
	public static final String Get_ZMXY_URL = AppConfig.SERVER_HOST + "api/zmxy/url";
	public static final String Get_merchant_coorpration_Url = AppConfig.SERVER_HOST + "api/platform/settings";
	public static final String Get_upadate_level_up_Url = AppConfig.SERVER_HOST + "api/upgrade/levels";
	public static final String IMPROVE_INFORMATION = AppConfig.SERVER_HOST + "api/user/improve";
	/**
	 * The _New fields here and LEVEL_FREE_NEW are separate routes (improve_new, fees_new), not
	 * aliases. Moving a caller from one to the other changes which server route it hits.
	 */
	public static final String IMPROVE_INFORMATION_New = AppConfig.SERVER_HOST + "api/user/improve_new";
	/**
	 * LEVEL_FREE uses the plural api/level/fees. SearchLevelFeeUrl uses the singular
	 * api/level/fee, a different route.
	 */
	public static final String LEVEL_FREE = AppConfig.SERVER_HOST + "api/level/fees";
	public static final String LEVEL_FREE_NEW = AppConfig.SERVER_HOST + "api/level/fees_new";
	public static final String LoginUrl = AppConfig.SERVER_HOST + "api/user/login";
	public static final String MS_ORDER_URL_NEW = AppConfig.SERVER_HOST + "api/pay/ms_order";
	public static final String MESSAGE_DETAIL_URL = AppConfig.SERVER_HOST + "api/message/detail";
	public static final String MM_CARD_INFO_URL = AppConfig.SERVER_HOST + "api/mmcard/info";
	public static final String MM_CARD_BIND_URL = AppConfig.SERVER_HOST + "api/mmcard/bind";
	public static final String Modify_Url = AppConfig.SERVER_HOST + "api/user/modify";
	public static final String NOTICE_LIST_URL = AppConfig.SERVER_HOST + "api/message/notice_list";
	public static final String POST_CENTER_DOC_DOWNLOAD = AppConfig.SERVER_HOST + "api/doc/download";
	public static final String POST_CENTER_DOC_PIC = AppConfig.SERVER_HOST + "api/doc/post?";
	public static final String PUSH_LE_WALLET_DATA = AppConfig.SERVER_HOST + "api/city/wallet_data";
	public static final String PUSH_MESSAGE_LAST = AppConfig.SERVER_HOST + "api/message/last";
	public static final String PUSH_MESSAGE_TYPE_LAST = AppConfig.SERVER_HOST + "api/message/type_last";
	public static final String RESET_PASSWORD = AppConfig.SERVER_HOST + "api/user/reset_password";
	public static final String RESET_PASSWORD_MESSAGE = AppConfig.SERVER_HOST + "api/user/reset_password_code";
	public static final String Register = AppConfig.SERVER_HOST + "api/user/register";
	public static final String SEND_SMS_URL = AppConfig.SERVER_HOST + "api/pay/send_sms";
	public static final String SearchLevelFeeUrl = AppConfig.SERVER_HOST + "api/level/fee";
	public static final String Set_Cash_PwdUrl = AppConfig.SERVER_HOST + "api/cash/set_password";
	public static final String Set_Notice_Auth_Url = AppConfig.SERVER_HOST + "api/user/notice_auth";
	public static final String SmsUrl = AppConfig.SERVER_HOST + "api/user/sms_code";
	public static final String UpdateUrl = AppConfig.SERVER_HOST + "api/app/update";
	/**
	 * Generic uploads go to api/file/upload and images to api/file/upload_img. Merchant files have
	 * their own route, UploadMerFileUrl, under api/merchant.
	 */
	public static final String UploadFileUrl = AppConfig.SERVER_HOST + "api/file/upload";
	public static final String UploadMerFileUrl = AppConfig.SERVER_HOST + "api/merchant/upload_files";
	public static final String Upload_Img_Url = AppConfig.SERVER_HOST + "api/file/upload_img";
	public static final String User_UpdateUrl = AppConfig.SERVER_HOST + "api/upgrade/order";
	public static final String WX_PAY_URL = AppConfig.SERVER_HOST + "api/pay/wx";
	/**
	 * ms_order, wx, cmup_sdk, cmup_sms and yl_order are all order routes under api/pay, next to
	 * send_sms and check_mobile.
	 */
	public static final String YL_ORDER_URL_CMUP_SDK = AppConfig.SERVER_HOST + "api/pay/cmup_sdk";
	public static final String YL_ORDER_URL_CMUP_SMS = AppConfig.SERVER_HOST + "api/pay/cmup_sms";
	public static final String YL_ORDER_URL_NEW = AppConfig.SERVER_HOST + "api/pay/yl_order";
	public static final String getCashUrl = AppConfig.SERVER_HOST + "api/cash/withdraw";
	public static final String putMerJinJian_URL = AppConfig.SERVER_HOST + "api/merchant/register";
}

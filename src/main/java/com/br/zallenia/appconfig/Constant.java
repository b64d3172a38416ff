package com.br.zallenia.appconfig;

import android.os.Environment;

/**
 * Broadcast actions, storage paths and fixed label lists.
 */
public class Constant {

	/** Sent after a background re-login (MyReceiver); extra "showdialog". */
	public static final String RELOGIN = "com.br.zallenia.RELOGIN";
	/** Push message broadcasts by message type. */
	public static final String MY_INCOME = "com.br.zallenia.MY_INCOME";
	public static final String MY_INCOME_H = "com.br.zallenia.MY_INCOME_H";
	public static final String ORDER_FORM_MANAGE = "com.br.zallenia.ORDER_FORM_MANAGE";
	public static final String OTHER = "com.br.zallenia.OTHER";
	/** Sent when a notification is opened, to clear the unread dot. */
	public static final String CANCLE_DOT = "com.br.zallenia.CANCLE_DOT";

	/** Folder of the downloaded verification video; ends with "/". */
	public static final String VEDIO_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/zallenia/vedio/";

	/** Prompts for the Alipay data status: [0] data missing, [1] under review, [3] rejected. */
	public static final String[] AlipayStatus = { "您的支付宝资料尚未完善，请先完善资料", "您的支付宝资料正在审核中，请耐心等待",
			"您的支付宝资料已审核通过", "您的支付宝资料审核未通过，请重新提交" };

	/** Transaction type names of orders. */
	public static final String[] Type = { "购买", "付费升级", "商户进件", "激活升级" };

	/** Transaction type names of payments: [2] face-to-face, [6] scan code. */
	public static final String[] TypePay = { "购买", "付费升级", "当面付", "商户进件", "快捷支付", "微信支付", "扫码付" };
}

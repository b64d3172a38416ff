// Part of the stand-in for the app's own backend server, which cannot be had: payment SMS.
package com.br.zallenia.server;

import com.br.zallenia.appconfig.WebSite;

/**
 * "短信收款": sends the payer a text about one of the user's orders (SMS_Activity). The text is
 * recorded for the order; the payment itself stays with a billing service, so the order stays unpaid.
 */
public class SmsPayLinkApi implements Api {

	@Override
	public void register(BackendServer s) {
		Endpoint send = new Endpoint() {
			// Volley RcodeInfo: GetMap + mobile (the payer), order_sn.
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String mobile = AccountApi.mobile(req);
				Store.Order o = WalletApi.unpaidOrder(u, req);
				Store.sendSms(mobile, "您有一笔" + (o.type_name == null ? "" : o.type_name) + "订单待支付，订单号"
						+ o.sn + "，金额" + o.money + "元", o.sn);
				return Reply.ok("短信发送成功");
			}
		};
		s.on(WebSite.SEND_SMS_URL, send);
		s.on(WebSite.YL_ORDER_URL_CMUP_SMS, send);
	}
}

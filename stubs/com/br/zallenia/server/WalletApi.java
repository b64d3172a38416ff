// Part of the stand-in for the app's own backend server, which cannot be had: the wallet area.
package com.br.zallenia.server;

import com.br.zallenia.appconfig.WebSite;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The wallet: its custom grid, the account totals, collecting a payment (trial limit, order), the
 * pay channels and their pay pages, channel activation and the reserved-phone check. Payment
 * itself is a billing service that is not here: every pay page and pay call answers that the
 * order is unpaid, and the order stays unpaid. Seed: stubs/data/wallet.json.
 */
public class WalletApi implements Api {

	/** Live account state per user id (paytype balances, split totals), from the seed's "accounts". */
	private static final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
	/** "usid:pt_type" of the channels a user re-activated. */
	private static final Set<String> activations = new HashSet<String>();
	/** UnionPay transaction numbers handed out, by tn: the order sn. */
	private static final Map<String, String> tns = new LinkedHashMap<String, String>();
	private static int nextOrder = 1;

	@Override
	public void register(BackendServer s) {
		reset();
		// Volley ProjectDataInfo: pfid, os (no session). data.list = the platform's custom entries.
		s.on(WebSite.Get_Projcet_Url, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				JsonObject all = (JsonObject) Store.setting("wallet_projects");
				JsonElement list = all == null ? null : all.get(req.get("pfid"));
				if (list == null) {
					throw new ApiException("平台不存在");
				}
				return Reply.ok("获取成功", Reply.list(list));
			}
		});
		// Volley Account_Info: GetMap + lfid. data = {paytype, total}.
		s.on(WebSite.AccountUrl, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				AccountApi.level(req.get("lfid"));
				JsonObject acc = account(u);
				JsonObject total = new JsonObject();
				total.addProperty("ftf_total", paidTotal(u));
				total.add("split_total", acc.get("split_total"));
				total.add("split_usable", acc.get("split_usable"));
				JsonObject data = new JsonObject();
				data.add("paytype", acc.get("paytype").deepCopy());
				data.add("total", total);
				return Reply.ok("获取成功", data);
			}
		});
		// Volley GetUserSconCode: GetMap. data = {short_url, mer_status}.
		s.on(WebSite.Get_User_Scan_Code, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				JsonObject merchant = u.profile.getAsJsonObject("merchant");
				JsonObject data = new JsonObject();
				data.addProperty("short_url", req.base + "wap.php/pay/scan?usid=" + u.id);
				data.addProperty("mer_status", merchant == null ? "0" : merchant.get("mer_status").getAsString());
				return Reply.ok("获取成功", data);
			}
		});
		// Volley BaseInfo: GetMap + money. A trial user may collect taste_limit yuan in all.
		s.on(WebSite.Get_Taste_Url, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				checkTaste(u, money(req.get("money")));
				return Reply.ok("额度充足");
			}
		});
		// Volley AddOrderFTFInfo: GetMap + message, chk, money, verify, latitude, longitude,
		// entrance (facepay | qrpay). data = {sn, url, desc1, desc2, desc3}.
		s.on(WebSite.FtfOrderUrl, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				return addOrder(req);
			}
		});
		// Volley Up_Level: GetMap + lfid. data.list.pt_info = the collection channels.
		s.on(WebSite.GetUpInfo_URL_NEW, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				BackendServer.user(req);
				JsonObject level = AccountApi.level(req.get("lfid"));
				JsonArray list = new JsonArray();
				for (JsonElement e : Store.settingArray("pay_channels")) {
					JsonObject c = e.getAsJsonObject();
					c.addProperty("day_limit", c.get("day_max").getAsString());
					c.addProperty("limit_content", "单笔限额" + c.get("max").getAsString() + "元，单日限额"
							+ c.get("day_max").getAsString() + "元");
					c.addProperty("rate_content", "费率" + level.get("level_fee").getAsString() + "%");
					list.add(c);
				}
				return Reply.ok("获取成功", ptInfo(list));
			}
		});
		// Volley Up_Level2: GetMap + lfid, type ("1" for a paid upgrade). data.list.pt_info =
		// the channels that take upgrade payments.
		s.on(WebSite.GetUpChannel_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				BackendServer.user(req);
				AccountApi.level(req.get("lfid"));
				JsonArray list = new JsonArray();
				for (JsonElement e : Store.settingArray("pay_channels")) {
					JsonObject c = e.getAsJsonObject();
					if ("1".equals(c.get("pt_upgrade").getAsString())) {
						JsonObject p = new JsonObject();
						for (String k : new String[] { "api", "banklist_url", "code_url", "need_bank_card", "pt_name",
								"pt_points", "pt_type", "pt_url", "show_points" }) {
							p.add(k, c.get(k));
						}
						list.add(p);
					}
				}
				return Reply.ok("获取成功", ptInfo(list));
			}
		});
		// The pay calls of the channels (pt_url, code_url, banklist_url).
		s.on(WebSite.WX_PAY_URL, qrUrl("wx", false));
		s.on("api/pay/wx_qr", qrUrl("wx", true));
		s.on("api/pay/ali_qr", qrUrl("ali", true));
		// Connect flag 42 (TnInfo): order_sn. data.tn = a UnionPay transaction number for the
		// unpaid order; the UnionPay plugin stand-in then answers cancelled.
		Endpoint tn = new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.Order o = unpaidOrder(BackendServer.user(req), req);
				String t;
				synchronized (WalletApi.class) {
					t = "tn" + o.sn + String.format("%04d", tns.size() + 1);
					tns.put(t, o.sn);
				}
				JsonObject data = new JsonObject();
				data.addProperty("tn", t);
				return Reply.ok("获取成功", data);
			}
		};
		s.on(WebSite.YL_ORDER_URL_NEW, tn);
		s.on(WebSite.MS_ORDER_URL_NEW, tn);
		s.on(WebSite.YL_ORDER_URL_CMUP_SDK, tn);
		// Card form (OrderPay_new_activity): GetMap + order_sn, mobile, credit_no. Sends a code.
		s.on("api/pay/card_code", new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				unpaidOrder(u, req);
				String mobile = AccountApi.mobile(req);
				ownCard(u, req.get("credit_no"));
				Store.sendSmsCode(mobile);
				return Reply.ok("验证码已发送");
			}
		});
		// Card form: GetMap + order_sn, mobile, credit_no, code and (bank-picking channels) bank.
		s.on("api/pay/card_pay", new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				unpaidOrder(u, req);
				ownCard(u, req.get("credit_no"));
				if (req.params.containsKey("bank") && !knownBank(req.get("bank"))) {
					throw new ApiException("请选择支持的银行");
				}
				AccountApi.checkCode(req.get("mobile"), req.get("code"));
				throw new ApiException("支付未完成：银联支付服务未接入，订单未支付");
			}
		});
		s.on("api/pay/card_banks", new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				BackendServer.user(req);
				return Reply.ok("获取成功", Reply.list(Store.setting("card_banks")));
			}
		});
		// Pages for the payer (GET, no session): the UnionPay H5 page and the QR target pages.
		s.on("wap.php/pay/yl_h5", page("银联在线支付"));
		s.on("wap.php/pay/qr", page("扫码支付"));
		// Volley BaseInfo: GetMap + pt_type. Re-activates one of the user's channels.
		JsonObject global = (JsonObject) Store.setting("global");
		s.on(global.getAsJsonObject("activation").get("url").getAsString(), new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String type = req.get("pt_type");
				if (channel(type) == null) {
					throw new ApiException("通道不存在");
				}
				synchronized (WalletApi.class) {
					if (!activations.add(u.id + ":" + type)) {
						throw new ApiException("该通道已激活，无需重复激活");
					}
				}
				return Reply.ok("激活成功");
			}
		});
		// Volley BaseInfo: GetMap + mobile, order_sn. The phone reserved at the bank for the
		// settlement card must match; a match marks the mobile as verified.
		s.on(WebSite.Check_Reserved_Mobile_Url, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String mobile = AccountApi.mobile(req);
				synchronized (Store.class) {
					JsonElement reserved = u.profile.get("bank_mobile");
					if (reserved == null || !mobile.equals(reserved.getAsString())) {
						throw new ApiException("预留手机号不一致");
					}
					u.profile.getAsJsonObject("status_data").addProperty("mobile", 1);
				}
				return Reply.ok("验证成功");
			}
		});
	}

	private static synchronized void reset() {
		accounts.clear();
		activations.clear();
		tns.clear();
		nextOrder = 1;
		JsonObject seeded = (JsonObject) Store.setting("accounts");
		if (seeded != null) {
			for (Map.Entry<String, JsonElement> e : seeded.entrySet()) {
				accounts.put(e.getKey(), e.getValue().getAsJsonObject());
			}
		}
	}

	/** The user's live account (paytype list, split_total, split_usable); empty for a new user. */
	public static synchronized JsonObject account(Store.User u) {
		JsonObject acc = accounts.get(u.id);
		if (acc == null) {
			acc = new JsonObject();
			acc.add("paytype", new JsonArray());
			acc.addProperty("split_total", "0.00");
			acc.addProperty("split_usable", "0.00");
			accounts.put(u.id, acc);
		}
		return acc;
	}

	/** True if the user re-activated the channel type. */
	public static synchronized boolean isActivated(Store.User u, String ptType) {
		return activations.contains(u.id + ":" + ptType);
	}

	/** Sum of the user's paid orders, "0.00" style. */
	static String paidTotal(Store.User u) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Store.Order o : Store.orders()) {
			if (u.id.equals(o.usid) && "1".equals(o.status)) {
				sum = sum.add(new BigDecimal(o.money));
			}
		}
		return Reply.money(sum);
	}

	private static BigDecimal money(String text) throws ApiException {
		BigDecimal m;
		try {
			m = new BigDecimal(text);
		} catch (NumberFormatException e) {
			throw new ApiException("请输入正确的金额");
		}
		if (m.signum() <= 0) {
			throw new ApiException("请输入正确的金额");
		}
		return m;
	}

	private static void checkTaste(Store.User u, BigDecimal money) throws ApiException {
		if (!"1".equals(u.profile.get("taste_status").getAsString())) {
			return;
		}
		BigDecimal left = new BigDecimal(Store.setting("taste_limit").getAsString()).subtract(new BigDecimal(paidTotal(u)));
		if (money.compareTo(left) > 0) {
			throw new ApiException("体验用户收款总额不能超过" + Store.setting("taste_limit").getAsString() + "元，剩余额度"
					+ Reply.money(left.max(BigDecimal.ZERO)) + "元");
		}
	}

	private static Reply addOrder(Request req) throws ApiException {
		Store.User u = BackendServer.user(req);
		String entrance = req.get("entrance");
		if (!entrance.equals("facepay") && !entrance.equals("qrpay")) {
			throw new ApiException("收款方式错误");
		}
		String status = u.profile.get("status").getAsString();
		boolean trial = "1".equals(u.profile.get("taste_status").getAsString());
		if (status.equals("-1")) {
			throw new ApiException("您的账号已冻结，请联系客服");
		}
		if (!status.equals("1") && !trial) {
			throw new ApiException("CHOICE您的资料尚未审核通过，请先完善资料后再收款");
		}
		BigDecimal money = money(req.get("money"));
		if (money.compareTo(new BigDecimal(Store.setting("order_max").getAsString())) > 0) {
			throw new ApiException("单笔收款金额不能超过" + Store.setting("order_max").getAsString() + "元");
		}
		checkTaste(u, money);
		Store.Order o = new Store.Order();
		synchronized (WalletApi.class) {
			o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
		}
		o.usid = u.id;
		o.money = money.toPlainString();
		o.type_name = entrance.equals("facepay") ? "当面付" : "扫码付";
		Store.addOrder(o);
		JsonObject data = new JsonObject();
		data.addProperty("sn", o.sn);
		JsonObject global = (JsonObject) Store.setting("global");
		if (entrance.equals("facepay") && "1".equals(global.get("is_qr_scan").getAsString())) {
			data.addProperty("url", req.base + "wap.php/pay/qr?order_sn=" + o.sn + "&channel=yl");
			data.addProperty("desc1", "请付款人使用云闪付或银行APP扫码");
			data.addProperty("desc2", "订单金额" + o.money + "元");
			data.addProperty("desc3", "二维码仅限本笔订单使用");
		} else {
			data.addProperty("url", "");
			data.addProperty("desc1", "");
			data.addProperty("desc2", "");
			data.addProperty("desc3", "");
		}
		return Reply.ok("下单成功", data);
	}

	private static JsonObject channel(String ptType) {
		for (JsonElement e : Store.settingArray("pay_channels")) {
			if (e.getAsJsonObject().get("pt_type").getAsString().equals(ptType)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject ptInfo(JsonArray list) {
		JsonObject inner = new JsonObject();
		inner.add("pt_info", list);
		JsonObject data = new JsonObject();
		data.add("list", inner);
		return data;
	}

	/** The request's order_sn: an order of this user that is still unpaid. */
	static Store.Order unpaidOrder(Store.User u, Request req) throws ApiException {
		Store.Order o = Store.order(req.get("order_sn"));
		if (o == null || !u.id.equals(o.usid)) {
			throw new ApiException("订单不存在");
		}
		if (!"0".equals(o.status)) {
			throw new ApiException("订单已支付");
		}
		return o;
	}

	private static void ownCard(Store.User u, String creditNo) throws ApiException {
		synchronized (Store.class) {
			for (JsonObject card : u.cards) {
				if (card.has("credit_no") && card.get("credit_no").getAsString().equals(creditNo)) {
					return;
				}
			}
		}
		throw new ApiException("银行卡不存在，请先绑定");
	}

	private static boolean knownBank(String id) {
		for (JsonElement e : Store.setting("card_banks").getAsJsonArray()) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** Wx_Pay_Info / Ali_Pay_Info: GetMap + order_sn. data.url = the page the payer's QR opens. */
	private static Endpoint qrUrl(final String channel, final boolean checked) {
		return new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				Store.Order o = unpaidOrder(u, req);
				if (checked && channel.equals("ali")) {
					JsonObject app = u.profile.getAsJsonObject("alipay_data").getAsJsonObject("app");
					if (!"1".equals(app.get("status").getAsString())) {
						throw new ApiException("ALIPAY您的支付宝资料尚未审核通过，请先完善支付宝资料");
					}
				}
				if (checked && channel.equals("wx")
						&& u.profile.getAsJsonObject("status_data").get("mobile").getAsInt() != 1) {
					throw new ApiException("请先验证银行预留手机号");
				}
				JsonObject data = new JsonObject();
				data.addProperty("url", req.base + "wap.php/pay/qr?order_sn=" + o.sn + "&channel=" + channel);
				return Reply.ok("获取成功", data);
			}
		};
	}

	/** A payer's page for order_sn. No payment is taken here: the order stays unpaid. */
	private static Endpoint page(final String title) {
		return new Endpoint() {
			@Override
			public Reply answer(Request req) {
				Store.Order o = Store.order(req.get("order_sn"));
				if (o == null) {
					return Reply.html(title, "<p>订单不存在</p>");
				}
				String state = "0".equals(o.status) ? "未支付：支付服务未接入，本页不能完成付款" : "已支付";
				return Reply.html(title, "<p>订单号：" + o.sn + "</p><p>金额：" + o.money + "元</p><p>订单状态：" + state
						+ "</p>");
			}
		};
	}
}

// Part of the stand-in for the app's own backend server, which cannot be had: balance, withdrawals and bank cards.
package com.br.zallenia.server;

import com.br.zallenia.appconfig.WebSite;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Withdrawals of a pay type's balance (getCashUrl) and of the profit share (GET_CASH), the cash
 * password (ID card, SMS code, set, check) and binding / deleting bank cards. The money lives in
 * the live account behind AccountUrl ({@link WalletApi#account}); a withdrawal lowers it and is
 * recorded as a settlement for the bills ({@link BillApi#addSettlement}). Cards live in the
 * Store's users. Seed: stubs/data/balance.json ("cash_passwords": usid to password).
 */
public class BalanceApi implements Api {

	/** Cash password per user id. */
	private static final Map<String, String> cashPasswords = new LinkedHashMap<String, String>();
	/** Users whose ID card passed, whose SMS code passed, and whose cash password passed (for one withdrawal). */
	private static final Set<String> idcardPassed = new HashSet<String>();
	private static final Set<String> codePassed = new HashSet<String>();
	private static final Set<String> passwordPassed = new HashSet<String>();
	private static int nextSn = 1;

	@Override
	public void register(BackendServer s) {
		reset();
		// Volley RcodeInfo: GetMap + ptid, ctid, money. Withdraws from one pay type's balance.
		s.on(WebSite.getCashUrl, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				if (req.get("ptid").equals("-1")) {
					throw new ApiException("请选择提现通道");
				}
				withdraw(u, req, "1");
				return Reply.ok("提现申请已提交");
			}
		});
		// Volley RcodeInfo: GetMap + ptid (-1), ctid, money. Withdraws the usable profit share.
		s.on(WebSite.GET_CASH, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				withdraw(u, req, "2");
				return Reply.ok("分润结算申请已提交");
			}
		});
		// Volley GetCodeSetPwdInfo: GetMap + card_no. The first step of setting a cash password:
		// the ID number must be the user's own; a code is then sent to the user's phone.
		s.on(WebSite.Check_IdcardUrl, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String own = Store.str(u.profile, "card_no");
				if (own.length() == 0 || !own.equalsIgnoreCase(req.get("card_no"))) {
					throw new ApiException("身份证号码不正确");
				}
				synchronized (BalanceApi.class) {
					idcardPassed.add(u.id);
				}
				Store.sendSmsCode(u.mobile);
				JsonObject data = new JsonObject();
				data.addProperty("desc", "验证码已发送至手机" + u.mobile.substring(0, 3) + "****"
						+ u.mobile.substring(u.mobile.length() - 4));
				return Reply.ok("验证码已发送", data);
			}
		});
		// Volley BaseInfo: GetMap + code (sent by Check_IdcardUrl).
		s.on(WebSite.Check_CodeUrl, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				synchronized (BalanceApi.class) {
					if (!idcardPassed.contains(u.id)) {
						throw new ApiException("请先验证身份证号码");
					}
				}
				AccountApi.checkCode(u.mobile, req.get("code"));
				synchronized (BalanceApi.class) {
					codePassed.add(u.id);
				}
				return Reply.ok("验证成功");
			}
		});
		// Volley BaseInfo: GetMap + cash_password (6 digits), after the ID card and the code.
		s.on(WebSite.Set_Cash_PwdUrl, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String psw = req.get("cash_password");
				synchronized (BalanceApi.class) {
					if (!codePassed.contains(u.id)) {
						throw new ApiException("请先验证手机验证码");
					}
					if (!psw.matches("\\d{6}")) {
						throw new ApiException("提现密码必须为6位数字");
					}
					cashPasswords.put(u.id, psw);
					idcardPassed.remove(u.id);
					codePassed.remove(u.id);
				}
				synchronized (Store.class) {
					u.profile.addProperty("cash_password_set", "1");
				}
				return Reply.ok("密码设置成功");
			}
		});
		// Volley BaseInfo: GetMap + cash_password. A pass allows the next withdrawal.
		s.on(WebSite.Check_Cash_PwdUrl, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				synchronized (BalanceApi.class) {
					String psw = cashPasswords.get(u.id);
					if (psw == null) {
						throw new ApiException("您还未设置提现密码");
					}
					if (!psw.equals(req.get("cash_password"))) {
						throw new ApiException("提现密码错误");
					}
					passwordPassed.add(u.id);
				}
				return Reply.ok("验证成功");
			}
		});
		// Volley RcodeInfo: GetMap + id.
		s.on(WebSite.Del_Bank_url, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				synchronized (Store.class) {
					for (Iterator<JsonObject> it = u.cards.iterator(); it.hasNext();) {
						if (it.next().get("id").getAsString().equals(req.get("id"))) {
							it.remove();
							return Reply.ok("删除成功");
						}
					}
				}
				throw new ApiException("银行卡不存在");
			}
		});
		// Connect flag 43 (RcodeInfo): mobile, is_app, type "bankCode"; no session. The code for
		// Add_Bank_url goes to the card's reserved phone.
		s.on(WebSite.Add_Bank_SendCode_url, AccountApi.sendCode(null, null));
		// Volley RcodeInfo: GetMap + code, name, card_no, validDate, credit_no, credit_type, mobile.
		s.on(WebSite.Add_Bank_url, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String mobile = AccountApi.mobile(req);
				JsonObject card = card(u, req, "储蓄卡");
				AccountApi.checkCode(mobile, req.get("code"));
				String valid = req.get("validDate").replace("/", "");
				if (valid.matches("\\d{4}")) {
					card.addProperty("credit_month", valid.substring(0, 2));
					card.addProperty("credit_year", valid.substring(2));
				}
				Store.addCard(u, card);
				return Reply.ok("添加成功");
			}
		});
		// Volley RcodeInfo: GetMap + name, credit_no, credit_type, card_no, mobile, credit_num,
		// cardType. Binds a card in the user's own name.
		s.on(WebSite.BANK_IDENTIFICATION_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				AccountApi.mobile(req);
				JsonObject card = card(u, req, "信用卡");
				Store.addCard(u, card);
				return Reply.ok("绑定成功");
			}
		});
	}

	private static synchronized void reset() {
		cashPasswords.clear();
		idcardPassed.clear();
		codePassed.clear();
		passwordPassed.clear();
		nextSn = 1;
		JsonElement seeded = Store.setting("cash_passwords");
		if (seeded != null) {
			for (Map.Entry<String, JsonElement> e : seeded.getAsJsonObject().entrySet()) {
				cashPasswords.put(e.getKey(), e.getValue().getAsString());
			}
		}
	}

	/** The user's cash password, or null (for tests of what the server holds). */
	public static synchronized String cashPassword(Store.User u) {
		return cashPasswords.get(u.id);
	}

	/**
	 * Checks and books a withdrawal: type "1" from the posted pay type's balance, "2" from the
	 * usable profit share. The amount must be at least the level's cash_limit and at most what is
	 * there; a user with a cash password must have passed Check_Cash_PwdUrl first.
	 */
	private static void withdraw(Store.User u, Request req, String type) throws ApiException {
		if ("-1".equals(u.profile.get("status").getAsString())) {
			throw new ApiException("您的账号已被冻结，请联系客服");
		}
		BigDecimal money;
		try {
			money = new BigDecimal(req.get("money"));
		} catch (NumberFormatException e) {
			throw new ApiException("请输入正确的提现金额");
		}
		JsonObject level = Store.level(u.lfid);
		BigDecimal limit = new BigDecimal(level == null ? "0" : level.get("cash_limit").getAsString());
		if (money.signum() <= 0 || money.compareTo(limit) < 0) {
			throw new ApiException("结算金额必须大于" + limit.toPlainString() + "元");
		}
		String ptid = type.equals("2") ? "-1" : req.get("ptid");
		synchronized (WalletApi.class) {
			JsonObject acc = WalletApi.account(u);
			JsonObject paytype = null;
			for (JsonElement e : acc.getAsJsonArray("paytype")) {
				if (e.getAsJsonObject().get("ptid").getAsString().equals(ptid)) {
					paytype = e.getAsJsonObject();
				}
			}
			if (paytype == null) {
				throw new ApiException("提现通道不存在");
			}
			JsonObject channel = null;
			for (JsonElement e : paytype.getAsJsonArray("fee_rate")) {
				if (e.getAsJsonObject().get("ctid").getAsString().equals(req.get("ctid"))) {
					channel = e.getAsJsonObject();
				}
			}
			if (channel == null) {
				throw new ApiException("结算通道不存在");
			}
			BigDecimal have = new BigDecimal(type.equals("2") ? acc.get("split_usable").getAsString()
					: paytype.get("money").getAsString());
			if (money.compareTo(have) > 0) {
				throw new ApiException("结算金额超过可结算金额");
			}
			synchronized (BalanceApi.class) {
				if (cashPasswords.containsKey(u.id) && !passwordPassed.remove(u.id)) {
					throw new ApiException("请先验证提现密码");
				}
			}
			String left = Reply.money(have.subtract(money));
			paytype.addProperty("money", left);
			if (type.equals("2")) {
				acc.addProperty("split_usable", left);
			}
			BillApi.Settlement st = new BillApi.Settlement();
			synchronized (BalanceApi.class) {
				st.sn = "CN" + System.currentTimeMillis() + (nextSn++);
			}
			st.usid = u.id;
			st.money = Reply.money(money);
			st.type = type;
			st.fee_rate = channel.get("fee_rate").getAsString();
			st.fee_static = channel.get("fee_static").getAsString();
			st.ct_name = channel.get("ct_name").getAsString();
			st.pt_name = paytype.get("pt_name").getAsString();
			st.status = "1";
			st.total = left;
			BillApi.addSettlement(st);
		}
	}

	/** A new card from the form, after the checks every binding shares. */
	private static JsonObject card(Store.User u, Request req, String defaultType) throws ApiException {
		String no = req.get("credit_no").replace(" ", "");
		if (!no.matches("\\d{12,19}")) {
			throw new ApiException("请输入正确的银行卡号");
		}
		if (req.get("credit_type").length() == 0) {
			throw new ApiException("请输入开户银行");
		}
		String own = Store.str(u.profile, "card_no");
		if (!own.equalsIgnoreCase(req.get("card_no"))) {
			throw new ApiException("只能绑定本人名下的银行卡");
		}
		synchronized (Store.class) {
			for (JsonObject c : u.cards) {
				if (c.get("credit_no").getAsString().equals(no)) {
					throw new ApiException("该银行卡已绑定");
				}
			}
		}
		JsonObject card = new JsonObject();
		card.addProperty("name", u.profile.get("name").getAsString());
		card.addProperty("card_no", own);
		card.addProperty("mobile", req.get("mobile"));
		card.addProperty("credit_type", req.get("credit_type"));
		card.addProperty("cardType", req.get("cardType").length() > 0 ? req.get("cardType") : defaultType);
		card.addProperty("credit_no", no);
		card.addProperty("credit_year", "");
		card.addProperty("credit_month", "");
		card.addProperty("icon", "{host}static/bank.png");
		card.addProperty("color", "#1E90FF");
		return card;
	}
}

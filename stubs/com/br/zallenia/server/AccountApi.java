// Part of the stand-in for the app's own backend server, which cannot be had: accounts.
package com.br.zallenia.server;

import com.br.zallenia.appconfig.WebSite;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Accounts: SMS codes, register, log in, password reset and change, the level's fee rates and the
 * user's bank cards.
 */
public class AccountApi implements Api {

	@Override
	public void register(BackendServer s) {
		// Connect flag 0 (RcodeInfo): code for registering; the phone must be free.
		s.on(WebSite.SmsUrl, sendCode("该手机号已注册", null));
		// Connect flag 41 (RcodeInfo): code for a password reset; the phone must be registered.
		s.on(WebSite.RESET_PASSWORD_MESSAGE, sendCode(null, "该手机号未注册"));
		// Connect flag 1 (RcodeInfo): mobile, password, code, invite_mobile, lfid, type,
		// latitude, longitude.
		s.on(WebSite.Register, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				String mobile = mobile(req);
				String password = password(req.get("password"));
				String invite = req.get("invite_mobile");
				if (Store.user(mobile) != null) {
					throw new ApiException("该手机号已注册");
				}
				if (invite.length() == 0) {
					throw new ApiException("请输入推荐人手机号");
				}
				if (Store.user(invite) == null) {
					throw new ApiException("推荐人不存在");
				}
				checkCode(mobile, req.get("code"));
				Store.addUser(mobile, password, invite);
				return Reply.ok("注册成功");
			}
		});
		// Connect flag 26 (RcodeInfo): mobile, code, password.
		s.on(WebSite.RESET_PASSWORD, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				String mobile = mobile(req);
				String password = password(req.get("password"));
				Store.User u = Store.user(mobile);
				if (u == null) {
					throw new ApiException("该手机号未注册");
				}
				checkCode(mobile, req.get("code"));
				u.password = password;
				return Reply.ok("密码重置成功");
			}
		});
		// Connect flag 2 (LoginInfo): mobile, password, machine_code, os, pfid, latitude,
		// longitude. data = LoginData {access_token, profile, global, message}.
		s.on(WebSite.LoginUrl, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				String mobile = req.get("mobile");
				if (mobile.length() == 0 || req.get("password").length() == 0) {
					throw new ApiException("请输入手机号和密码");
				}
				Store.User u = Store.user(mobile);
				if (u == null) {
					throw new ApiException("该手机号未注册");
				}
				if (!u.password.equals(req.get("password"))) {
					throw new ApiException("密码错误");
				}
				return Reply.ok("登录成功", Store.loginData(u, Store.newToken(u)));
			}
		});
		// Connect flag 5 (RateInfo): lfid. data = RateData: the level and its channels' rates.
		s.on(WebSite.SearchLevelFeeUrl, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				JsonObject level = level(req.get("lfid"));
				JsonObject data = new JsonObject();
				data.add("lfid", level.get("id"));
				data.add("name", level.get("name"));
				data.add("list", level.has("pt_info") ? level.get("pt_info") : new JsonArray());
				return Reply.ok("获取成功", data);
			}
		});
		// Volley UserBankinfo_Info, GetMap only. data = UserBankData {list}.
		s.on(WebSite.Get_Bank_url, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				JsonArray list = new JsonArray();
				for (JsonObject card : u.cards) {
					list.add(card.deepCopy());
				}
				return Reply.ok("获取成功", Reply.list(list));
			}
		});
		// Volley BaseInfo: GetMap + old_password, password, repassword.
		s.on(WebSite.Change_Password_Url, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				if (!u.password.equals(req.get("old_password"))) {
					throw new ApiException("原密码错误");
				}
				String password = password(req.get("password"));
				if (!password.equals(req.get("repassword"))) {
					throw new ApiException("两次输入的密码不一致");
				}
				u.password = password;
				return Reply.ok("密码修改成功");
			}
		});
	}

	/**
	 * Sends an SMS code to the request's mobile. ifRegistered / ifUnknown: the refusal when the
	 * phone is registered / is not (null: no refusal).
	 */
	static Endpoint sendCode(final String ifRegistered, final String ifUnknown) {
		return new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				String mobile = mobile(req);
				String refusal = Store.user(mobile) != null ? ifRegistered : ifUnknown;
				if (refusal != null) {
					throw new ApiException(refusal);
				}
				Store.sendSmsCode(mobile);
				return Reply.ok("验证码已发送");
			}
		};
	}

	/** The row of the seed's "levels" with this id; refuses an unknown one. */
	static JsonObject level(String lfid) throws ApiException {
		JsonObject level = Store.level(lfid);
		if (level == null) {
			throw new ApiException("等级不存在");
		}
		return level;
	}

	static String mobile(Request req) throws ApiException {
		String mobile = req.get("mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new ApiException("请输入正确的手机号");
		}
		return mobile;
	}

	static String password(String password) throws ApiException {
		if (password.length() < 6) {
			throw new ApiException("密码不能少于6位");
		}
		return password;
	}

	static void checkCode(String mobile, String code) throws ApiException {
		if (code.length() == 0 || !Store.useSmsCode(mobile, code)) {
			throw new ApiException("验证码错误");
		}
	}
}

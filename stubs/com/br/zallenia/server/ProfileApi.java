// Part of the stand-in for the app's own backend server, which cannot be had: profile and verification.
package com.br.zallenia.server;

import com.br.zallenia.appconfig.WebSite;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.br.zallenia.server.Store.str;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The user's real-name data: file uploads, identity, settlement card and credit-card photos (new
 * flow: status_data_new; old flow: status_data), the reserved mobile, the settlement-card change,
 * the face verification (Zhima) and the bank and region lists. Every answer that the app reads as
 * LoginInfo carries the updated LoginData; the legacy real-name form (Connect flag 27) reads its
 * "user_profile".
 *
 * Statuses: status_data_new.info/bank/credit "0" none, "1" verified, "2" under review;
 * status_data.info and img 0 none, 1 done, 2 under review; profile.status "1" verified, "0" under
 * review, "2" incomplete.
 */
public class ProfileApi implements Api {

	/** A face verification handed out by Get_ZMXY_URL. */
	static class Certification {
		final String usid;
		final String urlScheme;
		/** Set when the Alipay app opened the verification page (the user passed the face scan there). */
		boolean done;

		Certification(String usid, String urlScheme) {
			this.usid = usid;
			this.urlScheme = urlScheme;
		}
	}

	private static final Map<String, Certification> certifications = new LinkedHashMap<String, Certification>();
	/** Settlement-card changes waiting for their photos (IMPROVE_INFORMATION type 7), by user id. */
	private static final Map<String, JsonObject> cardChanges = new LinkedHashMap<String, JsonObject>();

	/** The pending settlement-card change of a user, or null. */
	public static synchronized JsonObject cardChange(String usid) {
		JsonObject c = cardChanges.get(usid);
		return c == null ? null : c.deepCopy();
	}

	@Override
	public void register(BackendServer s) {
		synchronized (ProfileApi.class) {
			certifications.clear();
			cardChanges.clear();
		}
		// Connect flag 23: type "image"|"video", file. data = ResultUrl {url}.
		s.on(WebSite.UploadFileUrl, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				BackendServer.user(req);
				String type = req.get("type");
				if (!type.equals("image") && !type.equals("video")) {
					throw new ApiException("文件类型错误");
				}
				Request.Upload f = req.file("file");
				if (f == null || f.bytes.length == 0) {
					throw new ApiException("请选择要上传的文件");
				}
				JsonObject data = new JsonObject();
				data.addProperty("url", BackendServer.saveUpload(req, f));
				return Reply.ok("上传成功", data);
			}
		});
		// Connect flag 40 (BankInfo): data = {list: [{name}]}.
		s.onList(WebSite.BANK_UR, "banks");
		// Connect flag 45 (ProvinceCityData): data = {list: [{provance_name, city: [{city_name}]}]}.
		s.onList(WebSite.Get_City_List_Url, "regions");
		s.on(WebSite.IMPROVE_INFORMATION_New, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				synchronized (Store.class) {
					improveNew(req, u);
					return Reply.ok("提交成功", loginData(req, u));
				}
			}
		});
		s.on(WebSite.IMPROVE_INFORMATION, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				synchronized (Store.class) {
					improve(req, u);
					JsonObject data = loginData(req, u);
					data.add("headpic", data.getAsJsonObject("profile").get("headpic"));
					return Reply.ok("提交成功", data);
				}
			}
		});
		// Old-flow photos: img_step_type 1 (card_front, bank_front) or 2 (cardbank_hand, card_back).
		s.on(WebSite.Upload_Img_Url, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				synchronized (Store.class) {
					JsonObject p = u.profile;
					JsonObject sd = obj(p, "status_data");
					JsonObject files = obj(p, "auth_file");
					if (req.get("img_step_type").equals("1")) {
						JsonObject f = photos(req, files, "card_front", "bank_front");
						need(f, "请上传身份证正面和银行卡正面照片", "card_front", "bank_front");
						merge(files, f);
						sd.addProperty("img_step1", "2");
					} else if (req.get("img_step_type").equals("2")) {
						String step1 = str(sd, "img_step1");
						if (!step1.equals("1") && !step1.equals("2")) {
							throw new ApiException("请先上传身份证和银行卡照片");
						}
						JsonObject f = photos(req, files, "cardbank_hand", "card_back");
						need(f, "请上传手持照片和信用卡照片", "cardbank_hand", "card_back");
						merge(files, f);
						sd.addProperty("img_step2", "2");
					} else {
						throw new ApiException("参数错误");
					}
					sd.addProperty("img", 2);
					p.addProperty("status", "0");
					return Reply.ok("提交成功", loginData(req, u));
				}
			}
		});
		// Volley: bank, bank_no (card number), bank_name (province+city), bank_address, bank_type.
		s.on(WebSite.CHANGE_DEBIT_CARD, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				synchronized (Store.class) {
					if (str(u.profile, "bank_no").length() == 0) {
						throw new ApiException("请先完成实名认证");
					}
					JsonObject c = new JsonObject();
					c.addProperty("bank", req.need("bank", "请选择开户银行"));
					c.addProperty("bank_no", cardNumber(req.get("bank_no")));
					c.addProperty("bank_name", req.need("bank_name", "请选择开户省市"));
					c.addProperty("bank_address", req.need("bank_address", "请选择开户网点"));
					c.addProperty("bank_type", req.get("bank_type"));
					if (c.get("bank_no").getAsString().equals(str(u.profile, "bank_no"))) {
						throw new ApiException("新卡号与当前结算卡相同");
					}
					synchronized (ProfileApi.class) {
						cardChanges.put(u.id, c);
					}
					return Reply.ok("请上传新结算卡照片", loginData(req, u));
				}
			}
		});
		// Volley GetZMXYInfo: url_scheme (the app's return link). data = {request_url}.
		s.on(WebSite.Get_ZMXY_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String scheme = req.need("url_scheme", "缺少回调地址");
				String info = str(obj(u.profile, "status_data_new"), "info");
				if (!info.equals("1") && !info.equals("2")) {
					throw new ApiException("请先完成身份认证");
				}
				String bizNo = UUID.randomUUID().toString().replace("-", "");
				synchronized (ProfileApi.class) {
					certifications.put(bizNo, new Certification(u.id, scheme));
				}
				JsonObject data = new JsonObject();
				data.addProperty("request_url", req.base + "api/zmxy/verify?biz_no=" + bizNo);
				return Reply.ok("获取成功", data);
			}
		});
		// The verification page the Alipay app opens: marks the face scan done and answers the
		// link back to the app (url_scheme?biz_no=...), which the Alipay app then opens.
		s.on("api/zmxy/verify", new Endpoint() {
			@Override
			public Reply answer(Request req) {
				Certification c;
				synchronized (ProfileApi.class) {
					c = certifications.get(req.get("biz_no"));
					if (c != null) {
						c.done = true;
					}
				}
				if (c == null) {
					return Reply.notFound("biz_no");
				}
				String back = c.urlScheme + "?biz_no=" + req.get("biz_no");
				return Reply.bytes("text/plain; charset=utf-8", back.getBytes(StandardCharsets.UTF_8));
			}
		});
		// Volley ZMXYResultInfo: GetMap + biz_no from the return link. data = {passed, status,
		// remark, err_msg, failed_reason}.
		s.on(WebSite.Get_ZMXY_CHECK_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				JsonObject data = new JsonObject();
				data.addProperty("passed", "false");
				data.addProperty("status", "");
				data.addProperty("remark", "");
				data.addProperty("err_msg", "");
				data.addProperty("failed_reason", "");
				Certification c;
				synchronized (ProfileApi.class) {
					c = certifications.get(req.get("biz_no"));
				}
				if (c == null || !c.usid.equals(u.id)) {
					data.addProperty("failed_reason", "认证记录不存在，请重新认证");
					return Reply.ok("认证失败", data);
				}
				if (!c.done) {
					data.addProperty("err_msg", "芝麻认证未完成，请上传信用卡照片");
					return Reply.ok("认证未完成", data);
				}
				synchronized (Store.class) {
					JsonObject sdn = obj(u.profile, "status_data_new");
					boolean verified = str(sdn, "info").equals("1") && str(sdn, "bank").equals("1");
					sdn.addProperty("credit", verified ? "1" : "2");
					updateStatus(u.profile);
					data.addProperty("passed", "true");
					data.addProperty("status", verified ? "1" : "2");
					data.addProperty("remark", verified ? "认证通过" : "");
				}
				return Reply.ok("认证成功", data);
			}
		});
	}

	/** IMPROVE_INFORMATION_New: type 1 identity, 2 settlement card, 3 credit-card photos. */
	private static void improveNew(Request req, Store.User u) throws ApiException {
		JsonObject p = u.profile;
		JsonObject sdn = obj(p, "status_data_new");
		JsonObject files = obj(p, "auth_file");
		String type = req.get("type");
		if (type.equals("1")) {
			if (str(sdn, "info").equals("1")) {
				throw new ApiException("身份信息已认证，无需重复提交");
			}
			String name = req.need("name", "请输入姓名");
			String cardNo = idNumber(req.get("card_no"));
			JsonObject f = photos(req, new JsonObject(), "card_front", "card_back");
			need(f, "请上传身份证正反面照片", "card_front", "card_back");
			p.addProperty("name", name);
			p.addProperty("card_no", cardNo);
			p.addProperty("card", cardNo);
			p.addProperty("card_validity", req.get("card_validity"));
			merge(files, f);
			// Read off the card unchanged: verified at once; edited by hand: checked by a person.
			boolean asScanned = name.equals(req.get("scan_name")) && cardNo.equalsIgnoreCase(req.get("scan_card_no"));
			sdn.addProperty("info", asScanned ? "1" : "2");
		} else if (type.equals("2")) {
			String info = str(sdn, "info");
			if (!info.equals("1") && !info.equals("2")) {
				throw new ApiException("请先完成身份认证");
			}
			String bank = req.need("bank", "请扫描银行卡");
			String bankNo = cardNumber(req.get("bank_no"));
			String cardType = req.get("cardType");
			if (cardType.contains("贷记") || cardType.contains("信用")) {
				throw new ApiException("结算卡请使用储蓄卡");
			}
			JsonObject f = photos(req, new JsonObject(), "bank_front");
			need(f, "请上传银行卡照片", "bank_front");
			p.addProperty("bank", bank);
			p.addProperty("bank_no", bankNo);
			merge(files, f);
			sdn.addProperty("bank", bankNo.equals(req.get("scan_bank_no")) ? "1" : "2");
		} else if (type.equals("3")) {
			if (!done(str(sdn, "info")) || !done(str(sdn, "bank"))) {
				throw new ApiException("请先完成身份和结算卡认证");
			}
			JsonObject f = photos(req, files, "creditcard_hand", "creditcard_front");
			need(f, "请上传手持信用卡照片和信用卡正面照片", "creditcard_hand", "creditcard_front");
			merge(files, f);
			sdn.addProperty("credit", "2");
			obj(p, "status_data").addProperty("img_step2", "2");
		} else {
			throw new ApiException("参数错误");
		}
		updateStatus(p);
	}

	/**
	 * IMPROVE_INFORMATION: no type (legacy real-name form with video), 1 basic and bank data (or the
	 * reserved mobile with add_status "add"), 2 old-flow photos, 3 video, 5 the head picture
	 * (head_photo, answered also as data.headpic), 7 the photos of a settlement-card change.
	 */
	private static void improve(Request req, Store.User u) throws ApiException {
		JsonObject p = u.profile;
		JsonObject sd = obj(p, "status_data");
		JsonObject files = obj(p, "auth_file");
		String type = req.get("type");
		if (type.equals("1") && req.get("add_status").equals("add")) {
			if (str(p, "name").length() == 0) {
				throw new ApiException("请先完善基本信息");
			}
			if (sd.has("mobile") && sd.get("mobile").getAsInt() == 1) {
				throw new ApiException("预留手机号已绑定，不可修改");
			}
			String mobile = req.get("bank_mobile");
			if (!mobile.matches("1\\d{10}")) {
				throw new ApiException("请输入正确的银行预留手机号");
			}
			p.addProperty("bank_mobile", mobile);
			sd.addProperty("mobile", 1);
		} else if (type.equals("1") || type.length() == 0) {
			if (sd.has("info") && sd.get("info").getAsInt() == 1) {
				throw new ApiException("资料已审核通过，不可修改");
			}
			String name = req.need("name", "请输入姓名");
			String cardNo = idNumber(req.get("card_no"));
			String bank = req.need("bank", "请选择开户银行");
			String bankNo = cardNumber(req.get("bank_no"));
			String address = req.need("bank_address", "请选择开户网点");
			JsonObject f = new JsonObject();
			if (type.length() == 0) {
				f = photos(req, new JsonObject(), "card_front", "card_back", "card_hand");
				need(f, "请上传身份证照片", "card_front", "card_back", "card_hand");
				f.addProperty("video", BackendServer.uploadedPath(req, req.get("video"), "请上传视频"));
				sd.addProperty("img", 2);
			}
			p.addProperty("name", name);
			p.addProperty("card_no", cardNo);
			p.addProperty("card", cardNo);
			p.addProperty("bank", bank);
			p.addProperty("bank_name", req.get("bank_name"));
			p.addProperty("bank_no", bankNo);
			p.addProperty("bank_address", address);
			p.addProperty("bank_type", req.get("bank_type"));
			merge(files, f);
			sd.addProperty("info", 2);
			p.addProperty("status", "0");
		} else if (type.equals("2")) {
			String userType = req.get("user_type");
			if (!userType.matches("[1-4]")) {
				throw new ApiException("用户类型错误");
			}
			JsonObject f = photos(req, new JsonObject(), "card_front", "bank_front", "card_back", "cardbank_hand",
					"bank_back", "card_hand");
			need(f, "请上传身份证和银行卡照片", "card_front", "bank_front");
			merge(files, f);
			p.addProperty("user_type", userType);
			sd.addProperty("img", 2);
			p.addProperty("status", "0");
		} else if (type.equals("3")) {
			files.addProperty("video", BackendServer.uploadedPath(req, req.get("video"), "请上传视频"));
		} else if (type.equals("5")) {
			String head = BackendServer.uploadedPath(req, req.get("head_photo"), "请先上传头像");
			p.addProperty("headpic", "{host}" + head);
		} else if (type.equals("7")) {
			JsonObject change;
			synchronized (ProfileApi.class) {
				change = cardChanges.get(u.id);
			}
			if (change == null) {
				throw new ApiException("请先填写新结算卡信息");
			}
			JsonObject f = photos(req, new JsonObject(), "bank_front", "cardbank_hand");
			need(f, "请上传新结算卡正面和手持照片", "bank_front", "cardbank_hand");
			merge(files, f);
			merge(p, change);
			synchronized (ProfileApi.class) {
				cardChanges.remove(u.id);
			}
		} else {
			throw new ApiException("参数错误");
		}
	}

	private static boolean done(String status) {
		return status.equals("1") || status.equals("2");
	}

	/** profile.status from the new-flow sections: all three verified "1", any under review "0", else "2". */
	private static void updateStatus(JsonObject p) {
		JsonObject sdn = obj(p, "status_data_new");
		String info = str(sdn, "info");
		String bank = str(sdn, "bank");
		String credit = str(sdn, "credit");
		String status;
		if (info.equals("2") || bank.equals("2") || credit.equals("2")) {
			status = "0";
		} else if (info.equals("1") && bank.equals("1") && credit.equals("1")) {
			status = "1";
		} else {
			status = "2";
		}
		p.addProperty("status", status);
	}

	/** LoginData for the request's session, plus the profile as "user_profile" (Connect flag 27). */
	private static JsonObject loginData(Request req, Store.User u) {
		JsonObject data = Store.loginData(u, req.get("access_token"));
		data.add("user_profile", data.get("profile").deepCopy());
		return data;
	}

	/** The sent photo URLs (each must be a file uploaded here), over the ones already held in base. */
	private static JsonObject photos(Request req, JsonObject base, String... keys) throws ApiException {
		JsonObject f = new JsonObject();
		for (String k : keys) {
			String sent = req.get(k);
			if (sent.length() > 0) {
				BackendServer.uploadedPath(req, sent, "照片未上传成功，请重新上传");
				f.addProperty(k, sent);
			} else if (str(base, k).length() > 0) {
				f.addProperty(k, str(base, k));
			}
		}
		return f;
	}

	private static void need(JsonObject f, String msg, String... keys) throws ApiException {
		for (String k : keys) {
			if (str(f, k).length() == 0) {
				throw new ApiException(msg);
			}
		}
	}

	private static void merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			into.add(e.getKey(), e.getValue());
		}
	}

	/** An 18-character resident ID number with a valid check character (GB 11643). */
	static String idNumber(String id) throws ApiException {
		if (!id.matches("\\d{17}[\\dXx]")) {
			throw new ApiException("身份证号码不正确");
		}
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
			throw new ApiException("身份证号码不正确");
		}
		return id.toUpperCase();
	}

	static String cardNumber(String no) throws ApiException {
		if (!no.matches("\\d{16,19}")) {
			throw new ApiException("银行卡号不正确");
		}
		return no;
	}

	static JsonObject obj(JsonObject p, String key) {
		JsonElement e = p.get(key);
		if (e == null || !e.isJsonObject()) {
			JsonObject o = new JsonObject();
			p.add(key, o);
			return o;
		}
		return e.getAsJsonObject();
	}
}

// Part of the stand-in for the app's own backend server, which cannot be had: merchants and the merchant tree.
package com.br.zallenia.server;

import com.br.zallenia.appconfig.WebSite;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.br.zallenia.server.Store.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Merchant onboarding and stores, and the user's merchant tree.
 *
 * A merchant (seed "merchants") belongs to the user usid. status: "2" 未完成 (registered, data
 * missing), "0" 审核中 (settlement data and all six photos in), "1" 已认证, "3" 未通过 (rejected; the
 * rejected photos are empty and the rejected part's flag is "0"). pp_status: "0" no settlement
 * account yet, "1" private (对私), "2" public (对公). private_data / public_data hold bank_status and
 * imgs_status ("0" missing, "1" in) and the photo URLs.
 *
 * Children are the users whose invite_mobile is this user's mobile (direct); their children are
 * indirect.
 */
public class MerchantApi implements Api {

	static final String[] PRIVATE_IMGS = { "oneself_store", "cardbank_front", "cardbank_back", "card_hand",
			"business_license", "shop_furnishings" };
	static final String[] PUBLIC_IMGS = { "oneself_store", "idcard_front", "idcard_back", "opening_permit",
			"business_license", "shop_furnishings" };

	private static final List<JsonObject> merchants = new ArrayList<JsonObject>();
	private static int nextMerid = 1;

	/** A copy of the merchant with this id, or null. */
	public static synchronized JsonObject merchant(String merid) {
		JsonObject m = find(merid);
		return m == null ? null : m.deepCopy();
	}

	/** Copies of the merchants of a user, oldest first. */
	public static synchronized List<JsonObject> merchantsOf(String usid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : merchants) {
			if (str(m, "usid").equals(usid)) {
				out.add(m.deepCopy());
			}
		}
		return out;
	}

	@Override
	public void register(BackendServer s) {
		synchronized (MerchantApi.class) {
			merchants.clear();
			nextMerid = 1;
			for (JsonElement e : Store.settingArray("merchants")) {
				JsonObject m = e.getAsJsonObject();
				merchants.add(m);
				nextMerid = Math.max(nextMerid, Integer.parseInt(str(m, "id")) + 1);
			}
		}
		// Connect flag 47 (AlipayCategoryData): data = {list: [{first, second_list: [{second, third_list: [{third, number}]}]}]}.
		s.onList(WebSite.Get_Alipay_Type_Url, "alipay_categories");
		// Connect flag 45 (ProvinceCityData): the regions of the seed (profile.json), as Get_City_List_Url.
		s.onList(WebSite.Get_City_Url, "regions");
		// Connect flag 0 (RcodeInfo): mobile, is_app. The code for the merchant's contact phone.
		s.on(WebSite.GetMerChantCode_URL, AccountApi.sendCode(null, null));
		// Volley MerInfo / BaseInfo. Without merid: a new merchant (mobile, code, merchant_name,
		// ali_category_code, provance_name, city_name, address, longitude, latitude, username);
		// data = {merid}. With merid: its settlement account, type 1 private or 2 public.
		s.on(WebSite.putMerJinJian_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				synchronized (MerchantApi.class) {
					if (req.get("merid").length() > 0) {
						saveAccount(req, u);
						return Reply.ok("结算信息提交成功");
					}
					JsonObject data = new JsonObject();
					data.addProperty("merid", register(req, u));
					return Reply.ok("商家信息提交成功", data);
				}
			}
		});
		// Volley UpLoadPicInfo: merid, type 1|2 (absent: the merchant's own), and the URLs of the
		// new photos (flag 23 uploads) under the slot names.
		s.on(WebSite.UploadMerFileUrl, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				synchronized (MerchantApi.class) {
					savePhotos(req, u);
					return Reply.ok("照片信息提交成功");
				}
			}
		});
		// Volley MenDianInfo: p, status ("88" all), is_map=1 for every store at once.
		// data = {count, list}, newest first.
		s.on(WebSite.GetMenDianInfoAndMap_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String status = req.get("status");
				List<JsonObject> found = new ArrayList<JsonObject>();
				synchronized (MerchantApi.class) {
					for (JsonObject m : merchants) {
						if (str(m, "usid").equals(u.id)
								&& (status.length() == 0 || status.equals("88") || status.equals(str(m, "status")))) {
							found.add(m.deepCopy());
						}
					}
				}
				Collections.reverse(found);
				return Reply.ok("获取成功", page(found, req.get("is_map").equals("1") ? 0 : req.page()));
			}
		});
		// Volley ChildLevelsInfo: per level, the direct and indirect children at that level;
		// total = all of them, ftf_total = those who collected at least one paid order.
		s.on(WebSite.ChildLevelsCount_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				List<Store.User> direct = children(u);
				List<Store.User> indirect = new ArrayList<Store.User>();
				for (Store.User c : direct) {
					indirect.addAll(children(c));
				}
				JsonArray list = new JsonArray();
				for (JsonElement e : Store.setting("levels").getAsJsonArray()) {
					JsonObject level = e.getAsJsonObject();
					String lfid = str(level, "id");
					JsonObject row = new JsonObject();
					row.addProperty("lfid", lfid);
					row.addProperty("lf_name", str(level, "name"));
					row.addProperty("level", str(level, "level"));
					row.addProperty("direct_count", String.valueOf(atLevel(direct, lfid)));
					row.addProperty("indirect_count", String.valueOf(atLevel(indirect, lfid)));
					list.add(row);
				}
				List<Store.User> all = new ArrayList<Store.User>(direct);
				all.addAll(indirect);
				int trading = 0;
				for (Store.User c : all) {
					if (hasPaidOrder(c)) {
						trading++;
					}
				}
				JsonObject data = Reply.list(list);
				data.addProperty("total", String.valueOf(all.size()));
				data.addProperty("ftf_total", String.valueOf(trading));
				return Reply.ok("获取成功", data);
			}
		});
		// Volley ChildInfo: the direct children at level lfid; status filter ("88" or absent: all),
		// or a search by name and/or mobile (parts of them). data = {count, list}, paged by p.
		s.on(WebSite.CHILDINFOLIST_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String status = req.get("status");
				String name = req.get("name");
				String mobile = req.get("mobile");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (Store.User c : children(u)) {
					String childStatus = str(c.profile, "status");
					String childName = str(c.profile, "name");
					if (!c.lfid.equals(req.get("lfid"))
							|| (status.length() > 0 && !status.equals("88") && !status.equals(childStatus))
							|| !childName.contains(name) || !c.mobile.contains(mobile)) {
						continue;
					}
					JsonObject row = new JsonObject();
					row.addProperty("name", childName.length() == 0 ? "未实名" : childName);
					row.addProperty("status", statusName(childStatus));
					row.addProperty("mobile", c.mobile.substring(0, 3) + "****" + c.mobile.substring(7));
					row.addProperty("mobile_call", c.mobile);
					row.addProperty("lfid", c.lfid);
					row.addProperty("addtime", String.valueOf(c.addtime));
					found.add(row);
				}
				return Reply.ok("获取成功", page(found, req.page()));
			}
		});
		// Volley BankAddrListData: bank_type (the bank), provance, city, keyword. data = {list: [{bank_name, bank_no}]}.
		s.on(WebSite.Get_Search_Bank_Url, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				BackendServer.user(req);
				String keyword = req.need("keyword", "请输入关键字");
				String bank = req.get("bank_type");
				JsonArray list = new JsonArray();
				for (JsonElement e : Store.setting("bank_branches").getAsJsonArray()) {
					JsonObject b = e.getAsJsonObject();
					if ((bank.length() == 0 || str(b, "bank").contains(bank) || bank.contains(str(b, "bank")))
							&& (req.get("provance").length() == 0 || req.get("provance").equals(str(b, "provance")))
							&& (req.get("city").length() == 0 || req.get("city").equals(str(b, "city")))
							&& str(b, "bank_name").contains(keyword)) {
						JsonObject row = new JsonObject();
						row.add("bank_name", b.get("bank_name"));
						row.add("bank_no", b.get("bank_no"));
						list.add(row);
					}
				}
				return Reply.ok("获取成功", Reply.list(list));
			}
		});
	}

	/** A new merchant of the user, after the form's fields and the SMS code pass. */
	private static String register(Request req, Store.User u) throws ApiException {
		String name = req.need("merchant_name", "请输入商家名称");
		String category = req.need("ali_category_code", "请选择经营类目");
		if (!categoryExists(category)) {
			throw new ApiException("经营类目不存在");
		}
		String province = req.need("provance_name", "请选择省份城市");
		String city = req.need("city_name", "请选择省份城市");
		if (!regionExists(province, city)) {
			throw new ApiException("省份城市不存在");
		}
		String address = req.need("address", "请输入详细地址");
		String username = req.need("username", "请输入联系人姓名");
		String mobile = AccountApi.mobile(req);
		AccountApi.checkCode(mobile, req.get("code"));
		JsonObject m = new JsonObject();
		m.addProperty("id", String.valueOf(nextMerid++));
		m.addProperty("usid", u.id);
		m.addProperty("merchant_name", name);
		m.addProperty("status", "2");
		m.addProperty("status_name", statusName("2"));
		m.addProperty("pp_status", "0");
		m.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		m.addProperty("detailed_address", address);
		m.addProperty("shop_icon", "");
		m.addProperty("latitude", req.get("latitude"));
		m.addProperty("longitude", req.get("longitude"));
		m.addProperty("mobile", mobile);
		m.addProperty("username", username);
		m.addProperty("ali_category_code", category);
		m.addProperty("provance_name", province);
		m.addProperty("city_name", city);
		m.add("private_data", side("shop_imgs", PRIVATE_IMGS));
		m.add("public_data", side("public_imgs", PUBLIC_IMGS));
		merchants.add(m);
		return m.get("id").getAsString();
	}

	/** The settlement account (type 1 private, 2 public) of a merchant that may still change. */
	private static void saveAccount(Request req, Store.User u) throws ApiException {
		JsonObject m = editable(req, u);
		String type = req.get("type");
		if (!type.equals("1") && !type.equals("2")) {
			throw new ApiException("请选择结算方式");
		}
		boolean priv = type.equals("1");
		JsonObject account = new JsonObject();
		account.addProperty("account_name", req.need("account_name", priv ? "请输入结算人姓名" : "请输入对公账户名称"));
		String cardNo = req.need("card_no", priv ? "请输入结算卡号" : "请输入对公账号");
		if (!cardNo.matches(priv ? "\\d{16,19}" : "\\d{8,30}")) {
			throw new ApiException(priv ? "结算卡号应为16-19位数字" : "对公账号格式不正确");
		}
		account.addProperty("card_no", cardNo);
		if (!priv) {
			account.addProperty("legal_name", req.need("legal_name", "请输入法人姓名"));
		}
		String idcard = req.need("idcard", priv ? "请输入身份证号" : "请输入法人身份证号");
		if (!idcard.matches("\\d{17}[\\dXx]")) {
			throw new ApiException("身份证号格式不正确");
		}
		account.addProperty("idcard", idcard);
		account.addProperty("bank", req.need("bank", "请输入开户银行"));
		String province = req.need("provance_name", "请选择开户省市");
		String city = req.need("city_name", "请选择开户省市");
		if (!regionExists(province, city)) {
			throw new ApiException("开户省市不存在");
		}
		account.addProperty("provance_name", province);
		account.addProperty("city_name", city);
		account.addProperty("bank_branch", req.need("bank_branch", "请选择开户支行"));
		account.addProperty("bank_no", req.get("bank_no"));
		if (priv) {
			String mobile = req.need("bank_mobile", "请输入预留手机号");
			if (!mobile.matches("1\\d{10}")) {
				throw new ApiException("预留手机号格式不正确");
			}
			account.addProperty("bank_mobile", mobile);
		}
		m.addProperty("pp_status", type);
		JsonObject data = m.getAsJsonObject(priv ? "private_data" : "public_data");
		data.add("account", account);
		data.addProperty("bank_status", "1");
		toReviewWhenComplete(m, data);
	}

	/** Photo URLs of the merchant's settlement type; the six complete the photos. */
	private static void savePhotos(Request req, Store.User u) throws ApiException {
		JsonObject m = editable(req, u);
		String type = req.get("type").length() == 0 ? str(m, "pp_status") : req.get("type");
		if (str(m, "pp_status").equals("0") || !type.equals(str(m, "pp_status"))) {
			throw new ApiException("请先填写结算信息");
		}
		boolean priv = type.equals("1");
		JsonObject data = m.getAsJsonObject(priv ? "private_data" : "public_data");
		JsonObject imgs = data.getAsJsonObject(priv ? "shop_imgs" : "public_imgs");
		int given = 0;
		for (String slot : priv ? PRIVATE_IMGS : PUBLIC_IMGS) {
			if (req.get(slot).length() > 0) {
				imgs.addProperty(slot, req.get(slot));
				given++;
			}
		}
		if (given == 0) {
			throw new ApiException("请上传照片");
		}
		boolean complete = true;
		for (String slot : priv ? PRIVATE_IMGS : PUBLIC_IMGS) {
			complete &= str(imgs, slot).length() > 0;
		}
		data.addProperty("imgs_status", complete ? "1" : "0");
		m.addProperty("shop_icon", str(imgs, "oneself_store"));
		toReviewWhenComplete(m, data);
	}

	private static void toReviewWhenComplete(JsonObject m, JsonObject data) {
		if (str(data, "bank_status").equals("1") && str(data, "imgs_status").equals("1")) {
			m.addProperty("status", "0");
			m.addProperty("status_name", statusName("0"));
		}
	}

	/** The user's merchant merid while it is unfinished or rejected. */
	private static JsonObject editable(Request req, Store.User u) throws ApiException {
		JsonObject m = find(req.get("merid"));
		if (m == null || !str(m, "usid").equals(u.id)) {
			throw new ApiException("商家不存在");
		}
		if (str(m, "status").equals("0")) {
			throw new ApiException("商家审核中，不能修改");
		}
		if (str(m, "status").equals("1")) {
			throw new ApiException("商家已认证，不能修改");
		}
		return m;
	}

	private static JsonObject side(String imgsKey, String[] slots) {
		JsonObject imgs = new JsonObject();
		for (String slot : slots) {
			imgs.addProperty(slot, "");
		}
		JsonObject side = new JsonObject();
		side.addProperty("bank_status", "0");
		side.addProperty("imgs_status", "0");
		side.add(imgsKey, imgs);
		return side;
	}

	private static JsonObject find(String merid) {
		for (JsonObject m : merchants) {
			if (str(m, "id").equals(merid)) {
				return m;
			}
		}
		return null;
	}

	private static boolean categoryExists(String number) {
		for (JsonElement first : Store.setting("alipay_categories").getAsJsonArray()) {
			for (JsonElement second : first.getAsJsonObject().getAsJsonArray("second_list")) {
				for (JsonElement third : second.getAsJsonObject().getAsJsonArray("third_list")) {
					if (str(third.getAsJsonObject(), "number").equals(number)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean regionExists(String province, String city) {
		for (JsonElement p : Store.setting("regions").getAsJsonArray()) {
			if (str(p.getAsJsonObject(), "provance_name").equals(province)) {
				for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city")) {
					if (str(c.getAsJsonObject(), "city_name").equals(city)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	static List<Store.User> children(Store.User u) {
		List<Store.User> out = new ArrayList<Store.User>();
		for (Store.User c : Store.users()) {
			if (u.mobile.equals(c.invite_mobile)) {
				out.add(c);
			}
		}
		return out;
	}

	private static int atLevel(List<Store.User> users, String lfid) {
		int n = 0;
		for (Store.User c : users) {
			if (lfid.equals(c.lfid)) {
				n++;
			}
		}
		return n;
	}

	private static boolean hasPaidOrder(Store.User u) {
		for (Store.Order o : Store.orders()) {
			if (u.id.equals(o.usid) && !"0".equals(o.status)) {
				return true;
			}
		}
		return false;
	}

	static String statusName(String status) {
		if (status.equals("1")) {
			return "已认证";
		} else if (status.equals("0")) {
			return "审核中";
		} else if (status.equals("3")) {
			return "未通过";
		}
		return "未完成";
	}

	/** Page p (from 1) of the rows, or all rows for p 0: {count, list}. */
	private static JsonObject page(List<JsonObject> rows, int p) {
		JsonObject data = new JsonObject();
		data.addProperty("count", String.valueOf(rows.size()));
		data.add("list", Reply.array(p == 0 ? rows : Reply.page(rows, p)));
		return data;
	}
}

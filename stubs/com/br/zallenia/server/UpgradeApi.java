// Part of the stand-in for the app's own backend server, which cannot be had: levels, rates, upgrades.
package com.br.zallenia.server;

import com.br.zallenia.appconfig.WebSite;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Upgrade levels, fee rates and paid upgrades, all from the seed's "levels" table. The seed keeps
 * rates in percent (level_fee, ct_info fee_rate "0.60" = 0.60 %), as the other areas read them;
 * the rate screens read fractions, so these answers give them as fractions ("0.0060").
 * upgrade.json names the rate types (rate_types: pt_type → pt_type_name, pt_type_icon) that the
 * channels of a level (pt_info) are grouped by. A paid upgrade is an unpaid order; the payment is
 * a billing service, so nothing here raises a user's level.
 */
public class UpgradeApi implements Api {

	/** Upgrade orders made here: order sn → the level id it buys. */
	private static final Map<String, String> upgrades = new LinkedHashMap<String, String>();
	private static int nextOrder = 1;

	@Override
	public void register(BackendServer s) {
		synchronized (UpgradeApi.class) {
			upgrades.clear();
		}
		// Volley Level_free_pro / Level_free2, GetMap. data.list = every level with its
		// privileges; upgrade_show "1" where the level offers an upgrade and is above the user's.
		s.on(WebSite.Get_upadate_level_up_Url, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				int own = levelNumber(Store.level(u.lfid));
				JsonArray list = new JsonArray();
				for (JsonElement e : levels()) {
					JsonObject l = e.getAsJsonObject();
					JsonObject r = basic(l);
					r.add("desc", l.get("desc"));
					r.add("icon", l.get("icon"));
					r.add("lcolor", l.get("lcolor"));
					r.addProperty("level_fee", fraction(l.get("level_fee").getAsString()));
					r.add("split_rate", l.get("split_rate"));
					r.add("profit", l.get("profit"));
					r.addProperty("profit2", "费率" + l.get("level_fee").getAsString() + "%");
					r.addProperty("profit3", "推广" + l.get("child_upgrade").getAsString() + "个商户或付费"
							+ l.get("fee_upgrade").getAsString() + "元");
					r.addProperty("upgrade_show", "1".equals(l.get("upgrade_show").getAsString())
							&& levelNumber(l) > own ? "1" : "0");
					list.add(r);
				}
				return Reply.ok("获取成功", listData(list));
			}
		});
		// Volley Level_free, GetMap. data.list = every level: id, name, level, the upgrade
		// conditions, is_show, is_update.
		s.on(WebSite.LEVEL_FREE, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				BackendServer.user(req);
				JsonArray list = new JsonArray();
				for (JsonElement e : levels()) {
					list.add(basic(e.getAsJsonObject()));
				}
				return Reply.ok("获取成功", listData(list));
			}
		});
		// Volley FateDetial_Info, GetMap (+ lfid, myrate "1" for the user's own rates). data = one
		// entry per rate type: {pt_type_name, pt_type_icon, level_list: [{name, pt_info}]}, with
		// every shown level, or only level lfid when myrate is "1".
		s.on(WebSite.LEVEL_FREE_NEW, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				JsonArray levels = new JsonArray();
				if ("1".equals(req.get("myrate"))) {
					levels.add(level(req.get("lfid").length() > 0 ? req.get("lfid") : u.lfid));
				} else {
					for (JsonElement e : levels()) {
						if (e.getAsJsonObject().get("is_show").getAsInt() == 1) {
							levels.add(e);
						}
					}
				}
				JsonArray data = new JsonArray();
				for (JsonElement t : (JsonArray) Store.setting("rate_types")) {
					JsonObject type = t.getAsJsonObject();
					JsonArray level_list = new JsonArray();
					for (JsonElement e : levels) {
						JsonArray pt_info = new JsonArray();
						for (JsonElement p : channels(e.getAsJsonObject())) {
							if (p.getAsJsonObject().get("pt_type").getAsString().equals(type.get("pt_type").getAsString())) {
								pt_info.add(p);
							}
						}
						if (pt_info.size() > 0) {
							JsonObject lv = new JsonObject();
							lv.add("name", e.getAsJsonObject().get("name"));
							lv.add("pt_info", pt_info);
							level_list.add(lv);
						}
					}
					if (level_list.size() > 0) {
						JsonObject d = new JsonObject();
						d.add("pt_type_name", type.get("pt_type_name"));
						d.add("pt_type_icon", type.get("pt_type_icon"));
						d.add("level_list", level_list);
						data.add(d);
					}
				}
				return Reply.ok("获取成功", data);
			}
		});
		// Volley Up_Level, GetMap + lfid (default: the user's level). data.list.pt_info = that
		// level's channels with their rates.
		s.on(WebSite.GetUpInfo_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				JsonObject inner = new JsonObject();
				inner.add("pt_info", channels(level(req.get("lfid").length() > 0 ? req.get("lfid") : u.lfid)));
				JsonObject data = new JsonObject();
				data.add("list", inner);
				return Reply.ok("获取成功", data);
			}
		});
		// Connect flag 6 (UpgradeInfo): session + lfid. Makes the unpaid order that buys level
		// lfid at its fee_upgrade; data.sn. Refused below or at the user's own level, for a level
		// without paid upgrade, and for a profile not yet approved.
		s.on(WebSite.User_UpdateUrl, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				JsonObject target = level(req.get("lfid"));
				if (target.get("is_update").getAsInt() != 1 || levelNumber(target) <= levelNumber(Store.level(u.lfid))) {
					throw new ApiException("无法升级到该级别");
				}
				if (!"1".equals(u.profile.get("status").getAsString())) {
					throw new ApiException("您的资料尚未审核通过，无法付费升级");
				}
				Store.Order o = new Store.Order();
				synchronized (UpgradeApi.class) {
					do {
						o.sn = "U" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
					} while (Store.order(o.sn) != null);
					upgrades.put(o.sn, target.get("id").getAsString());
				}
				o.usid = u.id;
				o.money = target.get("fee_upgrade").getAsString();
				o.type_name = "付费升级";
				Store.addOrder(o);
				JsonObject data = new JsonObject();
				data.addProperty("sn", o.sn);
				return Reply.ok("下单成功", data);
			}
		});
	}

	/** The level id an upgrade order buys, or null when sn is no upgrade order. */
	public static synchronized String upgradeLevel(String sn) {
		return upgrades.get(sn);
	}

	private static JsonArray levels() {
		return (JsonArray) Store.setting("levels");
	}

	private static JsonObject level(String lfid) throws ApiException {
		JsonObject l = Store.level(lfid);
		if (l == null) {
			throw new ApiException("等级不存在");
		}
		return l;
	}

	private static int levelNumber(JsonObject level) {
		return level == null ? 0 : Integer.parseInt(level.get("level").getAsString());
	}

	/** The fields every level list shares (Level_feeInfo). */
	private static JsonObject basic(JsonObject l) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "id", "name", "level", "child_upgrade", "ftf_upgrade", "fee_upgrade", "is_show", "is_update" }) {
			r.add(k, l.get(k));
		}
		return r;
	}

	/** The level's channels, rates as fractions. */
	private static JsonArray channels(JsonObject level) {
		JsonArray out = new JsonArray();
		for (JsonElement e : level.getAsJsonArray("pt_info")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			for (JsonElement c : p.getAsJsonArray("ct_info")) {
				JsonObject ct = c.getAsJsonObject();
				ct.addProperty("fee_rate", fraction(ct.get("fee_rate").getAsString()));
			}
			out.add(p);
		}
		return out;
	}

	private static String fraction(String percent) {
		return new BigDecimal(percent).movePointLeft(2).toPlainString();
	}

	private static JsonObject listData(JsonArray list) {
		JsonObject data = new JsonObject();
		data.add("list", list);
		return data;
	}
}

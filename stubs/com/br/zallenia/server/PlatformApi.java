// Part of the stand-in for the app's own backend server, which cannot be had: platform settings.
package com.br.zallenia.server;

import com.br.zallenia.appconfig.WebSite;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Banner ads, merchant-cooperation settings and the update check, all from the seed. */
public class PlatformApi implements Api {

	@Override
	public void register(BackendServer s) {
		// Connect flags 39/55/56 (ADInfo): class 1, 2 or 3 picks the banner list. data = AD_Data.
		s.on(WebSite.AD_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) {
				JsonObject ads = (JsonObject) Store.setting("ads");
				JsonElement list = ads == null ? null : ads.get(req.get("class"));
				JsonObject data = Reply.list(list);
				data.add("ydm_img_url", Store.setting("ydm_img_url"));
				return Reply.ok("获取成功", data);
			}
		});
		// Connect flag 61 (MerChantCoorpationInfo): location policy, service phone, replace_url.
		s.on(WebSite.Get_merchant_coorpration_Url, new Endpoint() {
			@Override
			public Reply answer(Request req) {
				return Reply.ok("获取成功", Store.setting("merchant_coorpration"));
			}
		});
		// Connect flag 22 (UpdataAppInfo): is_update "0" none, "1" optional, "2" forced (below
		// min_version_code). data = updataData.
		s.on(WebSite.UpdateUrl, new Endpoint() {
			@Override
			public Reply answer(Request req) {
				JsonObject v = (JsonObject) Store.setting("app_version");
				int client;
				try {
					client = Integer.parseInt(req.get("version_code"));
				} catch (NumberFormatException e) {
					client = 0;
				}
				String isUpdate = "0";
				if (client < v.get("min_version_code").getAsInt()) {
					isUpdate = "2";
				} else if (client < v.get("version_code").getAsInt()) {
					isUpdate = "1";
				}
				JsonObject data = new JsonObject();
				data.addProperty("is_update", isUpdate);
				data.add("version_code", v.get("version_code"));
				data.add("version_name", v.get("version_name"));
				data.add("down_url", v.get("down_url"));
				data.add("version_desc", v.get("version_desc"));
				return Reply.ok("0".equals(isUpdate) ? "暂无更新" : "有新版本", data);
			}
		});
	}
}

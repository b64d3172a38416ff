package com.br.zallenia.util;

import android.content.Context;

import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.LoginData;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the POST parameters every Volley request starts with: the same session fields that
 * Connect sends (access_token and usid when a user is stored, pfid and isLxPro always).
 */
public class GetMap {

	public static Map<String, String> getMap(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		LoginData userInfo = SPConfig.getInstance(context).getUserInfo();
		if (userInfo != null) {
			map.put("access_token", userInfo.getAccess_token());
			map.put("usid", userInfo.getProfile().getId());
		}
		map.put("pfid", AppConfig.PFID);
		if (ChangeStyleUtil.getPlatformData().getPlateformname().equals("乐享钱包商务版")) {
			map.put("isLxPro", "new");
		} else {
			map.put("isLxPro", "old");
		}
		return map;
	}
}

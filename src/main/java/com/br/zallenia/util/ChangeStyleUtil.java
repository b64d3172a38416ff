package com.br.zallenia.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.br.zallenia.R;

/**
 * Per-platform settings: the platform's name and service phone, its share and SMS keys, and
 * its header colour. This build is one platform, named by the app's label, with no share or
 * SMS SDK keys: sharing to WeChat is off and SMS codes come from the app's own server.
 */
public class ChangeStyleUtil {

	/** The platform's settings. */
	public static class PlatformData {
		private String plateformname = "";
		private String servietel = "";
		private String shareappkey = "";
		private String wxshareappid = "";
		private String qqshareappid = "";
		private String qqshareappkey = "";
		private String mobappkey = "";
		private String mobappsecret = "";

		public String getPlateformname() {
			return plateformname;
		}

		public String getServietel() {
			return servietel;
		}

		public String getShareappkey() {
			return shareappkey;
		}

		public String getWxshareappid() {
			return wxshareappid;
		}

		public String getQqshareappid() {
			return qqshareappid;
		}

		public String getQqshareappkey() {
			return qqshareappkey;
		}
	}

	private static PlatformData platformData = new PlatformData();

	public static synchronized void initPlatformData(Context context) {
		PlatformData data = new PlatformData();
		CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
		data.plateformname = label == null ? "" : label.toString();
		platformData = data;
	}

	/** Never null: before initPlatformData it holds empty values. */
	public static PlatformData getPlatformData() {
		return platformData;
	}

	/** index 0 is the Mob SMS app key, 1 its secret. */
	public static String getMobAppKeyOrSecret(Context context, int index) {
		return index == 0 ? platformData.mobappkey : platformData.mobappsecret;
	}

	/** True when SMS codes go through the Mob SMS SDK, which needs its key. */
	public static boolean isMobMethod(Context context) {
		return platformData.mobappkey.length() > 0;
	}

	/** Gives the views the platform's header colour. */
	public static void selectStyleMethod(Activity activity, int type, View[] views) {
		int color = activity.getResources().getColor(R.color.bill_bule);
		for (View view : views) {
			if (view != null) {
				view.setBackgroundColor(color);
			}
		}
	}
}

package com.br.zallenia.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

/**
 * Hands out started location clients.
 */
public class LocationUtil {
	private static LocationUtil instance;

	private LocationUtil() {
	}

	public static synchronized LocationUtil getInstance() {
		if (instance == null) {
			instance = new LocationUtil();
		}
		return instance;
	}

	/** A new, started client; the fix reaches the listener the caller sets next. */
	public AMapLocationClient getAMapLocationClient(Context context) {
		AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
		client.startLocation();
		return client;
	}
}

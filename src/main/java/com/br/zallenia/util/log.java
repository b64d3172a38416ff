package com.br.zallenia.util;

import android.util.Log;

/**
 * Short logging calls with the app's tag.
 */
public class log {
	private static final String TAG = "zallenia";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}

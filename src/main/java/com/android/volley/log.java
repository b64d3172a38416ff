package com.android.volley;

import android.util.Log;

/**
 * The project's own logging helper, kept in Volley's package (not part of the Volley library).
 */
public class log {
	private static final String TAG = "zallenia";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}

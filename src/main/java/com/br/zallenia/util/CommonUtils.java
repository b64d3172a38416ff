package com.br.zallenia.util;

/**
 * Guards buttons against a rapid second tap.
 */
public class CommonUtils {

	private static final long INTERVAL = 800;
	private static long lastClickTime;

	/** True when the previous call was less than 800 ms ago. */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long delta = time - lastClickTime;
		if (delta >= 0 && delta < INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}

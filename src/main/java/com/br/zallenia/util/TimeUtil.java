package com.br.zallenia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time for display.
 */
public class TimeUtil {

	/** Now, as yyyy-MM-dd HH:mm:ss. */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}

package com.br.zallenia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's addtime values (Unix time in seconds, as a string) for display. A value
 * that is not a number is returned unchanged.
 */
public class ConvertTime {

	/** yyyy-MM-dd HH:mm:ss */
	public static String converttime1(String time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** MM-dd HH:mm */
	public static String converttime2(String time) {
		return format(time, "MM-dd HH:mm");
	}

	/** HH:mm */
	public static String converttime4(String time) {
		return format(time, "HH:mm");
	}

	/** yyyy-MM-dd */
	public static String converttime5(String time) {
		return format(time, "yyyy-MM-dd");
	}

	private static String format(String time, String pattern) {
		if (time == null) {
			return "";
		}
		String t = time.trim();
		long value;
		try {
			value = Long.parseLong(t);
		} catch (NumberFormatException e) {
			return time;
		}
		// Ten digits or fewer are seconds; longer values are already milliseconds.
		if (t.length() <= 10) {
			value = value * 1000L;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(value));
	}
}

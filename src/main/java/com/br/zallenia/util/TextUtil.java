package com.br.zallenia.util;

/**
 * Text checks for form fields.
 */
public class TextUtil {
	private static TextUtil instance;

	private TextUtil() {
	}

	public static synchronized TextUtil getInstance() {
		if (instance == null) {
			instance = new TextUtil();
		}
		return instance;
	}

	/** True for null or text that is empty after trimming. */
	public boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** True when both texts are equal. */
	public boolean isSame(String first, String second) {
		return first != null && first.equals(second);
	}
}

package com.br.zallenia.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales a text size (sp) to the screen width, taking a 320 dp wide screen as the base.
 */
public class TextSizeUtil {

	public static int getFontSize(Context context, int textSize) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float widthDp = dm.widthPixels / dm.density;
		int size = Math.round(textSize * widthDp / 320f);
		return size > 0 ? size : textSize;
	}
}

package com.br.zallenia.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.br.zallenia.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small shared helpers: screen size, today's date, amounts in 万 and the text dialogs built on
 * DialogUtil.
 */
public class BaseTools {

	/** Window width in pixels. */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** Window height in pixels. */
	public static int getWindowsHeigth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/** Today's date as yyyy-MM-dd. */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/**
	 * An amount in 万 (divided by 10000) when it is 10000 or more, otherwise the amount itself.
	 * Whole values come back as a Long so that string concatenation shows "5", not "5.0".
	 */
	public static Number NumToWanNew(String num) {
		BigDecimal value = new BigDecimal(num.trim());
		if (value.compareTo(new BigDecimal(10000)) >= 0) {
			value = value.divide(new BigDecimal(10000));
		}
		if (value.signum() == 0 || value.stripTrailingZeros().scale() <= 0) {
			return value.longValue();
		}
		return value.doubleValue();
	}

	/** A "提示" dialog with confirm and cancel showing the message. */
	public static void ShowDialog(Context context, String content,
			DialogUtil.OnCancleAndConfirmListener listener) {
		DialogUtil dialogUtil = new DialogUtil(context, "提示", 2, listener);
		dialogUtil.setContent(contentView(context, content));
	}

	/** A dialog with the given title, message and confirm-button text, plus cancel. */
	public static void ShowDialog(Context context, String content, String title, String btn,
			DialogUtil.OnCancleAndConfirmListener listener) {
		new DialogUtil(context, title, 2, content, btn, listener);
	}

	/** A dialog with the given title, message and both button texts. */
	public static void ShowDialog4(Context context, String content, String title, String confirm,
			String cancle, int type, DialogUtil.OnCancleAndConfirmListener listener) {
		DialogUtil dialogUtil = new DialogUtil(context, title, confirm, cancle, type, listener);
		dialogUtil.setContent(contentView(context, content));
	}

	private static TextView contentView(Context context, String content) {
		TextView text = new TextView(context);
		text.setText(content);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(R.dimen.x12));
		return text;
	}
}

package com.br.zallenia.customview;

import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The date picker of the date dialogs. getDate() gives the picked day as yyyy-MM-dd, the format
 * the bill screens parse and send.
 */
public class MyDatePicker extends DatePicker {

	public MyDatePicker(Context context) {
		super(context);
	}

	public MyDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @return the picked date, e.g. "2017-03-09"
	 */
	public String getDate() {
		return String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth() + 1, getDayOfMonth());
	}
}

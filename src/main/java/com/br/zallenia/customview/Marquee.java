package com.br.zallenia.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A single-line scrolling notice: a TextView that sets itself up for a marquee (one line, ellipsize
 * marquee, endless repeat) and always reports itself focused so the text keeps scrolling.
 */
public class Marquee extends TextView {

	public Marquee(Context context) {
		super(context);
		init();
	}

	public Marquee(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Marquee(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}

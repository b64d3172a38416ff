package com.br.zallenia.customview;

import java.util.Locale;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows an amount with two decimals ("0.00", "12.50") and can count up to it.
 * Once the count ends the text is exactly the two-decimal amount, so callers may compare it with
 * "0.00".
 */
public class CountView extends TextView {

	private static final long DURATION = 1000;

	private ValueAnimator animator;

	public CountView(Context context) {
		super(context);
	}

	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Counts the text up from 0.00 to the number in one second. Zero is shown at once as "0.00".
	 */
	public void showNumberWithAnimation(final float number) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (number == 0f) {
			setText(format(0f));
			return;
		}
		animator = ValueAnimator.ofFloat(0f, number);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(format((Float) animation.getAnimatedValue()));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setText(format(number));
			}
		});
		animator.start();
	}

	private static String format(float number) {
		return String.format(Locale.US, "%.2f", number);
	}
}

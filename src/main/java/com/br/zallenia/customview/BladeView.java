/*
 * Splits its padded height into 26 equal rows, one per letter, drawing each centred and the
 * touched row in bold. A touch maps its y position to a row and reports the letter only when the
 * row changes, so a slide reports each letter it crosses once. Lifting or cancelling clears the
 * highlight.
 */
package com.br.zallenia.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index bar beside the city list: the letters A to Z top to bottom. Touching or
 * sliding over a letter tells the OnItemClickListener that letter (once per letter change).
 */
public class BladeView extends View {

	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemClickListener listener;
	private int choose = -1;

	public BladeView(Context context) {
		super(context);
		init();
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
		// The text size is 12sp, so it follows the user's font scale.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = resolveSize((int) (24 * density), widthMeasureSpec);
		// Asks for 24dp of width and 16dp per letter, e.g. 416px tall at density 1, unless the
		// parent's spec limits it.
		int h = resolveSize((int) (LETTERS.length * 16 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float itemHeight = height / (float) LETTERS.length;
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// This offset centres the glyphs vertically in each row; ascent is negative, so
		// subtracting the mean of ascent and descent moves the baseline down.
		float baseline = itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setFakeBoldText(i == choose);
			canvas.drawText(LETTERS[i], x, getPaddingTop() + itemHeight * i + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Worked: a height of 520px with no padding gives 20px rows, so y = 45 maps to row 2, "C".
		// Results outside 0..25 are ignored below, but a touch less than one row above the top
		// still truncates to 0.
		int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index >= 0 && index < LETTERS.length && index != choose) {
				choose = index;
				if (listener != null) {
					listener.onItemClick(LETTERS[index]);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so that the next touch on the same letter is reported again.
			choose = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}

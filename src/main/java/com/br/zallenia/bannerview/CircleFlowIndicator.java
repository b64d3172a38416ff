/*
 * Draws a horizontal row of equal dots centred in the view, one dot for each count reported by the
 * attached ViewFlow's getmSideBuffer. The ViewFlow calls onSwitched with an adapter position,
 * which is reduced modulo the dot count to pick the filled dot. Each scroll only triggers a
 * redraw.
 */
package com.br.zallenia.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dots under the banner: one per real image of its ViewFlow (setmSideBuffer), the one of the
 * image shown filled white, the others half transparent.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Radius and gap are 4dp and 8dp, converted to pixels once at construction; at density 2 they
	 * come to 8px and 16px.
	 */
	private final float radius;
	private final float gap;
	private ViewFlow viewFlow;
	private int currentPosition = 0;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 4 * density;
		gap = 8 * density;
		activePaint.setColor(Color.WHITE);
		// The inactive paint is white with alpha 0x80, about half opacity.
		inactivePaint.setColor(0x80FFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	private int dotCount() {
		// Before setViewFlow the count is zero, so measuring yields only padding plus one pixel,
		// and drawing returns early.
		return viewFlow == null ? 0 : viewFlow.getmSideBuffer();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = dotCount();
		// Worked: 3 dots at density 2 give 3*16 + 2*16 = 80px plus padding. The added 1 covers the
		// truncation when the float is cast to int.
		int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * gap + 1);
		int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = dotCount();
		if (count <= 0) {
			return;
		}
		// Positions from a looping adapter wrap around, e.g. position 7 with 3 dots fills dot 1.
		int active = currentPosition % count;
		float total = count * 2 * radius + (count - 1) * gap;
		// Centres the whole row inside the padded area by splitting the leftover width evenly on
		// both sides.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + radius + i * (2 * radius + gap);
			canvas.drawCircle(cx, cy, radius, i == active ? activePaint : inactivePaint);
		}
	}
}

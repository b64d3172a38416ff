/*
 * Decides on each gesture who scrolls: down events never intercept, moves intercept only when the
 * vertical distance from the down point passes the touch slop and exceeds the horizontal one, and
 * other actions go to ScrollView as usual.
 */
package com.br.zallenia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A vertical ScrollView that holds a ViewPager: it takes over a gesture only when it moves more
 * vertically than horizontally, so sideways swipes reach the pager.
 */
public class PagerScrollView extends ScrollView {

	private float downX;
	private float downY;
	private final int touchSlop;

	public PagerScrollView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public PagerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// ScrollView still sees the down so it records its own start point, but returning
			// false leaves the touch with the child.
			super.onInterceptTouchEvent(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Example: dx 30, dy 10 stays with the pager; dy 40, dx 10 (past the slop) lets
			// ScrollView decide.
			if (dy > touchSlop && dy > dx) {
				return super.onInterceptTouchEvent(ev);
			}
			return false;
		default:
			return super.onInterceptTouchEvent(ev);
		}
	}
}

package com.br.zallenia.helper;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

/**
 * Swipe back: a drag that starts at the window's left edge moves the screen with the finger;
 * let go past a third of the width and the activity finishes, otherwise the screen slides back.
 */
public class SwipeWindowHelper {
	private static final int EDGE_DP = 20;

	private Window window;
	private int edgeSize;
	private int touchSlop;
	private boolean tracking = false;
	private boolean dragging = false;
	private float startX;
	private float startY;

	public SwipeWindowHelper(Window window) {
		this.window = window;
		Context context = window.getContext();
		edgeSize = (int) (EDGE_DP * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** True when the event belongs to a swipe and must not reach the window. */
	public boolean processTouchEvent(MotionEvent event) {
		View content = window.getDecorView();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			tracking = event.getX() <= edgeSize;
			dragging = false;
			startX = event.getX();
			startY = event.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!tracking) {
				return false;
			}
			float dx = event.getX() - startX;
			if (!dragging) {
				if (dx > touchSlop && dx > Math.abs(event.getY() - startY)) {
					dragging = true;
					// tell the views under the finger that their gesture is over
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					window.superDispatchTouchEvent(cancel);
					cancel.recycle();
				} else {
					return false;
				}
			}
			content.setTranslationX(Math.max(0, dx));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				tracking = false;
				return false;
			}
			tracking = false;
			dragging = false;
			float distance = event.getX() - startX;
			if (event.getActionMasked() == MotionEvent.ACTION_UP && distance > content.getWidth() / 3f) {
				Context context = window.getContext();
				if (context instanceof Activity) {
					((Activity) context).finish();
					((Activity) context).overridePendingTransition(0, 0);
				}
			} else {
				content.animate().translationX(0).setDuration(150).start();
			}
			return true;
		default:
			return tracking && dragging;
		}
	}
}

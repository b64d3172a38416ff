/*
 * Shows the pull by changing the header TextView's layout height, which starts at 0.
 * onInterceptTouchEvent takes a gesture once it moves down past the touch slop while the list is
 * at its top; onTouchEvent then grows or shrinks the header by half the finger movement and
 * chooses the state. On release it either holds the header at the threshold in STATE_REFRESH or
 * folds it away. While refreshing, both handlers return false so touches stay with the list, and
 * changeState sets the header text and notifies the listener only on real changes.
 */
package com.br.zallenia.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A container holding a pull-down header and a ListView (getList()). Pulling the list down from
 * its top moves through the states STATE_PULL (1) and STATE_RELEASE (2); letting go past the
 * threshold enters STATE_REFRESH (3), which the caller answers by reloading and then calling
 * onRefreshComplete() (back to STATE_NORMAL, 0). Every change is reported to the
 * OnChangeStateListener.
 */
public class PullToRefreshListView extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_PULL = 1;
	public static final int STATE_RELEASE = 2;
	public static final int STATE_REFRESH = 3;

	/** Hears every state change of the pull header. */
	public interface OnChangeStateListener {
		void onChangeState(PullToRefreshListView container, int state);
	}

	/**
	 * Header moves half as far as the finger: a 40 px drag adds 20 px.
	 */
	private static final float OFFSET_RADIO = 2f;

	private final TextView mHeader;
	private final ListView mListView;
	private final int mThreshold;
	private final int mTouchSlop;
	private OnChangeStateListener mListener;
	private int mState = STATE_NORMAL;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Threshold of 60 dp in pixels: at density 2 it is 120 px.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextColor(Color.GRAY);
		mHeader.setText("下拉刷新");
		// Zero height hides the header until it is pulled.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The list inside the container. */
	public ListView getList() {
		return mListView;
	}

	public void setOnChangeStateListener(OnChangeStateListener listener) {
		mListener = listener;
	}

	/** Ends a refresh: the header folds away and the state returns to STATE_NORMAL. */
	public void onRefreshComplete() {
		setHeaderHeight(0);
		changeState(STATE_NORMAL);
	}

	private void changeState(int state) {
		// A repeated state is ignored, so the listener hears each change once.
		if (mState == state) {
			return;
		}
		mState = state;
		switch (state) {
		case STATE_PULL:
			mHeader.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			mHeader.setText("松开刷新");
			break;
		case STATE_REFRESH:
			mHeader.setText("正在刷新...");
			break;
		default:
			mHeader.setText("下拉刷新");
			break;
		}
		if (mListener != null) {
			mListener.onChangeState(this, state);
		}
	}

	private int getHeaderHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		// Negative heights clamp to 0, so dragging back up past the start folds the header.
		lp.height = Math.max(0, height);
		mHeader.setLayoutParams(lp);
	}

	/** True when the list cannot scroll further up. */
	private boolean isListAtTop() {
		// An empty list, or one with no rows laid out yet, counts as being at the top.
		if (mListView.getCount() == 0 || mListView.getChildCount() == 0) {
			return true;
		}
		// At the top only when the first row is item 0 and not scrolled above the list's top
		// padding.
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESH) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = mDownY;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move past the slop from the down point, with the list at its top,
			// takes the gesture; returning true sends later events to onTouchEvent.
			if (ev.getY() - mDownY > mTouchSlop && isListAtTop()) {
				mDragging = true;
				mLastY = ev.getY();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESH) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Uses the change since the previous event, so mLastY must be updated each move.
			float delta = ev.getY() - mLastY;
			mLastY = ev.getY();
			mDragging = true;
			setHeaderHeight(getHeaderHeight() + (int) (delta / OFFSET_RADIO));
			if (getHeaderHeight() == 0) {
				changeState(STATE_NORMAL);
			} else {
				changeState(getHeaderHeight() > mThreshold ? STATE_RELEASE : STATE_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Enters refresh only after a real drag that ended past the threshold; anything else
			// folds the header.
			if (mDragging && mState == STATE_RELEASE) {
				setHeaderHeight(mThreshold);
				changeState(STATE_REFRESH);
			} else {
				setHeaderHeight(0);
				changeState(STATE_NORMAL);
			}
			mDragging = false;
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}

/*
 * Turns vertical drags into two pieces of shared state: the height of the header content and the
 * bottom padding of the footer. onTouchEvent feeds each move, divided by OFFSET_RADIO, into
 * updateHeaderHeight or updateFooterPull, and on release compares the result with a density-scaled
 * threshold to either start a request or fold back to zero. mPullRefreshing and mPullLoading stay
 * true from startRefresh or startLoadMore until stopRefresh or stopLoadMore, and while set they
 * block new header drags and repeated load-more calls.
 */
package com.br.zallenia.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down-to-refresh header and a load-more footer. The header is always the
 * first row, so adapter positions in item clicks are shifted by one. Pulling the header past its
 * threshold calls IXListViewListener.onRefresh(); pulling up at the end, or tapping the footer,
 * calls onLoadMore() when load-more is enabled. The caller ends either with stopRefresh() /
 * stopLoadMore().
 */
public class XListView extends ListView {

	/** Receives the refresh and load-more requests. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drag damping: a finger move of 18 px changes the header height or footer padding by 10 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked; onTouchEvent resets it on release and seeds it from
	 * the next event it sees.
	 */
	private float mLastY = -1;

	// header
	private final LinearLayout mHeaderView;
	private final LinearLayout mHeaderContent;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	/**
	 * 60 dp in pixels, so 120 px at density 2.0; a release refreshes only when the header is
	 * taller than this.
	 */
	private final int mHeaderThreshold;
	private boolean mPullRefreshing = false;

	// footer
	private final LinearLayout mFooterView;
	private final TextView mFooterHint;
	/**
	 * 50 dp in pixels; a footer pull beyond it on release triggers load-more.
	 */
	private final int mFooterThreshold;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;
	private int mFooterPull = 0;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderThreshold = (int) (60 * density);
		mFooterThreshold = (int) (50 * density);
		int pad = (int) (10 * density);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setGravity(Gravity.CENTER);
		mHeaderHint.setTextColor(Color.GRAY);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setGravity(Gravity.CENTER);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderTime.setTextSize(12);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		// The content starts at height 0, so the header row takes no space until dragged;
		// setHeaderHeight casts these params to LinearLayout.LayoutParams, so their type must
		// stay.
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable and added before any adapter, so it is list row 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setTextColor(Color.GRAY);
		mFooterHint.setPadding(pad, pad, pad, pad);
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(View.GONE);
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// A tap goes through the same guard as a pull, so it does nothing while load-more is
		// disabled or already running.
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, on the first adapter, so that it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** Shows or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling also drops the loading flag, so a later enable can start a fresh load.
		if (!enable) {
			mPullLoading = false;
			mFooterHint.setVisibility(View.GONE);
		} else {
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** Ends a refresh and folds the header away. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		// The header collapses even when no refresh was running, so this hides it whenever called.
		setHeaderHeight(0);
		mHeaderHint.setText("下拉刷新");
	}

	/** Ends a load-more. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		setFooterPull(0);
		if (mEnablePullLoad) {
			mFooterHint.setText("查看更多");
		}
	}

	/** The text shown under the header hint, e.g. "刚刚". */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setFooterPull(int pull) {
		mFooterPull = Math.max(0, pull);
		mFooterView.setPadding(0, 0, 0, mFooterPull);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight(getHeaderHeight() + (int) delta);
		if (!mPullRefreshing) {
			// Past the threshold the hint switches to the release text; while a refresh runs, the
			// loading text is left alone.
			mHeaderHint.setText(getHeaderHeight() > mHeaderThreshold ? "松开刷新数据" : "下拉刷新");
		}
		setSelection(0);
	}

	private void updateFooterPull(float delta) {
		setFooterPull(mFooterPull + (int) delta);
		if (mEnablePullLoad && !mPullLoading) {
			mFooterHint.setText(mFooterPull > mFooterThreshold ? "松开载入更多" : "查看更多");
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在加载...");
		// Holds the header open at exactly the threshold height until stopRefresh.
		setHeaderHeight(mHeaderThreshold);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose down event this view never saw is measured from its first event, so that
		// first move has delta 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header drag only while the header row is visible and no refresh runs, and only if
			// the header is already open or the finger moves down; returning true keeps ListView
			// from scrolling on this move.
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// Upward finger motion gives a negative delta, so it is negated to grow the
				// padding; this branch still falls through to normal scrolling.
				updateFooterPull(-deltaY / OFFSET_RADIO);
			}
			break;
		// Up, cancel and every other action end the gesture.
		default:
			mLastY = -1;
			// At density 2.0 a release with the header at 130 px refreshes, while one at 100 px
			// folds it back to 0.
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderThreshold) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterPull > 0) {
				// Read before setFooterPull(0) zeroes mFooterPull.
				boolean load = mFooterPull > mFooterThreshold;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}

/*
 * Lays out one child view per adapter item in a single row and scrolls it by moving scrollX,
 * always held between 0 and mMaxX. Adapter changes only set mDataChanged, and the next measure or
 * layout pass rebuilds the children through fillChildren. onLayout then places them left to right,
 * computes mMaxX and applies any pending selection. Every touch also goes through the
 * GestureDetector: drags call scrollBy, flings start the OverScroller that computeScroll steps
 * each frame, and taps are hit-tested against the children.
 */
package com.br.zallenia.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * An AdapterView that lays its items out left to right in one row and scrolls sideways (drag and
 * fling). It holds a child view for every adapter item (meant for short lists such as a tab row),
 * so getChildAt(position) is the view of that item. A tap on an item goes to the
 * OnItemClickListener; setSelection scrolls an item to the left edge.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set by setAdapter and by adapter change callbacks; only fillChildren clears it.
	 */
	private boolean mDataChanged = false;
	/**
	 * Largest allowed scrollX: content width plus horizontal padding minus the view width, never
	 * below 0; computed in onLayout.
	 */
	private int mMaxX = 0;
	/**
	 * Position that onLayout scrolls to once it is in range; -1 when none is waiting.
	 */
	private int mPendingSelection = -1;
	private OverScroller mScroller;
	private GestureDetector mGesture;

	/**
	 * Both callbacks only mark the children stale and ask for a layout, so the rebuild happens
	 * lazily in onMeasure or onLayout.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new OverScroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so a touch catches the row; returning true lets the
				// detector go on to report scroll and fling.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so a finger moving left gives a
				// positive value and a larger scrollX; scrollBy goes through the clamping scrollTo
				// below.
				scrollBy((int) distanceX, 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a finger moving right must lower scrollX; the fling
				// is bounded to 0..mMaxX.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adds scrollX to turn view coordinates into content coordinates, which are what
				// child bounds use: a tap at x=50 with scrollX 200 tests x=250.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						// The child index is the adapter position, because fillChildren adds one
						// child per item in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaches from the old adapter so its changes no longer trigger layouts here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		removeAllViewsInLayout();
		mScroller.forceFinished(true);
		// super.scrollTo skips the clamp, since mMaxX still belongs to the old content.
		super.scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so the item at position starts at the left edge (as far as the row allows).
	 */
	@Override
	public void setSelection(int position) {
		// Deferred when children are stale, unmeasured or out of range; a pending position stays
		// stored until a layout finds it in range.
		if (mDataChanged || getWidth() == 0 || position < 0 || position >= getChildCount()) {
			mPendingSelection = position;
			requestLayout();
			return;
		}
		mScroller.forceFinished(true);
		scrollTo(getChildAt(position).getLeft(), 0);
	}

	/** Scrolls horizontally, kept between the first and the last item. */
	@Override
	public void scrollTo(int x, int y) {
		// Example: with mMaxX 300, x=500 gives 300 and x=-20 gives 0; y is always 0.
		super.scrollTo(Math.max(0, Math.min(x, mMaxX)), 0);
	}

	@Override
	public void computeScroll() {
		// True while a fling is running; each frame applies its position and asks for the next
		// frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first (pressed states), then the detector sees every event too;
		// consumption by either keeps the gesture.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	/** Rebuilds one child per adapter item, reusing the old children as convert views. */
	private void fillChildren() {
		int oldCount = getChildCount();
		// Old children are kept by index so the adapter can reuse them as convert views.
		View[] old = new View[oldCount];
		for (int i = 0; i < oldCount; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < oldCount ? old[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Default when the adapter's view has none: natural width, full row height.
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// The true flag keeps the add from requesting another layout during a pass.
			addViewInLayout(child, -1, params, true);
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Height available to items is the size minus vertical padding, or -1 when the parent
			// sets no limit.
			measureItem(child, heightMode == MeasureSpec.UNSPECIFIED ? -1 : heightSize - getPaddingTop() - getPaddingBottom());
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// Without an exact height the row wraps its tallest item plus padding, capped by an
			// AT_MOST size.
			height = maxChildHeight + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		// Width follows the parent's spec, not the total width of the items.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	/** Measures an item; availableHeight < 0 means no height limit. */
	private void measureItem(View child, int availableHeight) {
		LayoutParams params = child.getLayoutParams();
		// An exact pixel width is used as is; otherwise the item takes its natural width.
		int widthSpec = params.width >= 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (params.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (availableHeight < 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else if (params.height == LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Covers data that changed after measuring: the new children get measured here with the
		// height just laid out.
		if (mDataChanged) {
			fillChildren();
			int available = bottom - top - getPaddingTop() - getPaddingBottom();
			for (int i = 0; i < getChildCount(); i++) {
				measureItem(getChildAt(i), available);
			}
		}
		int childLeft = getPaddingLeft();
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(childLeft, childTop, childLeft + w, childTop + child.getMeasuredHeight());
			childLeft += w;
		}
		// Example: three 100 px items, no padding, a 250 px view: childLeft ends at 300, so mMaxX
		// is 50.
		mMaxX = Math.max(0, childLeft + getPaddingRight() - (right - left));
		if (mPendingSelection >= 0 && mPendingSelection < getChildCount()) {
			scrollTo(getChildAt(mPendingSelection).getLeft(), 0);
			mPendingSelection = -1;
		} else {
			// Re-clamps the current scroll to the new mMaxX, e.g. after items were removed.
			scrollTo(getScrollX(), 0);
		}
	}
}

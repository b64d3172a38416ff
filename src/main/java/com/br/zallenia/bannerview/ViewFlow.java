/*
 * Lays out up to three children side by side, each one view wide, and scrolls so the current one
 * fills the view. Child i sits at x = i*width, and mFirstLoadedPosition maps child indices back to
 * adapter positions. A drag moves the scroll directly. On release, snapToScreen starts a Scroller
 * animation that mScrollRunnable drives frame by frame, and only when it ends does switchTo
 * advance mCurrentAdapterIndex and rebuild the children through loadViews. The auto-flow Handler
 * reuses the same snap path one child forward, and the indicator hears of changes through
 * notifySwitched and onScrollChanged.
 */
package com.br.zallenia.bannerview;

import java.util.ArrayList;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * A banner that shows one adapter item at a time, full size, and flips to the neighbour on a
 * sideways swipe or, after startAutoFlowTimer, every setTimeSpan milliseconds. It keeps the views
 * of the current item and its two neighbours. setmSideBuffer gives the number of real images
 * (an endlessly looping adapter reports a far larger count); the FlowIndicator draws that many
 * dots and is told of every switch.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Told whenever another item becomes the one shown. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Fling speed in pixels per second (the tracker is computed over 1000 ms) that a release must
	 * exceed to move to the neighbour however short the drag was.
	 */
	private static final int SNAP_VELOCITY = 1000;
	/**
	 * Marks that no snap is pending; mScrollRunnable only switches when mNextScreen holds another
	 * value.
	 */
	private static final int INVALID_SCREEN = -1;
	private static final int WHAT_AUTO_FLOW = 1;

	private Adapter mAdapter;
	/** Adapter position of the item shown. */
	private int mCurrentAdapterIndex = 0;
	/** Adapter position of child 0. */
	private int mFirstLoadedPosition = 0;
	/**
	 * Only stored and read back for the indicator; it plays no part in layout or scrolling here.
	 */
	private int mSideBuffer = 0;
	private FlowIndicator mIndicator;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow = false;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private float mDownX;
	private float mLastMotionX;
	private boolean mDragging = false;
	/**
	 * Child index the running snap will land on. Every path that cuts a scroll short clears it, so
	 * a stale target is not applied later.
	 */
	private int mNextScreen = INVALID_SCREEN;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Clamping keeps the index inside a shrunk adapter before reloading, e.g. index 5
			// becomes 2 when the count drops to 3.
			mCurrentAdapterIndex = clampPosition(mCurrentAdapterIndex);
			loadViews();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Skips the step while the user drags or a snap is still running, but re-posts either
			// way while mAutoFlow is set, so the period holds.
			if (msg.what == WHAT_AUTO_FLOW && mAutoFlow) {
				if (!mDragging && mScroller.isFinished()) {
					// snapToScreen clamps this. At the adapter's last item there is no right
					// child, so the banner stays on that item rather than wrapping.
					snapToScreen(currentChildIndex() + 1);
				}
				sendEmptyMessageDelayed(WHAT_AUTO_FLOW, mTimeSpan);
			}
		}
	};

	/** Moves the snap scroll on one frame; once it ends, the target child becomes the current one. */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				// Posts itself again each frame until the Scroller reports finished; the run after
				// that applies the pending switch.
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
			} else if (mNextScreen != INVALID_SCREEN) {
				int next = mNextScreen;
				// Consumed here so the target is applied exactly once.
				mNextScreen = INVALID_SCREEN;
				switchTo(next);
			}
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** Sets the number of real images, which the indicator shows as dots. */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		// The indicator sizes itself from this count, so it has to be re-measured, not only
		// redrawn.
		if (mIndicator instanceof View) {
			((View) mIndicator).requestLayout();
			((View) mIndicator).invalidate();
		}
	}

	/** @return the number of real images given to setmSideBuffer */
	public int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// Gives the indicator this view to read the dot count from, then reports the current item
		// so the right dot is filled at once.
		mIndicator.setViewFlow(this);
		notifySwitched();
	}

	/** Sets the auto-flow step in milliseconds. */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/** Starts flipping to the next item every time span. */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Drops any queued tick first, so repeated calls don't start parallel timers.
		mHandler.removeMessages(WHAT_AUTO_FLOW);
		mHandler.sendEmptyMessageDelayed(WHAT_AUTO_FLOW, mTimeSpan);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-arms the timer after a re-attach, because onDetachedFromWindow removed the queued
		// message.
		if (mAutoFlow) {
			mHandler.removeMessages(WHAT_AUTO_FLOW);
			mHandler.sendEmptyMessageDelayed(WHAT_AUTO_FLOW, mTimeSpan);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeMessages(WHAT_AUTO_FLOW);
		removeCallbacks(mScrollRunnable);
		mScroller.forceFinished(true);
		mNextScreen = INVALID_SCREEN;
		// Cancels any half-finished snap and parks the scroll exactly on the current child, so the
		// view is not left between two items when it comes back.
		scrollTo(currentChildIndex() * getWidth(), 0);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Unregisters from the old adapter so its changes no longer reload this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Keeps the previous index if the new adapter is long enough; otherwise it is clamped,
		// e.g. 4 becomes 1 for a two-item adapter.
		mCurrentAdapterIndex = clampPosition(mCurrentAdapterIndex);
		loadViews();
	}

	@Override
	public View getSelectedView() {
		int index = currentChildIndex();
		// Null when no children are loaded, as with an empty or missing adapter.
		return index < getChildCount() ? getChildAt(index) : null;
	}

	/** Shows the item at position at once. */
	@Override
	public void setSelection(int position) {
		// Stops any running snap first. Otherwise its end would call switchTo with a child index
		// that referred to the old set of children.
		removeCallbacks(mScrollRunnable);
		mScroller.forceFinished(true);
		mNextScreen = INVALID_SCREEN;
		mCurrentAdapterIndex = clampPosition(position);
		loadViews();
		notifySwitched();
	}

	private int clampPosition(int position) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			return 0;
		}
		// With count 3, -2 becomes 0 and 7 becomes 2.
		return Math.max(0, Math.min(position, count - 1));
	}

	private int currentChildIndex() {
		// Item 0 of 10 loads children [0,1] and gives 0; item 4 loads [3,4,5] and gives 1.
		return mCurrentAdapterIndex - mFirstLoadedPosition;
	}

	private void notifySwitched() {
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	/**
	 * Loads the views of the current item and its neighbours, reusing the old views: a view that
	 * showed a position still wanted keeps it, the others serve as convert views.
	 */
	private void loadViews() {
		// The old children are copied out before removal so they can be reused as convert views.
		int oldCount = getChildCount();
		ArrayList<View> spare = new ArrayList<View>();
		View[] old = new View[oldCount];
		for (int i = 0; i < oldCount; i++) {
			old[i] = getChildAt(i);
		}
		int oldFirst = mFirstLoadedPosition;
		// The InLayout removal doesn't request a layout per view; the single requestLayout at the
		// end covers the batch.
		removeAllViewsInLayout();

		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			mFirstLoadedPosition = 0;
			requestLayout();
			invalidate();
			return;
		}
		// Window of the current item and its neighbours, cut at the ends. With 5 items, current 0
		// gives 0..1 and current 2 gives 1..3.
		int first = Math.max(0, mCurrentAdapterIndex - 1);
		int last = Math.min(count - 1, mCurrentAdapterIndex + 1);
		// Old views whose positions fall outside the new window become spares for the positions
		// the window gains.
		for (int i = 0; i < oldCount; i++) {
			int position = oldFirst + i;
			if (position < first || position > last) {
				spare.add(old[i]);
			}
		}
		for (int position = first; position <= last; position++) {
			View convertView;
			int oldIndex = position - oldFirst;
			// A view that already shows this position is handed back as its own convert view.
			if (oldIndex >= 0 && oldIndex < oldCount) {
				convertView = old[oldIndex];
			} else {
				convertView = spare.isEmpty() ? null : spare.remove(0);
			}
			View child = mAdapter.getView(position, convertView, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			// Children are added in position order, so child index = position - first, which
			// currentChildIndex relies on.
			addViewInLayout(child, -1, params, true);
		}
		mFirstLoadedPosition = first;
		// Before the first layout the width is 0 and onLayout places the children instead. After a
		// snap from child 1 to child 2, the scroll is at 2w; the rebuilt window puts the new item
		// at child 1, and scrolling to 1w shows the same item without a visible jump.
		if (getWidth() > 0) {
			layoutChildren(getWidth(), getHeight());
		}
		requestLayout();
		invalidate();
	}

	/** Sizes every child to this view and places child i at i widths, showing the current one. */
	private void layoutChildren(int width, int height) {
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthSpec, heightSpec);
			child.layout(i * width, 0, (i + 1) * width, height);
		}
		// Not while dragging or animating, so a layout pass in the middle of a gesture doesn't
		// yank the scroll.
		if (!mDragging && mScroller.isFinished()) {
			scrollTo(currentChildIndex() * width, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// When the height is not exact, the children are measured at full width and the tallest
		// sets the height, which is 0 when no children are loaded.
		if (heightMode != MeasureSpec.EXACTLY) {
			int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
					? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
					: MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
			int maxHeight = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(childWidthSpec, childHeightSpec);
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			}
			height = maxHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutChildren(right - left, bottom - top);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastMotionX = mDownX;
			mDragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Intercepts only once a sideways move passes the touch slop and no snap is running,
			// so taps still reach the item views.
			if (!mDragging && mScroller.isFinished() && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev);
			}
			return mDragging;
		default:
			return mDragging;
		}
	}

	private void startDrag(MotionEvent ev) {
		mDragging = true;
		mLastMotionX = ev.getX();
		if (getParent() != null) {
			// Stops scrolling parents from taking over the gesture once a sideways drag has begun.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastMotionX = mDownX;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && mScroller.isFinished() && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev);
			}
			if (mDragging) {
				// A finger moving left gives a positive delta and scrolls toward the next child.
				// The scroll is clamped between the first and last loaded child.
				int deltaX = (int) (mLastMotionX - ev.getX());
				mLastMotionX = ev.getX();
				int maxX = (getChildCount() - 1) * width;
				scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, maxX)), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				int current = currentChildIndex();
				// A positive velocity is a rightward fling. It steps back one child only if the
				// scroll is already left of the current child; a fling against the drag falls
				// through to snapToDestination.
				if (velocityX > SNAP_VELOCITY && getScrollX() < current * width) {
					snapToScreen(current - 1);
				} else if (velocityX < -SNAP_VELOCITY && getScrollX() > current * width) {
					snapToScreen(current + 1);
				} else {
					snapToDestination();
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				snapToDestination();
			}
			endTouch();
			return true;
		default:
			return true;
		}
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Rounds to the nearest child: with width 1000 and scroll 1600, (1600 + 500) / 1000 =
			// 2.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	/** Scrolls to the child at whichScreen; the switch takes effect when the scroll ends. */
	private void snapToScreen(int whichScreen) {
		if (getChildCount() == 0) {
			return;
		}
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int width = getWidth();
		if (width == 0) {
			// Before layout there is nothing to animate, so the switch applies at once.
			switchTo(whichScreen);
			return;
		}
		mNextScreen = whichScreen;
		int newX = whichScreen * width;
		int delta = newX - getScrollX();
		// The duration is the distance in pixels clamped to 250–600 ms, e.g. a 1080px snap takes
		// 600 ms and a 100px snap takes 250 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.max(250, Math.min(600, Math.abs(delta))));
		removeCallbacks(mScrollRunnable);
		postOnAnimation(mScrollRunnable);
	}


	private void switchTo(int childIndex) {
		// The child index difference is added to the adapter index, e.g. landing on child 2 from
		// child 1 moves one item forward. A zero difference, as when snapping back, changes
		// nothing.
		int delta = childIndex - currentChildIndex();
		if (delta != 0) {
			mCurrentAdapterIndex = clampPosition(mCurrentAdapterIndex + delta);
			loadViews();
			notifySwitched();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}
}

/*
 * Tab-host counterpart of BaseActivity's slide-back handling: touches first go to a lazily made
 * SwipeWindowHelper and reach the views only when it does not consume them, unless
 * supportSlideBack is overridden to return false.
 */
package com.br.zallenia.activity;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.br.zallenia.helper.SwipeWindowHelper;

public class BaseMainActivity extends TabActivity {

	private SwipeWindowHelper mSwipeWindowHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(!supportSlideBack()) {
			return super.dispatchTouchEvent(ev);
		}
		if(mSwipeWindowHelper == null) {
			mSwipeWindowHelper = new SwipeWindowHelper(getWindow());
		}
		return mSwipeWindowHelper.processTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	public boolean supportSlideBack() {
		return true;
	}
}

package com.br.zallenia.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The horizontal tab strip of the upgrade screen. After setParam it shows the left shade when
 * the strip can scroll further left and the right shade when it can scroll further right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private View ll_content;
	private ImageView leftImage;
	private ImageView rightImage;
	private int mScreenWidth;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param activity    the screen holding the strip
	 * @param screenWidth the screen width in pixels
	 * @param content     the row holding the tabs
	 * @param shadeLeft   the left shade
	 * @param shadeRight  the right shade
	 * @param column      the layout holding the strip and its shades (not needed here)
	 */
	public void setParam(Activity activity, int screenWidth, View content, ImageView shadeLeft,
			ImageView shadeRight, View column) {
		this.mScreenWidth = screenWidth;
		this.ll_content = content;
		this.leftImage = shadeLeft;
		this.rightImage = shadeRight;
		post(new Runnable() {
			@Override
			public void run() {
				updateShades();
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades();
	}

	private void updateShades() {
		if (ll_content == null || leftImage == null || rightImage == null) {
			return;
		}
		int visibleWidth = getWidth() > 0 ? getWidth() : mScreenWidth;
		int scrollX = getScrollX();
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(ll_content.getWidth() > scrollX + visibleWidth ? View.VISIBLE : View.GONE);
	}
}

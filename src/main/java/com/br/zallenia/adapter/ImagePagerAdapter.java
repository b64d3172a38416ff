/*
 * Supplies banner ImageViews for a ViewFlow from three parallel lists that share one index: urls,
 * links and titles. realPosition maps a pager position to a list index, so the looping mode and
 * the plain mode use the same lookups. Images load through Universal Image Loader, which shows
 * ydm_pic for an empty or failed URI and caches images in memory.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.br.zallenia.R;
import com.br.zallenia.activity.BaseActivity;
import com.br.zallenia.activity.ShareH5WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Banner pages for ViewFlow: image i of urls; a tap opens link i (titled title i) when it has one.
 * With setInfiniteLoop(true) the count is endless and position wraps around the real images.
 */
public class ImagePagerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> urls;
	private ArrayList<String> links;
	private ArrayList<String> titles;
	private boolean isInfiniteLoop;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ydm_pic).showImageOnFail(R.drawable.ydm_pic)
			.cacheInMemory(true).build();

	public ImagePagerAdapter(Context context, ArrayList<String> urls, ArrayList<String> links,
			ArrayList<String> titles) {
		this.context = context;
		this.urls = urls;
		this.links = links;
		this.titles = titles;
	}

	/**
	 * Returns the adapter so the call can be chained onto the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// An empty list gives 0 even in loop mode, which also keeps realPosition from taking a
		// modulo by zero.
		if (urls.size() == 0) {
			return 0;
		}
		return isInfiniteLoop ? Integer.MAX_VALUE : urls.size();
	}

	private int realPosition(int position) {
		// With 3 urls, position 7 maps to 7 % 3 = 1.
		return isInfiniteLoop ? position % urls.size() : position;
	}

	@Override
	public Object getItem(int position) {
		return urls.get(realPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		// A final index lets the listener use the position that was current when the view was
		// bound. The listener is replaced on every bind, so a recycled view opens its current
		// banner's link.
		final int i = realPosition(position);
		ImageLoader.getInstance().displayImage(urls.get(i), img, options);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty link makes the tap do nothing. links and titles need an entry at
				// every index that urls has.
				if (links.get(i) == null || links.get(i).equals("")) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("url", links.get(i));
				bundle.putString("title", titles.get(i));
				BaseActivity.startIntentPost(context, ShareH5WebViewActivity.class, bundle);
			}
		});
		return img;
	}
}

/*
 * Supplies banner pages for the message screen's ViewFlow and opens a tapped banner's link in
 * MyWeiViewActivity. The constructor sets up the shared ImageLoader with a default configuration
 * if nothing has set it up yet. Images are looked up directly in imageUrls, while link and title
 * lookups check the index, so shorter link or title lists are accepted.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.br.zallenia.activity.BaseActivity;
import com.br.zallenia.activity.MyWeiViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Banner images of the message screen for ViewFlow. With the infinite loop on, positions wrap
 * around the images. A tap opens the banner's link with its title.
 */
public class MsgImagePagerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> imageUrls, linkUrls, titles;
	private boolean isInfiniteLoop;

	public MsgImagePagerAdapter(Context context, ArrayList<String> imageUrls, ArrayList<String> linkUrls,
			ArrayList<String> titles) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.linkUrls = linkUrls;
		this.titles = titles;
		// init runs only when the loader has no configuration yet, so a configuration set up
		// earlier is kept.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public MsgImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private int index(int position) {
		// With 4 images, position 10 maps to 10 % 4 = 2.
		return isInfiniteLoop ? position % imageUrls.size() : position;
	}

	@Override
	public int getCount() {
		// An empty list gives 0 in both modes, which also keeps index from taking a modulo by
		// zero.
		if (imageUrls.isEmpty()) {
			return 0;
		}
		return isInfiniteLoop ? Integer.MAX_VALUE : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(index(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		final int i = index(position);
		// No DisplayImageOptions are passed, so the loader's default options apply.
		ImageLoader.getInstance().displayImage(imageUrls.get(i), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link must be within range, non-null and non-empty; a title missing at that
				// index is sent as "".
				if (i < linkUrls.size() && linkUrls.get(i) != null && linkUrls.get(i).length() > 0) {
					Bundle bundle = new Bundle();
					bundle.putString("url", linkUrls.get(i));
					bundle.putString("title", i < titles.size() ? titles.get(i) : "");
					BaseActivity.startIntentPost(context, MyWeiViewActivity.class, bundle);
				}
			}
		});
		return imageView;
	}
}

/*
 * Binds image beans to grid cells. Each cell is a square ImageView, with its side taken from the
 * y80 dimension, and center-cropped. It is filled either with the placeholder or with the bean's
 * URL loaded through the shared ImageLoader. The scrolling flag is fixed at construction, so
 * switching from placeholders to real images needs a new adapter.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.br.zallenia.R;
import com.br.zallenia.entity.CentralDocumnentInfo.DataBean.ListBean.ImagesBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The images of one copywriting item. While the list scrolls (scrolling true) the cells show the
 * placeholder and load nothing.
 */
public class NoScrollGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ImagesBean> images;
	private boolean scrolling;

	public NoScrollGridAdapter(Context context, ArrayList<ImagesBean> images, boolean scrolling) {
		this.context = context;
		this.images = images;
		this.scrolling = scrolling;
		// Sets up the process-wide ImageLoader with default settings only when nothing has set it
		// up yet, so the displayImage call in getView has a configured loader.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused only when it is already an ImageView. Size and scale type are set
		// on every call, so new cells and reused cells look the same.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		int size = (int) context.getResources().getDimension(R.dimen.y80);
		imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (scrolling) {
			imageView.setImageResource(R.drawable.default_img);
		} else {
			ImageLoader.getInstance().displayImage(images.get(position).getImageUrl(), imageView);
		}
		return imageView;
	}
}

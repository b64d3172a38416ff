/*
 * Shows each PhotoInfo as a plain ImageView whose bitmap FileCache loads from the photo path, with
 * no fixed size or scale type.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.br.zallenia.util.FileCache;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/** The picked photos, one image per row. */
public class ChoosePhotoListAdapter extends BaseAdapter {
	private Context context;
	private List<PhotoInfo> photos;

	public ChoosePhotoListAdapter(Context context, List<PhotoInfo> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// The bitmap is loaded again from the path on every call, including for recycled views, so
		// a reused view never shows the wrong photo.
		imageView.setImageBitmap(FileCache.getInstance().getImageFromLocal(photos.get(position).getPhotoPath()));
		return imageView;
	}
}

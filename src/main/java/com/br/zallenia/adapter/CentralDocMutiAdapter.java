/*
 * Lays out square photo cells followed by an add cell. Each picked photo's bitmap is loaded from
 * its local path through FileCache. The cell count is capped, so the add cell disappears once 9
 * photos are picked. The photos list is held by reference, so callers change that list and then
 * call update to redraw.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.br.zallenia.R;
import com.br.zallenia.activity.CenterDocMutiActivity;
import com.br.zallenia.util.FileCache;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * The photo grid of CenterDocMutiActivity: the picked photos, then an "add" cell
 * (CenterDocMutiActivity.bimap) at index size while fewer than 9 are picked.
 */
public class CentralDocMutiAdapter extends BaseAdapter {
	private static final int MAX = 9;
	private Context context;
	private List<PhotoInfo> photos;

	public CentralDocMutiAdapter(Context context, List<PhotoInfo> photos) {
		this.context = context;
		this.photos = photos;
	}

	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, 3 photos give 4 cells with the add cell at index 3, and 9 photos give 9
		// cells with no add cell. Above 9 the count stays at 9, so later photos are not shown.
		return photos.size() < MAX ? photos.size() + 1 : MAX;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so it returns null.
		return position < photos.size() ? photos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// The y80 dimension is used for both the width and the height, which makes every cell
		// square.
		int size = (int) context.getResources().getDimension(R.dimen.y80);
		imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Positions below size are photos; the index equal to size is the add cell.
		if (position < photos.size()) {
			imageView.setImageBitmap(FileCache.getInstance().getImageFromLocal(photos.get(position).getPhotoPath()));
		} else {
			imageView.setImageBitmap(CenterDocMutiActivity.bimap);
		}
		return imageView;
	}
}

/*
 * Builds grid cells from two parallel arrays: texts sets the count and the items, and imgs gives
 * the drawable resource at the same index.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.zallenia.R;

/**
 * Grid of wallet entries: label i with icon i. The two arrays must have the same length.
 */
public class MyGridViewOneAdapter extends BaseAdapter {
	private Context context;
	private String[] texts;
	private int[] imgs;

	public MyGridViewOneAdapter(Context context, String[] texts, int[] imgs) {
		this.context = context;
		this.texts = texts;
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		// The count comes from texts alone, so if imgs is shorter, getView throws
		// ArrayIndexOutOfBoundsException at the first position that has no icon.
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wallet_grid_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.wallet_grid_item_img);
		TextView text = (TextView) convertView.findViewById(R.id.wallet_grid_item_text);
		// Both fields are set on every call, so a recycled cell shows only its new label and icon.
		img.setImageResource(imgs[position]);
		text.setText(texts[position]);
		return convertView;
	}
}

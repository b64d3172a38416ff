/*
 * Fills wallet_grid_item cells from the WalletDataInfo list, loading each image by URL through
 * ImageLoader. default_img is shown for an empty or failed load, and images are cached in memory.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.WalletDataInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The wallet's server-defined grid (Get_Projcet_Url): name and image per entry. An image of "1"
 * marks a filler cell without a picture.
 */
public class MyGridViewCustomAdapter extends ItemListAdapter<WalletDataInfo> {
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img)
			.cacheInMemory(true).build();

	public MyGridViewCustomAdapter(Context context, ArrayList<WalletDataInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wallet_grid_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.wallet_grid_item_img);
		TextView text = (TextView) convertView.findViewById(R.id.wallet_grid_item_text);
		WalletDataInfo info = list.get(position);
		text.setText(info.getName());
		// Clearing the image for "1" matters because a recycled cell may still hold the previous
		// entry's picture. Calling equals on the literal keeps a null image from throwing here.
		if ("1".equals(info.getImage())) {
			img.setImageDrawable(null);
		} else {
			// The image loads asynchronously into img using the shared options.
			ImageLoader.getInstance().displayImage(info.getImage(), img, options);
		}
		return convertView;
	}
}

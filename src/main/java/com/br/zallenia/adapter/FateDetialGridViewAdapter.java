/*
 * Feeds a grid with one cell per FateDetial_Info.DataBean, showing its type icon through the image
 * loader and its type name as white text on the bill_bule background.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.FateDetial_Info;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class FateDetialGridViewAdapter extends BaseAdapter {
	/**
	 * Caches the cell's views on its tag so recycled grid cells skip findViewById.
	 */
	class ViewHolder {
		private LinearLayout top_girdview;
		private ImageView iv;
		private TextView tv;
	}
	/**
	 * Public and held by reference; getCount calls size() on it directly, so it must not be null.
	 */
	public ArrayList<FateDetial_Info.DataBean> fee_list;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader imageLoader;

	private Context mContext;

	public FateDetialGridViewAdapter(Context mContext, ArrayList<FateDetial_Info.DataBean> fee_list) {
		this.mContext = mContext;
		this.fee_list = fee_list;
		// 首先实例化ImageLoader对象
		imageLoader = ImageLoader.getInstance();
		// 创建配置ImageLoader(可以不设置使用默认的)
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// The same drawable is used as stub, empty-URI and failure image; results are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iconfont_yinlianzhifu)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.iconfont_yinlianzhifu)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.iconfont_yinlianzhifu)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

	}

	@Override
	public int getCount() {
		return fee_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DataBean at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent with attachToRoot false keeps the item layout's layout_
			// attributes without adding the view twice.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_fate_detial, parent, false);

			// 给ViewHolder加上view布局
			holder.tv = (TextView) convertView.findViewById(R.id.gird_text);
			holder.top_girdview = (LinearLayout) convertView.findViewById(R.id.layout_fate_detial_girdview);
			holder.iv = (ImageView) convertView.findViewById(R.id.gird_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(fee_list.get(position).getPt_type_icon(), holder.iv, options);
		holder.tv.setText(fee_list.get(position).getPt_type_name());
		// Colours are set on every bind, so every cell looks the same whether it is new or
		// recycled.
		holder.tv.setTextColor(mContext.getResources().getColor(R.color.white));
		holder.top_girdview.setBackgroundResource(R.color.bill_bule);

		return convertView;
	}
}

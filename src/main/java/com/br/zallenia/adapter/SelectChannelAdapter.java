/*
 * Turns a list of Pt_info entries into select_channel_item rows that show each entry's type name
 * and icon. The constructor stores the list and prepares the shared ImageLoader and its display
 * options once. getView reuses them for every row. It inflates a row and caches its views in a
 * ViewHolder only when no recycled view is offered.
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
import com.br.zallenia.entity.Pt_info;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class SelectChannelAdapter extends BaseAdapter {
	
	private Context context ;
	
	private ArrayList<Pt_info> pt_list_select ;

	private DisplayImageOptions options;  
	private ImageLoader imageLoader; 
	public SelectChannelAdapter( Context context,
			ArrayList<Pt_info> data) {
		super();
		
		this.context = context ;
		this.pt_list_select = data  ;
		
		this.imageLoader=ImageLoader.getInstance(); 
		// The loader gets default settings here, before getView calls displayImage. The options
		// below show the same placeholder while loading, for an empty URI and on failure, and
		// cache images in memory and on disk.
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(context)); 
		// 图片显示选项
		options = new DisplayImageOptions.Builder() 
		.showStubImage(R.drawable.iconfont_yinlianzhifu) 
		.showImageForEmptyUri(R.drawable.iconfont_yinlianzhifu)  
		.showImageOnFail(R.drawable.iconfont_yinlianzhifu)  
		.cacheInMemory(true) 
		.cacheOnDisc(true)//设置能缓存
		.build(); 

	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return pt_list_select!=null?pt_list_select.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			holder = new ViewHolder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.select_channel_item, null) ;
			
			holder.text_channel_title = (TextView) convertView.findViewById(R.id.text_channel_title) ;
			holder.tv_balance_wallet = (TextView) convertView.findViewById(R.id.tv_balance_wallet) ;
			
			holder.iv_select_channel = (ImageView) convertView.findViewById(R.id.iv_select_channel);
			
			convertView.setTag(holder) ;
		}else {
			holder = (ViewHolder) convertView.getTag() ;
		}
		
		Pt_info info = pt_list_select.get(position) ;
		
		holder.text_channel_title.setText(info.getPt_type_name());
		
		// An icon value of exactly "1" selects the bundled default_img, and any other string goes
		// to the loader as an image URI. Setting the image in both branches replaces any icon that
		// a recycled row still shows.
		if (info.getPt_type_icon().equals("1")) {
			
			holder.iv_select_channel.setImageResource(R.drawable.default_img);
		} else {
			imageLoader.displayImage(pt_list_select.get(position).getPt_type_icon(), holder.iv_select_channel,options);
			
		}
		
		
		return convertView;
	}
	class ViewHolder {
		private TextView text_channel_title ;
		private LinearLayout rela_item ;
		private TextView tv_balance_wallet ;
		private ImageView iv_select_channel ;
	}
}

/*
 * Binds a list of User_Chhild_Info records to rows of activity_merchant_level_item for a ListView.
 * Each row's child views are found once and kept in a Holder stored as the view tag. The avatar
 * comes from the adapter-wide level string rather than from the item, so every row gets the same
 * picture. Only the first row can show the count badge, and only when isShow is true. Tapping a
 * row's phone icon places a call to that item's number if CALL_PHONE is already granted.
 */
package com.br.zallenia.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.User_Chhild_Info;
import com.br.zallenia.util.ConvertTime;

import java.util.ArrayList;

/**
 * 商户信息listview去适配器
 */
public class MerchantLevelAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Adapter-wide level string; it picks the avatar drawable for every row and prefixes each
	 * row's level text.
	 */
	private String level;//我的层级
	private ArrayList<User_Chhild_Info> alist;
	/**
	 * Caches the child views of one inflated row, so a recycled row is rebound without calling
	 * findViewById again.
	 */
	class Holder{
		public TextView tv_mer_num;
		public TextView text_name,text_tel,text_level,text_status,text_time,text_total,text_splitting;
		public ImageView img_head,tel_phone;
	}
	
	/**
	 * Count text shown in the badge on the first row when isShow is true.
	 */
	private String count;//商户个数
	private boolean isShow;
	
	/**
	 * Keeps the caller's list itself, not a copy, so changes made through that reference are what
	 * later getView calls read.
	 */
	public MerchantLevelAdapter(Context context,ArrayList<User_Chhild_Info> list,String level,String count,boolean isShow){
		inflater = LayoutInflater.from(context);
		this.alist = list;
		this.level = level;
		this.count = count;
		this.isShow = isShow;
		this.context = context;
	}
	
	public int getCount() {
		// A null list is reported as zero rows, so the ListView requests no views from getView.
		return alist==null?0:alist.size();
	}
	
	public Object getItem(int position) {
		return alist.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// Holder is attached via setTag.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.activity_merchant_level_item, null);
			holder.text_name = (TextView) convertView.findViewById(R.id.ml_text_name);
			holder.tv_mer_num = (TextView) convertView.findViewById(R.id.tv_mer_num);
			holder.text_total = (TextView) convertView.findViewById(R.id.ml_text_total);
			holder.text_splitting = (TextView) convertView.findViewById(R.id.ml_text_splitting);
			holder.text_tel = (TextView) convertView.findViewById(R.id.ml_text_tel);
			holder.text_level = (TextView) convertView.findViewById(R.id.ml_text_level);
			holder.text_time = (TextView) convertView.findViewById(R.id.ml_text_time);
			holder.text_status = (TextView) convertView.findViewById(R.id.ml_text_status);
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.tel_phone = (ImageView) convertView.findViewById(R.id.tel_phone);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		User_Chhild_Info u = alist.get(position);
		
		//我的层级对应的头像
		if(level.toString().equals("1")){
			holder.img_head.setBackgroundResource(R.drawable.zd_tx);
		}else if(level.toString().equals("2")){
			holder.img_head.setBackgroundResource(R.drawable.wdsh_dz);
		}else if(level.toString().equals("3")){
			holder.img_head.setBackgroundResource(R.drawable.wdsh_lb);
		}else if(level.toString().equals("4")){
			holder.img_head.setBackgroundResource(R.drawable.wdsh_dl);
		}else{
			holder.img_head.setBackgroundResource(R.drawable.wdsh_dl);
		}
		
		holder.text_name.setText(u.getName());
		// The listener is replaced on every bind, so a recycled row dials the number of the
		// position it now shows; the number is read from alist at click time.
		holder.tel_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+alist.get(position).getMobile_call()));
				// Without the CALL_PHONE grant the tap does nothing, and no permission request is
				// made here.
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					context.startActivity(intent);
				}
			}
		});
		holder.text_status.setText(u.getStatus());
		holder.text_tel.setText(u.getMobile());
		// The badge is set explicitly on every position because a recycled view may last have been
		// row 0 with the badge visible.
		if(position == 0){
			if(isShow){
				holder.tv_mer_num.setVisibility(View.VISIBLE);
			}else{
				holder.tv_mer_num.setVisibility(View.GONE);
			}
		}else{
			holder.tv_mer_num.setVisibility(View.GONE);
		}
		// The text is set even when the badge is hidden; a count of "5" is shown as "5" followed
		// by the unit suffix.
		holder.tv_mer_num.setText(count+"个");
		
		// Joins the adapter level and the item's lfid with two spaces; for example, level "2" and
		// lfid "7" give "2  7".
		holder.text_level.setText(level+"  "+u.getLfid());
		holder.text_time.setText(ConvertTime.converttime1(u.getAddtime()));
		
		return convertView;
	}

}

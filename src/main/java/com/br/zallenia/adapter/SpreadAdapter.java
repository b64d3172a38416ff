/*
 * Shows two promotion grid cells built from a list of Level_feeInfo levels. Cell 0 shows the level
 * at list index 1 and cell 1 the level at index 2. Each cell gets a fixed icon, an upgrade title
 * and the level's child_upgrade count, coloured through HTML. Index 0 of the list is never shown,
 * so a non-null list needs at least three entries.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.Level_feeInfo;

import java.util.ArrayList;

public class SpreadAdapter extends BaseAdapter {

	private ArrayList<Level_feeInfo> list;

	private Context context;

	public SpreadAdapter(Context context, ArrayList<Level_feeInfo> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count ignores the list size: any non-null list, whatever its length, gives two
		// cells, and null gives none.
		return list == null ? 0 : 2;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.spread_promotion_grid_item, null);

			holder.text_name = (TextView) convertView.findViewById(R.id.spread_gird_text);
			holder.image_spread = (ImageView) convertView.findViewById(R.id.spread_gird_icon);
			holder.text_num = (TextView) convertView.findViewById(R.id.spread_gird_text_detial);
			holder.linear_main = (LinearLayout) convertView.findViewById(R.id.spread_itme_linear);
			holder.layout_spread_girdview = (LinearLayout) convertView.findViewById(R.id.layout_spread_girdview) ;

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Each position maps to the next list index, so 0 reads index 1 and 1 reads index 2. Every
		// branch sets the title, icon and text, so a recycled cell keeps nothing from its previous
		// position.
		if (position == 0) {
			holder.linear_main.setVisibility(View.VISIBLE);
			holder.text_name.setText("升级" + list.get(1).getName());
			holder.image_spread.setImageResource(R.drawable.dz_head) ;
			// Html.fromHtml turns the font tag into a colour span, so only the count appears in
			// #be3939 within the invitation text.
			holder.text_num.setText(Html.fromHtml("邀请<font color=#be3939>"
					+ list.get(1).getChild_upgrade() + "</font>人开通"));
		} else if (position == 1) {
			holder.linear_main.setVisibility(View.VISIBLE);
			holder.text_name.setText("升级" + list.get(2).getName());
			holder.image_spread.setImageResource(R.drawable.lb_head) ;
			holder.text_num.setText(Html.fromHtml("邀请<font color=#be3939>"
					+ list.get(2).getChild_upgrade() + "</font>人开通"));
		}

		return convertView;
	}

	class Holder {
		LinearLayout linear_main;
		TextView text_name;
		ImageView image_spread;
		TextView text_num;
		LinearLayout layout_spread_girdview ;
	}
}

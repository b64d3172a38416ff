/*
 * Lists one spread_item row per Level_feeInfo entry, with an upgrade title and the entry's
 * child_upgrade count highlighted in red. An entry whose is_show flag is not 1 still takes a
 * position, but its row content is collapsed with GONE.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.Level_feeInfo;

import java.util.ArrayList;

public class Spread_Adapter extends BaseAdapter {

	private ArrayList<Level_feeInfo> list;

	private Context context;

	public Spread_Adapter(Context context, ArrayList<Level_feeInfo> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
					R.layout.spread_item, null);

			holder.text_name = (TextView) convertView
					.findViewById(R.id.spread_itme_text_name);
			holder.text_num = (TextView) convertView
					.findViewById(R.id.spread_itme_text_num);
			holder.linear_main = (LinearLayout) convertView
					.findViewById(R.id.spread_itme_linear);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Level_feeInfo info = list.get(position);
		// Both branches set the visibility because convertView may be a recycled row. Without the
		// VISIBLE call, a row hidden for one entry would stay hidden when reused for a shown one.
		// For example, entries flagged 1, 0, 1 give a count of 3 but only two visible rows.
		if (info.getIs_show() == 1) {
			holder.linear_main.setVisibility(View.VISIBLE);
			holder.text_name.setText("升级" + info.getName());
			holder.text_num.setText(Html.fromHtml("推广<font color=#be3939>"
					+ info.getChild_upgrade() + "</font>个商户"));
		} else {
			holder.linear_main.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		LinearLayout linear_main;
		TextView text_name;
		TextView text_num;
	}
}

/*
 * Binds income rows, one per ReturnsDetailedInfo: the add time formatted by
 * ConvertTime.converttime5, and the money with a plus sign. A Holder stored as the row's tag keeps
 * both TextViews, so reused rows skip findViewById.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.ReturnsDetailedInfo;
import com.br.zallenia.util.ConvertTime;

import java.util.ArrayList;

/** 收益明细: one row a day, the day and that day's income. */
public class ReturnDetailedAdapter extends ItemListAdapter<ReturnsDetailedInfo> {
	public ReturnDetailedAdapter(Context context, ArrayList<ReturnsDetailedInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.returns_detailed_item, null);
			holder.text_day = (TextView) convertView.findViewById(R.id.returns_item_day);
			holder.text_money = (TextView) convertView.findViewById(R.id.returns_item_money);
			// Later binds read this tag back in the else branch instead of searching the layout
			// again.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ReturnsDetailedInfo info = list.get(position);
		holder.text_day.setText(ConvertTime.converttime5(info.getAddtime()));
		// The plus sign is put before whatever money string the entity holds, so "12.50" shows as
		// "+12.50".
		holder.text_money.setText("+" + info.getMoney());
		return convertView;
	}

	class Holder {
		private TextView text_day;
		private TextView text_money;
	}
}

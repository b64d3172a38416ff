/*
 * Binds profit rows, one per ReturnsDetailedItem: the time via ConvertTime.converttime1, the
 * profit description, the payer as a shortened name plus mobile number, and the money with a plus
 * sign. Views are cached in a Holder kept as the row's tag, so reused rows skip findViewById.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.ReturnsDetailedItem;
import com.br.zallenia.util.ConvertTime;

import java.util.ArrayList;

/** 每日分润明细: one profit record a row (time, kind, who, amount). */
public class ReturnsDetiledItemAdapter extends ItemListAdapter<ReturnsDetailedItem> {
	public ReturnsDetiledItemAdapter(Context context, ArrayList<ReturnsDetailedItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.returns_detail_profit_item, null);
			holder.text_time = (TextView) convertView.findViewById(R.id.profit_item_time);
			holder.text_desc = (TextView) convertView.findViewById(R.id.profit_item_desc);
			holder.text_user = (TextView) convertView.findViewById(R.id.profit_item_user);
			holder.text_money = (TextView) convertView.findViewById(R.id.profit_item_money);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ReturnsDetailedItem info = list.get(position);
		holder.text_time.setText(ConvertTime.converttime1(info.getAddtime()));
		holder.text_desc.setText(info.getProfit_desc());
		// The payer's name is masked to its first character, as in the profit list.
		String name = info.getUs_name() == null ? "" : info.getUs_name();
		// A null name becomes "". A name of two or more characters keeps its first character
		// followed by "**", so a three-character name shows as one character and two asterisks. A
		// one-character name is shown as it is. Three spaces separate the name from the mobile
		// number.
		holder.text_user.setText((name.length() > 1 ? name.substring(0, 1) + "**" : name) + "   " + info.getUs_mobile());
		holder.text_money.setText("+" + info.getMoney());
		return convertView;
	}

	class Holder {
		private TextView text_time;
		private TextView text_desc;
		private TextView text_user;
		private TextView text_money;
	}
}

/*
 * Fills one row per fee rate: the pt_name and ct_name labels, then fee_rate shown as a percentage.
 * Each row view keeps its two TextViews in a Holder tag, so a reused view skips the lookups.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.fee_rateInfo;

import java.util.ArrayList;

public class GetMoneyWaysAdapter extends ItemListAdapter<fee_rateInfo> {

	private LayoutInflater Inflater;

	public GetMoneyWaysAdapter(Context context, ArrayList<fee_rateInfo> list) {
		super(context, list);
		Inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = Inflater.inflate(R.layout.trading_item, null);
			holder.text_name = (TextView) view
					.findViewById(R.id.trading_item_text_name);
			holder.text_trading = (TextView) view
					.findViewById(R.id.trading_item_text_trading);
			// The tag is what lets a recycled view reach its TextViews without another
			// findViewById.
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		fee_rateInfo info = list.get(position);
		holder.text_name.setText(info.getPt_name() + " " + info.getCt_name()
				+ " : ");
		// fee_rate is a fraction string: "0.0055" becomes 0.55%; a null or non-numeric value
		// throws here.
		Float rate = Float.parseFloat(info.getFee_rate());
		holder.text_trading.setText(String.format("%.2f", rate * 100) + "%");
		return view;
	}

	class Holder {
		public TextView text_name;
		public TextView text_trading;
	}
}

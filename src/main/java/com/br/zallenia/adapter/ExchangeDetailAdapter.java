/*
 * Fills exchange_detail_item rows from the transaction list kept by ItemListAdapter. Each row's
 * five text views are cached in a Holder stored as the row's tag, so recycled rows skip
 * findViewById.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.ExchangeDetailInfo;
import com.br.zallenia.util.ConvertTime;

import java.util.ArrayList;

/** 交易明细: a merchant's transactions (order number, time, kind, amount, status). */
public class ExchangeDetailAdapter extends ItemListAdapter<ExchangeDetailInfo.DataBean.ListBean> {
	public ExchangeDetailAdapter(Context context, ArrayList<ExchangeDetailInfo.DataBean.ListBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A holder is built only together with a new row; the tag ties that holder to the row for
		// later reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.exchange_detail_item, null);
			holder.text_sn = (TextView) convertView.findViewById(R.id.exchange_item_sn);
			holder.text_time = (TextView) convertView.findViewById(R.id.exchange_item_time);
			holder.text_type = (TextView) convertView.findViewById(R.id.exchange_item_type);
			holder.text_money = (TextView) convertView.findViewById(R.id.exchange_item_money);
			holder.text_status = (TextView) convertView.findViewById(R.id.exchange_item_status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ExchangeDetailInfo.DataBean.ListBean info = list.get(position);
		holder.text_sn.setText("订单号:" + info.getOrder_sn());
		// ConvertTime.converttime1 turns addtime into the displayed time text.
		holder.text_time.setText(ConvertTime.converttime1(info.getAddtime()));
		holder.text_type.setText(info.getType_name());
		// The amount is shown as received after the ¥ sign, so "88.00" reads "¥88.00".
		holder.text_money.setText("¥" + info.getMoney());
		// Only a status of exactly "1" shows success; any other value, including null, shows
		// pending. Calling equals on the literal keeps a null status from throwing.
		holder.text_status.setText("1".equals(info.getStatus()) ? "交易成功" : "待支付");
		return convertView;
	}

	class Holder {
		private TextView text_sn;
		private TextView text_time;
		private TextView text_type;
		private TextView text_money;
		private TextView text_status;
	}
}

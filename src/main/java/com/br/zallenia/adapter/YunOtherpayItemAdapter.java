package com.br.zallenia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.activity.Order_OtherPayActivity;
import com.br.zallenia.entity.Pt_info2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The channel rows of Order_OtherPayActivity, the sibling of YunpayItemAdapter for Pt_info2: row
 * i shows label i of list (pt_name, with the cmup note) and, when the channel has one, its points
 * notice. A channel with need_bank_card "0" reads as closed.
 */
public class YunOtherpayItemAdapter extends ItemListAdapter<String> {
	private Order_OtherPayActivity mContext;
	private ArrayList<Pt_info2> pt_list;
	private Map<Integer, Boolean> isSelect;
	private String type_name;
	private String taste_status;

	public YunOtherpayItemAdapter(Order_OtherPayActivity context, List<String> mlist, ArrayList<Pt_info2> pt_list,
			Map<Integer, Boolean> isSelect, String type_name, String taste_status) {
		super(context, mlist);
		this.mContext = context;
		this.pt_list = pt_list;
		this.isSelect = isSelect;
		this.type_name = type_name;
		this.taste_status = taste_status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_typeitem, null);
		}
		convertView.findViewById(R.id.layout_top_pay).setVisibility(View.GONE);
		convertView.findViewById(R.id.count_type_hint_content_info).setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.count_type_text_name)).setText(list.get(position));
		Pt_info2 info = pt_list.get(position);
		TextView infoText = (TextView) convertView.findViewById(R.id.count_type_text_info);
		if ("0".equals(info.getNeed_bank_card())) {
			infoText.setText("暂未开放");
		} else if ("1".equals(info.getShow_points())) {
			infoText.setText(info.getPt_points());
		} else {
			infoText.setText("");
		}
		return convertView;
	}
}

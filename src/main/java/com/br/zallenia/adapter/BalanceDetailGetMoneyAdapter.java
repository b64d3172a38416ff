/*
 * Turns a list of withdrawal bill items (BillDetailGatherItem) into rows built from the
 * bill_new_item layout, reusing each inflated row through a Holder kept as the view's tag. Each
 * getView call binds one item. The header view shows only on the first row. The sign and amount
 * are always a blue "+", and the status code becomes a text label. The list passed to the
 * constructor is read directly on every call rather than copied.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.BillDetailGatherItem;
import com.br.zallenia.util.ConvertTime;

import java.util.ArrayList;

//余额 提现明细的适配器
public class BalanceDetailGetMoneyAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<BillDetailGatherItem> billList;
	public BalanceDetailGetMoneyAdapter(Context context,ArrayList<BillDetailGatherItem> billList) {
		this.context=context;
		this.billList=billList;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getItem/getView are
		// never reached with it.
		return billList==null?0:billList.size();
	}

	@Override
	public Object getItem(int position) {
		return billList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		// Child views are looked up only when a fresh row is inflated; a recycled row brings its
		// Holder back through getTag.
		if (convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.bill_new_item, null);
			holder.text_sn=(TextView) convertView.findViewById(R.id.bill_item_text_order_no);
			holder.text_time=(TextView) convertView.findViewById(R.id.bill_item_text_time);
			
			holder.text_action=(TextView) convertView.findViewById(R.id.bill_item_text_action);
			holder.text_money=(TextView) convertView.findViewById(R.id.bill_item_text_money);
			
			holder.layout_view=(TextView) convertView.findViewById(R.id.layout_view);
			
			holder.text_type=(TextView) convertView.findViewById(R.id.bill_item_text_type);
			holder.text_balance=(TextView) convertView.findViewById(R.id.bill_item_text_balance);
			holder.text_fate=(TextView) convertView.findViewById(R.id.bill_item_text_fate);
			holder.text_getmoney_status=(TextView) convertView.findViewById(R.id.bill_item_text_getmoney_status);
			holder.rela=(LinearLayout) convertView.findViewById(R.id.bill_item_rela);
			holder.layout_bill_item_fate=(LinearLayout) convertView.findViewById(R.id.layout_bill_item_fate);
			holder.layout_bill_item=(RelativeLayout) convertView.findViewById(R.id.layout_bill_item);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		//判断是不是第一条数据 显示头部布局
		if (position==0) {
			// Only row 0 shows the header; the else branch is needed because a recycled view that
			// once was row 0 would otherwise keep it visible.
			holder.layout_view.setVisibility(View.VISIBLE);
		}else {
			holder.layout_view.setVisibility(View.GONE);
		}
		//得到每一条的订单信息
		BillDetailGatherItem info=billList.get(position);
		//显示订单
		String order_sn=info.getSn();
		holder.text_sn.setText("订单号:"+order_sn);
		//显示时间
		holder.text_time.setText(ConvertTime.converttime1(info.getAddtime()));
		//显示加减
			holder.text_action.setText("+");
			// These settings are made on every bind, so a recycled row never keeps another item's
			// layout state: here the fee block stays hidden and the order number shown.
			holder.text_action.setTextColor(context.getResources().getColor(R.color.yunfu_blue));
		
			holder.rela.setVisibility(View.VISIBLE);
				holder.layout_bill_item_fate.setVisibility(View.GONE);
				holder.text_sn.setVisibility(View.VISIBLE);
		//金额
		String money=info.getMoney();
		// The amount string is shown exactly as the item holds it, with no formatting or sign
		// handling.
		holder.text_money.setText(money);
		//方向
			holder.text_money.setTextColor(context.getResources().getColor(R.color.yunfu_blue));
		//类型
		holder.text_type.setText(info.getPt_name());
		
		
		//余额
		holder.text_balance.setText("余额 ¥"+info.getTotal());
		//交易状态
		if (info.getStatus().equals("1")) {
			// Status "1" shows as success and "0" as processing; any other value clears the label
			// so a recycled row does not keep the previous item's status.
			holder.text_getmoney_status.setText("成功");
		}else if (info.getStatus().equals("0")) {
			holder.text_getmoney_status.setText("处理中");
		}else {
			holder.text_getmoney_status.setText("");
		}
		return convertView;
	}
	/**
	 * Caches the child views of one inflated row so findViewById runs once per row instead of on
	 * every bind.
	 */
	class Holder{
		private TextView text_sn;
		private TextView text_time;
		
		private TextView text_action;
		private TextView text_money;
		private TextView layout_view;
		
		private TextView text_type;
		private TextView text_balance;
		private TextView text_fate;
		
		private TextView text_getmoney_status;
		private LinearLayout rela;
		private RelativeLayout layout_bill_item;
		private LinearLayout layout_bill_item_fate;
		
	}
}

/*
 * Turns a list of mixed bill entries (BillListInfo) into rows of the bill_new_item layout, using a
 * Holder kept as each row's tag. The item's type picks the row style. Type 1 is drawn as a blue
 * "+" with the order number and only a fee percentage. Any other type is drawn as a yellow "-"
 * with the fee block, static fee and channel name, and the order number hidden. Amounts lose a
 * leading minus, because the sign is shown separately. Status "1" reads as success, and every
 * other value as processing.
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
import com.br.zallenia.entity.BillListInfo;
import com.br.zallenia.util.ConvertTime;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BillAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BillListInfo> list;
	public BillAdapter(Context context,ArrayList<BillListInfo> list) {
		this.context=context;
		this.list=list;
		
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return list==null?0:list.size();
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
			holder.text_tongdao=(TextView) convertView.findViewById(R.id.bill_item_text_fate_ago);
			holder.rela=(LinearLayout) convertView.findViewById(R.id.bill_item_rela);
			holder.layout_bill_item_fate=(LinearLayout) convertView.findViewById(R.id.layout_bill_item_fate);
			holder.layout_bill_item=(RelativeLayout) convertView.findViewById(R.id.layout_bill_item);
			convertView.setTag(holder);
		}else {
			// Recycled rows bring back the Holder saved by setTag, so views are looked up only on
			// inflation.
			holder=(Holder) convertView.getTag();
		}
		//判断是不是第一条数据 显示头部布局
		if (position==0) {
			// Header only on row 0; the else branch clears it on recycled rows.
			holder.layout_view.setVisibility(View.VISIBLE);
		}else {
			holder.layout_view.setVisibility(View.GONE);
		}
		//得到每一条的订单信息
		BillListInfo info=list.get(position);
		
		
		String order_sn=info.getOrder_sn();
		// The order number is shown without a prefix.
		holder.text_sn.setText(order_sn);
		//显示时间
		holder.text_time.setText(ConvertTime.converttime1(info.getAddtime()));
		//显示加减
		holder.text_action.setText(info.getType()==1?"+":"-");
		// Type 1 gets a blue "+", and every other type a yellow "-".
		holder.text_action.setTextColor(info.getType()==1?context.getResources().getColor(R.color.yunfu_blue):context.getResources().getColor(R.color.yellow_new));
		
		if (info.getType()==2) {
			holder.rela.setVisibility(View.VISIBLE);
			// "0.00%" multiplies by 100 itself, so a fee of "0.006" shows as "0.60%" without
			// scaling in code.
			DecimalFormat df = new DecimalFormat("0.00%");
			double cashFee = Double.valueOf(info.getCash_fee());
			String str_Cashfee = df.format(cashFee);
			holder.text_fate.setText("手续费："+str_Cashfee+"  提现费"+info.getFee_static());
			holder.text_tongdao.setVisibility(View.VISIBLE);
			holder.text_tongdao.setText(info.getCt_name());
			holder.layout_bill_item_fate.setVisibility(View.VISIBLE);
			holder.text_sn.setVisibility(View.GONE);
		}
		
		
		
			// This if/else runs for every item and sets the visibility of the fee block and order
			// number each time, so a recycled row of the other type is fully reset; for type 2 it
			// repeats what the block above already set.
			if (info.getType()==1) {
				//手续费
				holder.rela.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("0.00%");
				double cashFee = Double.valueOf(info.getCash_fee());
				String str_Cashfee = df.format(cashFee);
				
				
				holder.text_fate.setText("手续费："+str_Cashfee);
				// Type 1 rows hide the fee block and show the order number instead.
				holder.layout_bill_item_fate.setVisibility(View.GONE);
				holder.text_sn.setVisibility(View.VISIBLE);
				
			}else {
				holder.rela.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("0.00%");
				double cashFee = Double.valueOf(info.getCash_fee());
				String str_Cashfee = df.format(cashFee);
				holder.text_fate.setText("手续费："+str_Cashfee+"  提现费"+info.getFee_static());
				holder.text_tongdao.setText(info.getCt_name());
				holder.text_tongdao.setVisibility(View.VISIBLE);
				holder.layout_bill_item_fate.setVisibility(View.VISIBLE);
				holder.text_sn.setVisibility(View.GONE);
			}

		
		
		
		//显示金额
		String m = null;
		// When the amount contains "-", its first character is dropped: "-100.00" shows as
		// "100.00", with the sign coming from text_action.
		if (info.getMoney().contains("-")) {
			m = info.getMoney().substring(1,info.getMoney().length());
		} else {
			m = info.getMoney();
		}
		holder.text_money.setText(m);
		// The amount color follows the same type rule as the sign.
		holder.text_money.setTextColor(info.getType()==1?context.getResources().getColor(R.color.yunfu_blue):context.getResources().getColor(R.color.yellow_new));
		//显示类型
		holder.text_type.setText(info.getRemark());
		holder.text_balance.setText("余额 ￥"+info.getTotal());
		//交易状态
		if (info.getStatus().equals("1")) {
			// Only "1" reads as success; "0" and any other value both show processing.
			holder.text_getmoney_status.setText("成功");
		} else if (info.getStatus().equals("0")) {
			holder.text_getmoney_status.setText("处理中");
		} else {
			holder.text_getmoney_status.setText("处理中");
		}
		
		
		
		return convertView;
	}
	/**
	 * Caches the child views of one row so they are looked up once per inflation.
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
		private TextView text_tongdao;
		
		
		
		private LinearLayout rela;
		private RelativeLayout layout_bill_item;
		private LinearLayout layout_bill_item_fate;
	}
}

/*
 * Turns a list of settlement bill items (BillDetailSettlementItem) into rows of the bill_new_item
 * layout, reusing rows through a Holder kept as the view's tag. Each bind shows a yellow "-"
 * amount. It hides the order number and shows the fee block instead, filled with the fee rate as a
 * percentage, the static fee and the channel name. The status code maps to the same labels as in
 * the withdrawal adapter. The list given to the constructor is read directly.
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
import com.br.zallenia.entity.BillDetailSettlementItem;
import com.br.zallenia.util.ConvertTime;

import java.text.DecimalFormat;
import java.util.ArrayList;

//余额 结算明细的适配器
public class BalanceDetailSettlementAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<BillDetailSettlementItem> settleList;
	
	public BalanceDetailSettlementAdapter(Context context,ArrayList<BillDetailSettlementItem> settleList) {
		this.context=context;
		this.settleList=settleList;
		
	}
	@Override
	public int getCount() {
		// A null list is treated as zero rows, so getItem and getView are not called against it.
		return settleList==null?0:settleList.size();
	}

	@Override
	public Object getItem(int position) {
		return settleList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are found once per inflated row; recycled rows reuse the Holder stored with
		// setTag.
		if (convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.bill_new_item, null);
			holder.text_sn=(TextView) convertView.findViewById(R.id.bill_item_text_order_no);
			holder.text_tongdao=(TextView) convertView.findViewById(R.id.bill_item_text_fate_ago);
			holder.text_time=(TextView) convertView.findViewById(R.id.bill_item_text_time);
			
			holder.text_action=(TextView) convertView.findViewById(R.id.bill_item_text_action);
			holder.text_money=(TextView) convertView.findViewById(R.id.bill_item_text_money);
			holder.text_type=(TextView) convertView.findViewById(R.id.bill_item_text_type);
			holder.layout_view=(TextView) convertView.findViewById(R.id.layout_view);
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
					
					// Only the first row shows the header; the else branch hides it on recycled
					// rows that were once row 0.
					holder.layout_view.setVisibility(View.VISIBLE);
				}else {
					holder.layout_view.setVisibility(View.GONE);
				}
		//得到每一条的订单信息
		BillDetailSettlementItem info=settleList.get(position);
		//显示订单
		String order_sn=info.getSn();
		// The order number gets a "CN:" prefix before display.
		holder.text_sn.setText("CN:"+order_sn);
		//显示时间
		holder.text_time.setText(ConvertTime.converttime1(info.getAddtime()));
		//加减
		holder.text_action.setText("-");
		holder.text_action.setTextColor(context.getResources().getColor(R.color.yellow_new));
			// Unlike the withdrawal rows, the fee block is shown and the order number hidden; both
			// are set on every bind so recycled rows switch correctly.
			holder.rela.setVisibility(View.VISIBLE);
			
					holder.layout_bill_item_fate.setVisibility(View.VISIBLE);
					holder.text_sn.setVisibility(View.GONE);
			
		//金额
		String money=info.getMoney();
		holder.text_money.setText(money);
		//方向
			holder.text_money.setTextColor(context.getResources().getColor(R.color.yellow_new));
		//类型
		holder.text_type.setText(info.getPt_name());
		
		
		//余额
		holder.text_balance.setText("余额 ¥"+info.getTotal());
		//手续费率
		 DecimalFormat df = new DecimalFormat("#0.00");
         // The rate is scaled by 100 and formatted with "#0.00", which keeps at least one integer
         // digit and two decimals: a rate of "0.006" becomes 0.6 and shows as "0.60%".
         String Ratio = df.format(Double.valueOf(info.getFee_rate()) * 100) + "%";
		//手续费和通道
		holder.text_fate.setText("手续费"+Ratio+"  提现费"+info.getFee_static());
		// The channel name goes into the view found by bill_item_text_fate_ago.
		holder.text_tongdao.setText(info.getCt_name());
		//交易状态
		if (info.getStatus().equals("1")) {
			// "1" maps to success and "0" to processing; other values blank the label so it does
			// not carry over from a recycled row.
			holder.text_getmoney_status.setText("成功");
		}else if (info.getStatus().equals("0")) {
			holder.text_getmoney_status.setText("处理中");
		}else {
			holder.text_getmoney_status.setText("");
		}
		return convertView;
	}
	/**
	 * Per-row cache of child views so each lookup happens only when the row is first inflated.
	 */
	class Holder{
		private TextView text_sn;
		private TextView text_tongdao;
		private TextView text_time;
		
		private TextView text_action;
		private TextView text_money;
		
		private TextView text_type;
		private TextView layout_view;
		private TextView text_balance;
		private TextView text_fate;
		
		private TextView text_getmoney_status;
		private LinearLayout rela;
		private RelativeLayout layout_bill_item;
		private LinearLayout layout_bill_item_fate;
		
	}
}

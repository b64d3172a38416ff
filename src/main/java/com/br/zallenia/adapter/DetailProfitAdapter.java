/*
 * Shows profit records as bill rows. Every row shows a blue plus sign, a blue amount and a
 * formatted time, with the order number hidden and the withdrawal status invisible. The detail
 * texts depend on the static ProfitFragment.type, read again on each bind. Type "6" shows the
 * upgrade memo and amount and hides the name line. Every other value shows a masked name, the
 * mobile number and lf_name. Only the first row shows the layout_view separator.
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
import com.br.zallenia.entity.BillDetailProfitItem;
import com.br.zallenia.fragment.ProfitFragment;
import com.br.zallenia.util.ConvertTime;

import java.util.ArrayList;

public class DetailProfitAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BillDetailProfitItem> profitList;
    /**
     * Compared by index against ProfitFragment.type. The branches for indices 0 and 2 and the
     * final else do the same work, so only index 1 changes the layout.
     */
    String[] typeList = {"3", "6", "8"};


    public DetailProfitAdapter(Context context, ArrayList<BillDetailProfitItem> profitList) {
        super();
        this.context = context;
        this.profitList = profitList;
    }

    @Override
    public int getCount() {
        // A null list means zero rows, matching the null guard in getView.
        return profitList == null ? 0 : profitList.size();
    }

    @Override
    public Object getItem(int i) {
        return profitList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the Holder stored in the row's tag, so only a newly inflated row pays for the
        // findViewById calls.
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.bill_new_item, null);
            holder.text_sn = (TextView) view.findViewById(R.id.bill_item_text_order_no);
            holder.text_tongdao = (TextView) view.findViewById(R.id.bill_item_text_fate_ago);
            holder.text_time = (TextView) view.findViewById(R.id.bill_item_text_time);
            holder.text_action = (TextView) view.findViewById(R.id.bill_item_text_action);
            holder.text_money = (TextView) view.findViewById(R.id.bill_item_text_money);

            holder.layout_view = (TextView) view.findViewById(R.id.layout_view);
            holder.text_type = (TextView) view.findViewById(R.id.bill_item_text_type);
            holder.text_balance = (TextView) view.findViewById(R.id.bill_item_text_balance);
            holder.text_fate = (TextView) view.findViewById(R.id.bill_item_text_fate);
            holder.text_getmoney_status = (TextView) view.findViewById(R.id.bill_item_text_getmoney_status);
            holder.rela = (LinearLayout) view.findViewById(R.id.bill_item_rela);
            holder.layout_bill_item_fate = (LinearLayout) view.findViewById(R.id.layout_bill_item_fate);
            holder.layout_bill_item = (RelativeLayout) view.findViewById(R.id.layout_bill_item);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Set on every bind because a recycled first-row view may later appear at another
        // position.
        if (i == 0) {
            holder.layout_view.setVisibility(View.VISIBLE);
        } else {
            holder.layout_view.setVisibility(View.GONE);
        }
        if (profitList != null) {
            BillDetailProfitItem info = profitList.get(i);

            // A value of "0" or an empty value shows a blank time; anything else goes through
            // ConvertTime.converttime1, and a null value would throw on equals.
            if (info.getAddtime().equals("0") || info.getAddtime().equals("")) {
                holder.text_time.setText("");
            } else {
                holder.text_time.setText(ConvertTime
                        .converttime1(info.getAddtime()));
            }
            holder.text_action.setText("+");
            holder.text_action.setTextColor(context.getResources().getColor(
                    R.color.bill_bule));
            // The same fixed visibilities are applied on every bind, so no leftover state from a
            // recycled row survives.
            holder.rela.setVisibility(View.VISIBLE);
            holder.layout_bill_item_fate.setVisibility(View.VISIBLE);
            holder.text_sn.setVisibility(View.GONE);
            String money = info.getMoney();
            holder.text_getmoney_status.setVisibility(View.INVISIBLE);


            holder.text_money.setText(money);

            holder.text_money.setTextColor(context.getResources().getColor(R.color.bill_bule));
            // The type is read at bind time, so a change to ProfitFragment.type reaches visible
            // rows only when they are rebound.
            if (ProfitFragment.type.equals(typeList[0])) {
                holder.text_tongdao.setVisibility(View.VISIBLE);
                // Masking keeps the first character and appends "**": "abc" becomes "a**", while a
                // one-character or empty name is shown unchanged; the name must not be null.
                if (info.getUs_name().length() > 1) {
                    holder.text_tongdao.setText(info.getUs_name().substring(0, 1) + "**");
                } else {
                    holder.text_tongdao.setText(info.getUs_name());
                }

                // Joins the mobile number and lf_name with three spaces, e.g. "13800000000   X".
                holder.text_fate.setText(info.getUs_mobile() + "   " + info.getLf_name());
                holder.text_type.setText(info.getProfit_desc());
            }
            else if (ProfitFragment.type.equals(typeList[1])) {
                holder.text_tongdao.setVisibility(View.GONE);
                // Joins the memo and the amount with a yen sign, e.g. memo "X" and money "99" give
                // "X ¥99".
                holder.text_fate.setText(info.getUpgrade_memo() + " ¥" + info.getUpgrade_money());
                holder.text_type.setText(info.getProfit_desc());
            }
            else if (ProfitFragment.type.equals(typeList[2])) {
                holder.text_tongdao.setVisibility(View.VISIBLE);
                if (info.getUs_name().length() > 1) {
                    holder.text_tongdao.setText(info.getUs_name().substring(0, 1) + "**");
                } else {
                    holder.text_tongdao.setText(info.getUs_name());
                }
                holder.text_fate.setText(info.getUs_mobile() + "   " + info.getLf_name());

                holder.text_type.setText(info.getProfit_desc());
            } else {
                holder.text_tongdao.setVisibility(View.VISIBLE);
                if (info.getUs_name().length() > 1) {
                    holder.text_tongdao.setText(info.getUs_name().substring(0, 1) + "**");
                } else {
                    holder.text_tongdao.setText(info.getUs_name());
                }

                holder.text_fate.setText(info.getUs_mobile() + "   " + info.getLf_name());
                holder.text_type.setText(info.getProfit_desc());
            }
        }
        return view;
    }


    /**
     * Holds the row's child views; text_balance and layout_bill_item are looked up but never set
     * in getView.
     */
    class Holder {
        private TextView text_sn; // 订单号
        private TextView text_time; // 时间
        private TextView text_action; // +-
        private TextView text_money;// 金额
        private TextView text_type;
        private TextView text_balance;//余额
        private TextView text_fate;
        private TextView text_tongdao;
        private TextView layout_view;
        private TextView text_getmoney_status;//提款状态
        private LinearLayout rela;
        private LinearLayout layout_bill_item_fate;
        private RelativeLayout layout_bill_item;
    }
}

/*
 * Lists the user's payout accounts, one row per User_account_paytypeInfo, showing the account
 * name, its balance and up to three cash-out channels taken from its fee_rate list. An entry whose
 * ptid parses to -1 keeps its row but hides the inner container. Each visible channel text opens
 * BenefitGetmoneyActivity with the account, its balance as both money and max, and the chosen
 * channel's id, name, rate and fixed fee. Rows are reused through a tag holder, so each bind
 * resets the visibility it changes.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.activity.BenefitGetmoneyActivity;
import com.br.zallenia.entity.User_account_paytypeInfo;
import com.br.zallenia.entity.fee_rateInfo;

import java.util.ArrayList;

/**
 * 钱包
 *
 * 适配器
 */
public class WalletAdapter extends BaseAdapter{
    private Context context;
    /**
     * Stored exactly as passed, so changes the caller makes to this list appear once the list view
     * refreshes.
     */
    private ArrayList<User_account_paytypeInfo> list;
    public WalletAdapter(Context context,ArrayList<User_account_paytypeInfo> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list==null ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView==null){
            holder = new Holder();
            // Inflating with no parent means the layout_* attributes on the XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.wallet_item,null);

            holder.text_name = (TextView) convertView.findViewById(R.id.wallet_item_text_name);
            holder.text_money = (TextView) convertView.findViewById(R.id.wallet_item_text_money);
            holder.text_one = (TextView) convertView.findViewById(R.id.wallet_item_text_one);
            holder.text_two = (TextView) convertView.findViewById(R.id.wallet_item_text_two);
            holder.text_three = (TextView) convertView.findViewById(R.id.wallet_item_text_three);


            holder.linear_one = (LinearLayout) convertView.findViewById(R.id.wallet_item_linear_one);
            holder.linear_two = (LinearLayout) convertView.findViewById(R.id.wallet_item_linear_two);
            holder.linear_three = (LinearLayout) convertView.findViewById(R.id.wallet_item_linear_three);
            holder.linear_item = (LinearLayout) convertView.findViewById(R.id.wallet_item_linear);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // Declared final so the click listeners can capture it. Each bind replaces the listeners,
        // so a recycled row always opens the entry it currently shows.
        final User_account_paytypeInfo info = list.get(position);
        // The ptid must parse as an int or NumberFormatException is thrown. For example, "-1"
        // hides the row's content and "3" shows it.
        if (Integer.parseInt(info.getPtid())!=-1){
            holder.linear_item.setVisibility(View.VISIBLE);
            holder.text_name.setText(info.getPt_name());

            // The raw money string is shown unformatted after the yuan sign, so "12.5" appears as
            // "￥12.5".
            holder.text_money.setText("￥"+info.getMoney());

            ArrayList<fee_rateInfo> fee_list = info.getFee_rate();
            // All three slots are hidden first, then one slot is shown per fee entry in order.
            // With two entries, slots one and two are visible and slot three stays hidden; entries
            // past the third are ignored.
            holder.linear_one.setVisibility(View.GONE);
            holder.linear_two.setVisibility(View.GONE);
            holder.linear_three.setVisibility(View.GONE);
            for (int i=0;i<fee_list.size();i++){
                switch (i){
                    case 0:

                        holder.linear_one.setVisibility(View.VISIBLE);
                        holder.text_one.setText(fee_list.get(i).getCt_name());
                        break;
                    case 1:
                        holder.linear_two.setVisibility(View.VISIBLE);
                        holder.text_two.setText(fee_list.get(i).getCt_name());
                        break;
                    case 2:
                        holder.linear_three.setVisibility(View.VISIBLE);
                        holder.text_three.setText(fee_list.get(i).getCt_name());
                        break;
                    default:
                        break;
                }
            }
            // Each slot opens BenefitGetmoneyActivity with the fee entry at its fixed index. text_one
            // always uses index 0, so the entry must exist when the slot is tapped.
            holder.text_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_one = new Intent(context, BenefitGetmoneyActivity.class);
                    intent_one.putExtra("money", info.getMoney());
                    intent_one.putExtra("useAccountPaytypeInfo", info);
                    intent_one.putExtra("ptid",info.getPtid());
                    intent_one.putExtra("ct_name",info.getFee_rate().get(0).getCt_name());
                    intent_one.putExtra("ctid",info.getFee_rate().get(0).getCtid());
                    intent_one.putExtra("max",info.getMoney());
                    intent_one.putExtra("fate",info.getFee_rate().get(0).getFee_rate());
                    intent_one.putExtra("fee",info.getFee_rate().get(0).getFee_static());
                    context.startActivity(intent_one);
                }
            });
            // Same extras as the first slot, taken from fee entry 1.
            holder.text_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_one = new Intent(context, BenefitGetmoneyActivity.class);
                    intent_one.putExtra("money", info.getMoney());
                    intent_one.putExtra("useAccountPaytypeInfo", info);
                    intent_one.putExtra("ptid", info.getPtid());
                    intent_one.putExtra("ct_name", info.getFee_rate().get(1).getCt_name());
                    intent_one.putExtra("ctid", info.getFee_rate().get(1).getCtid());
                    intent_one.putExtra("max", info.getMoney());
                    intent_one.putExtra("fate", info.getFee_rate().get(1).getFee_rate());
                    intent_one.putExtra("fee", info.getFee_rate().get(1).getFee_static());
                    context.startActivity(intent_one);
                }
            });
            // Same extras again, taken from fee entry 2.
            holder.text_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_one = new Intent(context, BenefitGetmoneyActivity.class);
                    intent_one.putExtra("money", info.getMoney());
                    intent_one.putExtra("useAccountPaytypeInfo", info);
                    intent_one.putExtra("ptid",info.getPtid());
                    intent_one.putExtra("ct_name",info.getFee_rate().get(2).getCt_name());
                    intent_one.putExtra("ctid",info.getFee_rate().get(2).getCtid());
                    intent_one.putExtra("max",info.getMoney());
                    intent_one.putExtra("fate",info.getFee_rate().get(2).getFee_rate());
                    intent_one.putExtra("fee",info.getFee_rate().get(2).getFee_static());
                    context.startActivity(intent_one);
                }
            });
        }else {
            // An entry with ptid -1 hides only the inner container; its texts and listeners are
            // left as they were last bound.
            holder.linear_item.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Caches the row's views, looked up once at inflation and stored in the row's tag.
     */
    class Holder{
        private TextView text_name;
        private TextView text_money;
        private TextView text_one;
        private TextView text_two;
        private TextView text_three;
        private LinearLayout linear_one;
        private LinearLayout linear_two;
        private LinearLayout linear_three;
        private LinearLayout linear_item;
    }
}

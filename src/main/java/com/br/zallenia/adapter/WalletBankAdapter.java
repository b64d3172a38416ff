/*
 * Supplies the rows of a dialog for choosing a cash-out account type, each showing the entry's
 * name and its balance parsed as a float. The list is stored as passed, and rows are reused
 * through a tag holder.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.User_account_paytypeInfo;

import java.util.ArrayList;

/**
 * 选择提现类型dialog
 *
 * 适配器
 */
public class WalletBankAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<User_account_paytypeInfo> paytype;
    public WalletBankAdapter(Context context,ArrayList<User_account_paytypeInfo> paytype){
        this.context = context;
        this.paytype = paytype;
    }

    @Override
    public int getCount() {
        // Reports one fewer row than the list holds, so the last entry is never shown. For
        // example, four entries give rows 0 to 2.
        return paytype != null ? paytype.size()-1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_wallet_bank_item,null);
            holder.rela_item = (LinearLayout) convertView.findViewById(R.id.dailog_rela_bankitem);
            holder.text_name = (TextView) convertView.findViewById(R.id.dailog_text_bankname);
            holder.tv_balance_wallet = (TextView) convertView.findViewById(R.id.tv_balance_wallet);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        User_account_paytypeInfo useAccountPaytypeInfo = paytype.get(position);
        // An entry whose ptid parses to -1 leaves the row's texts as they were.
        if (Integer.parseInt(paytype.get(position).getPtid())!=-1){
            holder.text_name.setText(useAccountPaytypeInfo.getPt_name());

            String money = useAccountPaytypeInfo.getMoney();
            // Float.parseFloat throws NumberFormatException on a non-numeric string, and the
            // float's text form drops or adds a trailing zero. For example, "12.50" shows as
            // "余额：12.5" and "100" as "余额：100.0".
            holder.tv_balance_wallet.setText("余额："+Float.parseFloat(money));
        }

        return convertView;
    }
    class ViewHolder{
        private LinearLayout rela_item;
        private TextView text_name;
        private TextView tv_balance_wallet;//余额
    }
}

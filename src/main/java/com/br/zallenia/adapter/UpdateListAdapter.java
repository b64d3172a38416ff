/*
 * Lists the levels that can be bought, each with a name and an upgrade price, and starts a paid
 * upgrade from a row's button. getView hides the button for levels whose numeric id is not above
 * the user's current level id. A click goes to nextStep, which checks the stored profile review
 * status and either builds a notice or shows a blocking progress dialog and calls getOrderSn.
 * getOrderSn requests an order serial for the chosen level and, on success, opens the payment
 * screen; on failure it shows the server message. Every request uses the one progress dialog built
 * in the constructor.
 */
package com.br.zallenia.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.br.zallenia.R;
import com.br.zallenia.activity.Order_OtherPayActivity;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.Level_feeInfo;
import com.br.zallenia.entity.RegisterInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;

import java.util.ArrayList;

public class UpdateListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Level_feeInfo> list;
    private SPConfig spConfig;
    private ProgressDialog pb;
    private String is_examine;

    public UpdateListAdapter(Context context, ArrayList<Level_feeInfo> list) {
        this.context = context;
        this.list = list;
        spConfig = SPConfig.getInstance(context);
        // Not cancelable, so it stays up until a getOrderSn callback dismisses it, which blocks
        // further taps while the request runs.
        pb = new ProgressDialog(context);
        pb.setMessage(context.getResources().getString(R.string.get_order_sn));
        pb.setCancelable(false);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return list == null ? 0 : list.size();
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.update_list_item, null);

            holder.text_name = convertView.findViewById(R.id.update_list_item_text_name);
            holder.text_money = convertView.findViewById(R.id.update_list_item_text_money);
            holder.text_go = convertView.findViewById(R.id.update_list_item_text_go);


            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        final String lfid = list.get(position).getId();
        holder.text_name.setText(list.get(position).getName());
        holder.text_money.setText("￥"+list.get(position).getFee_upgrade());
        // The comparison is numeric, e.g. user level "3" against row "2" hides the button and
        // against row "5" shows it; a non-numeric id throws NumberFormatException.
        String my_lfid = spConfig.getUserInfo().getProfile().getLevel().getId();
            if (Integer.parseInt(my_lfid) >= Integer.parseInt(lfid)){
                holder.text_go.setVisibility(View.GONE);
            } else {
                holder.text_go.setVisibility(View.VISIBLE);
            }

        // A new listener is set on every bind, so a recycled button always acts on the position it
        // currently shows.
        holder.text_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String money = list.get(position).getFee_upgrade();
                nextStep(list.get(position).getId(), money);
            }
        });

        return convertView;
    }
    //点击下一步按钮所进行的操作
    private void nextStep(String lfid,String money) {
        //0:待审核 1:已审核 2:未提交审核
        is_examine = spConfig.getUserInfo().getProfile().getStatus();
        // Statuses "2" and "0" only build a notice whose confirm and cancel callbacks do nothing;
        // "1" goes on to the order request, and any other value does nothing.
        if (is_examine.equals("2")){
            DialogUtil dialogUtil = new DialogUtil(context, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
                @Override
                public void confirm() {

                }

                @Override
                public void cancle() {

                }
            });
            TextView content = new TextView(context);
            content.setText("请完善资料");
            content.setTextSize(0, context.getResources().getDimension(R.dimen.x12));
            dialogUtil.setContent(content);
        }else if (is_examine.equals("0")){
            DialogUtil dialogUtil = new DialogUtil(context, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
                @Override
                public void confirm() {

                }

                @Override
                public void cancle() {

                }
            });
            TextView content = new TextView(context);
            content.setText("还在审核中，请等待");
            content.setTextSize(0, context.getResources().getDimension(R.dimen.x12));
            dialogUtil.setContent(content);
        }else if (is_examine.equals("1")){
            // The dialog is shown before the asynchronous request and dismissed in both of its
            // callbacks.
            pb.show();
            getOrderSn(lfid, money);
        }
    }

    void getOrderSn(String lfid, final String money) {
        RegisterInfo params = new RegisterInfo();
        // Only the level id is sent; the request goes to the upgrade endpoint with the app's
        // platform id.
        params.setLfid(lfid);
        RequestParam param = new RequestParam(WebSite.User_UpdateUrl, params, context, 6, AppConfig.PFID);
        Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object object) {
                pb.dismiss();
                // The success payload is cast straight to String and used as the order serial.
                String sn = (String) object;
                // The payment screen receives the serial, the displayed price, a paid-upgrade type
                // name and order_type "3".
                Bundle bundle = new Bundle();
                bundle.putString("sn", sn );
                bundle.putString("money", money);
                bundle.putString("type_name", "付费升级");
                bundle.putString("order_type", "3");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(context, Order_OtherPayActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(String message) {
                // The server's message is shown, then the dialog is released so the user can try
                // again.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                pb.dismiss();
            }
        });
    }

    class Holder {
        private TextView text_name;
        private TextView text_money;
        private TextView text_go;
    }
}

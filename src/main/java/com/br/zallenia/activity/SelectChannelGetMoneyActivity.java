/*
 * Lists the user's withdrawal channels, received as the serialized "paytype" extra. A tap on a
 * channel whose balance parses to zero shows a toast. Any other channel opens
 * BenefitGetmoneyActivity with its ptid, fee rates, money and the caller's "split_usable" limit,
 * then closes this screen.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.adapter.WalletBankAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.User_account_paytypeInfo;
import com.br.zallenia.entity.fee_rateInfo;

import java.util.ArrayList;

public class SelectChannelGetMoneyActivity extends BaseActivity {
    private SPConfig spConfig;
    /**
     * The same list backs the adapter and the click handler, so a row position indexes it
     * directly.
     */
    private ArrayList<User_account_paytypeInfo> paytype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_channel_get_money);
        initView();
    }

    private void initView() {
        TextView text_title = (TextView) findViewById(R.id.head_text_middle);
        text_title.setText("选择通道");
        spConfig = SPConfig.getInstance(SelectChannelGetMoneyActivity.this);
        // The caller must pass extras with a "paytype" list; the cast assumes it holds
        // User_account_paytypeInfo items.
        paytype = (ArrayList<User_account_paytypeInfo>) getIntent().getExtras().getSerializable("paytype");
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listview_linear_channel = (ListView) findViewById(R.id.listview_linear_select_channel);
        WalletBankAdapter walletBankAdapter = new WalletBankAdapter(this, paytype);
        listview_linear_channel.setAdapter(walletBankAdapter);
        listview_linear_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User_account_paytypeInfo useAccountPaytypeInfo = paytype.get(position);
                ArrayList<fee_rateInfo> fee_rate = useAccountPaytypeInfo.getFee_rate();
                // The balance string is parsed as a float and compared with zero. For example
                // "0.00" gives 0 and shows the toast, while a non-numeric string makes parseFloat
                // throw NumberFormatException.
                if (Float.parseFloat(paytype.get(position).getMoney()) == 0) {
                    ShowToast(SelectChannelGetMoneyActivity.this, "没有可提现的余额！");
                }else{
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The ptid, fee rates and money are sent as separate extras, and the whole
                    // channel object is also sent under "useAccountPaytypeInfo".
                    intent.putExtra("ptid", useAccountPaytypeInfo.getPtid());
                    intent.putExtra("ct_name", "余额提现");
                    intent.putExtra("fee_rate",fee_rate);
                    // The withdrawal limit is forwarded from this activity's own "split_usable"
                    // extra, not from the chosen channel.
                    intent.putExtra("max", getIntent().getExtras().getString("split_usable"));
                    intent.putExtra("money",  useAccountPaytypeInfo.getMoney());
                    bundle.putSerializable("useAccountPaytypeInfo",  useAccountPaytypeInfo);
                    intent.putExtras(bundle);
                    intent.setClass(SelectChannelGetMoneyActivity.this, BenefitGetmoneyActivity.class);
                    startActivity(intent);
                    // Closing here means backing out of the withdrawal screen returns past this
                    // list.
                    finish();
                }
            }
        });
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
    }
}

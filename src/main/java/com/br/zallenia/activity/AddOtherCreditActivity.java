/*
 * Takes a card number for an order and, after a length check, routes it by the payment-channel
 * type from the intent extras. Type "0" only shows a not-yet-open toast. Type "1" builds a URL
 * from the server host, the channel path, the order number, the typed card number and the platform
 * id, then opens it in ShareH5WebViewActivity titled with the channel name. It then posts a
 * CloseActivityEvent on the default EventBus and finishes. Any other type does nothing.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.log;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.CloseActivityEvent;

import de.greenrobot.event.EventBus;

/**
 * 添加其他银行卡
 */
public class AddOtherCreditActivity extends BaseActivity implements View.OnClickListener {

    private SPConfig spConfig;
    private TextView text_title;

    private EditText ed_add_other_bank;

    private Button next_btn_add;

    /**
     * These stay null when the screen is started without extras.
     */
    private String pt_url;//支付通道的url
    private String pt_type;//支付通道的type
    private String code_url;//获取验证码的url
    private String bank_url;
    private String sno;//订单编号
    private String pt_name;//支付通道的名字
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_other_credit);

        spConfig = SPConfig.getInstance(this);
        initView();

        // Extras are read after initView. The button only acts on user taps, so they are always
        // set before selectPayWays runs.
        if (getIntent().getExtras() != null) {
            pt_url = getIntent().getExtras().getString("pt_url");
            pt_type = getIntent().getExtras().getString("pt_type");
            code_url = getIntent().getExtras().getString("code_url");
            bank_url = getIntent().getExtras().getString("bank_url");
            pt_name = getIntent().getExtras().getString("pt_name");
            sno = getIntent().getExtras().getString("sno");
        }
    }
    private void initView(){
        text_title = (TextView)findViewById(R.id.head_text_middle);
        text_title.setText("请输入银行卡号");

        ed_add_other_bank = (EditText)findViewById(R.id.ed_add_other_bank);
        next_btn_add = (Button)findViewById(R.id.next_btn_add);
        next_btn_add.setOnClickListener(this);


        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));

        RelativeLayout head_top_bg = (RelativeLayout)findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_btn_add:

                // Empty input is rejected first. Otherwise fewer than 12 characters fails, so
                // "12345678901" (11) is refused and any 12-character entry goes on. Characters are
                // not checked for digits.
                if (ed_add_other_bank.getText().toString().equals("")){
                    ShowToast(AddOtherCreditActivity.this,"银行卡不能为空！");
                }else if (ed_add_other_bank.getText().toString().length()<12){
                ShowToast(AddOtherCreditActivity.this,"银行卡位数不正确");
                }else {
                    selectPayWays();
                }




                break;
            case R.id.head_img_left:
                finish();
                break;
            default:
        }
    }
    /**
     * 支付通道选择：
     * 0、支付通道未开通
     * 1、 直接支付
     */
    private void selectPayWays() {
        Bundle bundle = new Bundle();
        // A String switch throws NullPointerException on null, so this relies on the pt_type extra
        // being present.
        switch (pt_type) {
            case "0":
                //如果支付通道未开通
                Toast.makeText(getApplicationContext(), "该支付通道暂未开放！", Toast.LENGTH_LONG)
                        .show();
                break;
            case "1":
                //1、直接支付
                String url = AppConfig.SERVER_HOST + pt_url
                        + "&order_sn=" + sno
                        + "&credit_no=" + ed_add_other_bank.getText()
                        + "&pfid="+AppConfig.PFID;
                // The logged URL leaves out the card number and platform id that the real URL
                // carries.
                log.e("银联H5方式 url=" + AppConfig.SERVER_HOST + pt_url + "&order_sn=" + sno);
                bundle.putString("url", url);
                bundle.putString("title", pt_name);
                startIntentPost(AddOtherCreditActivity.this, ShareH5WebViewActivity.class,
                        bundle);
                // Posted before finish() so any subscribers on the default bus receive it while
                // this screen closes.
                EventBus.getDefault().post(new CloseActivityEvent(true));
                finish();
                break;
            default:
                break;
        }
    }
}

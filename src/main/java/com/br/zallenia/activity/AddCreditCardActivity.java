/*
 * Binds a bank card to the logged-in user. Name and masked ID number come from the profile stored
 * in SPConfig. The card number and issuing bank come from a scan result, or from manual entry once
 * the change button unlocks those fields, and the user types the phone number. bindBankMethod
 * posts everything to the bank identification endpoint. On result code 10000 it starts
 * getUserBank, which refreshes the card list cached in SPConfig, opens Bank_List_Activity unless
 * the isback extra is "1", and finishes. Both requests share one lazily built, process-wide Volley
 * queue.
 */
package com.br.zallenia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.BankListDataInfo;
import com.br.zallenia.entity.RcodeInfo;
import com.br.zallenia.entity.UserBankinfo_Info;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * 银行卡添加 页面
 */
public class AddCreditCardActivity extends BaseActivity implements
        View.OnClickListener {


    /**
     * Set in onCreate. onDestroy clears it only while it still points at this instance, so a newer
     * instance is not cleared when an older one is destroyed.
     */
    public static Activity activity;

    /**
     * Static and built from the application context, so it holds no activity. Requests queued on
     * it keep running after this screen finishes.
     */
    private static RequestQueue sQueue;

    private EditText edit_tel;
    private TextView text_name;
    private TextView text_idcard;

    private EditText activity_edit_bank_belong;
    private EditText activity_edit_credit_belong;

    private TextView tv_select_bank;
    private TextView tv_bind_bank;

    private ProgressDialog pbDialog;
    private SPConfig spConfig;

    @SuppressWarnings("unused")
    private ArrayList<BankListDataInfo> banklist;//所有的银行列表

    /**
     * Filled from the scan result's StringCT and sent as cardType. It stays "" when the card is
     * typed by hand.
     */
    public String stringCT = "";//选中的银行卡卡种
    private int[] resultBitmapArray;
    /**
     * Compared with "1" after a successful bind to decide whether to open the bank list.
     */
    public String isback = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcreditcard);
        activity = this;
        if (getIntent().getExtras() != null) {
            isback = getIntent().getExtras().getString("isback");
        }


        spConfig = SPConfig.getInstance(this);
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("请稍候...");
        initView();
    }

    @Override
    protected void onDestroy() {
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Creation happens under the class lock, so concurrent callers all receive the same single
     * queue.
     */
    private RequestQueue getQueue() {
        synchronized (AddCreditCardActivity.class) {
            if (sQueue == null) {
                sQueue = Volley.newRequestQueue(getApplicationContext());
            }
            return sQueue;
        }
    }

    /**
     * 初始化控件
     */
    void initView() {
        text_name = (TextView) findViewById(R.id.activity_text_name);

        tv_bind_bank = (TextView) findViewById(R.id.tv_bind_bank);

        activity_edit_bank_belong = (EditText) findViewById(R.id.activity_edit_bank_belong);
        TextView change_info = (TextView) findViewById(R.id.change_info);

        edit_tel = (EditText) findViewById(R.id.activity_edit_tel);
        text_idcard = (TextView) findViewById(R.id.activity_text_idcard);
        TextView scan_btn = (TextView) findViewById(R.id.scan_btn);
        activity_edit_credit_belong = (EditText) findViewById(R.id.activity_edit_credit_belong);


        // Both fields start locked so their values come from a scan until change_info unlocks
        // them.
        setEditTextEditable(activity_edit_bank_belong, false);
        setEditTextEditable(activity_edit_credit_belong, false);


        Button activity_add_text_ok = (Button) findViewById(R.id.activity_add_text_ok);
        text_name.setText(spConfig.getUserInfo().getProfile().getName());
        findViewById(R.id.head_img_left).setOnClickListener(this);
        activity_add_text_ok.setOnClickListener(this);
        change_info.setOnClickListener(this);


        scan_btn.setOnClickListener(this);


        TextView text_title = (TextView) findViewById(R.id.head_text_title);
        text_title.setText("添加银行卡");
        //姓名
        text_name.setText("姓名: " + spConfig.getUserInfo().getProfile().getName());
        tv_bind_bank.setText("*请绑定" + spConfig.getUserInfo().getProfile().getName() + "本人名下的银行卡");
        //身份证号码
        String idcard = spConfig.getUserInfo().getProfile().getCard_no();
        // SubBank masks the stored ID number. For example, "123456789012345678" is shown as
        // "1234****5678".
        text_idcard.setText("身份证号码: " + SubBank(idcard));
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(this.getResources().getColor(R.color.text));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_add_text_ok://手动绑定银行卡
                bindBankMethod();
                break;
            case R.id.scan_btn://扫描银行卡
                Intent intent2 = new Intent(this, GetCreditCardInfoActivity.class);
                // The reply is recognised in onActivityResult by resultCode 10011, not by this
                // request code.
                startActivityForResult(intent2, 10011);
                break;
            case R.id.change_info:
                setEditTextEditable(activity_edit_credit_belong, true);
                setEditTextEditable(activity_edit_bank_belong, true);
                Editable etext = activity_edit_credit_belong.getText();
                // Puts the cursor after the last character of the card number.
                Selection.setSelection(etext, etext.length());
                break;
            case R.id.head_img_left:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Turning focusableInTouchMode off keeps taps from focusing the field, so the keyboard cannot
     * edit it. Turning it on also moves focus there.
     */
    private void setEditTextEditable(EditText editText, boolean value) {
        if (value) {
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        } else {
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
        }
    }

    /*
    * 扫描回来的数据
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check once the result code matches. Bank name and card type
        // are filled only when card-number characters came back.
        if (resultCode == 10011) {
            resultBitmapArray = data.getIntArrayExtra("PicR");

            char[] results = data.getCharArrayExtra("StringR");
            if (results != null) {
                String resultS = String.valueOf(results);
                //发卡银行
                activity_edit_bank_belong.setText(data.getStringExtra("StringBN").trim());
                stringCT = data.getStringExtra("StringCT").trim();
                //银行卡号
                activity_edit_credit_belong.setText(resultS.trim());
                Editable etext = activity_edit_credit_belong.getText();
                Selection.setSelection(etext, etext.length());
            }

        }
    }


    /*
    * 添加
    * */
    private void bindBankMethod() {
        // Every listed field must be non-blank after trimming. Otherwise the "fill in all details"
        // toast is shown and nothing is sent.
        if (activity_edit_credit_belong.getText().toString().trim().length() > 0 &&
                text_name.getText().toString().trim().length() > 0 &&
                activity_edit_credit_belong.getText().toString().trim().length() > 0 &&
                activity_edit_bank_belong.getText().toString().trim().length() > 0 &&
                text_idcard.getText().toString().trim().length() > 0 &&
                edit_tel.getText().toString().trim().length() > 0) {
            //添加银行卡
            pbDialog.show();
            RequestQueue queue = getQueue();
            Map<String, String> map = GetMap.getMap(this);
            // Name and ID number are taken from the stored profile, not from the labels, which
            // carry prefixes and masking.
            map.put("name", spConfig.getUserInfo().getProfile().getName());//姓名
            map.put("credit_no", activity_edit_credit_belong.getText().toString());//银行卡号
            map.put("credit_type", activity_edit_bank_belong.getText().toString());//银行名称
            map.put("card_no", spConfig.getUserInfo().getProfile().getCard_no());//身份证号码
            map.put("mobile", edit_tel.getText().toString());//手机号码
            map.put("credit_num", "123456");//信用卡6位数 随便输入一个
            map.put("cardType", stringCT);//卡类型
            GsonRequest<RcodeInfo> request = new GsonRequest<RcodeInfo>(
                    Method.POST, WebSite.BANK_IDENTIFICATION_URL, RcodeInfo.class,
                    new Response.Listener<RcodeInfo>() {

                        @Override
                        public void onResponse(RcodeInfo response) {
                            Log.e("获取的数据", response.toString());

                            // The server's message is shown as a toast on both success and
                            // failure.
                            if (response.getResult().getCode() == 10000) {

                                BaseActivity.ShowToast(AddCreditCardActivity.this, response
                                        .getResult().getMsg());
                                // Fired before finish(). Because the queue is static, the refresh
                                // still completes after this screen is gone.
                                getUserBank();
                                // isback "1" means go straight back to the caller instead of
                                // opening the bank list.
                                if (!isback.equals("1")) {
                                    startActivity(new Intent(AddCreditCardActivity.this, Bank_List_Activity.class));
                                }
                                finish();
                            } else {
                                BaseActivity.ShowToast(AddCreditCardActivity.this, response
                                        .getResult().getMsg());
                            }
                            // Runs on both branches, so the dialog never stays up after a reply.
                            pbDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowToast(AddCreditCardActivity.this, error.toString());
                    pbDialog.dismiss();
                }
            }, map);

            queue.add(request);

        } else {
            ShowToast(this, "请将信息填写完整");
        }

    }


    /**
     * 获取用户所有银行卡信息
     */
    private void getUserBank() {
        RequestQueue queue = getQueue();
        Map<String, String> map = GetMap.getMap(this);

        GsonRequest<UserBankinfo_Info> request = new GsonRequest<UserBankinfo_Info>(
                Method.POST, WebSite.Get_Bank_url, UserBankinfo_Info.class,
                new Response.Listener<UserBankinfo_Info>() {

                    @Override
                    public void onResponse(UserBankinfo_Info response) {
                        if (response.getResult().getCode() == 10000) {
                            // A successful reply replaces the card list cached in SPConfig.
                            spConfig.saveUserBank(response.getData());
                        } else {
                            BaseActivity.ShowToast(AddCreditCardActivity.this, response
                                    .getResult().getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowToast(AddCreditCardActivity.this, error.toString());
            }
        }, map);

        // 10000 ms timeout, one retry, backoff multiplier 1. DefaultRetryPolicy adds timeout ×
        // multiplier, so the retry waits 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000, 1, 1f));
        queue.add(request);

    }

    /**
     * 号码切位数，只保留前4位和后4位
     */
    public String SubBank(String num) {
        String sub = "";
        String sub2 = "";


        // Inputs of 4 characters or fewer leave both parts empty, so the result is just "****" and
        // the whole value is hidden.
        int leg = num.length();
        //截取前4位和后4位
        if (leg > 4) {
            sub = num.substring(0, 4);
            sub2 = num.substring(leg - 4, leg);
        }
        return sub + "****" + sub2;
    }


}

/*
 * Drives one withdrawal ("settlement") screen. It reads the balance, the rate (fate), the fixed
 * fee and the channel ids from intent extras, recomputes the net payout as the user types, checks
 * the amount against a per-user minimum and the balance, then POSTs the request with Volley and
 * shows a receipt dialog. A ptid of "-1" selects profit-share mode, which posts to GET_CASH. Any
 * other ptid shows a channel list, where a tap copies that row's ctid, fate and fee into shared
 * fields before validating. Depending on cached flags, that tap may first require a six-digit cash
 * password, or an ID-card check and SMS code to set one. The fields t_money, my_money, fate, fee
 * and ctid are shared by count, the dialogs and submitMoneyMethod. The single dialog field always
 * holds whichever password or code dialog was built last.
 */
package com.br.zallenia.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.GetMoneyWaysAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.application.YunfuApplication;
import com.br.zallenia.customview.RoundImageView;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.GetCodeSetPwdInfo;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.RcodeInfo;
import com.br.zallenia.entity.User_account_paytypeInfo;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.entity.fee_rateInfo;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * Implements View.OnClickListener so that the buttons of the password, ID-card and SMS-code
 * dialogs all route into one switch in onClick, keyed by view id.
 */
public class BenefitGetmoneyActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_money;
    /**
     * Minimum amount per withdrawal, parsed in initView from the user's level profile; getCash
     * rejects any t_money below it.
     */
    private Integer cashLimit;
    /**
     * t_money is the last successfully parsed entered amount and Realy_money is the net after rate
     * and fee; both start at 0, so calling getCash before any parse compares 0 against the limit.
     */
    private Float Realy_money = 0f, t_money = 0f;
    /**
     * fate is a rate fraction as text and fee a fixed amount as text; both can be overwritten by a
     * channel-row tap. money is the available balance, and my_money is the two-decimal net amount
     * written by count and shown in the dialogs.
     */
    private String ct_name, ptid, ctid, fate, fee, money, my_money, max,format, str_fee;
    private TextView activity_getmoney,tv_balance,tv_cash_warning,tv_balance_get_all,tv_cash_limit;
    private Button getmoney_text_finish, getmoney_text_ok;
    /**
     * dialog is reassigned by inputPwd, setPwd and getCode, so onClick's dismiss calls close
     * whichever of those was created last; dialogIdcard is kept separately for the ID-card prompt.
     */
    private Dialog dialog, dialogIdcard, wallet_submit;
    private EditText codeView, ed_idcardnum_check, pswView;
    private float total = 0;
    private SPConfig spConfig;
    private ProgressDialog pbDialog;
    /**
     * ID number kept from the ID-card dialog so the resend-code button can post it again without
     * asking for it a second time.
     */
    private String idcard_str = "";
    /**
     * Screen width in pixels; the dialogs are sized to four fifths of it.
     */
    private int width;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private boolean isFirstPwd = true;
    private String firstPwd;
    private String ct_name_title;
    private String str_fate;
    private LinearLayout tv_cash_warning_layout,tv_cash_limit_layout;
    /**
     * Timer that drives the resend-code button's countdown; a new instance replaces it each time
     * the code dialog opens or resend is tapped.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getmoney_benefit);
        spConfig = SPConfig.getInstance(this);
        pbDialog = new ProgressDialog(this);
        // Shown for the duration of the withdrawal POST and dismissed in both the response and the
        // error callback.
        pbDialog.setMessage("正在提交申请中...");
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        imageLoader = ImageLoader.getInstance();
        // The image loader is configured here because showDialogSuccess later calls displayImage
        // for the user's head picture.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
         // The same head placeholder is used while loading, for an empty URI and on failure;
         // results are cached in memory and on disk.
         options = new DisplayImageOptions.Builder().showStubImage(R.drawable.yg_head)
                .showImageForEmptyUri(R.drawable.yg_head).showImageOnFail(R.drawable.yg_head).cacheInMemory(true)
                .cacheOnDisc(true).build();
        // initView must run first, because setOnListener attaches to the views it looks up. A
        // setText done inside initView (the fixed-amount channel case) therefore happens before
        // the TextWatcher exists and does not trigger count.
        initView();
        setOnListener();
    }

    private void setOnListener() {
        edit_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Recomputes the net amount after every edit, using the trimmed text.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.equals("")) {
                    count(s.toString().trim());
                }
            }
        });

        getmoney_text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; getCash applies the minimum and balance checks.
                if(edit_money.getText().toString().isEmpty()){
                    ShowToast(BenefitGetmoneyActivity.this,"请输入提现金额");

                }else {
                    getCash();
                }
            }
        });
        tv_balance_get_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the whole balance through Float.parseFloat, so "100"
                // becomes "100.0"; the setText fires the TextWatcher and thus count.
                edit_money.setText(Float.parseFloat(money)+"");
            }
        });
    }

    /**
     * Parses the entered amount into t_money and derives my_money as amount times (1 minus fate)
     * minus fee. For example, amount "3", fate "0.25" and fee "0" give 2.25. Then 225/100f = 2.25,
     * and 225 % 100 is 25, so b stays 2.25 and my_money becomes "2.25".
     */
    void count(String money) {

        // Empty input leaves t_money and my_money unchanged.
        if (!money.equals("")) {
            try {
                // Text that is not a number, for example a lone ".", resets t_money to 0 and
                // returns, so my_money keeps its earlier value.
                t_money = Float.parseFloat(money);
            } catch (NumberFormatException e) {
                t_money = 0f;
                return;
            }
            // Negative amounts skip the calculation and leave my_money as it was.
            if (t_money != null && t_money >= 0) {
                Realy_money = t_money * (1 - Float.parseFloat(fate)) - Float.parseFloat(fee);

                // truncate to two decimals
                float b = (int) (Realy_money * 100) / 100f;

                // Whole values such as 4.0 pass this test (400 % 100 == 0) and are cast to int.
                // The %.2f format still prints them as "4.00".
                if (b * 100 % 100 == 0) {
                    b = (int)b;
                }

                my_money = String.format("%.2f", b);



            }
        }

    }

    /**
     * Checks run in order: first the minimum cashLimit, then the balance, and only then the
     * submit. Both checks use t_money from the last count, while submitMoneyMethod sends the
     * current field text. With cashLimit 10, an amount of 9.5 is rejected; with a balance of "40",
     * an amount of 50 is rejected.
     */
    void getCash() {

        if (t_money < cashLimit) {
            ShowToast(this, "结算金额必须大于"+cashLimit + "元");
        } else {
            // The balance is re-parsed on every call, so total always reflects the money extra
            // rather than any earlier value.
            total = Float.parseFloat(money);
            if (t_money > total) {
                ShowToast(this, "结算金额超过可结算金额");
            } else {
               submitMoneyMethod();
            }
        }
    }
    /**
     * 显示验证现金
     */
    private void showDialogMethod() {

        // Builds a confirmation card showing the gross amount, fee, rate, net amount and masked
        // bank card; its OK button calls submitMoneyMethod.
        wallet_submit = new Dialog(BenefitGetmoneyActivity.this, R.style.MyDialgoStyle);
        Window window = wallet_submit.getWindow();
        View view = LayoutInflater.from(BenefitGetmoneyActivity.this).inflate(R.layout.wallet_sumbit_dailog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dailog_linear_submit);
        LinearLayout btn_ok = (LinearLayout) view.findViewById(R.id.btn_ok);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView jiesuanTitle= (TextView) view.findViewById(R.id.tv_jiesuan);
        TextView tv_bank_card= (TextView) view.findViewById(R.id.tv_bank_card);
        TextView tv_withdrawal_fate= (TextView) view.findViewById(R.id.tv_withdrawal_fate);
        User_profile info = spConfig.getUserInfo().getProfile();

        TextView jiesuanMoney= (TextView) view.findViewById(R.id.tv_jiesuan_money);
        // With no entered amount, the whole balance is shown. The "#.00" pattern forces two
        // decimals and drops a zero integer part, so 1234.5 shows as "1234.50" and 0.5 as ".50".
        if (edit_money.getText().toString().isEmpty()){
            Float f = Float.parseFloat(money);
            DecimalFormat df=new DecimalFormat( "#.00");
            double str = Double.valueOf(money);
            format = df.format(str);
            jiesuanMoney.setText("¥"+format);
        }else {
            DecimalFormat df=new DecimalFormat( "#.00");
            double str =Double.valueOf(edit_money.getText().toString());
            format = df.format(str);
            jiesuanMoney.setText("¥"+format);
            Float f = Float.parseFloat(edit_money.getText().toString());
        }
        jiesuanTitle.setText(ct_name_title);

        TextView tv_withdrawal_fee = (TextView) view.findViewById(R.id.tv_withdrawal_fee);
         // The fee is shown with two decimals and the 元 unit, e.g. "2" becomes "2.00元".
         str_fee = String.format("%.2f",Float.parseFloat(fee))+"元";
        tv_withdrawal_fee.setText(str_fee);

        TextView tv_actual_money= (TextView) view.findViewById(R.id.tv_actual_money);
        double strFate = Double.valueOf(fate);
        // The "0.00%" pattern multiplies by 100, so a fate of "0.006" displays as "0.60%".
        DecimalFormat df=new DecimalFormat( "0.00%");
        str_fate = df.format(strFate);
        tv_withdrawal_fate.setText(str_fate);
        // The net amount is whatever count last computed; it is not recalculated here.
        tv_actual_money.setText("¥"+my_money);
        tv_bank_card.setText(SubBank(info.getBank_no()));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMoneyMethod();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallet_submit.dismiss();
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽高
        wallet_submit.show();
    }
    /**
     * Builds the receipt shown after the server accepts the withdrawal. It shows the masked name,
     * mobile and card, the gross and net amounts, the fee, the rate and the current time.
     */
    private void showDialogSuccess() {

        final Dialog wallet_succssed = new Dialog(BenefitGetmoneyActivity.this, R.style.MyDialgoStyle);
        Window window = wallet_succssed.getWindow();
        View view = LayoutInflater.from(BenefitGetmoneyActivity.this).inflate(R.layout.activity_getmoney_success, null);

        User_profile info = spConfig.getUserInfo().getProfile();

        TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
        TextView tv_account= (TextView) view.findViewById(R.id.tv_account);
        TextView get_money_tv = (TextView) view.findViewById(R.id.get_money_tv);
        TextView tv_withdrawal_fee= (TextView) view.findViewById(R.id.tv_withdrawal_fee);
        TextView tv_getmoney_time= (TextView) view.findViewById(R.id.tv_getmoney_time);
        TextView tv_getmoney_actul= (TextView) view.findViewById(R.id.tv_getmoney_actul);
        TextView tv_handling_charge = (TextView) view.findViewById(R.id.tv_handling_charge);
        TextView tv_getmoney_account= (TextView) view.findViewById(R.id.tv_getmoney_account);
        ImageView bg_get_money_succeed= (ImageView) view.findViewById(R.id.bg_get_money_succeed);
        RoundImageView get_money_top_head= (RoundImageView) view.findViewById(R.id.get_money_top_head);


        // The head picture is loaded only when the URL contains ".png"; otherwise the layout's own
        // image stays.
        if(spConfig.getUserInfo().getProfile() != null){
            String img_url = spConfig.getUserInfo().getProfile().getHeadpic();
            if(img_url.contains(".png")) {
                String head_img=spConfig.getUserInfo().getProfile().getHeadpic();
                String headPath = head_img;
                imageLoader.displayImage(headPath, get_money_top_head, options);
            }
        }
        // Stored in a field, unlike the other receipt views, but only used for its click listener
        // below.
        getmoney_text_finish = (Button) view.findViewById(R.id.getmoney_text_finish);

        tv_username.setText(SubName(info.getName()));
        tv_account.setText(SubMoblie(info.getMobile()));
        // Same choice as the confirmation card: an empty field shows the whole balance, formatted
        // with "#.00".
        if (edit_money.getText().toString().isEmpty()){

            DecimalFormat df=new DecimalFormat("#.00");
            double str = Double.valueOf(money);
            format = df.format(str);

        }else {
            DecimalFormat df=new DecimalFormat("#.00");
            double str = Double.valueOf(edit_money.getText().toString());
            format = df.format(str);
        }
        get_money_tv.setText("¥"+format);
        tv_getmoney_time.setText(TimeUtil.getTime());
        tv_getmoney_actul.setText("¥"+my_money);
        // The fee is shown as the raw extra or channel string plus 元, without the two-decimal
        // formatting used in the confirmation card.
        tv_withdrawal_fee.setText(fee+"元");
        double strFate = Double.valueOf(fate);
        DecimalFormat df=new DecimalFormat( "0.00%");
        str_fate = df.format(strFate);
        tv_handling_charge.setText(str_fate);
        tv_getmoney_account.setText(SubBank(info.getBank_no()));

        // Profit-share mode (ptid "-1") gets its own success icon.
        if (ptid.equals("-1")) {
            bg_get_money_succeed.setImageResource(R.drawable.get_share_profit_success_icon);
        } else {
            bg_get_money_succeed.setImageResource(R.drawable.get_money_success_icon);
        }
        getmoney_text_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the application-wide flag through setFreash(true) before closing the
                // screen.
                YunfuApplication.setFreash(true);

                finish();
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽高
        wallet_succssed.show();
    }
    /**
     * Keeps the first six and last four characters, e.g. "6222021234567890" becomes "622202 ****
     * ***** 7890". Inputs of four characters or fewer produce only the masked middle.
     */
    public String SubBank(String num){
        int leg = num.length();
        String sub1="";
        String sub2="";
        if(leg > 4) {
            sub1=num.substring(0, 6);
            sub2=num.substring(leg-4, leg);
        }
        return sub1+" **** *****"+" "+sub2;
    }
    /**
     * Keeps the first three and last four characters, e.g. "13812345678" becomes "138 **** 5678".
     */
    public String SubMoblie(String num){
        int leg = num.length();
        String sub1="";
        String sub2="";
        if(leg > 4) {
            sub1=num.substring(0, 3);
            sub2=num.substring(leg-4, leg);
        }
        return sub1+" **** "+sub2;
    }

    /**
     * Keeps only the first character, e.g. "张三" becomes "张 ** ".
     */
    public String SubName(String name){
        String sub1=name.substring(0, 1);
        return sub1+" ** ";
    }
    /**
     * 提交结算
     */
    private void submitMoneyMethod() {
        pbDialog.show();
        RequestQueue queue = Volley.newRequestQueue(this);
        Map<String, String> map = GetMap.getMap(this);
        map.put("ptid", ptid);
        map.put("ctid", ctid);
        map.put("money", edit_money.getText().toString().trim());
        String getCashUrl=WebSite.getCashUrl;
        String url;
        // Profit-share mode posts to GET_CASH; every other ptid posts to getCashUrl.
        if (ptid.equals("-1")){
            url=WebSite.GET_CASH;
        }else {
            url=WebSite.getCashUrl;
        }
        GsonRequest<RcodeInfo> request = new GsonRequest<RcodeInfo>(Request.Method.POST, url, RcodeInfo.class, new Response
                .Listener<RcodeInfo>() {
            @Override
            public void onResponse(RcodeInfo arg0) {
                pbDialog.dismiss();
                // Only result code 10000 counts as success and opens the receipt; any other code
                // shows the server's message in a tip dialog.
                if (arg0.getResult().getCode() == 10000) {
                    showDialogSuccess();

                } else {
                    ShowDialog(arg0.getResult().getMsg());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network or parse failures show the VolleyError text as a toast.
                ShowToast(BenefitGetmoneyActivity.this, arg0.toString());
                pbDialog.dismiss();
            }
        }, map);
        // Volley waits 10000 ms, then retries once. Because the backoff adds the current timeout
        // times 1.0, the retry waits 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * Shows a server message in a tip dialog whose confirm and cancel callbacks do nothing here.
     * The text size comes from the x12 dimension, applied in pixels.
     */
    void ShowDialog(String str) {
        DialogUtil dialogUtil = new DialogUtil(BenefitGetmoneyActivity.this, "温馨提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {

            }

            @Override
            public void cancle() {

            }
        });
        TextView content = new TextView(this);
        content.setText(str);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }

    private void initView() {
        TextView text_title = (TextView) findViewById(R.id.head_text_middle);
        // Every extra has a default, so a missing key falls back to "0" or "结算" rather than null.
        // getExtras itself must be non-null.
        max = getIntent().getExtras().getString("max", "0");
        fate = getIntent().getExtras().getString("fate", "0");
        fee = getIntent().getExtras().getString("fee", "0");
        ptid = getIntent().getExtras().getString("ptid", "0");
        ctid = getIntent().getExtras().getString("ctid", "0");
        ct_name = getIntent().getExtras().getString("ct_name", "结算");
        money = getIntent().getExtras().getString("money", "0");
        tv_balance= (TextView) findViewById(R.id.tv_balance);
        tv_balance_get_all= (TextView) findViewById(R.id.tv_balance_get_all);
        tv_cash_warning= (TextView) findViewById(R.id.tv_cash_warning);
        tv_cash_warning_layout= (LinearLayout) findViewById(R.id.tv_cash_warning_layout);
        tv_cash_limit= (TextView) findViewById(R.id.tv_cash_limit);
        tv_cash_limit_layout= (LinearLayout) findViewById(R.id.tv_cash_limit_layout);
        getmoney_text_ok = (Button) findViewById(R.id.getmoney_text_ok);
        edit_money = (EditText) findViewById(R.id.activity_getmoney_edit);
        activity_getmoney = (TextView) findViewById(R.id.activity_getmoney);
        layout_benefit_submit= (LinearLayout) findViewById(R.id.layout_benefit_submit);
        layout_t0_or_t1= (LinearLayout) findViewById(R.id.layout_t0_or_t1);
        // The minimum is read from the cached user profile's level, and Integer.valueOf requires
        // it to be a whole number.
        String cash_limit = spConfig.getUserInfo().getProfile().getLevel().getCash_limit();
        cashLimit = Integer.valueOf(cash_limit);
        tv_cash_limit.setText("每笔结算金额不能低于"+cash_limit+"元");
        // Profit-share mode shows its submit layout and a fixed title. Every other ptid shows the
        // channel list and builds it through getMoneyMethod.
        if (ptid.equals("-1")) {
            layout_benefit_submit.setVisibility(View.VISIBLE);
            layout_t0_or_t1.setVisibility(View.GONE);
            text_title.setText("分润结算");
        }else {
            layout_benefit_submit.setVisibility(View.GONE);
            layout_t0_or_t1.setVisibility(View.VISIBLE);
            text_title.setText(ct_name);
        getMoneyMethod();
        }
        // Goes through Float.parseFloat, so a balance of "100" shows as "余额 ¥100.0".
        tv_balance.setText("余额 ¥"+Float.parseFloat(money));

        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg= (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
    }
    private LinearLayout layout_t0_or_t1;
    private LinearLayout layout_benefit_submit;

    private void getMoneyMethod() {
        // The channel's fee table travels as a Serializable extra; each fee_rateInfo row supplies
        // a ctid, rate and fixed fee.
        final User_account_paytypeInfo info = (User_account_paytypeInfo) getIntent().getExtras().getSerializable("useAccountPaytypeInfo");
        final ArrayList<fee_rateInfo> fee_rate = info.getFee_rate();

        // When ms_channel is "1", the amount is fixed to the whole balance, the input is hidden
        // and the channel remark is shown. This setText runs before the TextWatcher is attached,
        // which is why the row tap calls count itself.
        if (info.getMs_channel().equals("1")) {
            activity_getmoney.setText("¥ " +  Float.parseFloat(money));
            edit_money.setText(Float.parseFloat(money)+"");
            tv_cash_warning.setText(info.getMs_remark());
            tv_cash_warning_layout.setVisibility(View.VISIBLE);
            edit_money.setVisibility(View.GONE);
        } else {
            edit_money.setVisibility(View.VISIBLE);
            tv_cash_warning_layout.setVisibility(View.GONE);
        }

        ListView  listview_getmoney_pay_way = (ListView) findViewById(R.id.listview_getmoney_pay_way);
        GetMoneyWaysAdapter moneyWaysAdapter = new GetMoneyWaysAdapter(this, fee_rate);
        listview_getmoney_pay_way.setAdapter(moneyWaysAdapter);
        listview_getmoney_pay_way.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(edit_money.getText().toString().isEmpty()){
                    ShowToast(BenefitGetmoneyActivity.this,"请输入提现金额");

                }else {
                    // The decision uses the ptid inside the serialized info, not the ptid field;
                    // rows of a -1 info ignore taps.
                    int pt = Integer.parseInt(info.getPtid());
                    log.e("pt=" + pt);
                    if (pt != -1) {
                        // The tapped row replaces the shared ctid, fate and fee, so the dialogs,
                        // count and submitMoneyMethod all use that channel from here on.
                        ct_name_title=fee_rate.get(position).getCt_name();
                        ctid = fee_rate.get(position).getCtid();
                        fate = fee_rate.get(position).getFee_rate();
                        fee = fee_rate.get(position).getFee_static();
                        // Recomputes the net amount with the new rate and fee, because the watcher
                        // may never have fired for this text.
                        count(edit_money.getText().toString());
                        // With the global cash-password flag "1", a user who already has a
                        // password must enter it, and one without it starts the ID-card flow.
                        // Otherwise the withdrawal goes straight to getCash. Saving a new password
                        // in postPwd only closes its dialog, so the user taps a row again to
                        // continue.
                        if(spConfig.getUserInfo().getGlobal().getSet_cashpassword_auth().equals("1")){
                            if(spConfig.getUserInfo().getProfile().getCash_password_set().equals("1")){
                                inputPwd(edit_money.getText().toString());
                            }else{
                                InputIdCard();
                            }
                        }else{
                            getCash();
                        }

                    }

                }
            }
        });
    }


    /**
     * The password dialog cannot be dismissed by back or outside taps. Its close and
     * forgot-password buttons go through onClick, and its finish button sends exactly six
     * characters to checkPwd.
     */
    private void inputPwd(String money) {
        dialog = new Dialog(BenefitGetmoneyActivity.this, R.style.MyDialgoStyle);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(BenefitGetmoneyActivity.this).inflate(R.layout.dialog_input_pwd, null);
        dialog.setCancelable(false);
        pswView = (EditText) view.findViewById(R.id.pswView);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        dialog_money= (TextView) view.findViewById(R.id.dialog_money);
        forget_pwd_tv= (TextView) view.findViewById(R.id.forget_pwd_tv);
        finish_btn_tv= (TextView) view.findViewById(R.id.finish_btn_tv);

        dialog_money.setText("¥"+money);
        title_tv.setText("提现密码");
        TextView btn_close_input_pwd = (TextView) view.findViewById(R.id.btn_close_input_pwd);
        btn_close_input_pwd.setOnClickListener(this);
        forget_pwd_tv.setOnClickListener(this);
        finish_btn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pswView.getText().toString().length()==6){
                    checkPwd(pswView.getText().toString());
                }else{
                    ShowToast(BenefitGetmoneyActivity.this,"请输入6位数提现密码");
                }
            }
        });
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        // Integer division sizes the dialog: a width of 1080 gives 1080 / 5 * 4 = 864 pixels.
        window.setLayout(width / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
    /**
     * Verifies the entered cash password with the server. On success it closes the dialog and
     * calls getCash, which re-runs the minimum and balance checks before submitting.
     */
    private void checkPwd(String psw) {
        RequestQueue queue = Volley.newRequestQueue(BenefitGetmoneyActivity.this);
        Map<String, String> map = GetMap.getMap(BenefitGetmoneyActivity.this);
        map.put("cash_password", psw);
        GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, WebSite.Check_Cash_PwdUrl, BaseInfo.class, new
                Response.Listener<BaseInfo>() {
            @Override
            public void onResponse(BaseInfo info) {

                if (info.getResult().getCode() == 10000) {
                    ShowToast(BenefitGetmoneyActivity.this, "提现密码验证成功");
                    dialog.dismiss();
                    getCash();

                } else {
                    // A message containing "登录失效" also offers a jump to the login screen; the
                    // toast is shown in every failure case.
                    if (info.getResult().getMsg().contains("登录失效")) {
                        ShowLoginDialog("登录失效，请重新登录");
                    }
                    ShowToast(BenefitGetmoneyActivity.this, info.getResult().getMsg());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ShowToast(BenefitGetmoneyActivity.this, "数据异常");
            }
        }, map);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * These views are reassigned each time a dialog is built, so they always refer to the most
     * recent dialog's widgets.
     */
    private TextView dialog_money,forget_pwd_tv,finish_btn_tv;
    private TextView title_tv;
    private TextView tv_code_detials, idcard_cancle_tv, setpwd_getcode;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_close_code, cancle_tv, btn_close_input_pwd and btn_close_pwd all dismiss the
            // dialog field, i.e. whichever dialog was built last.
            case R.id.btn_close_code:
                dialog.dismiss();
                break;
            case R.id.tv_change_tel:
                // Opens the change-mobile page in a web view, using the URL from the cached global
                // settings.
                Bundle change_bankcard_url = new Bundle();
                change_bankcard_url.putString("url", spConfig.getUserInfo().getGlobal().getChange_mobile_url());
                change_bankcard_url.putString("title","更换手机号");
                startIntentPost(BenefitGetmoneyActivity.this, ChangeBankWebViewActivity.class, change_bankcard_url);

                break;
            case R.id.setpwd_getcode:

                // Resending restarts the 60-second countdown, then posts the stored ID number with
                // "2", so the SMS-code dialog is not rebuilt.
                myCountDownTimer = new MyCountDownTimer(60000, 1000);
                myCountDownTimer.start();
                postIdcard(idcard_str, "2");
                break;
            case R.id.cancle_tv:
                dialog.dismiss();
                break;
            case R.id.confirm_tv:
                // An empty code is rejected locally; anything else goes to the server through
                // postCode.
                if (codeView.getText().toString().equals("")) {
                    ShowToast(BenefitGetmoneyActivity.this, "请输入手机验证码");
                } else {
                    postCode();
                }
                break;
            case R.id.idcard_cancle_tv:
                dialogIdcard.dismiss();
                break;
            case R.id.idcard_confirm_tv:
                if (ed_idcardnum_check.getText().toString().equals("")) {
                    ShowToast(BenefitGetmoneyActivity.this, "请输入身份证号");
                } else {
                    // Before the ID check, any running countdown is cancelled and onFinish is
                    // called by hand, so the resend button is reset straight away.
                    idcard_str = ed_idcardnum_check.getText().toString();
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                        myCountDownTimer.onFinish();
                    }
                    postIdcard(idcard_str, "1");
                }
                break;
            case R.id.forget_pwd_tv:
                // Opens the ID-card dialog, which has its own field, then dismisses the password
                // dialog still held in dialog.
                InputIdCard();
                dialog.dismiss();
                break;
            case R.id.btn_close_input_pwd:
                dialog.dismiss();
                break;
            case R.id.btn_close_pwd:
                dialog.dismiss();
                break;
            case R.id.cancle_tv_pwd:
                // Cancelling the set-password dialog resets isFirstPwd.
                isFirstPwd=true;
                dialog.dismiss();
                break;
            case R.id.confirm_tv_pwd:

                // The password typed in the set-password dialog is sent to the server unchanged.
                String psw = pswView.getText().toString();
                        postPwd(psw);

                break;

        }
    }

    /**
     * Sends the typed SMS code to the server. On success it closes the code dialog and opens the
     * set-password dialog.
     */
    private void postCode() {
        RequestQueue queue = Volley.newRequestQueue(BenefitGetmoneyActivity.this);
        Map<String, String> map = GetMap.getMap(BenefitGetmoneyActivity.this);
        map.put("code", codeView.getText().toString());
        GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, WebSite.Check_CodeUrl, BaseInfo.class, new
                Response.Listener<BaseInfo>() {
            @Override
            public void onResponse(BaseInfo info) {
                if (info.getResult().getCode() == 10000) {
                    dialog.dismiss();
                    setPwd();
                } else {
                    if (info.getResult().getMsg().contains("登录失效")) {
                        ShowLoginDialog("登录失效，请重新登录");
                    }
                    ShowToast(BenefitGetmoneyActivity.this, info.getResult().getMsg());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ShowToast(BenefitGetmoneyActivity.this, "数据异常");
            }
        }, map);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * Builds the set-password dialog and reassigns dialog and pswView; its confirm, cancel and
     * close buttons are handled in onClick.
     */
    private void setPwd() {
        dialog = new Dialog(BenefitGetmoneyActivity.this, R.style.MyDialgoStyle);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(BenefitGetmoneyActivity.this).inflate(R.layout.dialog_pwd, null);
        dialog.setCancelable(false);
        pswView = (EditText) view.findViewById(R.id.pswView);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        TextView cancle_tv_pwd = (TextView) view.findViewById(R.id.cancle_tv_pwd);
        TextView confirm_tv_pwd = (TextView) view.findViewById(R.id.confirm_tv_pwd);

        title_tv.setText("请输入6位数字提现密码");

        ImageView btn_close_pwd = (ImageView) view.findViewById(R.id.btn_close_pwd);
        btn_close_pwd.setOnClickListener(this);
        confirm_tv_pwd.setOnClickListener(this);
        cancle_tv_pwd.setOnClickListener(this);


        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.setLayout(width / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Saves a new cash password on the server. On success the cached profile's cash_password_set
     * becomes "1", so the next channel tap asks for the password instead of starting the ID-card
     * flow.
     */
    private void postPwd(String psw) {
        RequestQueue queue = Volley.newRequestQueue(BenefitGetmoneyActivity.this);
        Map<String, String> map = GetMap.getMap(BenefitGetmoneyActivity.this);
        map.put("cash_password", psw);
        GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, WebSite.Set_Cash_PwdUrl, BaseInfo.class, new
                Response.Listener<BaseInfo>() {
            @Override
            public void onResponse(BaseInfo info) {

                if (info.getResult().getCode() == 10000) {
                    ShowToast(BenefitGetmoneyActivity.this, "密码设置成功");
                    LoginData userInfo = spConfig.getUserInfo();
                    userInfo.getProfile().setCash_password_set("1");
                    // The updated profile is written back through SPConfig so the flag survives
                    // beyond this screen.
                    spConfig.saveUserInfo(userInfo);
                    dialog.dismiss();
                    isFirstPwd=true;
                    firstPwd="";

                } else {
                    if (info.getResult().getMsg().contains("登录失效")) {
                        ShowLoginDialog("登录失效，请重新登录");
                    }
                    ShowToast(BenefitGetmoneyActivity.this, info.getResult().getMsg());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ShowToast(BenefitGetmoneyActivity.this, "数据异常");
            }
        }, map);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * second 为 "1" 时校验成功后打开验证码对话框，为 "2" 时仅重新发送验证码
     */
    private void postIdcard(String idcard_str, final String second) {
        RequestQueue queue = Volley.newRequestQueue(BenefitGetmoneyActivity.this);
        Map<String, String> map = GetMap.getMap(BenefitGetmoneyActivity.this);
        map.put("card_no", idcard_str);
        GsonRequest<GetCodeSetPwdInfo> request = new GsonRequest<GetCodeSetPwdInfo>(Request.Method.POST, WebSite.Check_IdcardUrl, GetCodeSetPwdInfo.class, new
                Response.Listener<GetCodeSetPwdInfo>() {
            @Override
            public void onResponse(GetCodeSetPwdInfo info) {

                // The result code is compared as the string "10000" here, whereas the other
                // responses compare an int.
                if (info.getResult().getCode().equals("10000")) {
                    if (second.equals("1")) {

                        dialogIdcard.dismiss();
                        // The server's desc text from the ID check becomes the explanation line in
                        // the SMS-code dialog.
                        getCode(info.getData().getDesc());
                    }
                } else {
                    if (info.getResult().getMsg().contains("登录失效")) {
                        ShowLoginDialog("登录失效，请重新登录");
                    }
                    ShowToast(BenefitGetmoneyActivity.this, info.getResult().getMsg());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ShowToast(BenefitGetmoneyActivity.this, "数据异常");
                // On a network error, the resend button is re-enabled and its countdown stopped,
                // so the user can try again at once.
                if (setpwd_getcode != null) {
                    setpwd_getcode.setClickable(true);
                }
                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                    myCountDownTimer.onFinish();
                }

            }
        }, map);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * Builds the SMS-code dialog and starts the 60-second countdown right away. setpwd_getcode
     * must be looked up before the timer starts, because onTick writes to it.
     */
    private void getCode(String desc) {
        dialog = new Dialog(BenefitGetmoneyActivity.this, R.style.MyDialgoStyle);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(BenefitGetmoneyActivity.this).inflate(R.layout.dialog_code, null);
        dialog.setCancelable(false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.content_ll);
        codeView = (EditText) view.findViewById(R.id.codeView);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        tv_code_detials = (TextView) view.findViewById(R.id.tv_code_detials);
        TextView tv_change_tel = (TextView) view.findViewById(R.id.tv_change_tel);
        setpwd_getcode = (TextView) view.findViewById(R.id.setpwd_getcode);
        title_tv.setText("请输入手机验证码");

        tv_code_detials.setText(desc);

        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        myCountDownTimer.start();

        view.findViewById(R.id.confirm_tv).setOnClickListener(this);
        view.findViewById(R.id.cancle_tv).setOnClickListener(this);

        ImageView btn_close_code = (ImageView) view.findViewById(R.id.btn_close_code);
        btn_close_code.setOnClickListener(this);
        tv_change_tel.setOnClickListener(this);
        setpwd_getcode.setOnClickListener(this);

        view.findViewById(R.id.confirm_tv).setVisibility(View.VISIBLE);
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.setLayout(width / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Builds the non-cancellable ID-number prompt; its cancel and confirm buttons are handled in
     * onClick.
     */
    private void InputIdCard() {
        dialogIdcard = new Dialog(BenefitGetmoneyActivity.this, R.style.MyDialgoStyle);
        Window window = dialogIdcard.getWindow();
        View view = LayoutInflater.from(BenefitGetmoneyActivity.this).inflate(R.layout.dialog_idcard, null);
        dialogIdcard.setCancelable(false);
        ed_idcardnum_check = (EditText) view.findViewById(R.id.ed_idcardnum_check);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        idcard_cancle_tv = (TextView) view.findViewById(R.id.idcard_cancle_tv);
        title_tv.setText("温馨提示");

        ImageView btn_close_idcard = (ImageView) view.findViewById(R.id.btn_close_idcard);
        btn_close_idcard.setOnClickListener(this);
        idcard_cancle_tv.setOnClickListener(this);
        view.findViewById(R.id.idcard_confirm_tv).setOnClickListener(this);

        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.setLayout(width / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogIdcard.show();

    }

    /**
     * Shows a login-expired notice whose confirm button opens LoginActivity.
     */
    void ShowLoginDialog(String str) {
        DialogUtil dialogUtil = new DialogUtil(BenefitGetmoneyActivity.this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                startIntent(BenefitGetmoneyActivity.this, LoginActivity.class);
            }

            @Override
            public void cancle() {

            }
        });
        TextView content = new TextView(this);
        content.setText(str);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }

    /**
     * Counts down on the resend-code button. Ticks disable it and show the remaining whole
     * seconds, e.g. 59400 ms left shows "59秒". onFinish restores the label and re-enables it, and
     * it is also called by hand after cancel to reset at once.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            setpwd_getcode.setClickable(false);
            setpwd_getcode.setText((l / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            setpwd_getcode.setText("获取验证码");
            setpwd_getcode.setClickable(true);
        }
    }


}

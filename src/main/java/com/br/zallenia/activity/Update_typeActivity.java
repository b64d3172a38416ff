/*
 * Offers two upgrade routes to a target level whose price, lfid, level, flag and is_update come
 * from the launching intent's extras. The first option opens UpdateSpreadActivity directly. The
 * second option first checks that the target level is above the user's cached level and that
 * is_update is 1. If flag is "0", it then checks the profile completion fields cached in SPConfig,
 * requests an order number and passes it with the price to Order_OtherPayActivity. For any other
 * flag it opens Update_List. The progress dialog `pb` is shown before each getOrderSn call and
 * dismissed in both of its callbacks.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.RegisterInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;

public class Update_typeActivity extends BaseActivity implements View.OnClickListener {
    private SPConfig spConfig;
    private ProgressDialog pb;
    /**
     * level must hold a decimal integer string because onClick parses it with Integer.parseInt;
     * money is only displayed and forwarded to the payment screen.
     */
    private String money, lfid, flag, is_examine, level;
    private TextView text_title;
    private int is_update;   //1表示允许升级

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_type);
        spConfig = SPConfig.getInstance(this);
        pb = new ProgressDialog(this);
        pb.setMessage(getResources().getString(R.string.get_order_sn));
        pb.setCancelable(false);
        // The default "100000" is used only when the caller leaves the money extra out.
        money = getIntent().getExtras().getString("money", "100000");
        lfid = getIntent().getExtras().getString("lfid");
        level = getIntent().getExtras().getString("level");
        flag = getIntent().getExtras().getString("flag");
        // getInt yields 0 when the key is missing, so the upgrade is refused unless the caller
        // passes exactly 1.
        is_update = getIntent().getExtras().getInt("is_update");
        text_title = (TextView) findViewById(R.id.head_text_middle);
        // Price and level name are filled in only for flag "0", the case in which onClick goes
        // straight to payment.
        if (flag.equals("0")) {
            TextView text_name = (TextView) findViewById(R.id.activity_update_text_goto);
            TextView text_money = (TextView) findViewById(R.id.activity_update_text_money);
            text_money.setText("￥" + money);
            text_name.setText("升级到" + getIntent().getExtras().getString("level_name"));
        }
        text_title.setText("升级");
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
        // All three click targets are routed to onClick by view id.
        findViewById(R.id.head_img_left).setOnClickListener(this);
        findViewById(R.id.activity_update_rela_type_one).setOnClickListener(this);
        findViewById(R.id.activity_update_rela_type_two).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.activity_update_rela_type_one:
                // The first upgrade option has no level or profile checks.
                startIntent(this, UpdateSpreadActivity.class);
                break;
            case R.id.activity_update_rela_type_two:
                // Both levels are compared as integers, not strings; e.g. a target of "10" over a
                // current "9" passes, while a target "2" over a current "2" fails and ShowDialog
                // is shown.
                if (Integer.parseInt(level) > Integer.parseInt(spConfig.getUserInfo().getProfile().getLevel().getLevel()) && is_update == 1) {
                    if (flag.equals("0")) {
                        // With Authentication_auth "1" either data scheme is enough: since &&
                        // binds tighter than ||, the test is (new bank "1" and new info "1") or
                        // (old img_step1 "1" and old info 1).
                        if(spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){
                            if(spConfig.getUserInfo().getProfile().getStatus_data_new().getBank().equals("1") &&
                                    spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("1") ||
                                    spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("1") &&
                                    spConfig.getUserInfo().getProfile().getStatus_data().getInfo()==1){
                                pb.show();
                                getOrderSn();
                            }else {
                                ShowDialogTaset("您现在状态不完善，无法付费升级");
                            }
                        }else {
                            // Without that setting Status_flag picks a single scheme: "1" checks
                            // only the new bank/info fields, any other value checks only the old
                            // img_step1/info fields.
                            if(spConfig.getUserInfo().getProfile().getStatus_flag().equals("1")){
                                if(spConfig.getUserInfo().getProfile().getStatus_data_new().getBank().equals("1") &&
                                        spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("1")){
                                    pb.show();
                                    getOrderSn();
                                }else {
                                    ShowDialogTaset("您现在状态不完善，无法付费升级");
                                }
                            }else {
                                if(spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("1") &&
                                        spConfig.getUserInfo().getProfile().getStatus_data().getInfo()==1){
                                    pb.show();
                                    getOrderSn();
                                }else {
                                    ShowDialogTaset("您现在状态不完善，无法付费升级");
                                }
                            }
                        }

                    } else {
                        // For any flag other than "0" no order is created here; the user is sent
                        // to the level list instead.
                        startIntent(this,Update_List.class);
                    }

                } else {
                    ShowDialog();
                }
                break;
        }
    }

    private void nextStep() {
        is_examine = spConfig.getUserInfo().getProfile().getStatus();
        if (is_examine.equals("2")) {
            /**资料未完善*/
            DialogUtil dialogUtil = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
                @Override
                public void confirm() {
                    if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 1) {
                        if(spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){
                            startIntent(Update_typeActivity.this, My_Info_ListActivity.class);
                        }else {
                            startIntent(Update_typeActivity.this, My_Info_ListActivityOld.class);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        if(spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){
                            if(spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("0")){
                                startIntent(Update_typeActivity.this, MyDataNewWayActivity.class);
                            }else {
                                startIntent(Update_typeActivity.this, My_Info_ListActivity.class);
                            }
                        }else {
                            if(spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 2){
                                startIntent(Update_typeActivity.this, My_Info_ListActivityOld.class);
                            }else {
                                startIntentPost(Update_typeActivity.this, MyDataOldActivity.class, bundle);
                            }
                        }

                    }
                }

                @Override
                public void cancle() {

                }
            });
            TextView content = new TextView(this);
            content.setText("请完善资料");
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
            dialogUtil.setContent(content);
        } else if (is_examine.equals("0")) {
            /**审核中*/
            DialogUtil dialogUtil = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
                @Override
                public void confirm() {

                }

                @Override
                public void cancle() {

                }
            });
            TextView content = new TextView(this);
            content.setText("还在审核中，请等待");
            dialogUtil.setContent(content);
        } else if (is_examine.equals("1")) {
            pb.show();
            getOrderSn();
        } else if (is_examine.equals("3")) {
            /**实名认证失败*/
            ShowDialogTaset("未通过实名认证，不能进行付费升级");
        } else {
            /**其他状态：资料未填写*/
            ShowDialogTaset("请完善资料,再进行付费升级");
        }

    }

    /**
     * Sends the target level's lfid to User_UpdateUrl through Connect; the caller must already
     * have shown pb, since both callbacks dismiss it.
     */
    void getOrderSn() {
        RegisterInfo params = new RegisterInfo();
        // 等级lfid
        params.setLfid(lfid);
        RequestParam param = new RequestParam(WebSite.User_UpdateUrl, params, this, 6, AppConfig.PFID);
        Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object result) {
                // The dialog is dismissed before navigating so it does not remain over the payment
                // screen.
                pb.dismiss();
                // On success this request's result arrives as the order number string.
                String sn = (String) result;
                Bundle bundle = new Bundle();
                bundle.putString("sn", sn);
                bundle.putString("money", money);
                bundle.putString("type_name", "付费升级");
                // The payment screen receives the order number, the price taken from this screen's
                // extras, a display name and order_type "3".
                bundle.putString("order_type", "3");
                startIntentPost(Update_typeActivity.this, Order_OtherPayActivity.class, bundle);
            }

            @Override
            public void onFailure(String message) {
                // On failure the user stays on this screen and can tap the option again to retry.
                ShowToast(Update_typeActivity.this, message);
                pb.dismiss();
            }
        });
    }

    /**
     * Builds a one-button notice through DialogUtil whose confirm and cancel callbacks do nothing,
     * so it only informs; the text size comes from dimen x12 in pixels.
     */
    void ShowDialogTaset(String str) {
        DialogUtil dialogUtil = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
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

    /**
     * Same notice layout with a fixed text, used when the level check in onClick fails.
     */
    void ShowDialog() {
        DialogUtil dialogUtil = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {

            }

            @Override
            public void cancle() {

            }
        });
        TextView content = new TextView(this);
        content.setText("无法升级到该级别！");
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }
}

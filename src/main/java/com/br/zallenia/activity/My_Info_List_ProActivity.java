/*
 * Shows the merchant's verification checklist: four certification rows plus an optional Alipay
 * row, each with a status label read from the user profile cached in SPConfig. onCreate binds the
 * views, decides once whether the Alipay row is shown, and registers this activity as the click
 * listener. onResume copies the profile status into state and redraws every label through
 * setStatus. onClick reads the same profile to choose which screen to open, and relies on state
 * and user_type already being set by setStatus. Because of that, clicks are only handled correctly
 * once onResume has run.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;

/**
 * 用户的个人信息表
 */
public class My_Info_List_ProActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Every label and click decision re-reads getUserInfo().getProfile() from this wrapper instead
     * of keeping a copy, so a saved profile change shows up on the next refresh.
     */
    private SPConfig spConfig;

    //商户资料认证
    private TextView text_statue_one;
    //证照认证
    private TextView text_statue_two;
    //账户认证
    private TextView text_statue_three;
    //风控认证
    private TextView text_statue_four;

    /**
     * Profile status copied in onResume. The value "0" forces the licence and account labels to
     * 审核中 and blocks the licence row with a wait toast.
     */
    private String state;
    /**
     * Assigned only inside setStatus and read later by onClick, so it holds the type seen on the
     * last refresh.
     */
    private String user_type;
    private RelativeLayout alipay_account;
    /**
     * Alipay merchant row. It is visible only when alipay_data exists and its show_alipay_in is
     * "1".
     */
    private RelativeLayout actvity_info_rela_alipay;
    private TextView text_statue_alipay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list);
        spConfig = SPConfig.getInstance(this);
        TextView text_title = (TextView) findViewById(R.id.head_text_middle);
        text_title.setText("我的资料");
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);

        //商户资料认证
        text_statue_one = (TextView) findViewById(R.id.activity_info_text_satue_one);
        //证照认证
        text_statue_two = (TextView) findViewById(R.id.activity_info_text_satue_two);
        //账户认证
        text_statue_three = (TextView) findViewById(R.id.activity_info_text_satue_three);
        //风控认证
        text_statue_four = (TextView) findViewById(R.id.activity_info_text_satue_four);

        //支付宝入驻商家认证布局
        actvity_info_rela_alipay = (RelativeLayout) findViewById(R.id.actvity_info_rela_alipay);
        actvity_info_rela_alipay.setOnClickListener(this);
        //认证状态
        text_statue_alipay = (TextView) findViewById(R.id.activity_info_text_satue_alipay);
        // Visibility is decided only here. A null alipay_data hides the row and also keeps the
        // nested getShow_alipay_in call from running. Any other value than "1", such as "0", hides
        // it too.
        if (spConfig.getUserInfo().getProfile().getAlipay_data() == null){
            actvity_info_rela_alipay.setVisibility(View.GONE);
        }else if (spConfig.getUserInfo().getProfile().getAlipay_data().getShow_alipay_in().equals("1")){
            actvity_info_rela_alipay.setVisibility(View.VISIBLE);
            // The Alipay label is filled at creation only when the row is visible. setStatus
            // rewrites it on each resume while alipay_data is non-null.
            setAliStatus();
        }else {
            actvity_info_rela_alipay.setVisibility(View.GONE);
        }
        findViewById(R.id.actvity_info_rela_bank).setOnClickListener(this);
        findViewById(R.id.actvity_info_rela_photo).setOnClickListener(this);
        findViewById(R.id.actvity_info_shop).setOnClickListener(this);
        findViewById(R.id.actvity_info_rela_promise).setOnClickListener(this);
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg  = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
    }

    /**
     * Maps the Alipay application status code to a label: "3" gives 不通过, "1" gives 已开通, "2" gives
     * 未完善, "0" gives 待导入, and anything else gives 未知. The caller must already know alipay_data is
     * non-null.
     */
    private void setAliStatus() {
        //支付宝认证状态 0-待导入 1-已开通 2-未完善 3-不通过
        if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("3")){
            text_statue_alipay.setText("不通过");
        }else if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("1")){
            text_statue_alipay.setText("已开通");
        }else if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("2")){
            text_statue_alipay.setText("未完善");
        }else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("0")){
            text_statue_alipay.setText("待导入");
        }else {
            text_statue_alipay.setText("未知");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // state must be read before setStatus, which checks it against "0" after the per-type
        // labels are computed.
        state = spConfig.getUserInfo().getProfile().getStatus();
        setStatus();
    }

    /**
     * 根据用户资料刷新各项认证状态
     */
    private void setStatus() {

        // Refreshed on every setStatus call, and equals is called on it below, so the profile must
        // supply a non-null user type.
        user_type = spConfig.getUserInfo().getProfile().getUser_type();
        //商户资料认证
        if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 1){
            // info code 1 gives 已完善 and 2 gives 审核中. Any other value, including 0, gives 未完善.
            // onClick uses the same codes for the first row.
            text_statue_one.setText("已完善");
        }else if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 2){
            text_statue_one.setText("审核中");
        }else {
            text_statue_one.setText("未完善");
        }
        //证照认证和账户认证
        int img = spConfig.getUserInfo().getProfile().getStatus_data().getImg();
        Log.e("商户数据",user_type+"imag:"+img);
        // img is the licence upload status. The code maps it as 0 to incomplete, 2 to under
        // review, and anything else to complete, and applies it to the licence and account labels
        // differently for user types "2", "3" and "1". For any other type neither label is changed
        // here, so both keep their previous text.
        if (user_type.equals("2")){
            if (img == 0){
                text_statue_three.setText("未完善");
            }else if (img == 2){
                text_statue_two.setText("审核中");
                text_statue_three.setText("审核中");
            }else {
                text_statue_three.setText("已完善");
            }
            text_statue_two.setText("未完善");
        }else if (user_type.equals("3")){
            if (img == 0){
                text_statue_two.setText("未完善");
            }else if (img == 2){
                text_statue_two.setText("审核中");
                text_statue_three.setText("审核中");
            }else {
                text_statue_two.setText("已完善");
            }
            text_statue_three.setText("已完善");
        }else if (user_type.equals("1")){
            // Type "1" keeps both labels in step. img 0 puts 未完善 on both, 2 puts 审核中 on both, and
            // any other value puts 已完善 on both.
            if (img == 0){
                text_statue_two.setText("未完善");
                text_statue_three.setText("未完善");
            }else if (img == 2) {
                text_statue_two.setText("审核中");
                text_statue_three.setText("审核中");
            }else {
                text_statue_three.setText("已完善");
                text_statue_two.setText("已完善");
            }
        }
        // Runs after the per-type block, so a state of "0" overrides it. For example, type "1"
        // with img 1 first shows 已完善 on both labels, which then become 审核中.
        if (state.equals("0")){
            text_statue_two.setText("审核中");
            text_statue_three.setText("审核中");
        }

        //风控同意
        if (spConfig.getUserInfo().getProfile().getStatus_data().getRisk_pact() == 1){
            // Only risk_pact 1 counts as agreed. Zero or any other value shows 未完善.
            text_statue_four.setText("已完善");
        }else {
            text_statue_four.setText("未完善");
        }

        // Without alipay_data the method stops here, so the Alipay chain below is never
        // dereferenced. The other four labels are already set at this point.
        if (spConfig.getUserInfo().getProfile().getAlipay_data() == null){
            return;
        }
        //支付宝认证状态 0-待导入 1-已开通 2-未完善 3-不通过
        if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("3")){
            // Same code-to-label mapping as setAliStatus. It runs on every refresh, even when
            // onCreate hid the row because show_alipay_in was not "1".
            text_statue_alipay.setText("不通过");
        }else if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("1")){
            text_statue_alipay.setText("已开通");
        }else if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("2")){
            text_statue_alipay.setText("未完善");
        }else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("0")){
            text_statue_alipay.setText("待导入");
        }else {
            text_statue_alipay.setText("未知");
        }
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so status_data must be non-null for any click, including the
        // back button.
        int info = spConfig.getUserInfo().getProfile().getStatus_data().getInfo();
        switch (v.getId()){
            case R.id.head_img_left:
                finish();
                break;
            case R.id.actvity_info_rela_bank:
                //商户资料认证
                if (info == 1){
                    // info 1 and 2 both open MyInfoActivity. info 0 opens MyDataOldActivity with
                    // is_single true. Any other code opens nothing.
                    startIntent(this,MyInfoActivity.class);
                }
                if (info == 2){
                    startIntent(this, MyInfoActivity.class);
                }
                if (info == 0){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_single",true);
                    startIntentPost(this,MyDataOldActivity.class,bundle);
                }
                break;
            case R.id.actvity_info_rela_photo:
                //证照认证

                if (state.equals("0")){
                    // Profile state "0" blocks the whole licence flow, matching the 审核中 labels
                    // that setStatus shows in that state.
                    ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
                }else {
                    int img = spConfig.getUserInfo().getProfile().getStatus_data().getImg();
                    String user_str = user_type;
                    Bundle bundle = new Bundle();
                    // Every path that is not pending opens IDCardAndBankTakePhotoActivity with
                    // is_single true. upload_user_type is "3" for types "2" and "3", and "1" for
                    // type "1". is_ok is true only when img is 1 for types "3" and "1". img 2, or
                    // an unknown user type, shows the wait toast instead.
                    if (user_type.equals("2")){
                        if(spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1){
                            //已完善
                            bundle.putBoolean("is_ok",false);
                            bundle.putString("upload_user_type","3");
                            bundle.putBoolean("is_single",true);
                            startIntentPost(this,IDCardAndBankTakePhotoActivity.class,bundle);
                        }else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 2){
                            //待审核
                            ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
                        }else {
                            //未完善
                            bundle.putBoolean("is_ok",false);
                            bundle.putString("upload_user_type","3");
                            bundle.putBoolean("is_single",true);
                            startIntentPost(this,IDCardAndBankTakePhotoActivity.class,bundle);
                        }
                    } else if (user_type.equals("3")){
                        if(spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1){
                            //已完善
                            bundle.putBoolean("is_ok",true);
                            bundle.putString("upload_user_type","3");
                            bundle.putBoolean("is_single",true);
                            startIntentPost(this,IDCardAndBankTakePhotoActivity.class,bundle);
                        }else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 2){
                            //待审核
                            ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
                        }else {
                            //未完善
                            bundle.putBoolean("is_ok",false);
                            bundle.putBoolean("is_single",true);
                            bundle.putString("upload_user_type","3");
                            startIntentPost(this,IDCardAndBankTakePhotoActivity.class,bundle);
                        }
                    } else if (user_type.equals("1")){
                        if(spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1){
                            //已完善
                            bundle.putBoolean("is_ok",true);
                            bundle.putString("upload_user_type","1");
                            bundle.putBoolean("is_single",true);
                            startIntentPost(this,IDCardAndBankTakePhotoActivity.class,bundle);
                        }else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 2){
                            //待审核
                            ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
                        }else {
                            //未完善
                            bundle.putBoolean("is_ok",false);
                            bundle.putBoolean("is_single",true);
                            bundle.putString("upload_user_type","1");
                            startIntentPost(this,IDCardAndBankTakePhotoActivity.class,bundle);
                        }
                    } else {
                        ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
                    }
                }
                break;
            case R.id.actvity_info_rela_alipay:
                // Reachable only from the Alipay row, which onCreate shows only when alipay_data
                // is non-null. Status 1 or 0 opens AlipayData2Activity, 2 or 3 opens
                // AlipayDataActivity, and any other code does nothing.
                String status = spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus();
                //支付宝入驻商家认证
                if (status.equals("1") || status.equals("0")){
                    //已开通，待导入
                    startIntent(this,AlipayData2Activity.class);
                }else if (status.equals("2") || status.equals("3")){
                    //未完善，未通过
                    startIntent(this,AlipayDataActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //刷新认证状态
        if(spConfig != null && spConfig.getUserInfo().getProfile().getAlipay_data() != null){
            // Refreshes only when alipay_data exists. onResume follows onRestart and refreshes all
            // labels again with a freshly read state.
            setStatus();
        }
    }

}

/*
 * Shows and edits the signed-in user's personal settings: avatar, nickname, WeChat account, QR
 * code and a privacy switch, all read from the profile cached in SPConfig. onCreate sets up the
 * image loader, then initView binds the rows and sets an avatar by level, after which initImage
 * replaces it from the profile URL or from the application's bitmap. onResume reloads the avatar,
 * nickname and WeChat account each time the screen returns, so edits made on the screens opened
 * from the rows show up. Toggling the switch posts the new privacy value, and the cached profile
 * changes only once the server accepts it.
 */
package com.br.zallenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.application.YunfuApplication;
import com.br.zallenia.customview.RoundImageView;
import com.br.zallenia.customview.SwitchView;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.Pravicy_Info;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

public class SettingPersonalActivity extends BaseActivity implements
        View.OnClickListener, SwitchView.OnStateChangedListener{
    private TextView text_my_nickname, text_my_qrcode_account_status,
            tv_privacy_remark;
    private Context mContext;
    private RoundImageView my_head_icon;
    private SwitchView switch_btn;
    private SPConfig spConfig;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String headPath, imageUrl;
    private boolean imgIsChange;
    private Bundle bundle;
    /**
     * Read from the "is_ok" extra in initImage; it stays false when there are no extras.
     */
    private boolean isOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_personal);
        mContext = this;
        spConfig = SPConfig.getInstance(this);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The default head image shows while loading and when the URL is empty or fails; loaded
        // images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.yg_head)
                .showImageForEmptyUri(R.drawable.yg_head)
                .showImageOnFail(R.drawable.yg_head).cacheInMemory(true)
                .cacheOnDisc(true).build();
        initView();
        initImage();
    }

    private void initImage() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            isOK = bundle.getBoolean("is_ok", false);
        }
        // True loads the avatar from the profile's headpic URL; false, including a start without
        // extras, uses the bitmap held by YunfuApplication.
        if (isOK) {
            User_profile profile = spConfig.getUserInfo().getProfile();
            String head_img = profile.getHeadpic();
            headPath = head_img;
            imageLoader.displayImage(headPath, my_head_icon, options);
        } else {
            YunfuApplication myApp = (YunfuApplication) getApplication();
            my_head_icon.setImageBitmap(myApp.getBitmap());
        }
    }

    private void initView() {
        TextView text_title = ((TextView) findViewById(R.id.head_text_middle));
        text_title.setText("个人设置");
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);
        my_head_icon = (RoundImageView) findViewById(R.id.my_head_icon);
        LinearLayout head_pic_rl = (LinearLayout) findViewById(R.id.head_pic_rl);
        LinearLayout nickname_rl = (LinearLayout) findViewById(R.id.nickname_rl);
        LinearLayout privacy_setting_rl = (LinearLayout) findViewById(R.id.privacy_setting_rl);
        LinearLayout upload_qr_code_rl = (LinearLayout) findViewById(R.id.upload_qr_code_rl);
        LinearLayout qrcode_account_rl = (LinearLayout) findViewById(R.id.qrcode_account_rl);
        LinearLayout qrcode_wechat_rl = (LinearLayout) findViewById(R.id.qrcode_wechat_rl);
        text_my_nickname = (TextView) findViewById(R.id.text_my_nickname);
        text_my_qrcode_account_status = (TextView) findViewById(R.id.text_my_qrcode_account_status);
        tv_privacy_remark = (TextView) findViewById(R.id.tv_privacy_remark);
        switch_btn = (SwitchView) findViewById(R.id.switch_btn);
        switch_btn.setOnStateChangedListener(this);
        // A privacy value of "0" shows the switch off, and any other value shows it on.
        if (spConfig.getUserInfo().getProfile().getPrivacy().equals("0")) {
            switch_btn.setOpened(false);
        } else {
            switch_btn.setOpened(true);
        }
        head_pic_rl.setOnClickListener(this);
        upload_qr_code_rl.setOnClickListener(this);
        nickname_rl.setOnClickListener(this);
        qrcode_account_rl.setOnClickListener(this);
        qrcode_wechat_rl.setOnClickListener(this);
        // Level "1" gives yg_head, "2" dz_head and "3" lb_head; "4", "5", "6" and any other value
        // give dl_head. initImage runs right after and sets its own image over this one.
        String nameLv = spConfig.getUserInfo().getProfile()
                .getLevel().getLevel();
        if (nameLv.toString().equals("1")) {
            my_head_icon.setImageResource(R.drawable.yg_head);
        } else if (nameLv.toString().equals("2")) {
            my_head_icon.setImageResource(R.drawable.dz_head);
        } else if (nameLv.toString().equals("3")) {
            my_head_icon.setImageResource(R.drawable.lb_head);
        } else if (nameLv.toString().equals("4")) {
            my_head_icon.setImageResource(R.drawable.dl_head);
        } else if (nameLv.toString().equals("5")) {
            my_head_icon.setImageResource(R.drawable.dl_head);
        } else if (nameLv.toString().equals("6")) {
            my_head_icon.setImageResource(R.drawable.dl_head);
        } else {
            my_head_icon.setImageResource(R.drawable.dl_head);
        }
        tv_privacy_remark.setText(spConfig.getUserInfo().getProfile()
                .getPrivacy_remark());
        text_title.setTextColor(getResources().getColor(R.color.white));

        findViewById(R.id.head_img_left).setBackgroundDrawable(
                getResources().getDrawable(R.drawable.back_icon_new));

        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return from the editing screens, so values saved there
        // appear here; nothing is refreshed when no user info is cached.
        if (spConfig.getUserInfo() != null) {
            spConfig.getUserInfo().getProfile().getImg_url();
            User_profile profile = spConfig.getUserInfo().getProfile();
            String head_img = profile.getHeadpic();
            String headPath = head_img;
            imageLoader.displayImage(headPath, my_head_icon, options);
            text_my_nickname.setText(spConfig.getUserInfo().getProfile()
                    .getNickname());
            text_my_qrcode_account_status.setText(spConfig.getUserInfo()
                    .getProfile().getWx_account());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // is_ok tells the QR screen whether a WeChat QR code is already stored: false for an
            // empty string, true otherwise. The qrcode_wechat_rl case below does the same.
            case R.id.upload_qr_code_rl:
                if(spConfig.getUserInfo().getProfile().getWx_qrcode().equals("")){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_ok", false);
                    startIntentPost(this, MyQRcodeActivity.class, bundle);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_ok", true);
                    startIntentPost(this, MyQRcodeActivity.class, bundle);
                }
                break;
            case R.id.head_pic_rl:
                // is_ok is true when the profile holds a non-empty img_url.
                if (!spConfig.getUserInfo().getProfile().getImg_url().isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_ok", true);
                    startIntentPost(this, PersonalSettingAcitvity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_ok", false);
                    startIntentPost(this, PersonalSettingAcitvity.class, bundle);
                }
                break;
            case R.id.nickname_rl:
                startIntent(SettingPersonalActivity.this, NickNameActivity.class);
                break;
            case R.id.qrcode_account_rl:
                startIntent(SettingPersonalActivity.this, WeiChatNameActivity.class);
                break;
            case R.id.qrcode_wechat_rl:
                if(spConfig.getUserInfo().getProfile().getWx_qrcode().equals("")){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_ok", false);
                    startIntentPost(this, MyQRcodeActivity.class, bundle);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_ok", true);
                    startIntentPost(this, MyQRcodeActivity.class, bundle);
                }
                break;
            case R.id.head_img_left:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    // 提交隐私开关状态
    private void postPrivacyStatus(boolean isOpen) {
        // Starts from the shared parameter map from GetMap and adds privacy as "1" or "0", plus
        // type "privacy".
        Map<String, String> map = GetMap.getMap(SettingPersonalActivity.this);
        if (isOpen) {
            map.put("privacy", 1 + "");
        } else {
            map.put("privacy", 0 + "");
        }
        map.put("type", "privacy");
        GsonRequest<Pravicy_Info> request = new GsonRequest<Pravicy_Info>(
                Request.Method.POST, WebSite.Modify_Url, Pravicy_Info.class,
                new Response.Listener<Pravicy_Info>() {

                    @Override
                    public void onResponse(Pravicy_Info STSVersiontature) {
                        // Code 10000 counts as success. The privacy value and remark from the
                        // response are written into the cached profile and saved, and the remark
                        // text is then read back from it.
                        if (STSVersiontature.getResult().getCode() == 10000) {
                            LoginData userInfo = spConfig.getUserInfo();
                            String privacy = STSVersiontature.getData().getPrivacy();
                            String privacy_remark = STSVersiontature.getData().getPrivacy_remark();
                            userInfo.getProfile().setPrivacy(privacy);
                            userInfo.getProfile().setPrivacy_remark(privacy_remark);
                            spConfig.saveUserInfo(userInfo);
                            ShowToast(SettingPersonalActivity.this, "修改成功");
                            tv_privacy_remark.setText(spConfig.getUserInfo()
                                    .getProfile().getPrivacy_remark());
                        } else {
                            ShowToast(SettingPersonalActivity.this, STSVersiontature.getResult().getMsg());
                            // The cached privacy still holds the value from before the toggle, so
                            // this puts the switch back to where the server left it.
                            switch_btn.setOpened(!spConfig.getUserInfo().getProfile().getPrivacy().equals("0"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On error the switch goes back to the stored privacy value.
                ShowToast(SettingPersonalActivity.this, "数据异常");
                switch_btn.setOpened(!spConfig.getUserInfo().getProfile().getPrivacy().equals("0"));
            }
        }, map);
        // A 10000 ms timeout with one retry; the multiplier of 1.0 gives the retry 10000 + 10000 ×
        // 1.0 = 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

        getRequestQueue().add(request);

    }

    @Override
    public void toggleToOn(View view) {
        // The switch moves at once, before the request; a rejected or failed request sets it back
        // from the cached value.
        switch_btn.toggleSwitch(true);
        postPrivacyStatus(true);
    }

    @Override
    public void toggleToOff(View view) {
        // Same flow as toggleToOn, sending privacy "0".
        switch_btn.toggleSwitch(false);
        postPrivacyStatus(false);
    }
}

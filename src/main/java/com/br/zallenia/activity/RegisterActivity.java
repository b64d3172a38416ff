/*
 * Runs one screen that either registers a new account or resets a forgotten password, depending on
 * the integer "register" intent extra (1 selects reset). A verification code is requested in one
 * of two ways. The SMSSDK channel sends its result back through an EventHandler to handlerMob. The
 * HTTP channel goes through Connect. Either way, a countdown keeps the request button disabled. On
 * submit, check or check2 validates the inputs, and an AMap location listener stores the
 * coordinates in SPConfig before calling register or forgetPassword. Those two methods read the
 * coordinates back and post the form. pbDialog is shown before the location request and dismissed
 * only in the HTTP callbacks.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.RegisterInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.util.ChangeStyleUtil;
import com.br.zallenia.util.CheckPhoneNumUtil;
import com.br.zallenia.util.CommonUtils;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.LocationUtil;
import com.br.zallenia.util.StatusBarUtils;
import com.br.zallenia.util.TextUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：用户注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * password_et_again is shown and checked only in reset mode; share_tel_et holds the referrer
     * phone and is shown only in register mode.
     */
    private EditText username_et, confirmation_et, share_tel_et, password_et, password_et_again;
    /**
     * Seconds left on the Timer-driven countdown. getIdentifyingCode2 and getIdentifyingMobCode
     * reset it to 180, and callback decrements it once per tick.
     */
    private int time = 180;
    private LinearLayout register_rule_layout, layout_password_again;
    private ImageView protocal_img_select;
    private SPConfig spConfig;
    private TextView get_confirmation_tv, text_title, text_protocal;
    private Button text_ok;
    /**
     * Created by timeMeter and set back to null by stopTimeMeter, together with timerTask, so null
     * means no Timer countdown is running.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Screen mode from the intent: 1 selects password reset, and 3 makes check and register take
     * the referrer from the stored user profile; any other value is plain registration.
     */
    private int flag;
    private Context mContext;
    /**
     * Set only when the user taps the get-code button, so the SMSSDK failure path and onDestroy
     * check it for null first.
     */
    private MyCountDownTimer myCountDownTimer;
    private ProgressDialog pbDialog;
    /**
     * Starts as true to match the select_up drawable set in initview; check refuses to register
     * while it is false.
     */
    private boolean isAgree = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        spConfig = SPConfig.getInstance(this);
        mContext = this;
        // getExtras() must not return null here, so the activity has to be started with an extras
        // bundle; a missing "register" key gives 0 (registration).
        flag = getIntent().getExtras().getInt("register", 0);
        // Created once and shared by both submit paths and their callbacks.
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("请稍候...");
        // initview branches on flag, so flag has to be read before this call.
        initview();
    }

    private void initview() {
        text_title = (TextView) findViewById(R.id.head_text_middle);
        text_ok = (Button) findViewById(R.id.register_text_ok);
        text_protocal = (TextView) findViewById(R.id.text_protocal);
        username_et = (EditText) findViewById(R.id.register_edit_tel);
        share_tel_et = (EditText) findViewById(R.id.register_edit_share_tel);
        confirmation_et = (EditText) findViewById(R.id.register_edit_getcode);
        get_confirmation_tv = (TextView) findViewById(R.id.register_getcode);
        protocal_img_select = (ImageView) findViewById(R.id.protocal_img_select);
        protocal_img_select.setBackgroundResource(R.drawable.select_up);
        protocal_img_select.setOnClickListener(this);
        text_protocal.setOnClickListener(this);

        password_et = (EditText) findViewById(R.id.register_edit_password);
        password_et_again = (EditText) findViewById(R.id.register_edit_password_again);
        // editMethod uses password_et and password_et_again, so it has to run after the two
        // lookups above.
        editMethod();
        register_rule_layout = (LinearLayout) findViewById(R.id.register_rule_layout);
        layout_password_again = (LinearLayout) findViewById(R.id.layout_password_again);
        get_confirmation_tv.setOnClickListener(this);
        text_ok.setOnClickListener(this);
        text_title.setTextColor(getResources().getColor(R.color.text_black_color));
        ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
        head_img_left.setVisibility(View.VISIBLE);
        head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon));
        head_img_left.setOnClickListener(this);
        head_img_left.setVisibility(View.VISIBLE);
        // Reset mode hides the referrer row and the agreement row, shows the repeat-password
        // field, and relabels the title and button.
        if (flag == 1) {// 忘记密码进来
            text_title.setText("忘记密码");
            text_ok.setText("确定");
            findViewById(R.id.linear_share_tel).setVisibility(View.GONE);
            register_rule_layout.setVisibility(View.GONE);
            layout_password_again.setVisibility(View.VISIBLE);
        } else {
            text_title.setText("快速注册");
            text_ok.setText("注册");
            layout_password_again.setVisibility(View.GONE);
            findViewById(R.id.linear_share_tel).setVisibility(View.VISIBLE);
        }
        // When the platform name equals the given string, the referrer field is filled with the
        // fixed number and locked, whatever the flag is; register sends the same number on submit.
        if (flag == 3) {
            if (ChangeStyleUtil.getPlatformData().getPlateformname().equals("乐享钱包商务版")) {
                share_tel_et.setText("13000000000");
                share_tel_et.setEnabled(false);

            }
        } else {
            if (ChangeStyleUtil.getPlatformData().getPlateformname().equals("乐享钱包商务版")) {
                share_tel_et.setText("13000000000");
                share_tel_et.setEnabled(false);
            }
        }

        // The SMS result is packed into a Message (event in arg1, result in arg2, data in obj) and
        // handed to handlerMob. handlerMob was created while the activity was being built, so its
        // UI work runs on the main thread.
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handlerMob.sendMessage(msg);
            }
        };
        // onDestroy removes this registration with unregisterAllEventHandler.
        SMSSDK.registerEventHandler(eh); // 注册短信回调
        ((RelativeLayout) findViewById(R.id.head_top_bg)).setBackgroundResource(R.color.white);
    }

    private void editMethod() {

        // Removes spaces as they are typed. Example: "ab c" splits on " " into ["ab", "c"] and is
        // set back as "abc". setText triggers this watcher again, but the new text has no space,
        // so the second call changes nothing.
        password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str1;
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    password_et.setText(str1);
                    // Puts the cursor where the edit began. Example: typing a space after "ab"
                    // gives start 2, the text goes back to "ab", and the cursor stays at 2.
                    password_et.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same space removal as above, for the repeat-password field.
        password_et_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str1;
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    password_et_again.setText(str1);
                    password_et_again.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    Handler handlerMob = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages whose what is -9 or -8 are skipped. Messages posted from afterEvent keep
            // Message's default what of 0, so they are always handled.
            if (msg.what != -9 && msg.what != -8) {
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                Log.e("event", "event=" + event);
                // A successful code submission shows a toast, and a successful code request is
                // silent. For any other completed event, data is cast to Throwable and its stack
                // trace printed.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
                        Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
                    } else if (event != SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        ((Throwable) data).printStackTrace();
                    }
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // A failed code request resets both countdowns so the user can try again.
                    Toast.makeText(getApplicationContext(), "验证码获取失败", Toast.LENGTH_SHORT).show();
                    stopTimeMeter();
                    // Drops any Timer tick already queued on handler, so callback cannot rewrite
                    // the label after the reset.
                    handler.removeMessages(0);
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                        // cancel() does not run onFinish, so it is called by hand to restore the
                        // "重新获取验证码" text and make the button clickable.
                        myCountDownTimer.onFinish();
                    }
                }
            }
        }
    };


    /**
     * Handles each tick that timerTask posts to handler, once per second. Example: time starts at
     * 180, and the first tick arrives at once because the delay is 0, so the label shows 179.
     * After 180 ticks, time is 0, the Timer stops, and the label reads "获取验证码" again.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message arg0) {
            time--;
            get_confirmation_tv.setText(time + "秒后重新获取");
            if (time == 0) {
                stopTimeMeter();
                get_confirmation_tv.setVisibility(View.VISIBLE);
                get_confirmation_tv.setText("获取验证码");
                get_confirmation_tv.setClickable(true);
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing
            // extra here.
            return false;
        }
    };
    /**
     * Has to be declared after callback, because field initializers run in order; declared
     * earlier, it would receive a null callback. The no-argument looper binding ties it to the
     * thread building the activity.
     */
    private Handler handler = new Handler(callback);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_getcode://注册获取验证码
                // Taps that CommonUtils.isFastDoubleClick reports as too quick are ignored here
                // and on the submit button.
                if (!CommonUtils.isFastDoubleClick()) {
                    // isMobMethod picks the SMSSDK channel or the HTTP channel. Both check that
                    // the phone field is non-empty, then start a 60-second MyCountDownTimer before
                    // sending.
                    if (ChangeStyleUtil.isMobMethod(mContext)) {// 短信验证码通道
                        if (username_et.getText().toString().equals("")) {
                            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                        } else {
                            // 60 * 1000 = 60000 ms in total, with a tick every 1000 ms, which
                            // gives 60 label updates.
                            myCountDownTimer =
                                    new MyCountDownTimer(60 * 1000,
                                            1000);
                            myCountDownTimer.start();
                            getIdentifyingMobCode();
                        }
                    } else {// 普通验证码通道
                        if (username_et.getText().toString().equals("")) {
                            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                        } else {
                            myCountDownTimer =
                                    new MyCountDownTimer(60 * 1000,
                                            1000);
                            myCountDownTimer.start();
                            getIdentifyingCode();
                        }
                    }
                }
                break;
            case R.id.register_text_ok://注册或者重置密码
                if (!CommonUtils.isFastDoubleClick()) {
                    // Reset mode validates with check2 and registration with check. The request
                    // itself is sent only from inside the location listener.
                    if (flag == 1) {
                        if (check2()) {
                            getLocationForgetPwd();
                        }
                    } else {
                        if (check()) {
                            getLocation();
                        }
                    }
                }
                break;
            case R.id.protocal_img_select://是否同意协议勾选
                // Toggles the agreement flag; the select_up drawable means agreed, and select
                // means not agreed.
                if (isAgree) {
                    isAgree = false;
                    protocal_img_select.setBackgroundResource(R.drawable.select);
                } else {
                    isAgree = true;
                    protocal_img_select.setBackgroundResource(R.drawable.select_up);
                }
                break;
            case R.id.text_protocal://协议h5展示
                Bundle bundle = new Bundle();
                // The agreement page URL is built from the server host, a fixed path and the
                // platform id, then passed with a title to the web view activity.
                String string = AppConfig.SERVER_HOST +
                        "wap.php/web/user_agreement/id/1/pfid/" + AppConfig.PFID;
                bundle.putString("url", string);
                bundle.putString("title", "用户注册协议");
                startIntentPost(RegisterActivity.this, MyWeiViewActivity.class, bundle);
                break;
            case R.id.head_img_left://关闭页面
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the progress dialog and sets a listener on the AMap client returned by LocationUtil;
     * forgetPassword is called only from this listener.
     */
    private void getLocationForgetPwd() {
        pbDialog.show();
        AMapLocationClient aMapLocation = LocationUtil.getInstance().getAMapLocationClient(this);
        aMapLocation.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // An AMap error code of 0 means a valid fix. Its latitude, longitude and address
                // are saved to SPConfig, where forgetPassword reads them as is_keep_lat and
                // is_keep_lon. Without a fix, the values already in SPConfig are sent.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    double lat = aMapLocation.getLatitude();
                    double lon = aMapLocation.getLongitude();
                    String address = aMapLocation.getAddress();
                    spConfig.saveLatLon(lat, lon, address);
                    forgetPassword();
                } else {
                    forgetPassword();
                }
            }
        });
    }

    /**
     * Same flow as getLocationForgetPwd, but the listener calls register.
     */
    private void getLocation() {
        pbDialog.show();
        AMapLocationClient aMapLocation = LocationUtil.getInstance().getAMapLocationClient(this);
        aMapLocation.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    double lat = aMapLocation.getLatitude();
                    double lon = aMapLocation.getLongitude();
                    String address = aMapLocation.getAddress();
                    spConfig.saveLatLon(lat, lon, address);
                    register();
                } else {
                    register();
                }
            }
        });
    }

    /**
     * Description: 重置密码
     */
    private void forgetPassword() {
        // Posts the reset form to RESET_PASSWORD. On success, the server's String result is shown
        // and the screen closes; on failure, the screen stays open for another try.
        pbDialog.show();
        // The argument order matches register's RegisterInfo, except that an empty string takes
        // the place of the referrer phone.
        RegisterInfo registerInfo = new RegisterInfo(username_et.getText().toString(), password_et.getText().toString(),
                confirmation_et.getText().toString(), "", "1", "1", AppConfig.PFID, spConfig.getLatLon().get("is_keep_lat"), spConfig.getLatLon().get("is_keep_lon"));
        RequestParam param = new RequestParam(WebSite.RESET_PASSWORD, registerInfo, mContext, 26, AppConfig.PFID);
        Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object result) {
                // Both callbacks dismiss the dialog, because this is the only place it is closed
                // after the submit paths show it.
                pbDialog.dismiss();
                Toast.makeText(mContext, (String) result, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(String error) {
                pbDialog.dismiss();
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 注册
     */
    private void register() {
        // Picks the referrer to send. The named platform always uses the fixed number; otherwise
        // flag 3 uses the stored profile mobile, and any other flag uses the trimmed field text.
        // Example: flag 3 on another platform sends the profile mobile and ignores the field.
        String share_tel = "";
        if (flag == 3) {
            if (ChangeStyleUtil.getPlatformData().getPlateformname().equals("乐享钱包商务版")) {
                share_tel = "13000000000";
            } else {
                share_tel = SPConfig.getInstance(this).getUserInfo().getProfile().getMobile();
            }
        } else {
            if (ChangeStyleUtil.getPlatformData().getPlateformname().equals("乐享钱包商务版")) {
                share_tel = "13000000000";
            } else {
                share_tel = share_tel_et.getText().toString().trim();
            }

        }
        // The latitude and longitude come from SPConfig, which getLocation updated just before
        // calling this when a fix was available.
        RegisterInfo registerInfo = new RegisterInfo(username_et.getText().toString(), password_et.getText().toString(),
                confirmation_et.getText().toString(), share_tel, "1", "1", AppConfig.PFID
                , spConfig.getLatLon().get("is_keep_lat"), spConfig.getLatLon().get("is_keep_lon"));

        RequestParam param = new RequestParam(WebSite.Register, registerInfo, mContext, 1, AppConfig.PFID);
        Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object result) {
                pbDialog.dismiss();
                Toast.makeText(mContext, (String) result, Toast.LENGTH_SHORT).show();
                // Closing the screen after success returns the user to the screen that opened it.
                finish();
            }

            @Override
            public void onFailure(String error) {
                pbDialog.dismiss();
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getIdentifyingCode() {
        // HTTP code request; the countdown has already been started by onClick. Reset mode uses
        // RESET_PASSWORD_MESSAGE with request flag 41, and registration uses SmsUrl with flag 0.
        String phone = username_et.getText().toString();
        if (!TextUtil.getInstance().isEmpty(phone)) {
            RequestParam param = new RequestParam();
            param.setParams(phone);
            param.setContext(mContext);
            param.setPfid(AppConfig.PFID);
            if (flag == 1) {
                param.setUrl(WebSite.RESET_PASSWORD_MESSAGE);
                param.setFlag(41);
            } else {
                param.setUrl(WebSite.SmsUrl);
                param.setFlag(0);
            }
            Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
                @Override
                public void onSuccess(Object code) {
                    Toast.makeText(mContext, "验证码已成功下发", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String error) {
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    // On failure, the 60-second countdown is cancelled, and onFinish is called by
                    // hand so the button reads "重新获取验证码" and accepts taps again.
                    get_confirmation_tv.setClickable(true);
                    myCountDownTimer.cancel();
                    myCountDownTimer.onFinish();
                }
            });
        }
    }

    /**
     * 获取验证码 2
     */
    private void getIdentifyingCode2() {
        // Same request as getIdentifyingCode, but it drives the 180-second Timer countdown through
        // timeMeter instead of MyCountDownTimer. On failure, it only makes the button clickable
        // again.
        time = 180;
        String phone = username_et.getText().toString();
        if (!TextUtil.getInstance().isEmpty(phone)) {
            get_confirmation_tv.setClickable(false);
            get_confirmation_tv.setVisibility(View.VISIBLE);
            get_confirmation_tv.setText(time + "秒后重新获取");
            // timeMeter stops any earlier Timer first, so a repeated request restarts the count at
            // 180 instead of running two timers.
            timeMeter();
            RequestParam param = new RequestParam();
            param.setParams(phone);
            param.setContext(mContext);
            param.setPfid(AppConfig.PFID);
            if (flag == 1) {
                param.setUrl(WebSite.RESET_PASSWORD_MESSAGE);
                param.setFlag(41);
            } else {
                param.setUrl(WebSite.SmsUrl);
                param.setFlag(0);
            }
            Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
                @Override
                public void onSuccess(Object code) {

                    Toast.makeText(mContext, "验证码已成功下发", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String error) {
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    get_confirmation_tv.setClickable(true);
                }
            });
        }
    }

    // 获取短信验证码
    private void getIdentifyingMobCode() {
        // Starts the 180-second Timer countdown in addition to the MyCountDownTimer that onClick
        // started; both write to get_confirmation_tv.
        time = 180;
        String phone = username_et.getText().toString();
        if (!TextUtil.getInstance().isEmpty(phone)) {
            get_confirmation_tv.setClickable(false);
            get_confirmation_tv.setVisibility(View.VISIBLE);
            get_confirmation_tv.setText(time + "秒后重新获取");
            Toast.makeText(mContext, getResources().getString(R.string.send_hint), Toast.LENGTH_SHORT).show();
            timeMeter();
            // CheckPhoneNumUtil.checkPhone must accept the number before SMSSDK is asked for a
            // code; "86" is the country calling code passed with it. The outcome arrives through
            // the EventHandler and handlerMob.
            if (CheckPhoneNumUtil.checkPhone(this, phone)) {
                SMSSDK.getVerificationCode("86", phone);
            }
        }
    }

    /**
     * 计时器
     */
    private void timeMeter() {
        // Calling stopTimeMeter first keeps at most one Timer posting ticks; two timers would
        // decrement time twice per second.
        stopTimeMeter();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only posts message 0 and
                // leaves the view updates to callback on handler's thread.
                handler.sendEmptyMessage(0);
            }
        };
        // A delay of 0 means the first tick comes at once, and after that one tick comes every
        // 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 停止计时器
     */
    private void stopTimeMeter() {
        // Clears both fields so that a second call, or a later timeMeter, starts from a clean
        // state; timerTask is cancelled only when a timer exists.
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    /**
     * @return 注册输入是否校验通过
     */
    private boolean check() {
        // Runs the checks in order and stops at the first failure with a single toast. The order
        // is: phone empty, phone length 11, code, password, repeat password, match, referrer,
        // agreement. Example: a 10-character phone shows the correct_phone message and returns
        // false.
        boolean iscorrect = true;
        TextUtil textUtil = TextUtil.getInstance();
        String phone = username_et.getText().toString();
        String identifyingCode = confirmation_et.getText().toString();
        String password = password_et.getText().toString();
        String share_tel = "";
        // With flag 3, the referrer comes from the stored profile mobile, so an empty referrer
        // field does not block registration.
        if (flag == 3) {
            share_tel = SPConfig.getInstance(this).getUserInfo().getProfile().getMobile();
        } else {
            share_tel = share_tel_et.getText().toString().trim();
        }
        String repassword = password;
        if (textUtil.isEmpty(phone)) {
            Toast.makeText(mContext, getResources().getString(R.string.please_input_phone), Toast.LENGTH_SHORT).show();
            iscorrect = false;
        } else if (!(phone.length() == 11)) {
            Toast.makeText(mContext, getResources().getString(R.string.correct_phone), Toast.LENGTH_SHORT).show();
            iscorrect = false;
        } else if (textUtil.isEmpty(identifyingCode)) {
            Toast.makeText(mContext, getResources().getString(R.string.please_input_identifing_code), Toast.LENGTH_SHORT).show();
            iscorrect = false;
        } else if (textUtil.isEmpty(password)) {
            Toast.makeText(mContext, getResources().getString(R.string.password_not_empty), Toast.LENGTH_SHORT).show();
            iscorrect = false;
        } else if (textUtil.isEmpty(repassword)) {
            Toast.makeText(mContext, getResources().getString(R.string.please_reinput_password), Toast.LENGTH_SHORT).show();
            iscorrect = false;
        } else if (!textUtil.isSame(password, repassword)) {
            Toast.makeText(mContext, getResources().getString(R.string.password_differ), Toast.LENGTH_SHORT).show();
            iscorrect = false;
        } else if (textUtil.isEmpty(share_tel)) {
            Toast.makeText(mContext, getResources().getString(R.string.correct_share_phone), Toast.LENGTH_SHORT).show();
            iscorrect = false;
        } else if (!isAgree) {
            Toast.makeText(this, "请同意注册协议", Toast.LENGTH_SHORT).show();
            iscorrect = false;
        }
        return iscorrect;
    }

    /**
     * @return 忘记密码
     */
    private boolean check2() {
        // Same order as check up to the password match, but it compares password_et with
        // password_et_again and skips the referrer and agreement checks, which reset mode does not
        // show.
        boolean iscorrect = true;
        TextUtil textUtil = TextUtil.getInstance();
        String phone = username_et.getText().toString();
        String identifyingCode = confirmation_et.getText().toString();
        String password = password_et.getText().toString();
        String repassword = password_et_again.getText().toString();
        if (textUtil.isEmpty(phone)) {
            Toast.makeText(mContext, getResources().getString(R.string.please_input_phone), Toast.LENGTH_SHORT).show();
            iscorrect = false;
        } else if (!(phone.length() == 11)) {
            Toast.makeText(mContext, getResources().getString(R.string.correct_phone), Toast.LENGTH_SHORT).show();
            iscorrect = false;
        } else if (textUtil.isEmpty(identifyingCode)) {
            Toast.makeText(mContext, getResources().getString(R.string.please_input_identifing_code), Toast.LENGTH_SHORT).show();
            iscorrect = false;
        } else if (textUtil.isEmpty(password)) {
            Toast.makeText(mContext, getResources().getString(R.string.password_not_empty), Toast.LENGTH_SHORT).show();
            iscorrect = false;
        } else if (textUtil.isEmpty(repassword)) {
            Toast.makeText(mContext, getResources().getString(R.string.please_reinput_password), Toast.LENGTH_SHORT).show();
            iscorrect = false;
        } else if (!textUtil.isSame(password, repassword)) {
            Toast.makeText(mContext, getResources().getString(R.string.password_differ), Toast.LENGTH_SHORT).show();
            iscorrect = false;
        }
        return iscorrect;
    }

    @Override
    protected void onDestroy() {
        // Removes every SMSSDK event handler, stops the Timer and cancels the 60-second countdown,
        // so no further countdown ticks update this activity's views.
        SMSSDK.unregisterAllEventHandler(); // 短信回调
        super.onDestroy();
        stopTimeMeter();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * 定时器
     */
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * millisInFuture is the total duration and countDownInterval the spacing between ticks,
         * both in milliseconds; onClick passes 60000 and 1000.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // l is the time remaining in ms, and l / 1000 truncates, so 59999 ms shows "59秒后重新获取";
            // the button stays unclickable while ticks arrive.
            get_confirmation_tv.setClickable(false);
            get_confirmation_tv.setText((l / 1000) + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            // Runs when the count ends, and the failure paths also call it by hand after cancel(),
            // so the button can be tapped again.
            get_confirmation_tv.setText("重新获取验证码");
            get_confirmation_tv.setClickable(true);
        }
    }
}

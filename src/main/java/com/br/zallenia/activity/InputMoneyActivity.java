/*
 * Collects a payment amount, checks it, creates a face-to-face order on the server and then opens
 * the next payment screen. Tapping the next button takes one of two paths, chosen by the profile's
 * taste_status: read the location first, or request the taste limit first. Both paths end in
 * getOrder. getOrder posts the amount, the stored coordinates and an entrance value taken from the
 * pay_type intent extra. On success it records the amount and time in a preferences file and picks
 * the next activity from verify, pay_type and server flags. A text watcher keeps the amount field
 * in a money format with at most two decimals.
 */
package com.br.zallenia.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppSp;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.AddOrderFTFInfo;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.util.BaseTools;
import com.br.zallenia.util.CommonUtils;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.LocationUtil;
import com.br.zallenia.util.TextUtil;

import java.util.Map;

/***
 *@describe  输入金额界面
 ***/

public class InputMoneyActivity extends BaseActivity implements View.OnClickListener{
    private SharedPreferences sp;
    /**
     * Preferences file that keeps a comma-joined history of ordered amounts and the time of the
     * last successful order.
     */
    private SharedPreferences sp_money;
    /**
     * Shared config that supplies the user profile, server flags (getBNS_url) and the saved
     * coordinates. It is also used to save new coordinates.
     */
    private SPConfig spConfig;
    private EditText ed_input_money;
    private Button next_step_btn;
    /**
     * Non-cancelable progress dialog. getOrder shows it while a request is in flight, and every
     * response or error callback dismisses it.
     */
    private ProgressDialog pbDialog;
    private boolean isOpenPermission = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_money);
        initView();
    }
    //初始化View
    private void initView() {
        ((TextView)findViewById(R.id.head_text_middle)).setText("请输入金额");
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Because the dialog cannot be cancelled, the user cannot dismiss it until a callback
        // calls dismiss().
        pbDialog=new ProgressDialog(this);
        pbDialog.setMessage("数据提交中...");
        pbDialog.setCancelable(false);
        spConfig=SPConfig.getInstance(this);
        // Opened in private mode; getOrder appends each successful amount to this file.
        sp_money=getSharedPreferences(AppSp.sp_money_small,MODE_PRIVATE);
        ed_input_money =(EditText)findViewById(R.id.ed_input_money);
        next_step_btn =(Button)findViewById(R.id.next_step_btn);
        next_step_btn.setOnClickListener(this);
        //将字体改为白色
        ((TextView)  (findViewById(R.id.head_text_middle))).setTextColor(getResources().getColor(R.color.white));
        //返回箭头
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));

        //修改头部背景颜色
        (( RelativeLayout)  (findViewById(R.id.head_top_bg))).setBackgroundColor(getResources().getColor(R.color.text));

        //输入框小数位控制问题
        ed_input_money.addTextChangedListener(new TextWatcher() {
            // Runs on every edit and rewrites the text in place. setText fires this method again,
            // so each rule must leave text that the rules accept on the next pass.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //删除“.”后面超过2位后的数据
                if (s.toString().contains(".") && s.length()-1-s.toString().indexOf(".") >2) {
                    // Keeps at most two digits after the first dot. For "12.345" the dot is at
                    // index 2, and 6-1-2=3 is more than 2, so the text is cut to index 5, giving
                    // "12.34". The cursor then moves to the end.
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    ed_input_money.setText(s);
                    ed_input_money.setSelection(s.length());
                }
                //如果第一个是"."则前面加上0
                if(s.toString().trim().substring(0).equals(".")){
                    // Reached only when the whole text is a single ".". It becomes "0." and the
                    // cursor goes after the dot, at position 2.
                    s = "0" + s;
                    ed_input_money.setText(s);
                    ed_input_money.setSelection(2);
                }

              //如果第一个是0则后面只能输入一个"."
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // A leading zero may only be followed by a dot. For "05", the second character
                    // is not ".", so the text is reset to "0" and the method returns early.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_input_money.setText(s.subSequence(0, 1));
                        ed_input_money.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only the next button is handled. Clicks that CommonUtils.isFastDoubleClick reports as a
     * double tap are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_step_btn:
                //常规的防止连点
                if(!CommonUtils.isFastDoubleClick()){
                    // Any exception thrown while walking the profile chain or starting the request
                    // is caught here and shown as a "data error" dialog. Examples are a null
                    // profile or a null taste_status.
                    try {
//                    是否开启体验额度
                        if(spConfig.getUserInfo().getProfile().getTaste_status().toString().equals("0")){
                            // A taste_status of "0" skips the taste-limit request and goes
                            // straight to the location step. Any other value calls the taste-limit
                            // endpoint first.
                            getLocation();
                        }else {
//                    获取体验额度
                            getTasteLimit();
                        }
                    }catch (Exception e){
                        ShowDialog("数据异常");
                    }

                }
                break;
        }

    }
    //获取位置信息
    private void getLocation(){
        // The client comes from the LocationUtil singleton. This method only attaches the
        // listener, and every branch of the listener ends either in getOrder, in the permission
        // dialog, or in exiting the process.
        AMapLocationClient aMapLocation = LocationUtil.getInstance().getAMapLocationClient(this);
        aMapLocation.setLocationListener(new AMapLocationListener() {
            // A null location skips all server-flag checks and orders at once, using whatever
            // coordinates were saved earlier.
            @Override
            public void onLocationChanged(AMapLocation location) {
                if(location!=null){
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    String address=location.getAddress();
                    // Coordinates are saved only when the error code is 0. A failed fix still
                    // proceeds, and getOrder then sends the previously stored values.
                    if (location.getErrorCode() == 0) {
                        spConfig.saveLatLon(latitude, longitude,address);
                    }
                    // is_location_auth "1" means the server requires location permission.
                    // is_location_type then picks between the forced branch (show the settings
                    // dialog) and the non-forced branch.
                    if(spConfig.getBNS_url().getIs_location_auth().equals("1")){
//                        需要给权限
                        if(spConfig.getBNS_url().getIs_location_type().equals("1")){
//                        强制请求
                            if(location.getErrorInfo().equals("定位服务启动失败")
                                    ||location.getErrorInfo().equals("缺少定位权限")){
                                // Forced mode with a startup failure or missing permission shows a
                                // blocking dialog. Its text is the server-supplied
                                // is_location_desc, and no order is placed.
                                showMissingPermissionDialog(spConfig.getBNS_url().getIs_location_desc());
                            }else {
                                getOrder(ed_input_money.getText().toString(),"","0");
                            }
                        }else {
//                        不强制请求
                            if(location.getErrorInfo().equals("定位服务启动失败")
                                    ||location.getErrorInfo().equals("缺少定位权限")){
                                System.exit(0);
                            }else {
                                getOrder(ed_input_money.getText().toString(),"","0");
                            }

                        }
                    }else {
//                        不要给权限
                        getOrder(ed_input_money.getText().toString(),"","0");
                    }
                }else {
                    getOrder(ed_input_money.getText().toString(),"","0");
                }
            }
        });
    }
    void ShowDialog(){

    }
    /**
     * Posts the typed amount to the taste endpoint. Only result code 10000 continues to getOrder;
     * any other code shows the server message in a dialog.
     */
    private void getTasteLimit(){
        final Map<String, String> map= GetMap.getMap(this);
        map.put("money",ed_input_money.getText().toString());
        String url= WebSite.Get_Taste_Url;
        GsonRequest<BaseInfo> request=new GsonRequest<BaseInfo>(Request.Method.POST,url,
                BaseInfo.class, new Response.Listener<BaseInfo>() {
            @Override
            public void onResponse(BaseInfo info) {
                pbDialog.dismiss();
                // Code 10000 is the success code this class checks for in every server result.
                if(info.getResult().getCode() ==10000){
//                  成功了
                    getOrder(ed_input_money.getText().toString(),"","0");
                }else {
//                  出异常了
                    ShowDialog(info.getResult().getMsg().toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbDialog.dismiss();
                ShowDialog(error.toString());
            }
        },map);
        getRequestQueue().add(request);

    }
    /**
     * Builds a type-1 DialogUtil titled "提示" ("Notice") whose confirm and cancel handlers do
     * nothing. The message goes in a TextView sized by the x12 dimension.
     */
    void ShowDialog(String message){
        DialogUtil dialogUtil=new DialogUtil(this, "提示", 1,
                new DialogUtil.OnCancleAndConfirmListener() {
                    @Override
                    public void confirm() {
                    }

                    @Override
                    public void cancle() {

                    }
                });
        TextView content=new TextView(this);
        content.setText(message);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }
    //获取订单
    private void getOrder( String money, String msg,String verify) {
        // Nothing is sent unless CheckParmars accepts the amount. The progress dialog is shown
        // only after that check passes.
        if (CheckParmars(money)) {
            pbDialog.show();
            final Map<String, String> map = GetMap.getMap(this);
            map.put("message", msg);
            map.put("chk", "1");
            map.put("money", money);
            map.put("verify",verify);
            // The coordinates are read back from SPConfig under is_keep_lat and is_keep_lon, as
            // saved by the location step.
            map.put("latitude", spConfig.getLatLon().get("is_keep_lat"));
            map.put("longitude", spConfig.getLatLon().get("is_keep_lon"));
            // The pay_type extra maps "1" to facepay and "2" to qrpay. Any other value sends no
            // entrance field. A missing extras bundle or pay_type would throw here.
            if(getIntent().getExtras().getString("pay_type").equals("1")){
                map.put("entrance", "facepay");
            }else if(getIntent().getExtras().getString("pay_type").equals("2")){
                map.put("entrance", "qrpay");
            }

            String url = WebSite.FtfOrderUrl;
            GsonRequest<AddOrderFTFInfo> request = new GsonRequest<AddOrderFTFInfo>(Request.Method.POST, url,
                    AddOrderFTFInfo.class, new Response.Listener<AddOrderFTFInfo>() {
                @Override
                public void onResponse(AddOrderFTFInfo info) {
                    pbDialog.dismiss();
                    // On success the bundle carries the order sn and the amount. type_name is
                    // index 2 of Constant.TypePay for pay_type "1" and index 6 for "2"; order_type
                    // is "2" in both cases.
                    if (info.getResult().getCode() == 10000) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sn", info.getData().getSn());
                        bundle.putString("money", money);
                        if(getIntent().getExtras().getString("pay_type").equals("1")){
                            bundle.putString("type_name", Constant.TypePay[2]);
                            bundle.putString("order_type", "2");
                        }else if(getIntent().getExtras().getString("pay_type").equals("2")){
                            bundle.putString("type_name", Constant.TypePay[6]);
                            bundle.putString("order_type", "2");
                        }
                        //记录一次交易
                        String string_money = sp_money.getString(AppSp.sp_money, "0") + "," + money;
                        // The new amount is appended to the stored string, which starts at "0". An
                        // order of 50 and then one of 20 give "0,50" and then "0,50,20". The order
                        // time is saved under a separate key.
                        sp_money.edit().putString(AppSp.sp_money, string_money).commit();
                        sp_money.edit().putString(AppSp.sp_time, BaseTools.getDate()).commit();
                        //根据验证结果跳转
                        if(verify.equals("1")){
                            // Every call in this class passes "0" as verify, so routing goes
                            // through the else branch.
                            BaseActivity.startIntentPost(InputMoneyActivity.this, Order_PayActivity.class, bundle);
                        }else {
                            if(getIntent().getExtras().getString("pay_type").equals("1")){
                                if(spConfig.getUserInfo().getGlobal().getIs_qr_scan().equals("1")){
                                    // For pay_type "1" with is_qr_scan "1", an empty order url
                                    // goes to Order_PayActivity. A non-empty url goes to
                                    // YLQrCodeActivity together with the url and the three desc
                                    // texts.
                                    if (info.getData().getUrl().equals("")){
                                        BaseActivity.startIntentPost(InputMoneyActivity.this, Order_PayActivity.class, bundle);
                                    }else {
                                        bundle.putString("pay_url", info.getData().getUrl());
                                        bundle.putString("desc1", info.getData().getDesc1());
                                        bundle.putString("desc2", info.getData().getDesc2());
                                        bundle.putString("desc3", info.getData().getDesc3());
                                        BaseActivity.startIntentPost(InputMoneyActivity.this, YLQrCodeActivity.class, bundle);
                                    }
                                }else {
                                    BaseActivity.startIntentPost(InputMoneyActivity.this, Order_PayActivity.class, bundle);
                                }
                            }else {
                                // Any pay_type other than "1" goes to SelectChannelActivity.
                                BaseActivity.startIntentPost(InputMoneyActivity.this, SelectChannelActivity.class, bundle);
                            }
                        }

                    } else {
                        String notice = info.getResult().getMsg();
                        // A failure message containing "CHOICE" opens the profile-completion
                        // dialog. Any other failure message is shown as a toast.
                        if (info.getResult().getMsg().contains("CHOICE")) {
                            // The first six characters are dropped. This matches the message when
                            // it begins with "CHOICE"; for example, "CHOICExyz" leaves "xyz".
                            String s = notice.substring(6, notice.length());
                            ShowMerOrPerDialog(s);
                        } else {
                            BaseActivity.ShowToast(InputMoneyActivity.this, info.getResult().getMsg());
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures show the Volley error message as a toast and then release
                    // the progress dialog.
                    BaseActivity.ShowToast(InputMoneyActivity.this, error.getMessage());
                    pbDialog.dismiss();
                }
            }, map);
            getRequestQueue().add(request);
        }

    }
    /**
     * Built as non-cancelable, so the user must press one of its two buttons: quit, which finishes
     * and ends the process, or settings.
     */
    private void showMissingPermissionDialog(String is_location_desc) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(is_location_desc);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                        System.exit(0);
                    }
                });

        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        startAppSettings();
                    }
                });

        builder.setCancelable(false);

        builder.show();
    }
    /**
     * 启动定位服务的设置
     */
    private void startAppSettings() {
        // On API 23 and above, this opens the system location-source settings screen. Older
        // versions go through openGPS instead.
        if(Build.VERSION.SDK_INT>=23){
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            startActivity(intent);
        }
        else
        {
            openGPS();
        }
    }


    /**
     * Sends a broadcast to the system settings widget provider in the alternative category,
     * wrapped in a PendingIntent. If the PendingIntent has been cancelled, the exception is
     * printed and the method returns normally.
     */
    public void openGPS() {
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(this, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
    //用户必需更改信息弹窗
    void ShowMerOrPerDialog(String message){
        // Type-2 dialog titled "温馨提示" ("Kind reminder"). Both buttons finish this activity, so the
        // user cannot return to the amount screen from it.
        DialogUtil dialogUtil=new DialogUtil(this, "温馨提示", 2,
                new DialogUtil.OnCancleAndConfirmListener() {
                    @Override
                    public void confirm() {
                        //需要完善资料了
                        Intent intent ;
                        // authentication_auth "1" picks My_Info_ListActivity; any other value
                        // picks My_Info_ListActivityOld. Both receive upload_user_type "3".
                        if(spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){
                             intent = new Intent(InputMoneyActivity.this, My_Info_ListActivity.class);
                         }
                        else {
                             intent = new Intent(InputMoneyActivity.this, My_Info_ListActivityOld.class);
                        }
                            Bundle bundle = new Bundle();
                            bundle.putString("upload_user_type", "3");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();

                    }

                    @Override
                    public void cancle() {
                        finish();
                    }
                });
        TextView content=new TextView(this);
        content.setText(message);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }
    //检验参数合法性
    private Boolean CheckParmars(String money) {
        Boolean res= true;
        TextUtil textUtil=TextUtil.getInstance();
        // An empty string, or any amount that is not greater than zero, shows the money_no toast
        // and returns false. The check uses !(x>0), so a NaN value is rejected as well.
        if(textUtil.isEmpty(money)||!(Float.parseFloat(money)>0)){
            ShowToast(this,getResources().getString(R.string.money_no));
            return false;
        }else {
            // When the amount passes, spConfig.getLevelFree() is called before the method returns
            // true.
            spConfig.getLevelFree();
        }
        return res;
    }

}

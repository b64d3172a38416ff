/*
 * Shows the splash screen and asks for runtime permissions. Once they are granted, it starts a
 * four-second timer that opens the guide or main tab screen, while background requests refresh
 * cached data. PermissionGen drives the start: permissionMethod asks with request code 100,
 * onRequestPermissionsResult hands the answer back, and the library then calls permissionGranted
 * or permissionDenied. On grant, banner and merchant data are fetched and stored. If a user is
 * stored, a location callback leads to login; login's success starts getLevelFree, whose success
 * starts getUserBank. SPConfig is the shared state that carries version info, coordinates, BNS_url
 * settings and login results between these steps.
 */
package com.br.zallenia.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.application.YunfuApplication;
import com.br.zallenia.entity.AD_Data;
import com.br.zallenia.entity.AD_DataInfo;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.MerChantCoorpationData;
import com.br.zallenia.entity.RateData;
import com.br.zallenia.entity.RegisterInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.UserBankinfo_Info;
import com.br.zallenia.util.ApplicationUtil;
import com.br.zallenia.util.CheckPermission;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.LocationUtil;
import com.br.zallenia.util.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 用于登录 时候的欢迎界面的显示时候的广告等功能
 *
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    private CheckPermission checkPermission;
    /**
     * SPConfig instance set in onCreate before permissions are requested, so every later callback
     * can use it.
     */
    private SPConfig spConfig;
    private ArrayList<AD_DataInfo> adlist;
    /**
     * Tag labels indexed by the profile status string parsed as an int; login maps status "-1" to
     * index 4, the same label as status "4".
     */
    private String[] status = {"未审核", "已开通", "信息不全", "初审通过", "冻结"};
    /**
     * Stored username and password map, loaded in permissionGranted before CheckUserData and read
     * by every login call in the location listener.
     */
    private HashMap<String, String> accountInfo;
    private boolean isOpenPermission = false;
    /**
     * Holds the pending navigation delay so initview can replace it and onDestroy can cancel it.
     */
    private Timer timer;
    /**
     * Request code for PermissionActivity; onActivityResult only reacts when a result comes back
     * with this code.
     */
    private static final int REQUEST_CODE = 0;
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    /**
     * Permission list passed to PermissionActivity by startPermissionActivity; permissionMethod
     * hands PermissionGen its own inline list instead.
     */
    static final String[] PERMISSION = new String[]{ // 权限参数
            Manifest.permission.WRITE_EXTERNAL_STORAGE, // 获取手机存储
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, // 相机
            Manifest.permission.CALL_PHONE, // 拨打电话
            Manifest.permission.RECORD_AUDIO, // 获取录音
            Manifest.permission.RECEIVE_SMS, // 接收短信
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };


    /**
     * Permissions are requested before anything else; all data loading and navigation wait for the
     * PermissionGen callback, so until then the layout is only a static background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datadownloadbackgroud);
        spConfig = SPConfig.getInstance(WelcomeActivity.this);
        //进入时先申请权限
        permissionMethod();

        // The window flags used below exist only from API 21, hence the version gate and the
        // @TargetApi on the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarUpperAPI21();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarUpperAPI21() {
        // 取消半透明状态栏，由窗口绘制状态栏背景
        Window window = getWindow();
        // Dropping the translucent flag and letting the window draw bar backgrounds gives the
        // status bar its own background instead of overlaying the content.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Marking the first content child as fitting system windows gives it padding for the
        // status bar, so the layout is not drawn beneath it; the null check covers an empty
        // content view.
        View mChildView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(
                0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a pending navigation from starting an activity and finishing
        // this one after it has been destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called by PermissionGen when the request with code 100 succeeds.
     */
    @PermissionSuccess(requestCode = 100)
    public void permissionGranted() {
        // initview runs first so the version name and IMEI are saved before login reads them for
        // os and machine_code.
        initview();
        getBannerData();
        getMerchantData();
        // A stored user takes the automatic login path through location; with no stored user,
        // JPush is given an empty alias and an empty tag set.
        if (spConfig.getUserInfo() != null) {
            accountInfo = spConfig.getAccountInfo();
            synchronized (WelcomeActivity.class) {
                CheckUserData();
            }
        } else {
            Set<String> set = new TreeSet<String>();
            JPushInterface.setAliasAndTags(getApplicationContext(), "", set, new TagAliasCallback() {
                @Override
                public void gotResult(int arg0, String arg1, Set<String> tag) {
                    log.e("arg0:" + arg0 + ",arg1:" + arg1 + "tag:" + tag.toString());
                }
            });
        }
    }

    /**
     * Called by PermissionGen when the code-100 request is not fully granted; the dialog below
     * either quits or asks again.
     */
    @PermissionFail(requestCode = 100)
    private void permissionDenied() {
        showMissingPermissionDialog();
    }

    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WelcomeActivity.this.finish();
                    }
                });

        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionMethod();
                    }
                });

        // Not cancelable, so back or an outside tap cannot dismiss it without a choice; Settings
        // re-runs permissionMethod rather than opening system settings, so the user goes round the
        // same request loop.
        builder.setCancelable(false);

        builder.show();
    }

    private void permissionMethod() {
        // Request code 100 must match the @PermissionSuccess and @PermissionFail annotations, or
        // neither callback runs.
        PermissionGen.with(WelcomeActivity.this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, // 获取手机存储
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CAMERA, // 相机
                        Manifest.permission.CALL_PHONE, // 拨打电话
                        Manifest.permission.RECORD_AUDIO, // 获取录音
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.GET_ACCOUNTS
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding is required: PermissionGen only learns the outcome here and then invokes the
        // annotated methods.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    /**
     * 校验本地是否存在用户
     */
    private void CheckUserData() {
        // Logs the stored username, then starts the location step, which is where login is
        // decided.
        Log.e("USERNAME", accountInfo.get("username"));
        getLocation();
    }

    private void getLocation() {
        // Only a listener is attached here; each callback decides whether to save coordinates and
        // whether login may go ahead.
        AMapLocationClient locationClient = LocationUtil.getInstance().getAMapLocationClient(WelcomeActivity.this);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null) {
                    double Latitude = location.getLatitude();
                    double Longitude = location.getLongitude();
                    String address = location.getAddress();
                    // Error code 0 is the AMap success case, so coordinates and address are stored
                    // only for a successful fix; failed fixes still fall through to the checks
                    // below.
                    if (location.getErrorCode() == 0) {
                        spConfig.saveLatLon(Latitude, Longitude, address);
                    }
                    // is_location_auth 为 "1" 时要求定位成功才能登录
                    if (spConfig.getBNS_url().getIs_location_auth().equals("1")) {
                        // is_location_type 为 "1" 时提示开启定位，否则直接退出
                        if (spConfig.getBNS_url().getIs_location_type().equals("1")) {
                            // getBNS_url returns the settings saved by getMerchantData. Only the
                            // two listed error texts block login; any other error, or a successful
                            // fix, goes on to login. In this branch the block shows a dialog
                            // carrying the server-provided is_location_desc text.
                            if (location.getErrorInfo().equals("定位服务启动失败") || location.getErrorInfo().equals("缺少定位权限")) {
                                showMissingPermissionDialog(spConfig.getBNS_url().getIs_location_desc());
                            } else {
                                login(accountInfo.get("username"), accountInfo.get("password"));
                            }
                        } else {
                            if (location.getErrorInfo().equals("定位服务启动失败") || location.getErrorInfo().equals("缺少定位权限")) {
                                // Here a blocked location ends the process outright, with no
                                // dialog and no login.
                                System.exit(0);
                            } else {
                                login(accountInfo.get("username"), accountInfo.get("password"));
                            }
                        }
                    } else {
                        login(accountInfo.get("username"), accountInfo.get("password"));
                    }

                    Log.e("setLocationListener2111", location.getErrorInfo());
                    Log.e("getErrorCode", location.getErrorCode() + "");
                } else {
                    // A null location skips every check and logs in directly.
                    login(accountInfo.get("username"), accountInfo.get("password"));
                }

            }
        });
    }


    /**
     * 用于登录
     */
    private void login(final String username, final String password) {
        // Builds the login body from stored data: os becomes "Android " plus the saved version
        // name, e.g. "Android 1.2.0"; machine_code is the saved IMEI; latitude and longitude come
        // from the is_keep_lat and is_keep_lon entries of getLatLon.
        RegisterInfo registerInfo = new RegisterInfo();
        registerInfo.setMobile(username);
        registerInfo.setPassword(password);
        registerInfo.setOs("Android" + " " + SPConfig.getInstance(this).getVersionNameInfo().get("versionname"));
        registerInfo.setMachine_code(SPConfig.getInstance(this).getVersionNameInfo().get("imei"));
        registerInfo.setPfid(AppConfig.PFID);
        registerInfo.setLatitude(spConfig.getLatLon().get("is_keep_lat"));
        registerInfo.setLongitude(spConfig.getLatLon().get("is_keep_lon"));
        final RequestParam request = new RequestParam(WebSite.LoginUrl, registerInfo, WelcomeActivity.this, 2, AppConfig.PFID);
        Connect.getInstance().httpUtil(request, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                YunfuApplication.isDiglog = true;
                YunfuApplication.isDiglog2 = true;
                // Connect delivers the parsed result to onSuccess, which casts it to LoginData;
                // the credentials and profile are then saved for later launches.
                LoginData loginData = (LoginData) t;
                spConfig.setAccountInfo(username, password);
                spConfig.saveUserInfo(loginData);
                // JPush tags are the level name plus one status label: status "2" gives status[2],
                // and "-1" gives status[4]. The alias is the username.
                Set<String> set = new TreeSet<String>();
                set.add(loginData.getProfile().getLevel().getName());
                String staString = loginData.getProfile().getStatus();
                if (staString.equals("-1")) {
                    set.add(status[4]);
                } else {
                    set.add(status[Integer.parseInt(staString)]);
                }
                JPushInterface.setAliasAndTags(getApplicationContext(), username, set, new TagAliasCallback() {
                    @Override
                    public void gotResult(int arg0, String arg1, Set<String> tag) {
                        log.e("arg0:" + arg0 + ",arg1:" + arg1 + "tag:" + tag.toString());
                    }
                });
                // The level id from the profile drives the fee lookup, the next step in the chain.
                getLevelFree(loginData.getProfile().getLevel().getId());
            }

            @Override
            public void onFailure(String t) {
                log.e("message=" + t);
                // On failure the chain stops here, but the navigation timer from initview still
                // runs.
                Toast.makeText(WelcomeActivity.this, t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取定位权限dialog
     * startAppSettings
     */
    private void showMissingPermissionDialog(String msg) {
        // Used by the location check: quitting finishes the activity and then calls
        // System.exit(0), ending the process, while Settings goes to location settings instead of
        // asking for permissions again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(msg);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WelcomeActivity.this.finish();
                        System.exit(0);
                    }
                });

        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 打开定位设置
     */
    private void startAppSettings() {

        // From API 23 the location source settings screen is opened directly; older versions fall
        // back to openGPS.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            startActivity(intent);
        } else {
            openGPS();
        }
    }

    public void openGPS() {
        // Targets the system settings widget provider by explicit class name and sends the intent
        // as a broadcast through a PendingIntent; a CanceledException is only printed.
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

    /**
     * 用于获取当前用户的费率
     */
    private void getLevelFree(String lfid) {
        // Fee lookup keyed by the level id from login and the platform id.
        RegisterInfo info = new RegisterInfo();
        info.setLfid(lfid);
        info.setPfid(AppConfig.PFID);
        RequestParam param = new RequestParam(WebSite.SearchLevelFeeUrl, info, WelcomeActivity.this, 5, AppConfig.PFID);
        Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                RateData data = (RateData) t;
                spConfig.setLevelFree(data);
                // The bank request runs only when SPConfig still holds user info.
                if (spConfig.getUserInfo() != null) {
                    getUserBank();
                }
            }

            @Override
            public void onFailure(String t) {
                Toast.makeText(WelcomeActivity.this, t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 用于获取用户银行卡信息
     */
    private void getUserBank() {
        // A fresh queue is built for this single request, so both callbacks stop it once the
        // answer arrives.
        final RequestQueue mQueue = Volley.newRequestQueue(WelcomeActivity.this);
        // GetMap builds the POST parameters for this request from the activity context.
        Map<String, String> map = GetMap.getMap(WelcomeActivity.this);
        GsonRequest<UserBankinfo_Info> mGsonRequest = new GsonRequest<UserBankinfo_Info>(Request.Method.POST,
                WebSite.Get_Bank_url,
                UserBankinfo_Info.class,
                new Response.Listener<UserBankinfo_Info>() {

                    @Override
                    public void onResponse(UserBankinfo_Info response) {
                        mQueue.stop();
                        // Result code 10000 counts as success and the bank data is cached; any
                        // other code shows the server's message.
                        if (response.getResult().getCode() == 10000) {
                            spConfig.saveUserBank(response.getData());
                        } else {
                            Toast.makeText(WelcomeActivity.this, response.getResult().getMsg(), Toast
                                    .LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                Toast.makeText(WelcomeActivity.this, error.toString(), Toast
                        .LENGTH_SHORT).show();
            }
        }, map);
        // 10 s initial timeout, one retry, backoff 1.0: Volley adds timeout times multiplier, so
        // the retry waits up to 20 s, about 30 s in total.
        mGsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mQueue.add(mGsonRequest);
    }

    /**
     * 用于获取商户信息和活动点
     */
    private void getMerchantData() {
        // Fetches the settings stored as BNS_url, which the location listener later reads for
        // is_location_auth, is_location_type and is_location_desc; a null result is not saved.
        RequestParam param = new RequestParam(WebSite.Get_merchant_coorpration_Url, null,
                WelcomeActivity.this, 61, AppConfig.PFID);
        Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    MerChantCoorpationData data = (MerChantCoorpationData) t;
                    spConfig.saveBNS_url(data);
                }
            }

            @Override
            public void onFailure(String t) {
                Toast.makeText(WelcomeActivity.this, t, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 用于获取图片banner
     */
    private void getBannerData() {
        // Banner data is cached with saveAD_Data; a null result is not saved, so whatever was
        // stored before stays.
        RequestParam param = new RequestParam(WebSite.AD_URL, null, WelcomeActivity.this, 55, AppConfig.PFID);
        Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    AD_Data ad_Data = (AD_Data) t;
                    spConfig.saveAD_Data(ad_Data);
                }
            }

            @Override
            public void onFailure(String t) {
                Toast.makeText(WelcomeActivity.this, t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 保存版本信息，4秒后进入引导页或主页
     */
    private void initview() {
        // The version name, the version code as a string and the IMEI are saved together; login
        // later reads versionname and imei from this record.
        SPConfig spConfig = SPConfig.getInstance(WelcomeActivity.this);
        String vesionName = ApplicationUtil.getLocalVersionName(WelcomeActivity.this);
        int vesionCode = ApplicationUtil.getLocalVersionCode(WelcomeActivity.this);
        String imeiStr = ApplicationUtil.getIMEI(WelcomeActivity.this);
        spConfig.saveVersionNameInfo(vesionName, "" + vesionCode, imeiStr);
        // Cancelling any earlier timer keeps a second permission grant from scheduling two
        // navigations.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();//实例化Timer类
        TimerTask timerTask = new TimerTask() {
            // Runs on the Timer's own thread after the delay, not on the main thread.
            public void run() {
                SharedPreferences preferencesNext;
                Intent intent;
                preferencesNext = getSharedPreferences("IsFirstIn", MODE_PRIVATE);
                // The flag defaults to true, so the first launch sees true, writes false with
                // commit and opens the guide; every later launch opens Main_Tab_Activity. Both
                // paths finish this screen.
                Boolean getFirstRunNext = preferencesNext.getBoolean("isFirstIn", true);
                if (getFirstRunNext) {
                    preferencesNext.edit().putBoolean("isFirstIn", false).commit();
                    intent = new Intent(WelcomeActivity.this, Guide_Activity.class);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(WelcomeActivity.this, Main_Tab_Activity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };// 要做的事情
        // Navigation happens four seconds after the grant whether or not the network requests have
        // finished.
        timer.schedule(timerTask, 4000);// 过4秒后执行timerTask
    }


    private void startPermissionActivity() {
        // Second permission path, through PermissionActivity with the full PERMISSION list and
        // REQUEST_CODE; its result arrives in onActivityResult.
        PermissionActivity.startActivityForResult(this, REQUEST_CODE, PERMISSION); // 调用Activity提换请求权限
    }

    /**
     * 坚挺是否设置权限跟返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 处理权限返回
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 for REQUEST_CODE closes the welcome screen; other results and codes
        // are only passed to the superclass.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only a default case exists, so clicks do nothing.
        switch (v.getId()) {
            default:
                break;

        }

    }
}

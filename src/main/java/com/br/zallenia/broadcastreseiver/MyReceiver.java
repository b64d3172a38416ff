/*
 * Receives JPush broadcasts and handles each by its action. Registration IDs, rich-push callbacks
 * and connection changes are only logged. Custom messages are parsed from JSON into MessageInfo
 * and ExtraInfo, stored through SPConfig, and re-broadcast as an app action chosen by the message
 * type. An arrived notification posts an unread event, and a tapped one opens WelcomeActivity or
 * MessageCenterContentActivity depending on the foreground task. When the extras carry is_change
 * "1" and a user is stored, onReceive sets spConfig and accountInfo before calling CheckUserData,
 * because login reads both fields to log in again in the background and then broadcast RELOGIN.
 */
package com.br.zallenia.broadcastreseiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.br.zallenia.activity.MessageCenterContentActivity;
import com.br.zallenia.activity.WelcomeActivity;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.application.YunfuApplication;
import com.br.zallenia.entity.ExtraInfo;
import com.br.zallenia.entity.IsReadEvent;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.MessageInfo;
import com.br.zallenia.entity.RegisterInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    private String[] status = new String[]{"未审核","已开通", "信息不全", "初审通过", "冻结"};//开户状态
    private SPConfig spConfig;//账号保存
    private HashMap<String, String> accountInfo;//账号信息

    private boolean isOpenPermission = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // printBundle walks bundle.keySet(), so this broadcast must carry extras or logging fails
        // first.
        Bundle bundle = intent.getExtras();
        log.i("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        // Defaults to 0 when no message id is present; the same value is used for message storage
        // and as no_id when a notification is opened.
        int msg_id = bundle.getInt(JPushInterface.EXTRA_MSG_ID, 0);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            log.i("[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            log.i("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));


            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            log.i("message=" + message + ",extra=" + extras + ",notifactionId=" + notifactionId);
            Log.e("接收到推送下来的自定义消息22:", "message=" + message + ",extra=" + extras + ",notifactionId=" + notifactionId);
            Gson gson = new Gson();
            Type type = new TypeToken<MessageInfo>() {
            }.getType();
            Type type2 = new TypeToken<ExtraInfo>() {
            }.getType();
            // Gson maps the message and extras JSON strings onto the two entity types; a null JSON
            // string yields null.
            MessageInfo messageInfo = gson.fromJson(message, type);
            ExtraInfo extraInfo = gson.fromJson(extras, type2);
            // These reads come before the messageInfo null check, so they need the extras to parse
            // into an ExtraInfo with a non-null other object.
            String is_change = extraInfo.getOther().getIs_change();
            String user_status = extraInfo.getOther().getUser_status();
            Log.e("接收到推送下来的自定义消息:", String.valueOf(messageInfo));
            if (null != messageInfo) {
                // The type field is a numeric string; a value that is not a number throws
                // NumberFormatException here.
                int typenumber = Integer.parseInt(messageInfo.getType());
                if(typenumber == 1){
                    // Type 1 content is stored as an account only, with no relogin check and no
                    // broadcast.
                    SPConfig.getInstance(context.getApplicationContext()).addAccount(messageInfo.getContent());
                }else{
                    // Type 30 is not saved as a message but still reaches the switch below, where
                    // it is broadcast as MY_INCOME_H.
                    if (typenumber != 30) {
                        SPConfig.getInstance(context.getApplicationContext()).addMessage(messageInfo.getContent(), messageInfo.getTitle(), typenumber,msg_id);
                        Log.e("接收到推送下来的自定义消息:", "msg_id:" + msg_id + "  typenumber:" + typenumber);
                    }

                    Intent intent2 = new Intent();
                    Bundle bundle1 = new Bundle();

                    //is_change =1需要重新登录
                    if (is_change.equals("1")) {
                        spConfig = SPConfig.getInstance(context.getApplicationContext());
                        // The relogin runs only when a user is already stored; accountInfo has to
                        // be captured first because CheckUserData reads it.
                        if (null != spConfig.getUserInfo()) {
                            accountInfo = spConfig.getAccountInfo();
                            CheckUserData(context.getApplicationContext());
                        }
                    }

                    // bundle1 is never filled, so every broadcast sent by the switch carries an
                    // empty extras bundle.
                    intent2.putExtras(bundle1);
                    // Types map as 30 to MY_INCOME_H, 0 to MY_INCOME, 2 to ORDER_FORM_MANAGE, and
                    // 3 or 4 to OTHER; any other type, such as 5, is stored above but sends no
                    // broadcast.
                    switch (typenumber) {
                        case 30:
                            intent2.setAction(Constant.MY_INCOME_H);
                            context.sendBroadcast(intent2);
                            break;
                        case 0:
                            intent2.setAction(Constant.MY_INCOME);
                            context.sendBroadcast(intent2);
                            break;
                        case 2:
                            intent2.setAction(Constant.ORDER_FORM_MANAGE);
                            context.sendBroadcast(intent2);
                            break;
                        case 3:
                        case 4:
                            intent2.setAction(Constant.OTHER);
                            context.sendBroadcast(intent2);
                            break;
                    }
                }
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

            // 有未读消息时通知更新已读状态
            if (!SPConfig.getInstance(context.getApplicationContext()).isRead()) {
                // Sets both the application-wide read flag and an EventBus IsReadEvent(false), so
                // that subscribers can refresh their unread markers.
                YunfuApplication.setRead(false);
                EventBus.getDefault().post(new IsReadEvent(false));

            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Takes only the top task; its top activity's class name decides which screen opens.
            List<ActivityManager.RunningTaskInfo> forgroundActivitys = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo rti = forgroundActivitys.get(0);
            ComponentName cn = rti.topActivity;
            StringBuffer sb = new StringBuffer(cn.getClassName());
            // 前台为桌面时先启动欢迎页
            if (sb.indexOf("Launcher") != -1) {
                Intent toHomeActivity = new Intent(context, WelcomeActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // receiver Context rather than from an Activity.
                toHomeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(toHomeActivity);
            } else {

                //打开自定义的Activity
                Intent toMessageCenterContentActivity = new Intent(context, MessageCenterContentActivity.class);
                toMessageCenterContentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle3 = new Bundle();
                // The detail screen gets flag 0, from "receive" and the pushed message id as
                // no_id.
                bundle3.putInt("flag", 0);
                bundle3.putString("from", "receive");
                bundle3.putInt("no_id", msg_id);
                Intent intent2  = new Intent();
                // CANCLE_DOT is broadcast before the detail screen starts, so listeners can clear
                // their dot as it opens.
                intent2.setAction(Constant.CANCLE_DOT);
                context.sendBroadcast(intent2);
                toMessageCenterContentActivity.putExtras(bundle3);
                context.startActivity(toMessageCenterContentActivity);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            log.i("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            log.i("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            log.i("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Expects accountInfo to have been set from spConfig by onReceive; it passes the stored
     * username and password on to login.
     */
    private void CheckUserData(Context applicationContext) {
        login(accountInfo.get("username"), accountInfo.get("password"), applicationContext);
    }

    /**
     * 向服务器请求登录
     * @param username 用户名
     * @param password 密码
     * @param applicationContext context
     */
    private void login(final String username, final String password, final Context applicationContext) {
        RegisterInfo registerInfo = new RegisterInfo();
        registerInfo.setMobile(username);
        registerInfo.setPassword(password);
        // The OS string is "Android " followed by the stored versionname, e.g. "Android 1.0"; this
        // lookup goes through InnerAPI.context while imei uses applicationContext.
        registerInfo.setOs("Android " +
                SPConfig.getInstance(InnerAPI.context).getVersionNameInfo().get("versionname"));
        registerInfo.setMachine_code(SPConfig.getInstance(applicationContext).getVersionNameInfo().get("imei"));
        registerInfo.setPfid(AppConfig.PFID);
        // The coordinates come from the spConfig field, which onReceive sets before this path
        // runs.
        registerInfo.setLatitude(spConfig.getLatLon().get("is_keep_lat"));
        registerInfo.setLongitude(spConfig.getLatLon().get("is_keep_lon"));
        RequestParam requestParam = new RequestParam(WebSite.LoginUrl, registerInfo, applicationContext, 2, AppConfig.PFID);
        Connect.getInstance().httpUtil(requestParam, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                // Both application dialog flags are set to true before the stored login data is
                // updated.
                YunfuApplication.isDiglog = true;
                YunfuApplication.isDiglog2 = true;
                LoginData mLoginData = (LoginData) obj;
                // Keeps the stored LoginData and overwrites only its token, global, message and
                // profile, then saves it together with the same credentials.
                LoginData loginData1 = spConfig.getUserInfo();
                loginData1.setAccess_token(mLoginData.getAccess_token());
                loginData1.setGlobal(mLoginData.getGlobal());
                loginData1.setMessage(mLoginData.getMessage());
                loginData1.setProfile(mLoginData.getProfile());
                spConfig.setAccountInfo(username, password);
                spConfig.saveUserInfo(loginData1);
                Log.e("setAccess_token", "后台登录的Access_token=" + mLoginData.getAccess_token());


                Intent intent2 = new Intent();
                Bundle bundle1 = new Bundle();
                // The RELOGIN broadcast carries showdialog "1" and is sent through
                // InnerAPI.context.
                bundle1.putString("showdialog", "1");
                intent2.setAction(Constant.RELOGIN);
                intent2.putExtras(bundle1);
                InnerAPI.context.sendBroadcast(intent2);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the message is logged and shown as a short Toast; the stored login
                // data stays unchanged.
                log.e("message=" + msg);
                Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

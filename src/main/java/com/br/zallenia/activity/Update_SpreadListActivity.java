/*
 * An Android screen that lists sharing and registration entries. Each entry first checks whether
 * user info is stored in SPConfig, then either opens another activity, often with a url in a
 * Bundle, or shows a login prompt. A bottom share dialog sends a title, text, launcher-icon bitmap
 * and invite url through ShareSDK to QQ, Qzone or SMS, or through Share_Leon with mode 0 or 1. The
 * ShareSDK callbacks pack their outcome into a Message whose arg1 is 1, 2 or 3 and pass it to
 * UIHandler, which calls handleMessage to toast the result. onResume sets the back arrow from the
 * Intent extras and shows a red dot when the server's copy timestamp is newer than the stored open
 * time.
 */
package com.br.zallenia.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.IsReadWAEvent;
import com.br.zallenia.entity.Level_feeInfo;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.ChangeStyleUtil;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.Share_Leon;
import com.br.zallenia.util.StatusBarUtils;
import com.mob.tools.utils.UIHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 升级-推广
 *
 * 分享链接 跳转到分享注册链接页面
 * 立即注册 跳转到用户注册页面
 * 分享二维码链接 跳转到分享二维码图片页面
 */
public class Update_SpreadListActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

    private static final int THUMB_SIZE = 150;

    private ImageView head_img_left;
    private TextView text_right;
    private TextView text_title;
    private TextView text_name;
    private LinearLayout share_register_link_layout;  //分享注册链接
    private LinearLayout direct_register_layout;  //立即注册
    private LinearLayout share_qr_pic_link_layout;  //分享二维码
    private LinearLayout h5_share_layout;  //H5营销分享
    private LinearLayout zhongyangwenanku_layout;  //中央文案库
    private ImageView update_icon;  //新文案提示小红点
    private Dialog dialog;  //分享弹窗
    private String url = "";
    private String share_title;
    private String share_text;
    private Bitmap bitmap;
    private boolean hasback;
    private LinearLayout video_description_layout;
    private User_profile user_profile;  //用户信息
    private String phone = "";  //用户手机号码
    private SPConfig spConfig;
    private String content = "云付-分润秒结 无卡支付中的劳斯莱斯！";

    public static ArrayList<Level_feeInfo> fee_list = new ArrayList<>();

    /**
     * One config map reused by every share method and handed to ShareSDK.setPlatformDevInfo; the
     * QQ and Qzone methods add their keys to whatever is already in it.
     */
    private HashMap<String, Object> map;
    private String share_image;
    private String share_url;
    private ProgressDialog pbDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_spread);
        // Starts the SDK before any platform call; each share method calls initSDK again with the
        // configured share app key.
        ShareSDK.initSDK(this);
        this.spConfig = SPConfig.getInstance(this);
        // Invite link used by the share-dialog buttons, built once here from SERVER_HOST, the
        // value phone holds at this moment, and PFID.
        url = AppConfig.SERVER_HOST + "wap.php/reg/index/invite_mobile/" + phone + "/pfid/" + AppConfig.PFID;
        // The launcher icon is decoded once and reused as image data for the QQ and Qzone shares.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        share_title = getResources().getString(R.string.app_name);
        // share_text takes the default content here; the later reassignment of content in
        // initUserData does not update it.
        share_text = content;

        map = new HashMap<>();
        initView();
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The extras are read again on every resume; with no extras the back arrow keeps its
        // current visibility, which initView starts as GONE.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hasback = bundle.getBoolean("hasback", false);
            if (hasback) {
                head_img_left.setVisibility(View.VISIBLE);
            } else {
                head_img_left.setVisibility(View.GONE);
            }
        }

            // The user-data refresh and the red-dot update run only while user info is stored;
            // otherwise update_icon keeps its previous visibility.
            if (SPConfig.getInstance(getApplicationContext()).getUserInfo() != null) {
                initUserData();
                String openTime = spConfig.getOpenTime();
                if (isLoginedMethod()) {
                    // Both values are numeric strings parsed with Long.valueOf, so a null or
                    // non-numeric value throws. For example, a copy timestamp of 500 and a stored
                    // open time of 400 show the dot; 400 against 500 hides it.
                    if (Long.valueOf(spConfig.getUserInfo().getGlobal().getPromotional_copy_lasttime()) > Long.valueOf(openTime)) {
                        update_icon.setVisibility(View.VISIBLE);
                    } else {
                        update_icon.setVisibility(View.GONE);
                    }
                } else {
                    update_icon.setVisibility(View.GONE);
                }
            }

    }
    /**
     * 初始化用户信息数据
     */
    private void initUserData() {
        // Callers check getUserInfo() for null first, so only getProfile() can be null here; phone
        // then keeps its previous value.
        user_profile = SPConfig.getInstance(getApplicationContext()).getUserInfo().getProfile();
        if (user_profile != null) {
            phone = user_profile.getMobile();
        }
        // Replaces the default content with the share title supplied by the server.
        content = SPConfig.getInstance(getApplicationContext()).getUserInfo().getGlobal().getShare_title();
    }
    /**
     * Binds the header and every list entry and registers this activity as their click listener.
     * The back arrow stays hidden until onResume reads the hasback extra.
     */
    private void initView() {
        StatusBarUtils.setWindowStatusBarColor(this, R.color.bill_bule);
        text_title = (TextView) findViewById(R.id.head_text_middle);
        head_img_left = (ImageView) findViewById(R.id.head_img_left);
        update_icon = (ImageView) findViewById(R.id.update_icon);
        head_img_left.setOnClickListener(this);
        head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        head_img_left.setVisibility(View.GONE);
        text_title.setText("我要分享");
        text_title.setTextColor(getResources().getColor(R.color.white));
        share_register_link_layout = (LinearLayout) findViewById(R.id.share_register_link_layout);
        share_register_link_layout.setOnClickListener(this);
        direct_register_layout = (LinearLayout) findViewById(R.id.direct_register_layout);
        direct_register_layout.setOnClickListener(this);
        share_qr_pic_link_layout = (LinearLayout) findViewById(R.id.share_qr_pic_link_layout);
        share_qr_pic_link_layout.setOnClickListener(this);
        h5_share_layout = (LinearLayout) findViewById(R.id.h5_share_layout);
        h5_share_layout.setOnClickListener(this);
        zhongyangwenanku_layout = (LinearLayout) findViewById(R.id.zhongyangwenanku_layout);
        zhongyangwenanku_layout.setOnClickListener(this);
        video_description_layout = (LinearLayout) findViewById(R.id.video_description_layout);
        video_description_layout.setOnClickListener(this);
        RelativeLayout head_top_bg=(RelativeLayout)findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.bill_bule));

    }

    /**
     * One handler serves the list entries, the share-dialog buttons and the back arrow. Every list
     * entry is gated on isLoginedMethod and shows the login prompt otherwise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_qr_pic_link_layout:// 分享二维码
                if (isLoginedMethod()) {
                    Bundle bundle=new Bundle();
                    // The QR page url is replace_url followed by the marketing path, PFID and the
                    // stored mobile number.
                    String url = spConfig.getBNS_url().getReplace_url()+"wap.php?m=index&a=marketing&pfid=" + AppConfig.PFID
                            + "&mobile="+spConfig.getUserInfo().getProfile().getMobile();
                    bundle.putString("url",url);
                    startIntentPost(this, ShareQrcodePicLinkActivity.class,bundle);
                } else {
                    ShowLoginDialog("请先登录");
                }
                break;

            case R.id.zhongyangwenanku_layout://中央文案库
                if (isLoginedMethod()){
                    // Only the value "1" opens the copy library; any other value shows the
                    // not-yet-open toast, and a null value makes equals throw.
                    if(spConfig.getUserInfo().getGlobal().getCentral_copy_platform_auth().equals("1")){
                        startIntent(this, CentralDocumentActivity.class);
                        //去掉小红点
                        update_icon.setVisibility(View.GONE);
                        // Saving the current time as the open time means the next onResume
                        // comparison hides the dot until the server timestamp moves past it. The
                        // posted IsReadWAEvent tells other EventBus subscribers that the copy was
                        // read.
                        long currentTimeMillis = System.currentTimeMillis();
                        spConfig.saveOpenTime(currentTimeMillis+"");
                        EventBus.getDefault().post(new IsReadWAEvent(true));
                    }else {
                        ShowToast(this, "该功能暂未开放");
                    }
                }else {
                    ShowLoginDialog("请先登录");
                }
                break;

            case R.id.share_register_link_layout:
                if (isLoginedMethod()) {
                    startIntent(this, UpdateSpreadActivity.class);
                } else {
                    ShowLoginDialog("请先登录");
                }
                break;
            case R.id.h5_share_layout:
                if (isLoginedMethod()) {
                    Bundle marketing_share=new Bundle();
                    // usid is appended as "&usid=" plus the profile id, so it is added directly
                    // after the existing marketing_share string.
                    marketing_share.putString("url",spConfig.getUserInfo().getGlobal().getMarketing_share()+"&usid="+spConfig.getUserInfo().getProfile().getId());
                    marketing_share.putString("share_text",spConfig.getUserInfo().getGlobal().getMarket_title());
                    Log.e("H5营销分享页",spConfig.getUserInfo().getGlobal().getMarketing_share()+"&usid="+spConfig.getUserInfo().getProfile().getId());
                    marketing_share.putString("title","H5营销分享页");
                // An empty marketing_share shows a coming-soon toast, and the bundle built above
                // is discarded.
                if(spConfig.getUserInfo().getGlobal().getMarketing_share().equals("")){
                    ShowToast(this,"内容正在制作中，敬请期待！");
                    }else {
                    startIntentPost(this, ShareH5WebViewActivity.class,marketing_share);
                    }
               } else {
                    ShowLoginDialog("请先登录");
                }
                break;
            case R.id.direct_register_layout:  // 立即注册
                if (isLoginedMethod()) {
                    startIntent(this, DirectRegisterActivity.class);
                } else {
                    ShowLoginDialog("请先登录");
                }
                break;
                case R.id.video_description_layout:  // 视频教程
             if (isLoginedMethod()) {
                     Bundle bundle=new Bundle();
                      String url=spConfig.getUserInfo().getGlobal().getVideo_description();
                    bundle.putString("url",url);
                    bundle.putString("title","视频教程");
                      startIntentPost(this, MyWeiViewActivity.class,bundle);
                  } else {
                 ShowLoginDialog("请先登录");
                   }
                break;
            // These button cases use the dialog field that showShareDialog sets, and they close it
            // after starting the share.
            case R.id.layout_qq:
                share_QQFriend();
                dialog.dismiss();
                break;
            case R.id.addregisterweixin:
                // Same call as the addregisterfriend case except for the last argument, 0 here and
                // 1 there.
                Share_Leon.getInstance().ShareToWx_web(this, url, R.drawable.ic_launcher, share_title,share_text, 0);
                dialog.dismiss();
                break;
            case R.id.addregistersms:
                share_ShortMessage();
                dialog.dismiss();
                break;
            case R.id.addregisterfriend:
                Share_Leon.getInstance().ShareToWx_web(this, url, R.drawable.ic_launcher, share_title,share_text, 1);
                dialog.dismiss();
                break;
            case R.id.layout_QQ_zone:
                share_Qzone();
                dialog.dismiss();
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.head_img_left:
                finish();
                break;
        }
    }

    /**
     * Logged in means only that SPConfig holds user info; no token or profile field is checked.
     */
    private boolean isLoginedMethod() {
        return spConfig.getUserInfo() == null ? false :true;
    }
    /**
     * Builds a DialogUtil of type 2 with the given message as a TextView sized from dimen x12 in
     * pixels. Confirm opens LoginActivity and cancel does nothing.
     */
    void ShowLoginDialog(String str) {
        DialogUtil dialogUtil = new DialogUtil(this, "提示", 2,
                new DialogUtil.OnCancleAndConfirmListener() {

                    @Override
                    public void confirm() {
                        startIntent(Update_SpreadListActivity.this, LoginActivity.class);
                    }

                    @Override
                    public void cancle() {

                    }
                });
        TextView content = new TextView(this);
        content.setText(str);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog() {
        // A new Dialog is created on every call and replaces the field that the button handlers
        // dismiss.
        dialog = new Dialog(this, R.style.MyDialgoStyle);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.addpopwindow_new, null);
        view.findViewById(R.id.addregistersms).setOnClickListener(this);
        view.findViewById(R.id.addregisterweixin).setOnClickListener(this);
        view.findViewById(R.id.layout_QQ_zone).setOnClickListener(this);
        view.findViewById(R.id.layout_message).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_qq).setOnClickListener(this);
        view.findViewById(R.id.addregisterfriend).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        TextView goods_tv= (TextView) view.findViewById(R.id.goods_tv);
        goods_tv.setVisibility(View.GONE);
        LinearLayout about_good_ll= (LinearLayout) view.findViewById(R.id.about_good_ll);
        about_good_ll.setVisibility(View.GONE);
        window.setContentView(view);
        // Full width, height wrapped to its content and gravity BOTTOM make the dialog sit along
        // the bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }


    /**
     * 分享到qq空间
     */
    private void share_Qzone() {
        // Registers the QQ app id and key for Qzone and re-inits the SDK. It then shares a webpage
        // with the title, text, url, bitmap and platform name, and results reach this activity's
        // listener methods.
        map.put("AppId", ChangeStyleUtil.getPlatformData().getQqshareappid());
        map.put("AppKey", ChangeStyleUtil.getPlatformData().getQqshareappkey());
        map.put("ShareByAppClient", "true");
        map.put("Enable", "true");
        map.put("BypassApproval", "false");
        ShareSDK.setPlatformDevInfo(QZone.NAME, map);
        ShareSDK.initSDK(this, ChangeStyleUtil.getPlatformData().getShareappkey());
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(share_title);
        sp.setText(share_text);
        sp.setTitleUrl(url);
        sp.setImageData(bitmap);
        sp.setSite(ChangeStyleUtil.getPlatformData().getPlateformname());
        Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
        qzone.setPlatformActionListener(this);
        qzone.share(sp);
    }

    /**
     * 分享到qq好友
     */
    private void share_QQFriend() {
        Platform circle = ShareSDK.getPlatform(this, QQ.NAME);
        // Puts the same app id and key as the Qzone share, but registers them under the QQ
        // platform name.
        map.put("AppId", ChangeStyleUtil.getPlatformData().getQqshareappid());
        map.put("AppKey", ChangeStyleUtil.getPlatformData().getQqshareappkey());
        map.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(QQ.NAME, map);
        ShareSDK.initSDK(this, ChangeStyleUtil.getPlatformData().getShareappkey());
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(share_title);
        sp.setTitleUrl(url);
        sp.setText(share_text);
        sp.setImagePath("");
        sp.setImageData(bitmap);
        circle.setPlatformActionListener(this); // 设置分享事件回调
// 执行图文分享
        circle.share(sp);
    }

    /**
     * 分享短信
     */

    private void share_ShortMessage() {
        // The shared map is cleared first, so keys left by earlier shares do not reach this platform.
        map.clear();
        ShareSDK.setPlatformDevInfo(ShortMessage.NAME, map);//设置配置信息
        ShareSDK.initSDK(this, ChangeStyleUtil.getPlatformData().getShareappkey());
        ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
        sp.setAddress("");
        // The text and url are joined with no separator; for example, text "Join" and url "X" give
        // "JoinX".
        sp.setText(share_text+url);
        Platform circle = ShareSDK.getPlatform(this, ShortMessage.NAME);
        circle.setPlatformActionListener(this); // 设置分享事件回调

        circle.share(sp);//执行分享
    }


    /**
     * Maps a Platform action code to its constant's name and returns "UNKNOWN" for any other code.
     * handleMessage uses the result as the toast text when arg1 is not 1, 2 or 3.
     */
    public static String actionToString(int action) {
        switch (action) {
            case Platform.ACTION_AUTHORIZING:
                return "ACTION_AUTHORIZING";
            case Platform.ACTION_GETTING_FRIEND_LIST:
                return "ACTION_GETTING_FRIEND_LIST";
            case Platform.ACTION_FOLLOWING_USER:
                return "ACTION_FOLLOWING_USER";
            case Platform.ACTION_SENDING_DIRECT_MESSAGE:
                return "ACTION_SENDING_DIRECT_MESSAGE";
            case Platform.ACTION_TIMELINE:
                return "ACTION_TIMELINE";
            case Platform.ACTION_USER_INFOR:
                return "ACTION_USER_INFOR";
            case Platform.ACTION_SHARE:
                return "ACTION_SHARE";
            default: {
                return "UNKNOWN";
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        String text = actionToString(msg.arg2);
        // arg1 codes come from the callbacks below: 1 means complete, 2 means error and 3 means
        // cancel.
        switch (msg.arg1) {
            case 1: { //成功
                text = "分享成功";
                // A successful share closes this screen; the toast below is still shown.
                finish();
            }
            break;
            case 2: {  // 失败
                text = "分享失败";
                // Logs the raw message dump, then the shared toast below shows the failure
                // text.
                Log.e("分享失败", msg.toString());
            }
            break;
            case 3: {  // 取消
                text = "分享已取消";
            }
            break;
        }
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        // Returning false tells the Handler that the message is not consumed, so any further
        // handling still runs.
        return false;

    }

    /**
     * 取消分享的回调
     *
     * @param palt
     * @param action
     */
    @Override
    public void onCancel(Platform palt, int action) {
        // Passes the cancel code, the action and the platform to UIHandler, which runs
        // handleMessage with this activity as the callback.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = palt;
        UIHandler.sendMessage(msg, Update_SpreadListActivity.this);
    }

    /**
     * 分享完成的回调
     *
     * @param plat
     * @param action
     * @param res
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // Code 1 leads handleMessage to show the success toast and finish the activity; the result
        // map res is not passed on.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, Update_SpreadListActivity.this);
    }

    /**
     * 分享异常的回调
     *
     * @param palt
     * @param action
     * @param t
     */
    @Override
    public void onError(Platform palt, int action, Throwable t) {
        // Sends only the error code and the action, leaving obj unset; handleMessage logs the
        // whole message.
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    protected void onDestroy() {
        ShareSDK.logDemoEvent(2, null);
        // The SDK is stopped before super.onDestroy runs.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

}

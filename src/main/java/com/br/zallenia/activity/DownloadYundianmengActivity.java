/*
 * Shows a QR code for the download link passed in the intent and lets the user send that link to
 * QQ, QZone, WeChat or SMS from a bottom dialog. onClick handles taps from both the header and the
 * dialog buttons. The dialog field is set when the dialog is built and is dismissed after a share
 * choice. QQ, QZone and SMS go through ShareSDK: platform keys are put in the shared map,
 * registered, and then the SDK is initialised with the app key before sharing. ShareSDK's result
 * callbacks turn each outcome into a Message that is posted through UIHandler back to
 * handleMessage, which shows a toast and closes the screen on success. The WeChat choices go
 * through Share_Leon instead.
 */
package com.br.zallenia.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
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
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.br.zallenia.R;
import com.br.zallenia.adapter.SpreadAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.Level_feeInfo;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.ChangeStyleUtil;
import com.br.zallenia.util.CreateQRcode;
import com.br.zallenia.util.Share_Leon;
import com.google.zxing.WriterException;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadYundianmengActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
    public static ArrayList<Level_feeInfo> fee_list = new ArrayList();
    private SpreadAdapter adapter = null;

    private TextView text_name, text_title;
    private ImageView download_ydm_qrcode;
    private GridView gridview;
    private User_profile user_profile;
    private SPConfig spConfig;
    private TextView text_right;
    /**
     * One map is reused by every share method, so keys put for one platform stay in it. A later
     * setPlatformDevInfo for another platform receives those leftover keys too, except short
     * message sharing, which clears the map first.
     */
    private HashMap<String, Object> map;
    /**
     * Download link read from the "download_url" intent extra; the QR code and every share method
     * use it.
     */
    private String url = "";
    private String phone = "";
    private String content = " ";
    private String share_title;
    private String share_text;
    private String share_image;
    private String share_url;
    /**
     * Launcher icon decoded once in onCreate and sent as the image data of the ShareSDK shares.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_yundianmeng);
        // The stored profile can be null; phone then keeps its empty default.
        user_profile = SPConfig.getInstance(getApplicationContext()).getUserInfo().getProfile();
        if (user_profile != null) {
            phone = user_profile.getMobile();
        }

        content = SPConfig.getInstance(getApplicationContext()).getUserInfo().getGlobal().getShare_title();
        // Intent extras must be present and hold "download_url", or this throws before the view is
        // built.
        url = getIntent().getExtras().getString("download_url");
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        spConfig = SPConfig.getInstance(this);
        // Initialised here without a key; each share method initialises it again with the app key
        // after registering its platform info.
        ShareSDK.initSDK(this);
        share_title = "下载云店盟";
        share_text = "扫码支付新时代，商家收银好帮手";
        // The map must exist before any share button can be tapped, so it is created before
        // initView wires the views.
        map = new HashMap<String, Object>();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        text_name = (TextView) findViewById(R.id.activity_spread_text_level);
        gridview = (GridView) findViewById(R.id.activity_update_spread_gridview);
        text_title = (TextView) findViewById(R.id.head_text_middle);
        text_title.setText("下载云店盟");
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);
        findViewById(R.id.activity_download_text_share).setOnClickListener(this);
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg = findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));

        download_ydm_qrcode = (ImageView) findViewById(R.id.download_ydm_qrcode);
        CreateQRcode createQRcode = new CreateQRcode();
        try {
            // Local bitmap shadows the field, so the QR image never replaces the launcher icon
            // used as share image data. If encoding throws WriterException, the view stays empty
            // and only a stack trace is printed.
            Bitmap bitmap = createQRcode.Create2DCode(url);
            download_ydm_qrcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Handles the header buttons and the buttons inside the share dialog. The dialog cases
        // rely on dialog having been set when that dialog was built, because those views exist
        // only in its layout.
        switch (v.getId()) {
            case R.id.activity_download_text_share:
                showShareDialog();
                break;
            case R.id.layout_qq:
                share_QQFriend();
                dialog.dismiss();
                break;
            case R.id.addregisterweixin:
                // Differs from the addregisterfriend call only in its last argument, 0 here and 1
                // there, which selects the WeChat target inside Share_Leon.
                Share_Leon.getInstance().ShareToWx_web(this, url, R.drawable.ic_launcher, share_title, share_text, 0);
                dialog.dismiss();
                break;
            case R.id.addregistersms:
                share_ShortMessage();
                dialog.dismiss();
                break;
            case R.id.addregisterfriend:
                Share_Leon.getInstance().ShareToWx_web(this, url, R.drawable.ic_launcher, share_title, share_text, 1);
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
            default:
                break;
        }
    }

    private Dialog dialog;

    /**
     * Builds the addpopwindow share sheet. Its QQ icon is registered under qq_share_iv, which
     * onClick has no case for.
     */
    private void share() {
        dialog = new Dialog(this, R.style.MyDialgoStyle);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.addpopwindow, null);

        LinearLayout layout_second = (LinearLayout) view.findViewById(R.id.layout_second);
        layout_second.setVisibility(View.VISIBLE);
        // When the platform's WeChat share app id is the empty string, both WeChat entries are
        // hidden.
        if(ChangeStyleUtil.getPlatformData().getWxshareappid().equals("")){
            view.findViewById(R.id.pengyouquan).setVisibility(View.GONE);
            view.findViewById(R.id.layout_weixin).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.pengyouquan).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_weixin).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.qq_share_iv).setOnClickListener(this);
        view.findViewById(R.id.addregistersms).setOnClickListener(this);
        view.findViewById(R.id.addregisterweixin).setOnClickListener(this);
        view.findViewById(R.id.addregisterfriend).setOnClickListener(this);

        TextView goods_tv = (TextView) view.findViewById(R.id.goods_tv);
        goods_tv.setVisibility(View.GONE);
        LinearLayout about_good_ll = (LinearLayout) view.findViewById(R.id.about_good_ll);
        about_good_ll.setVisibility(View.GONE);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Every share button and the cancel button report back to this activity's onClick. The sheet
     * spans the full width, wraps its height and sits at the bottom of the screen.
     */
    private void showShareDialog() {
        dialog = new Dialog(this, R.style.MyDialgoStyle);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.addpopwindow_new, null);
        view.findViewById(R.id.addregistersms).setOnClickListener(this);
        view.findViewById(R.id.addregisterweixin).setOnClickListener(this);
        view.findViewById(R.id.layout_QQ_zone).setOnClickListener(this);
        // Makes the SMS row visible in this layout.
        view.findViewById(R.id.layout_message).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_qq).setOnClickListener(this);
        view.findViewById(R.id.addregisterfriend).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        TextView goods_tv = (TextView) view.findViewById(R.id.goods_tv);
        goods_tv.setVisibility(View.GONE);
        LinearLayout about_good_ll = (LinearLayout) view.findViewById(R.id.about_good_ll);
        about_good_ll.setVisibility(View.GONE);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Registers the WechatMoments platform info, re-initialises the SDK with the app key, then
     * shares the link as a webpage with the title, text and icon.
     */
    private void share_CircleFriend() {
        Platform circle = ShareSDK.getPlatform(this, WechatMoments.NAME);
        map.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        map.put("Enable", "true");
        map.put("BypassApproval", "fasle");
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, map);
        ShareSDK.initSDK(this, ChangeStyleUtil.getPlatformData().getShareappkey());
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(share_title);
        sp.setText(share_text);
        sp.setImageData(bitmap);
        sp.setUrl(url);
        circle.setPlatformActionListener(this);
        circle.share(sp);

    }

    /**
     * Same flow as share_CircleFriend, but for the Wechat platform and using the generic
     * ShareParams.
     */
    private void share_WxFriend() {
        Platform circle = ShareSDK.getPlatform(this, Wechat.NAME);
        map.put("Enable", "true");
        map.put("BypassApproval", "false");
        ShareSDK.setPlatformDevInfo(Wechat.NAME, map);
        ShareSDK.initSDK(this, ChangeStyleUtil.getPlatformData().getShareappkey());
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(share_title);
        sp.setText(share_text);
        sp.setImageData(bitmap);
        sp.setUrl(url);
        circle.setPlatformActionListener(this);
        circle.share(sp);
    }

    private void share_Qzone() {
        // QZone is registered with the QQ app id and key from the platform data.
        map.put("AppId", ChangeStyleUtil.getPlatformData().getQqshareappid());
        map.put("AppKey",ChangeStyleUtil.getPlatformData().getQqshareappkey());
        map.put("ShareByAppClient", "true");
        map.put("Enable", "true");
        map.put("BypassApproval", "false");
        ShareSDK.setPlatformDevInfo(QZone.NAME, map);
        ShareSDK.initSDK(this, ChangeStyleUtil.getPlatformData().getShareappkey());
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(share_title);
        sp.setText(share_text);
        // QZone takes the link as the title URL rather than setUrl. The site label is the platform
        // name.
        sp.setTitleUrl(url);
        sp.setImageData(bitmap);
        sp.setSite(ChangeStyleUtil.getPlatformData().getPlateformname());
        Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
        qzone.setPlatformActionListener(this);
        qzone.share(sp);
    }

    /**
     * The platform is fetched before its dev info is registered. The outcome still arrives through
     * this activity's listener callbacks.
     */
    private void share_QQFriend() {
        Platform circle = ShareSDK.getPlatform(this, QQ.NAME);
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
        circle.setPlatformActionListener(this);
        circle.share(sp);
    }

    //短信分享
    private void share_ShortMessage() {
        // The shared map is cleared first, so keys left by earlier shares do not reach this platform.
        map.clear();
        ShareSDK.setPlatformDevInfo(ShortMessage.NAME, map);
        ShareSDK.initSDK(this, ChangeStyleUtil.getPlatformData().getShareappkey());
        ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
        sp.setAddress("");
        // The SMS body is the share text followed directly by the link with no separator. For
        // example, text "ABC" and link "u" give "ABCu".
        sp.setText(share_text + url);
        Platform circle = ShareSDK.getPlatform(this, ShortMessage.NAME);
        // Results from the SMS platform go through the same onComplete/onError/onCancel path as
        // the other ShareSDK platforms.
        circle.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        circle.share(sp);
    }

    private static final int THUMB_SIZE = 150;

    /**
     * Maps a ShareSDK action code to a label. Codes that are not listed, such as 3 or 4, give
     * "UNKNOWN".
     */
    public static String actionToString(int action) {
        switch (action) {
            case 1:
                return "ACTION_AUTHORIZING";
            case 2:
                return "ACTION_GETTING_FRIEND_LIST";
            case 6:
                return "ACTION_FOLLOWING_USER";
            case 5:
                return "ACTION_SENDING_DIRECT_MESSAGE";
            case 7:
                return "ACTION_TIMELINE";
            case 8:
                return "ACTION_USER_INFOR";
            case 9:
                return "ACTION_SHARE";
            default: {
                return "UNKNOWN";
            }
        }
    }

    /**
     * arg1 carries the outcome set by the callbacks below: 1 complete, 2 error, 3 cancel. arg2
     * carries the action code.
     */
    public boolean handleMessage(Message msg) {
        // Default text, which each of the three cases below replaces.
        String text = actionToString(msg.arg2);
        switch (msg.arg1) {
            case 1: {
                // 成功
                text = "分享成功";
                Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                // A successful share closes this screen after the toast.
                finish();
            }
            break;
            case 2: {
                // 失败
                text = "分享失败";
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
            break;
            case 3: {
                // 取消
                text = "分享已取消";
            }
            break;
        }
        // Success and failure have already shown their own toast, so this line toasts only the
        // remaining outcomes, which means cancel, to avoid a second toast.
        if (msg.arg1 != 1 && msg.arg1 != 2) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        // Returning false reports the message as not consumed to UIHandler.
        return false;
    }

    /**
     * Cancel is packed as arg1 3 with the platform in obj and posted with this as the callback, so
     * the toast is shown from handleMessage rather than inside the SDK callback.
     */
    public void onCancel(Platform palt, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = palt;
        UIHandler.sendMessage(msg, this);

    }

    /**
     * complete回调
     */
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        // Success is arg1 1. The result map res is not used.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * error回调
     */
    public void onError(Platform palt, int action, Throwable t) {
        t.printStackTrace();
        // Errors carry no platform in obj; handleMessage reads only arg1 and arg2.
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    protected void onDestroy() {
        ShareSDK.logDemoEvent(2, null);
        // The SDK is stopped before super.onDestroy so it is released while the activity is still
        // being torn down.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }
}

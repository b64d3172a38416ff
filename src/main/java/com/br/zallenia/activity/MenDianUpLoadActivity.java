/*
 * Lets a merchant supply six shop photos and submits them for a merchant record, either filling
 * gaps in an existing record or starting one from only a merchant id. Each slot ties together its
 * ImageView, status label, request code, local-path map, server URL, returned upload URL and an
 * is-filled flag. A tap on an empty slot opens a sample-photo dialog, asks for camera permission,
 * and shoots through GalleryFinal; the result callback stores the local path. On submit, the
 * locally taken photos are gathered into mPhotoList and uploaded one at a time. A worker thread
 * writes each one to a file, and a main-thread Handler sends it and chains the next upload. After
 * the last upload, one Volley POST sends the returned URLs, then the screen posts EventBus events,
 * opens the download page and closes.
 */
package com.br.zallenia.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.CloseActivityEvent;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.MenDianInfo;
import com.br.zallenia.entity.RefreshActivityEvent;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.ResultUrl;
import com.br.zallenia.entity.UpLoadPicInfo;
import com.br.zallenia.entity.UploadFile;
import com.br.zallenia.photoview.PhotoViewActivity;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.PictureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc:门店照片提交
 */

public class MenDianUpLoadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Paths of the newly shot photos, in a fixed slot order, rebuilt by finishDialog before each
     * submit; the upload index refers to positions in this list.
     */
    private List<String> mPhotoList;
    private ImageView front_iv1,front_iv2,back_iv, furnish_iv, business_iv, hand_hold_iv,no_credit_card_img_select;
    private Button tvNext;
    private ImageView head_img_left;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Path of the most recent camera result, saved across recreation in onSaveInstanceState and
     * read back in onCreate; getBitmap decodes from this field, not from an argument.
     */
    private String path = "";
    private String frontPath,frontPath2,backPath, furnishPath, businessPath,handPath;
    private LoginData loginData;
    private TextView tv_front_is_ok,tv_front2_is_ok,tv_back_is_ok, tv_furnish_iv_is_ok, tv_business_iv_is_ok, tv_hand_iv_is_ok, hint_content_tv,tv_credit_card_zhengm,
           tv_card_fanmian, tv_id_card_fanm,
            textView_hand_credit_card,tv_handle_credit_card;
    private LinearLayout layout_sfz_hand_card, layout_cxk_card, layout_sfz_card,layout_sfz_cxk_card;
    private Dialog dialog,dialogPic;
    private DialogUtil finishDialogUtil;
    private Context mContext;
    /**
     * Read from the intent extra "is_single" but not consulted anywhere in this class.
     */
    private boolean isSingle = false;
    /**
     * Exactly one of the six slot flags is set by onClick before the sample dialog or preview
     * opens; booleanPicMethod and preparePicMethod pick their slot by testing them in order. isOK
     * instead marks that the intent carries an existing merchant record.
     */
    private boolean isback,isbusiness,ishand,isfurnish,isfront,isfront2,isOK;
    private TextView tv_cxk;
    private LinearLayout ll_look_prepare;
    private ImageView iv_cxz_cxk_card,iv_pic_card;

    /**
     * Request codes handed to GalleryFinal.openCamera and returned as reqeustCode in
     * onHanlderSuccess; the values only need to be distinct, for example a shot started with
     * CURRENT = BACK (3) lands in the BACK case.
     */
    private final int FRONT2= 7;
    private final int FRONT= 1;
    private final int BACK = 3;
    private final int HAND = 5;
    private final int BUSINESS = 9;
    private final int FURNISH = 11;
    /**
     * Request code of the slot tapped last, kept until the user confirms the sample dialog and the
     * camera opens.
     */
    private int CURRENT = 0;//当前操作
    /**
     * A flag turns true when the slot already has a server image (set in onResume) or a new photo
     * was taken (set in the camera callback); initInfo will not submit until all six are true.
     */
    private boolean  frontnoNull=false,front2noNull=false, backnoNull=false,handnoNull=false,businessnoNull=false, furnishnoNull=false;
    public static final int PERMISSION_DENIED = 1;


    private String frontPic="", front2Pic="",backPic="", handPic="", businessPic="", furnishPic="";//网络图片
    private String frontUpCode="", front2UpCode="",backUpCode="",handUpCode="",businessUpCode = "", furnishUpCode = "";//回传图片地址
    private String cardbank_hand = "", card_back = "", card_front = "", card_front2 = "", card_business = "", card_furnish = "";//服务器已有图片
    /**
     * Each map holds at most one entry under a fixed key, so size() == 1 means "a new local photo
     * exists for this slot"; the camera callback clears before putting so a retake replaces the
     * old path.
     */
    private HashMap<String,String> frontImg = new HashMap<>();//正本地图片
    private HashMap<String,String> front2Img = new HashMap<>();//正本地图片
    private HashMap<String,String> backImg = new HashMap<>();//反本地图片
    private HashMap<String,String> handImg = new HashMap<>();//手持本地图片
    private HashMap<String,String> businessImg = new HashMap<>();//营业执照本地图片
    private HashMap<String,String> furnishImg = new HashMap<>();//店内摆设本地图片
    private String merid = "";
    private SPConfig spConfig;
    private MenDianInfo.DataBean.ListBean info;
    private static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * Handler for the message sent after a successful submit; what 1111 opens the download screen
     * with the download URL from the saved user info.
     */
    Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Sent from postImgInfo right before finish(), so the download page is started
                // from this activity as it closes.
                case 1111:
                    Bundle download=new Bundle();
                    download.putString("download_url",spConfig.getUserInfo().getGlobal().getDownload_url());//跳转到下载页面
                    startIntentPost(mContext, DownloadYundianmengActivity.class, download);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mer_upload_pic);
        mPhotoList = new ArrayList<String>();
        // Restores the camera result path when the activity is recreated, for example after the
        // system reclaims it while the camera app is in front.
        if (null != savedInstanceState) {
            path = savedInstanceState.getString("photopath");
        }
        spConfig = SPConfig.getInstance(this);


        // The extras decide the mode: is_ok true means onResume will read a "mer_data" record,
        // otherwise onResume expects a "merid" string.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            isSingle = bundle.getBoolean("is_single", false);
            isOK = bundle.getBoolean("is_ok", false);
        }
        mContext = this;
        // Must run after mContext is set, because the views and the sample dialog built here are
        // used by later click handlers.
        initView();
    }

    private void initView() {
        // 选择状态弹框
        dialogPic();

        head_img_left = (ImageView) findViewById(R.id.head_img_left);
        head_img_left.setVisibility(LinearLayout.VISIBLE);
        head_img_left.setOnClickListener(this);
        TextView head_text_title = (TextView) findViewById(R.id.head_text_title);
        head_text_title.setText(getResources().getString(R.string.real_name_title));

        findViewById(R.id.tv_id_simple).setOnClickListener(this);

        tv_card_fanmian = (TextView) findViewById(R.id.tv_card_fanmian);

        tv_front_is_ok = (TextView) findViewById(R.id.tv_front_is_ok);
        tv_front2_is_ok = (TextView) findViewById(R.id.tv_front_iv2_is_ok);
        tv_back_is_ok = (TextView) findViewById(R.id.tv_back_is_ok);
        tv_hand_iv_is_ok = (TextView) findViewById(R.id.tv_hand_iv_is_ok);
        tv_business_iv_is_ok = (TextView) findViewById(R.id.tv_business_iv_is_ok);
        tv_furnish_iv_is_ok = (TextView) findViewById(R.id.tv_furnish_iv_is_ok);

        tv_handle_credit_card = (TextView) findViewById(R.id.handle_credit_card_textview);//手持信用卡


        front_iv1 = (ImageView) findViewById(R.id.front_iv1);
        front_iv2 = (ImageView) findViewById(R.id.front_iv2);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        furnish_iv = (ImageView) findViewById(R.id.furnish_iv);
        business_iv = (ImageView) findViewById(R.id.business_iv);
        no_credit_card_img_select = (ImageView) findViewById(R.id.no_credit_card_img_select);     // 信用卡选择
        hand_hold_iv = (ImageView) findViewById(R.id.hand_hold_iv);
        tvNext = (Button) findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        front_iv1.setOnClickListener(this);
        front_iv2.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        furnish_iv.setOnClickListener(this);
        business_iv.setOnClickListener(this);
        hand_hold_iv.setOnClickListener(this);


        head_text_title.setTextColor(getResources().getColor(R.color.white));
        head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));

        // Initialises the shared ImageLoader singleton with default settings; the options below
        // show default_img while loading, for empty URIs and on failure, and cache in memory and
        // on disc.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_img)
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).cacheInMemory(true)
                .cacheOnDisc(true).build();

    }

    /**
     * 点击拍照之前的弹框
     */
    private void dialogPic() {
        // Built once and reused: each slot tap only swaps the sample image through
        // booleanPicMethod and calls show() again.
        dialogPic = new Dialog(this, R.style.MyDialgoStyle);
        Window window = dialogPic.getWindow();
        View v = LayoutInflater.from(this).inflate(R.layout.getimage_pic_mer, null);
        LinearLayout ll_i_know = (LinearLayout) v.findViewById(R.id.ll_i_know);
        iv_pic_card = (ImageView) v.findViewById(R.id.iv_pic_card);

        // At this point no slot flag is set, so no sample image is chosen yet; onClick calls this
        // again after setting the flag.
        booleanPicMethod();

        ll_i_know.setOnClickListener(this);

        window.setContentView(v);

        window.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * 根据当前选择的照片类型显示对应的示例图
     */
    private void booleanPicMethod() {

        // Checks run in a fixed order, so if several flags were set the first match would win;
        // onClick sets exactly one, so the tapped slot's sample is shown.
        if (isfront) {
            iv_pic_card.setImageResource(R.drawable.self_and_shop_pic);
        }else if (isfront2) {
            iv_pic_card.setImageResource(R.drawable.idcard_and_bank_zm);
        } else if (isback) {
            iv_pic_card.setImageResource(R.drawable.idcard_and_bank_fm);
        } else if (ishand) {
            iv_pic_card.setImageResource(R.drawable.hold_idcard_pic);
        } else if (isbusiness) {
            iv_pic_card.setImageResource(R.drawable.business_license);
        } else if (isfurnish) {
            iv_pic_card.setImageResource(R.drawable.shop_inner_pic);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginData = SPConfig.getInstance(this).getUserInfo();
        // With an existing record, the six server image URLs are copied both to card_* (which
        // decide whether a tap shoots or previews) and to *Pic (the URLs shown and previewed).
        // Running in onResume, this repeats each time the screen returns to the front.
        if (isOK) {
            // getExtras() must be present here, since isOK could only be true if onCreate found a
            // bundle.
            info = (MenDianInfo.DataBean.ListBean) getIntent().getExtras().getSerializable("mer_data");
            String status = info.getStatus();//获取商户当前状态
            card_front = info.getPrivate_data().getShop_imgs().getOneself_store();//1.正面本人与店铺照片
            card_front2 = info.getPrivate_data().getShop_imgs().getCardbank_front();//2.正面本人与储蓄卡照片
            card_back = info.getPrivate_data().getShop_imgs().getCardbank_back();//3.反面本人与储蓄卡照片
            cardbank_hand = info.getPrivate_data().getShop_imgs().getCard_hand();//4.手持身份证照片
            card_business = info.getPrivate_data().getShop_imgs().getBusiness_license();//5.工商营业执照
            card_furnish = info.getPrivate_data().getShop_imgs().getShop_furnishings();//6.店内摆设

            frontPic = card_front;
            front2Pic = card_front2;
            backPic = card_back;
            handPic = cardbank_hand;
            businessPic = card_business;
            furnishPic = card_furnish;
            merid = info.getId();
            // Status "3": an empty slot gets a retake prompt, a filled one a passed label;
            // statuses "2" and "1" below differ only in showing a tap-to-shoot prompt for empty
            // slots. Any other status leaves all labels and flags unchanged.
            if (status.equals("3")) {//未通过
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("未通过请重拍");
                } else {
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull=true;
                }
                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("未通过请重拍");
                } else {
                    tv_front2_is_ok.setText("已通过");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull=true;
                }
                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("未通过请重拍");
                } else {
                    tv_back_is_ok.setText("已通过");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull=true;
                }
                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("未通过请重拍");
                } else {
                    tv_hand_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull = true;
                }
                if (card_business.isEmpty()) {
                    tv_business_iv_is_ok.setText("未通过请重拍");
                } else {
                    tv_business_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(businessPic, business_iv, options);
                    businessnoNull = true;
                }
                if (card_furnish.isEmpty()) {
                    tv_furnish_iv_is_ok.setText("未通过请重拍");
                } else {
                    tv_furnish_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(furnishPic, furnish_iv, options);
                    furnishnoNull = true;
                }
            } else if (status.equals("2")) {
                // Same per-slot pattern for status "2": a non-empty URL is displayed and its
                // noNull flag is set, so that slot counts as done for initInfo.
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                }else{
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull=true;
                }
                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("已通过");
                    imageLoader.displayImage(front2Pic,front_iv2, options);
                    front2noNull=true;
                }

                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("已通过");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull=true;
                }
                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull=true;
                }
                if (card_business.isEmpty()) {
                    tv_business_iv_is_ok.setText("点击拍照");
                } else {
                    tv_business_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(businessPic, business_iv, options);
                    businessnoNull = true;
                }
                if (card_furnish.isEmpty()) {
                    tv_furnish_iv_is_ok.setText("点击拍照");
                } else {
                    tv_furnish_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(furnishPic, furnish_iv, options);
                    furnishnoNull = true;
                }
            } else if (status.equals("1")) {
                // Status "1" is handled exactly like status "2".
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                }else{
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull=true;
                }
                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("已通过");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull=true;
                }
                if (card_back.isEmpty()){
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("已通过");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull=true;
                }
                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull=true;
                }
                if (card_business.isEmpty()) {
                    tv_business_iv_is_ok.setText("点击拍照");
                } else {
                    tv_business_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(businessPic, business_iv, options);
                    businessnoNull = true;
                }
                if (card_furnish.isEmpty()) {
                    tv_furnish_iv_is_ok.setText("点击拍照");
                } else {
                    tv_furnish_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(furnishPic, furnish_iv, options);
                    furnishnoNull = true;
                }
            } else if (status.equals("0")) {
                // Status "0" shows a pending-review label instead of a passed label on slots that
                // already have an image; empty slots still prompt for a photo.
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                }else{
                    tv_front_is_ok.setText("待审核");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull=true;
                }
                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("待审核");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull=true;
                }
                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("待审核");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull=true;
                 }
                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("待审核");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull=true;
                }
                if (card_business.isEmpty()) {
                    tv_business_iv_is_ok.setText("点击拍照");
                } else {
                    tv_business_iv_is_ok.setText("待审核");
                    imageLoader.displayImage(businessPic, business_iv, options);
                    businessnoNull=true;
                }
                if (card_furnish.isEmpty()) {
                    tv_furnish_iv_is_ok.setText("点击拍照");
                } else {
                    tv_furnish_iv_is_ok.setText("待审核");
                    imageLoader.displayImage(furnishPic, furnish_iv, options);
                    furnishnoNull=true;
                }
            }
        } else {
            // Without a record only the merchant id is known, so card_* stay "" and every slot tap
            // goes to the camera path in onClick.
            merid = getIntent().getExtras().getString("merid");
        }
    }

    /**
     * Decodes a reduced bitmap of the path field through PictureUtil; the Intent argument is not
     * read. If decoding yields null the ImageView keeps its current image.
     */
    private void getBitmap(Intent data, ImageView imageView) {
        Bitmap bitmap = PictureUtil.getSmallBitmap(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
    /**
     * Same as the overload above without the Intent; called from the camera callback after path is
     * set to the new photo.
     */
    private void getBitmap(ImageView imageView) {
        Bitmap bitmap = PictureUtil.getSmallBitmap(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        // The six slot cases follow one pattern: set only that slot's flag and CURRENT, then show
        // the sample dialog if the server has no image for the slot, or open a full preview of the
        // server image if it has one.
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            // Passes the launcher icon resource id as "id" to Demo_activity.
            case R.id.tv_id_simple://查看样例
                Bundle bundle = new Bundle();
                bundle.putInt("id", R.drawable.ic_launcher);
                startIntentPost(this,Demo_activity.class,bundle);
                break;
            case R.id.front_iv1://正面本人与店铺
                // From here CURRENT = FRONT (1), so a photo taken next is routed to the front_iv1
                // slot in the camera callback.
                isfront = true;
                isfront2 = false;
                isback = false;
                ishand = false;
                isbusiness = false;
                isfurnish = false;
                CURRENT = FRONT;
                // card_front is "" unless onResume loaded a record with that image, so without a
                // record this branch always shows the sample dialog.
                if (card_front.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {
                    preparePicMethod();
                }
                break;
            case R.id.front_iv2://正面本人与银行卡
                isfront = false;
                isfront2 = true;
                isback = false;
                ishand = false;
                isbusiness = false;
                isfurnish = false;
                CURRENT = FRONT2;
                if (card_front2.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {
                    preparePicMethod();
                }
                break;
            case R.id.back_iv://反面本人与银行卡
                isfront = false;
                isfront2 = false;
                isback = true;
                ishand = false;
                isbusiness = false;
                isfurnish = false;
                CURRENT = BACK;
                if (card_back.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {
                    preparePicMethod();
                }

                break;
            case R.id.hand_hold_iv://手持
                isfront = false;
                isfront2 = false;
                isback = false;
                ishand = true;
                isbusiness = false;
                isfurnish = false;
                CURRENT = HAND;
                if (cardbank_hand.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {
                    preparePicMethod();
                }

                break;
            case R.id.business_iv://营业执照
                isfront = false;
                isfront2 = false;
                isback = false;
                ishand = false;
                isbusiness = true;
                isfurnish = false;
                CURRENT = BUSINESS;
                if (card_business.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {
                    preparePicMethod();
                }
                break;
            case R.id.furnish_iv://店内摆设
                isfront = false;
                isfront2 = false;
                isback = false;
                ishand = false;
                isbusiness = false;
                isfurnish = true;
                CURRENT = FURNISH;
                if (card_furnish.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {
                    preparePicMethod();
                }
                break;



            // Validation and the whole upload chain start here.
            case R.id.tv_next:
                initInfo();
                break;
            // Preview happens before the dismiss, using the slot flags set when the dialog was
            // opened.
            case R.id.tv_look_prepare:
                preparePicMethod();
                dialogPic.dismiss();
                break;
            case R.id.ll_i_know://申请相机权限后拍照
                // PERMISSION_DENIED (1) is the request code for the camera permission; when
                // granted the camera opens with the slot's request code and the dialog closes,
                // otherwise the missing-permission dialog explains and offers settings.
                requestPermission(PERMISSION_DENIED,
                        Manifest.permission.CAMERA,
                        new Runnable() {
                            @Override
                            public void run() {

                                // CURRENT was set by the slot tap that opened this dialog and
                                // comes back as reqeustCode in mOnHanlderResultCallback.
                                GalleryFinal.openCamera(CURRENT, mOnHanlderResultCallback);
                                dialogPic.dismiss();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                showMissingPermissionDialog();
                            }
                        });
                break;

        }
    }


    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        // Not cancelable, so the user must choose between quitting and opening the app's settings
        // page.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {
                    // Quitting ends this activity with result code PERMISSION_DENIED.
                    public void onClick(DialogInterface dialog, int which) {
                        // The caller receives PERMISSION_DENIED as the result code.
                        setResult(PERMISSION_DENIED);
                        finish();
                    }
                });

        // Opens the system details page for this app so the camera permission can be granted; the
        // activity stays open behind it.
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
     * 启动应用的设置
     */
    private void startAppSettings() {
        // The URI is "package:" plus this app's package name, as
        // ACTION_APPLICATION_DETAILS_SETTINGS expects.
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * Opens PhotoViewActivity with "isnet" true and the server URL of the selected slot as
     * "imgurl"; both branches pass the same extras. A slot is only previewed from onClick when its
     * card_* URL is non-empty, so the URL is one loaded in onResume.
     */
    private void preparePicMethod() {
        Intent intent = new Intent(this, PhotoViewActivity.class);

        // The slot order tested here (front, back, hand, front2, business, furnish) differs from
        // booleanPicMethod, but only one flag is ever set at a time.
        if (isOK) {
            intent.putExtra("isnet", true);
            if (isfront) {
                intent.putExtra("imgurl", frontPic);
            }
            else if (isback) {
                intent.putExtra("imgurl", backPic);
            }
            else if (ishand) {
                intent.putExtra("imgurl", handPic);
            } else if (isfront2) {
                intent.putExtra("imgurl", front2Pic);
            } else if (isbusiness) {
                intent.putExtra("imgurl",businessPic);
            } else if (isfurnish) {
                intent.putExtra("imgurl",furnishPic);
            }
        } else {
            intent.putExtra("isnet", true);
            if (isfront) {
                intent.putExtra("imgurl", frontPic);
            }
            else if (isback) {
                intent.putExtra("imgurl", backPic);
            }
            else if (ishand) {
                intent.putExtra("imgurl", handPic);
            } else if (isfront2) {
                intent.putExtra("imgurl", front2Pic);
            } else if (isbusiness) {
                intent.putExtra("imgurl", businessPic);
            } else if (isfurnish) {
                intent.putExtra("imgurl", furnishPic);
            }
        }
        startActivity(intent);//打开预览图片
    }

    //回传接口
    private void postImgInfo() {
        // Starts from the common parameters from GetMap, then adds the merchant id and type "1";
        // each photo key is added only if its slot got an upload URL, so slots kept from the
        // server are not sent again.
        Map<String, String> map = GetMap.getMap(this);
        map.put("merid", merid);//商户id
        map.put("type", "1");//修改资料标志
        // oneself_store gets the returned URL of the front_iv1 photo; the other keys map front2,
        // hand, back, business and furnish in the same way.
        if (!frontUpCode.equals(""))
            map.put("oneself_store", frontUpCode);//照片地址
        if (!front2UpCode.equals(""))
            map.put("cardbank_front", front2UpCode);//照片地址
        if (!handUpCode.equals(""))
            map.put("card_hand", handUpCode);//照片地址
        if (!backUpCode.equals(""))
            map.put("cardbank_back", backUpCode);//照片地址
        if (!businessUpCode.equals(""))
            map.put("business_license", businessUpCode);//照片地址
        if (!furnishUpCode.equals(""))
            map.put("shop_furnishings", furnishUpCode);//照片地址

        // POSTs the parameters to UploadMerFileUrl and parses the JSON reply into UpLoadPicInfo;
        // the progress dialog is closed on success and on error.
        GsonRequest<UpLoadPicInfo> request = new GsonRequest<UpLoadPicInfo>(
                Request.Method.POST,
                WebSite.UploadMerFileUrl,
                UpLoadPicInfo.class,
                new Response.Listener<UpLoadPicInfo>() {
                    @Override
                    public void onResponse(UpLoadPicInfo info) {
                        finishDialogUtil.dismiss();
                        // Only result code "10000" counts as success; any other code shows the
                        // server's message and the user stays on the screen to retry.
                        if (info.getResult().getCode().equals("10000")) {
                            Toast.makeText(mContext, "照片信息提交成功", Toast.LENGTH_SHORT).show();
                            // Opens the download page through handler2 before the events and
                            // finish().
                            handler2.sendEmptyMessage(1111);//跳到下载页面
                            // Other screens listening on EventBus receive a close event and a
                            // refresh event carrying true.
                            EventBus.getDefault().post(new CloseActivityEvent(true));
                            EventBus.getDefault().post(new RefreshActivityEvent(true));
                            finish();
                        } else {
                            Toast.makeText(mContext, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        finishDialogUtil.dismiss();
                        Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }, map);
        // Timeout of 10000 ms with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * 上传图片之前判断
     */
    private void initInfo() {
        // Checks run in a fixed order and only the first missing slot is reported; for example
        // with front and furnish done but no business licence, the business-licence message shows
        // and nothing is sent.
        if(!frontnoNull){
            Toast.makeText(mContext, "请先拍本人与门店照片", Toast.LENGTH_SHORT).show();
        }else if(!furnishnoNull){
            Toast.makeText(mContext, "请先拍店内摆设照片", Toast.LENGTH_SHORT).show();
        }else if(!businessnoNull){
            Toast.makeText(mContext, "请先拍工商营业执照", Toast.LENGTH_SHORT).show();
        }else if(!handnoNull){
            Toast.makeText(mContext, "请先拍手持身份证正面", Toast.LENGTH_SHORT).show();
        }else if(!front2noNull){
            Toast.makeText(mContext, "请先拍身份证与储蓄卡正面", Toast.LENGTH_SHORT).show();
        }else if(!backnoNull){
            Toast.makeText(mContext, "请先拍身份证与储蓄卡反面", Toast.LENGTH_SHORT).show();
        }else{
            // Clears the URLs from any earlier attempt, because the upload callback fills the
            // first slot whose URL is still "".
            frontUpCode = front2UpCode = backUpCode = handUpCode = businessUpCode = furnishUpCode = "";
            // Builds mPhotoList from the local maps and creates the progress dialog before uploads
            // start.
            finishDialog();
            // An empty list means every slot was already filled from the server, so only the merid
            // and type are posted; otherwise the chain starts at index 0 and ends in postImgInfo.
            if (mPhotoList.isEmpty())
                postImgInfo();
            else
                uploadImage(0);//从0开始顺序上传
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the last camera path so a recreated activity can still decode it.
        outState.putString("photopath", path);
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds mPhotoList in the fixed order front, front2, hand, back, business, furnish, taking
     * only slots with a new local photo, and creates the progress dialog whose label shows "1/"
     * plus the list size.
     */
    private void finishDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        hint_content_tv = (TextView) v.findViewById(R.id.hint_content_tv);

        // Clearing first keeps photos from an earlier submit from being listed twice.
        if (null != mPhotoList || mPhotoList.size() > 0)
            mPhotoList.clear();

        // The key must match the one put in the camera callback, for example "frontPath" for
        // FRONT.
        if (frontImg.size() == 1)
            mPhotoList.add(frontImg.get("frontPath"));
        if (front2Img.size() == 1)
            mPhotoList.add(front2Img.get("frontPath2"));
        if (handImg.size() == 1)
            mPhotoList.add(handImg.get("handPath"));
        if (backImg.size() == 1) {
            mPhotoList.add(backImg.get("backPath"));
        }
        if (businessImg.size() == 1) {
            mPhotoList.add(businessImg.get("businessPath"));
        }
        if (furnishImg.size() == 1) {
            mPhotoList.add(furnishImg.get("furnishPath"));
        }
        Log.e("mPhotoList",mPhotoList.toString());
        // For three new photos this shows 1/3; the upload callback moves the label to 2/3 and 3/3.
        hint_content_tv.setText("正在上传图片  1/" + mPhotoList.size());
        // hint_content_tv belongs to the view given here, so later label updates appear in this
        // dialog.
        finishDialogUtil = new DialogUtil(mContext, v);
    }

    /**
     * 在子线程中按顺序上传图片
     * @param i 上传的顺序
     */
    private void uploadImage(final int i) {
        // Writing the bitmap to a file runs off the main thread; the request itself is handed back
        // to the main thread through handler.
        new Thread() {
            @Override
            public void run() {
                UploadFile params = new UploadFile();
                params.setType("image");
                // i is a position in mPhotoList, not a slot id; which photo sits at each position
                // depends on which slots were shot. For example with only hand and business shot,
                // index 0 is the hand photo and index 1 the business licence, so only cases 0 and
                // 1 run.
                switch (i) {




                    // The local image is loaded and saved as "/image0.png" through FileCache, and
                    // that file is sent as an upload of type "image".
                    case 0:
                        //正面本人店铺
                        File file0 = FileCache.getInstance().saveBitmapToFile("/image" + i + ".png", FileCache.getInstance().getImageFromLocal(mPhotoList.get(0)));
                        params.setFile(file0);
                        break;
                    case 1:
                        //正面本人储蓄卡
                        File file1 = FileCache.getInstance().saveBitmapToFile("/image" + i + ".png", FileCache.getInstance().getImageFromLocal(mPhotoList.get(1)));
                        params.setFile(file1);
                        break;
                    case 2:
                        //手持本人身份证
                        File file2 = FileCache.getInstance().saveBitmapToFile("/image" + i + ".png", FileCache.getInstance().getImageFromLocal(mPhotoList.get(2)));
                        params.setFile(file2);
                        break;
                    case 3:
                        //反面本人储蓄卡
                        File file3 = FileCache.getInstance().saveBitmapToFile("/image" + i + ".png", FileCache.getInstance().getImageFromLocal(mPhotoList.get(3)));
                        params.setFile(file3);
                        break;
                    case 4:
                        //工商营业执照
                        File file4 = FileCache.getInstance().saveBitmapToFile("/image" + i + ".png", FileCache.getInstance().getImageFromLocal(mPhotoList.get(4)));
                        params.setFile(file4);
                        break;
                    case 5:
                        //店内摆设
                        File file5 = FileCache.getInstance().saveBitmapToFile("/image" + i + ".png", FileCache.getInstance().getImageFromLocal(mPhotoList.get(5)));
                        params.setFile(file5);
                        break;
                }

                // Packs the upload URL, the file, this activity, the value 23 and the platform id
                // for Connect; the message's what carries i so the callback knows which step
                // finished.
                RequestParam param = new RequestParam(WebSite.UploadFileUrl, params, MenDianUpLoadActivity.this, 23, AppConfig.PFID);
                Message msg = new Message();
                msg.obj = param;
                msg.what = i;
                // handler is built with callback on the main thread, so the callback runs there
                // and can touch views.
                handler.sendMessage(msg);
            }
        }.start();
    }


    private HashMap<String, String> urls = new HashMap<>();
    /**
     * Sends each upload request through Connect. On success it stores the returned URL and either
     * starts the next upload or, after the last one, posts the record. Returning false lets the
     * Handler's own handleMessage run as well, which does nothing here.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // position is the index given to uploadImage, used below to decide whether the list is
            // done.
            final RequestParam param = (RequestParam) msg.obj;
            final int position = msg.what;
            // 异步线程中加入消息队列,处理回调数据
            Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    // The returned URL goes to the first slot that has a local photo and no URL
                    // yet. Because mPhotoList uses the same slot order, the n-th result fills the
                    // n-th listed slot. For example with front and back listed, the first reply
                    // sets frontUpCode and the second sets backUpCode.
                    ResultUrl result = (ResultUrl) object;
                    //按顺序把返回地址存到第一个还没有地址的图片
                    if (frontImg.size() == 1 && frontUpCode.equals(""))
                        frontUpCode = result.getUrl();


                    else if (front2Img.size()==1&& front2UpCode.equals(""))
                        front2UpCode = result.getUrl();

                    else if (handImg.size() == 1 && handUpCode.equals(""))
                        handUpCode = result.getUrl();

                    else if (backImg.size() == 1 && backUpCode.equals(""))
                        backUpCode = result.getUrl();

                    else if (businessImg.size() == 1 && businessUpCode.equals(""))
                        businessUpCode = result.getUrl();

                    else if (furnishImg.size() == 1 && furnishUpCode.equals(""))
                        furnishUpCode = result.getUrl();



                    // Each case compares the finished count with the list size. If they match the
                    // record is posted; otherwise the label shows the next step and uploadImage
                    // starts the next index. For example with two photos, case 0 shows "2/2" and
                    // uploads index 1, and case 1 then posts.
                    switch (position) {
                        // Index 0 finished: posts right away if the list has only one photo.
                        case 0:
                            //正面本人店铺
                            if (mPhotoList.size() == 1)
                                postImgInfo();
                            else {
                                hint_content_tv.setText("正在上传照片  2/" + mPhotoList.size());
                                uploadImage(1);
                            }
                            break;
                        case 1:
                            //正面本人储蓄卡
                            if (mPhotoList.size() == 2)
                                postImgInfo();
                            else {
                                hint_content_tv.setText("正在上传照片  3/" + mPhotoList.size());
                                uploadImage(2);
                            }
                            break;
                        case 2:
                            //手持本人身份证
                            if (mPhotoList.size() == 3)
                                postImgInfo();
                            else {
                                hint_content_tv.setText("正在上传照片  4/" + mPhotoList.size());
                                uploadImage(3);
                            }
                            break;
                        case 3:
                            //反面本人储蓄卡
                            if (mPhotoList.size() == 4)
                                postImgInfo();
                            else {
                                hint_content_tv.setText("正在上传照片  5/" + mPhotoList.size());
                                uploadImage(4);
                            }
                            break;
                        case 4:
                            //工商营业执照
                            if (mPhotoList.size() == 5)
                                postImgInfo();
                            else {
                                hint_content_tv.setText("正在上传照片  6/" + mPhotoList.size());
                                uploadImage(5);
                            }
                            break;
                        // Index 5 is the largest the list can reach (six slots), so after it the
                        // record is always posted.
                        case 5:
                            //店内摆设
                            postImgInfo();
                            break;
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // A failed upload shows the message and closes the progress dialog; later
                    // uploads are not started and URLs stored so far stay until the next submit
                    // clears them.
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    finishDialogUtil.dismiss();
                }
            });
            // Returning false tells the Handler this callback has not fully consumed the message.
            return false;
        }
    };
    /**
     * Created as a field on the main thread, so its messages are handled on the main looper.
     */
    private Handler handler = new Handler(callback);
    /**
     * Receives GalleryFinal camera results. The request code chooses the slot: that slot's
     * ImageView shows the new photo, its local-path map is replaced with the new path, and its
     * noNull flag is set so initInfo counts it.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int  reqeustCode, List<PhotoInfo> resultList) {
            //在GalleryFinal的拍照回调中得到结果
            if (resultList != null) {
                // Only the first result is used, and path is updated before getBitmap, which
                // decodes from that field.
                path = resultList.get(0).getPhotoPath();
                // A code that matches no slot still updates path but changes no slot.
                switch (reqeustCode) {
                    case FRONT:
                        getBitmap(front_iv1);
                        frontPath=path;
                        //清除上一次图片的缓存
                        if(frontImg.size()>=1){
                            // Clearing then putting leaves exactly one entry, so finishDialog's
                            // size() == 1 test lists the slot once however many times it is
                            // retaken.
                            frontImg.clear();
                            frontImg.put("frontPath",frontPath);
                        }else {
                            frontImg.put("frontPath",frontPath);
                        }
                        frontnoNull=true;
                        break;
                    case FRONT2:
                        getBitmap(front_iv2);
                        frontPath2=path;
                        //清除上一次图片的缓存
                        if(front2Img.size()>=1){
                            front2Img.clear();
                            front2Img.put("frontPath2",frontPath2);
                        }else {
                            front2Img.put("frontPath2",frontPath2);
                        }
                        front2noNull=true;
                        break;
                    case HAND:
                        getBitmap(hand_hold_iv);
                        handPath=path;
                        if(handImg.size()>=1){
                            handImg.clear();
                            handImg.put("handPath",handPath);
                        }else {
                            handImg.put("handPath",handPath);
                        }
                        handnoNull=true;
                        break;
                    case BACK:
                        getBitmap(back_iv);
                        backPath=path;
                        if(backImg.size()>=1){
                            backImg.clear();
                            backImg.put("backPath",backPath);
                        }else {
                            backImg.put("backPath",backPath);
                        }
                        backnoNull=true;
                        break;

                    case BUSINESS:
                        getBitmap(business_iv);
                        businessPath = path;
                        if(businessImg.size()>=1){
                            businessImg.clear();
                            businessImg.put("businessPath",businessPath);
                        }else
                            businessImg.put("businessPath", businessPath);
                        businessnoNull = true;
                        break;
                    case FURNISH:
                        getBitmap(furnish_iv);
                        furnishPath = path;
                        if(furnishImg.size()>=1){
                            furnishImg.clear();
                            furnishImg.put("furnishPath",furnishPath);
                        }else
                            furnishImg.put("furnishPath", furnishPath);
                        furnishnoNull = true;
                        break;


                }
            }
        }

        // A failed or cancelled shot only shows the library's message; the slot's image, map and
        // flag keep their earlier values.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            //在GalleryFinal的拍照失败回调中得到失败消息
            Toast.makeText(MenDianUpLoadActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
}

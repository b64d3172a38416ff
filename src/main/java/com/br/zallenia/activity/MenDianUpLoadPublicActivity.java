/*
 * Collects six merchant photos for one store: self with the store, store interior, business
 * licence, account-opening permit, and the legal person's ID card front and back. It shows any
 * image URLs already on the server and submits the set. When "is_ok" is passed, onResume fills
 * each slot from the "mer_data" extra. Tapping a slot either previews the server image or shows a
 * guide dialog that opens the camera with the slot's request code. On Next, initInfo checks that
 * all six slots are filled and finishDialog lists the new photos. uploadImage and the Handler
 * callback then upload those photos one after another, recording each returned URL, before
 * postImgInfo posts the URLs with the merchant id.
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
import android.view.Window;
import android.view.WindowManager;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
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

public class MenDianUpLoadPublicActivity extends BaseActivity implements View.OnClickListener {
    private ImageView head_img_left, hand_hold_iv;
    private Dialog dialog, previewDialog, dialogPic;
    private Button tvNext;
    private TextView hint_content_tv, tv_handle_credit_card, textView_hand_credit_card, tv_business_iv_is_ok, tv_furnish_iv_is_ok;
    private LinearLayout layout_sfz_cxk_card, layout_cxk_card, layout_sfz_card, layout_sfz_hand_card, ll_look_prepare;
    private ImageView back_iv, front_iv1, front_iv2, iv_sfz_hand_card, iv_sfz_cxk_card, iv_cxz_cxk_card, iv_pic_card;
    private TextView tv_card_fanmian, tv_id_card_fanm, tv_credit_card_zhengm, tv_hand_iv_is_ok, tv_cxk, tv_front_is_ok
            , tv_front2_is_ok, tv_back_is_ok;
    private ImageView iv_sfz_xyk_card, no_credit_card_img_select, business_iv, furnish_iv;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private boolean isSingle;
    private Context mContext;
    private String upLoadType;
    private SPConfig spConfig;
    private LoginData loginData;
    /**
     * Slot codes double as the GalleryFinal request code, so the camera result switch can tell
     * which slot a photo belongs to; they must stay distinct.
     */
    private final int FRONT2 = 7;
    private final int FRONT = 1;
    private final int BACK = 3;
    private final int HAND = 5;
    private final int BUSINESS = 9;
    private final int FURNISH = 11;

    /**
     * Request code of the slot last tapped; 0 until a slot is chosen, and passed to openCamera so
     * the result returns with it.
     */
    private int CURRENT = 0;
    /**
     * Exactly one of these is set true by each slot tap; booleanPicMethod and preparePicMethod
     * read them to pick the guide picture or preview URL.
     */
    private boolean isfront2, isfront, isback, ishand, isbusiness, isfurnish;
    private String frontPath2, frontPath, backPath, handPath, businessPath, furnishPath;
    /**
     * Path of the latest camera photo; getBitmap reads it, and it is kept across recreation
     * through onSaveInstanceState.
     */
    private String path = "";
    /**
     * True once a slot holds an image, either from the server in onResume or from a new camera
     * shot; initInfo requires all six.
     */
    private boolean frontnoNull = false, front2noNull = false, backnoNull = false, handnoNull = false,
            businessnoNull = false, furnishnoNull = false;
    /**
     * Server image URLs copied from the card_* fields in onResume; they feed the preview screen.
     */
    private String frontPic = "", front2Pic = "", backPic = "", handPic = "", businessPic = "", furnishPic = "";
    /**
     * URLs returned by the file upload for new photos; finishDialog resets them to "" before each
     * submit, and only non-empty ones are sent by postImgInfo.
     */
    private String frontUpCode = "", front2UpCode = "", backUpCode = "", handUpCode = "", businessUpCode = "", furnishUpCode = "";
    /**
     * Each map holds at most one entry, the local path of a new photo for that slot; finishDialog
     * treats size 1 as "needs uploading".
     */
    private HashMap<String, String> frontImg = new HashMap<>();
    private HashMap<String, String> front2Img = new HashMap<>();
    private HashMap<String, String> backImg = new HashMap<>();
    private HashMap<String, String> handImg = new HashMap<>();
    private HashMap<String, String> businessImg = new HashMap<>();
    private HashMap<String, String> furnishImg = new HashMap<>();
    /**
     * Merchant id sent with the final post; taken from the loaded record when isOK, else from the
     * "merid" extra.
     */
    private String merid = "";
    /**
     * Created on the activity's thread during construction; message 1111 opens the download screen
     * after a successful submit.
     */
    Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1111:
                Bundle bundle = new Bundle();
                // The download URL comes from the user info stored in SPConfig at the time the
                // message is handled.
                bundle.putString("download_url", spConfig.getUserInfo().getGlobal().getDownload_url());
                Log.e("download_url", "1111111111111" + spConfig.getUserInfo().getGlobal().getDownload_url());
                startIntentPost(mContext, DownloadYundianmengActivity.class, bundle);

                break;
                default:
                    break;

            }

        }
    };
    private DialogUtil finishDialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mer_upload_pic_public);

        // Created here so finishDialog and the upload chain can clear and index it without a null
        // check.
        mPhotoList = new ArrayList<String>();

        if (savedInstanceState != null) {
            // Restores the camera photo path saved in onSaveInstanceState, for when the activity
            // is recreated while the camera is in front.
            path = savedInstanceState.getString("photopath");
        }
        spConfig = SPConfig.getInstance(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSingle = bundle.getBoolean("is_single", false);
            // isOK selects whether onResume reads an existing merchant record from the "mer_data"
            // extra or just a "merid".
            isOK = bundle.getBoolean("is_ok", false);
        }
        mContext = this;
        initView();
    }

    private void initView() {
        // The guide dialog is built once here and reused by every slot tap, so iv_pic_card exists
        // before booleanPicMethod runs from onClick.
        dialogPic();
        head_img_left = (ImageView) findViewById(R.id.head_img_left);
        head_img_left.setVisibility(View.VISIBLE);
        head_img_left.setOnClickListener(this);
        TextView head_text_title = (TextView) findViewById(R.id.head_text_title);
        head_text_title.setText("上传照片");
        findViewById(R.id.tv_id_simple).setOnClickListener(this);
        tv_card_fanmian = (TextView) findViewById(R.id.tv_card_fanmian);
        tv_front_is_ok = (TextView) findViewById(R.id.tv_front_is_ok);
        tv_front2_is_ok = (TextView) findViewById(R.id.tv_front_iv2_is_ok);
        tv_back_is_ok = (TextView) findViewById(R.id.tv_back_is_ok);
        tv_hand_iv_is_ok = (TextView) findViewById(R.id.tv_hand_iv_is_ok);
        tv_business_iv_is_ok = (TextView) findViewById(R.id.tv_business_iv_is_ok);
        tv_furnish_iv_is_ok = (TextView) findViewById(R.id.tv_furnish_iv_is_ok);
        tv_handle_credit_card = (TextView) findViewById(R.id.handle_credit_card_textview);
        front_iv1 = (ImageView) findViewById(R.id.front_iv1);
        front_iv2 = (ImageView) findViewById(R.id.front_iv2);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        furnish_iv = (ImageView) findViewById(R.id.furnish_iv);
        business_iv = (ImageView) findViewById(R.id.business_iv);
        no_credit_card_img_select = (ImageView) findViewById(R.id.no_credit_card_img_select);
        hand_hold_iv = (ImageView) findViewById(R.id.hand_hold_iv);
        tvNext = (Button) findViewById(R.id.tv_next);

        tvNext.setOnClickListener(this);
        front_iv1.setOnClickListener(this);
        front_iv2.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        furnish_iv.setOnClickListener(this);
        business_iv.setOnClickListener(this);
        hand_hold_iv.setOnClickListener(this);
        /*设置标题栏字体和背景*/
        head_text_title.setTextColor(getResources().getColor(R.color.white));
        head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader with a default configuration; the options below use
        // default_img as placeholder, empty-URI and failure image, and cache in memory and on
        // disc.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_img) //加载开始默认的图片
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img) //加载图片出现问题，会显示这个图片
                .cacheInMemory(true) //加载图片的时候，将图片缓存到内存中
                .cacheOnDisc(true)   //加载图片的时候，将图片缓存到磁盘中
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the camera, so the record is re-read and
        // the labels rewritten each time; the noNull flags set by camera results are never cleared
        // here.
        loginData = SPConfig.getInstance(this).getUserInfo();
        if (isOK) {
            // Assumes "mer_data" carries a ListBean when is_ok was true; its public image URLs
            // fill the card_* fields, where an empty string means the slot has no server image.
            info = (MenDianInfo.DataBean.ListBean) getIntent().getExtras().getSerializable("mer_data");

            String status = info.getStatus();
            card_front = info.getPublic_data().getPublic_imgs().getOneself_store();
            card_front2 = info.getPublic_data().getPublic_imgs().getIdcard_front();
            card_back = info.getPublic_data().getPublic_imgs().getIdcard_back();
            cardbank_hand = info.getPublic_data().getPublic_imgs().getOpening_permit();
            card_business = info.getPublic_data().getPublic_imgs().getBusiness_license();
            card_furnish = info.getPublic_data().getPublic_imgs().getShop_furnishings();

            frontPic = card_front;
            front2Pic = card_front2;
            backPic = card_back;
            handPic = cardbank_hand;
            businessPic = card_business;
            furnishPic = card_furnish;
            // This record's id replaces any default so postImgInfo targets the same merchant.
            merid = this.info.getId();
            // Status "3": empty slots are labelled as rejected and needing a retake; filled slots
            // show "passed", load the server image and count as present.
            if (status.equals("3")) {
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("未通过请重拍");
                } else {
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull = true;
                }
                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("未通过请重拍");
                } else {
                    tv_front2_is_ok.setText("已通过");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull = true;
                }
                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("未通过请重拍");
                } else {
                    tv_back_is_ok.setText("已通过");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull = true;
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
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                } else {
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull = true;
                }

                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("已通过");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull = true;
                }

                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("已通过");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull = true;
                }

                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull = true;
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

                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                } else {
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull = true;
                }
                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("已通过");

                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull = true;

                }
                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("已通过");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull = true;
                }
                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull = true;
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
            }
            else if (status.equals("0")) {

                // Status "0": filled slots are labelled pending review and are marked present.
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                } else {
                    tv_front_is_ok.setText("待审核");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull = true;
                }
                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("待审核");

                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull = true;
                }
                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("待审核");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull = true;
                }
                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("待审核");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull = true;
                }
                if (card_business.isEmpty()) {
                    tv_business_iv_is_ok.setText("点击拍照");
                } else {

                    tv_business_iv_is_ok.setText("待审核");
                    imageLoader.displayImage(businessPic, business_iv, options);
                    businessnoNull = true;
                }
                if (card_furnish.isEmpty()) {
                    tv_furnish_iv_is_ok.setText("点击拍照");
                } else {
                    tv_furnish_iv_is_ok.setText("待审核");
                    imageLoader.displayImage(furnishPic, furnish_iv, options);
                    furnishnoNull = true;

                }
            }
        } else {
            merid = getIntent().getExtras().getString("merid");
        }
    }

    /**
     * Decodes the current path field into a reduced bitmap, so path must be assigned before the
     * call; a null decode leaves the previous image in place.
     */
    private void getBitmap(ImageView imageView) {
        Bitmap bitmap = PictureUtil.getSmallBitmap(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        // Each slot case clears the other five flags and sets CURRENT, then opens the guide dialog
        // when the slot has no server URL or the preview when it does.
        switch (v.getId()) {
            case R.id.front_iv2:
                isfront = false;
                isfront2 = true;
                isback = false;
                ishand = false;
                isbusiness = false;
                isfurnish = false;
                CURRENT = FRONT2;
                // For example, with isOK false card_front2 is "", so this shows the ID-front guide
                // picture and the dialog whose button opens the camera.
                if (card_front2.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {
                    preparePicMethod();
                }

                break;
            case R.id.hand_hold_iv:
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
            case R.id.tv_id_simple:
                Bundle bundle = new Bundle();
                bundle.putInt("id", R.drawable.ic_launcher);
                startIntentPost(this, Demo_activity.class, bundle);
                break;
            case R.id.tv_next:
                // Validation and the whole upload chain start from initInfo.
                initInfo();

                break;
            case R.id.front_iv1:
                isfront = true;
                isfront2 = false;
                isback = false;
                ishand = false;
                isbusiness = false;
                isfurnish = false;
                CURRENT = FRONT;
                if (card_front.equals("")) {
                    booleanPicMethod();
                    dialogPic.show();
                } else {

                    preparePicMethod();
                }


                break;
            case R.id.back_iv:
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
            case R.id.furnish_iv:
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
            case R.id.business_iv:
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
            case R.id.tv_look_prepare:
                preparePicMethod();
                dialogPic.dismiss();
                break;
            case R.id.ll_i_know:
                // The first Runnable opens the camera with CURRENT as request code and closes the
                // guide; the second shows the settings dialog when the camera permission is not
                // available.
                requestPermission(PERMISSION_DENIED, Manifest.permission.CAMERA,
                        new Runnable() {
                            @Override
                            public void run() {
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
            case R.id.head_img_left:
                finish();
                break;

        }
    }

    private void dialogPic() {
        // The dialog uses the activity as its context and wrap-content size with a transparent
        // background, centred on screen.
        dialogPic = new Dialog(this, R.style.MyDialgoStyle);
        Window window = dialogPic.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.getimage_pic_mer, null);
        LinearLayout ll_i_know = (LinearLayout) view.findViewById(R.id.ll_i_know);
        iv_pic_card = (ImageView) view.findViewById(R.id.iv_pic_card);

        // At construction no slot flag is set yet, so no guide picture is set until a slot is
        // tapped.
        booleanPicMethod();
        ll_i_know.setOnClickListener(this);
        window.setContentView(view);
        window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(layoutParams.width, layoutParams.height);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Picks the guide picture for the one selected slot; if no flag is set the previous picture
     * stays.
     */
    private void booleanPicMethod() {
        if (isfront) {
            iv_pic_card.setImageResource(R.drawable.self_and_shop_pic);

        } else if (isfront2) {
            iv_pic_card.setImageResource(R.drawable.legal_person_idcard_zm);
        } else if (isback) {
            iv_pic_card.setImageResource(R.drawable.legal_person_idcard_fm);
        } else if (ishand) {
            iv_pic_card.setImageResource(R.drawable.licence_for_opening_accounts);

        } else if (isbusiness) {
            iv_pic_card.setImageResource(R.drawable.business_license);
        } else if (isfurnish) {
            iv_pic_card.setImageResource(R.drawable.shop_inner_pic);
        }
    }

    private static final String PACKAGE_URL_SCHEME = "package:";
    public static final int PERMISSION_DENIED = 1;

    /**
     * The dialog is not cancelable, so the user must either quit (result PERMISSION_DENIED, then
     * finish) or open the app settings.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);

        // 拒绝, 关闭当前页面
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        setResult(PERMISSION_DENIED);
                        finish();
                    }
                });

        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        startAppSettings();
                    }
                });

        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 启动应用的设置
     *
     */
    private void startAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme plus the package name points the settings screen at this app's
        // detail page.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * Both branches mark the image as a network one and pass the server URL of the selected slot;
     * a slot is only routed here when its card_* URL is non-empty.
     */
    private void preparePicMethod() {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        if (isOK) {

            intent.putExtra("isnet", true);
            if (isfront) {
                intent.putExtra("imgurl", frontPic);
            } else if (isback) {
                intent.putExtra("imgurl", backPic);
            } else if (ishand) {
                intent.putExtra("imgurl", handPic);
            } else if (isfront2) {
                intent.putExtra("imgurl", front2Pic);
            } else if (isbusiness) {
                intent.putExtra("imgurl", businessPic);
            } else if (isfurnish) {
                intent.putExtra("imgurl", furnishPic);
            }
        } else {
            intent.putExtra("isnet", true);
            if (isfront) {
                intent.putExtra("imgurl", frontPic);
            } else if (isback) {
                intent.putExtra("imgurl", backPic);
            } else if (ishand) {
                intent.putExtra("imgurl", handPic);
            } else if (isfront2) {
                intent.putExtra("imgurl", front2Pic);
            } else if (isbusiness) {
                intent.putExtra("imgurl", businessPic);
            } else if (isfurnish) {
                intent.putExtra("imgurl", furnishPic);
            }
        }
        startActivity(intent);
    }

    private void postImgInfo() {
        // A new queue is created per submit and stopped in both the success and the error
        // listener.
        final RequestQueue queue = Volley.newRequestQueue(this);
        Map<String, String> map = GetMap.getMap(this);
        map.put("merid", merid);
        // Type "2" is sent with every submit from this screen; each image key is added only when
        // that slot was uploaded in this round, so slots kept from the server are not resent.
        map.put("type", "2");
        if (!frontUpCode.equals("")) {
            map.put("oneself_store", frontUpCode);
        }
        if (!front2UpCode.equals("")) {
            map.put("idcard_front", front2UpCode);
        }
        if (!handUpCode.equals("")) {
            map.put("opening_permit", handUpCode);
        }
        if (!backUpCode.equals("")) {
            map.put("idcard_back", backUpCode);
        }
        if (!businessUpCode.equals("")) {
            map.put("business_license", businessUpCode);
        }
        if (!furnishUpCode.equals("")) {
            map.put("shop_furnishings", furnishUpCode);
        }
        GsonRequest<UpLoadPicInfo> request = new GsonRequest<UpLoadPicInfo>(Request.Method.POST,
                WebSite.UploadMerFileUrl, UpLoadPicInfo.class, new Response.Listener<UpLoadPicInfo>() {
            @Override
            public void onResponse(UpLoadPicInfo info) {
                finishDialogUtil.dismiss();
                queue.stop();
                // Code "10000" counts as success; any other code shows the server message and
                // leaves the screen open so the user can resubmit.
                if (info.getResult().getCode().equals("10000")) {
                    Toast.makeText(mContext, "照片信息提交成功", Toast.LENGTH_SHORT).show();

                    uploadpicInfo = info;
                    // sendEmptyMessage queues the download-screen launch, so it runs after this
                    // callback returns, after finish() has been requested.
                    handler2.sendEmptyMessage(1111);

                    // Events are posted to the default EventBus so other subscribed screens can
                    // close or refresh.
                    EventBus.getDefault().post(new CloseActivityEvent(true));
                    EventBus.getDefault().post(new RefreshActivityEvent(true));
                    finish();

                } else {
                    Toast.makeText(mContext, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network error closes the progress dialog and shows a message, and the
                // collected URLs stay in the *UpCode fields.
                finishDialogUtil.dismiss();
                queue.stop();
                Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();


            }
        }, map);
        // 10 second timeout, one retry and a backoff multiplier of 1.0, so a POST may be sent at
        // most twice.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * Reports the first missing slot in this order: front, furnish, business, hand, front2, back.
     * Only when all six are present does it build the upload list and start at position 0, or
     * post directly when there is no new photo to upload.
     */
    private void initInfo() {
        // For example, with a server image only for the licence and new shots of every other slot,
        // all six flags are true and the upload starts.
        if (!frontnoNull) {
            Toast.makeText(mContext, "请先拍本人与门店照片", Toast.LENGTH_SHORT).show();
        } else if (!furnishnoNull) {
            Toast.makeText(mContext, "请先拍店内摆设照片", Toast.LENGTH_SHORT).show();
        } else if (!businessnoNull) {
            Toast.makeText(mContext, "请先拍工商营业执照", Toast.LENGTH_SHORT).show();
        } else if (!handnoNull) {
            Toast.makeText(mContext, "请先拍开户许可证", Toast.LENGTH_SHORT).show();
        } else if (!front2noNull) {
            Toast.makeText(mContext, "请先拍法人身份证正面", Toast.LENGTH_SHORT).show();
        } else if (!backnoNull) {

            Toast.makeText(mContext, "请先拍法人身份证反面", Toast.LENGTH_SHORT).show();
        } else {
            // finishDialog must run first: it rebuilds mPhotoList and resets the upload URLs that
            // the emptiness check and the chain rely on.
            finishDialog();
            // With no new photos, only server images exist, so the form is posted without file
            // uploads.
            if (mPhotoList.isEmpty()) {
                postImgInfo();
            } else {
                uploadImage(0);
            }
        }
    }


    /**
     * Local paths of the photos to upload this round, in the fixed order front, front2, hand,
     * back, business, furnish; the index is the upload position.
     */
    private List<String> mPhotoList;
    /**
     * Holds the last successful submit response.
     */
    private UpLoadPicInfo uploadpicInfo;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before super so the camera path survives recreation; onCreate reads it back under
        // the same key.
        outState.putString("photopath", path);
        super.onSaveInstanceState(outState);
    }

    // 加载
    private void finishDialog() {
        // Inflates the progress view whose label the upload chain updates; the view is handed to
        // DialogUtil at the end.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        hint_content_tv = (TextView) view.findViewById(R.id.hint_content_tv);

        if (mPhotoList != null || mPhotoList.size() > 0) {
            // The list is emptied each time so a second Next press does not queue photos twice.
            mPhotoList.clear();
        }
        frontUpCode = front2UpCode = backUpCode = handUpCode = businessUpCode = furnishUpCode = "";
        // The order of these checks must match the order of the else-if chain in the upload
        // callback, because each returned URL goes to the first slot with a new photo and no URL
        // yet.
        if (frontImg.size() == 1) {
            mPhotoList.add(frontImg.get("frontPath"));
        }
        if (front2Img.size() == 1) {
            mPhotoList.add(front2Img.get("frontPath2"));
        }
        if (handImg.size() == 1) {
            mPhotoList.add(handImg.get("handPath"));
        }
        if (backImg.size() == 1) {
            mPhotoList.add(backImg.get("backPath"));
        }
        if (businessImg.size() == 1) {
            mPhotoList.add(businessImg.get("businessPath"));
        }
        if (furnishImg.size() == 1) {
            mPhotoList.add(furnishImg.get("furnishPath"));
        }
        Log.e("mPhotoList", mPhotoList.toString());

        // Shows the first step over the total, for example "1/3" when three new photos are queued.
        hint_content_tv.setText("正在上传图片  1/" + mPhotoList.size());


        finishDialogUtil = new DialogUtil(mContext, view);


    }

    /**
     * Called with 0 by initInfo and with the next index by the upload callback, so photos go up
     * strictly one at a time.
     */
    private void uploadImage(final int position) {
        // position从0开始上传图片
        new Thread() {
            // Runs off the main thread because each photo is decoded from its local path and
            // written back to a PNG file before the request is built.
            public void run() {

                UploadFile params = new UploadFile();
                params.setType("image");
                switch (position) {
                case 0:
                    // Each position writes to its own "/image<position>.png" through FileCache;
                    // positions 0 to 5 cover the most photos the list can hold, six.
                    File file = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png", FileCache.getInstance().getImageFromLocal(mPhotoList.get(0)));
                    params.setFile(file);
                    break;
                case 1:
                    File file1 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png", FileCache.getInstance().getImageFromLocal(mPhotoList.get(1)));
                    params.setFile(file1);
                    break;
                case 2:
                    File file2 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png", FileCache.getInstance().getImageFromLocal(mPhotoList.get(2)));
                    params.setFile(file2);
                    break;
                case 3:
                    File file3 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png", FileCache.getInstance().getImageFromLocal(mPhotoList.get(3)));
                    params.setFile(file3);
                    break;
                case 4:
                    File file4 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png", FileCache.getInstance().getImageFromLocal(mPhotoList.get(4)));
                    params.setFile(file4);
                    break;
                case 5:
                    File file5 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png", FileCache.getInstance().getImageFromLocal(mPhotoList.get(5)));
                    params.setFile(file5);
                    break;
                default:
                    break;

                }
                // The request parameters are handed to the Handler with what set to the position,
                // so the callback knows which step finished.
                RequestParam param = new RequestParam(WebSite.UploadFileUrl, params, MenDianUpLoadPublicActivity.this, 23, AppConfig.PFID);
                Message msg = new Message();
                msg.obj = param;
                msg.what = position;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Receives the camera result; the request code is the CURRENT value passed to openCamera,
     * which selects the slot.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // Only the first returned photo is used; path must be set here before getBitmap
                // reads it.
                path = resultList.get(0).getPhotoPath();
                switch (reqeustCode) {
                case FRONT2:                                         //法人身份证正面
                    getBitmap(front_iv2);
                    frontPath2 = path;
                    // Clearing before put keeps the map at one entry, so a retake replaces the
                    // earlier photo and is still uploaded only once.
                    if (front2Img.size() >= 1) {
                        front2Img.clear();
                        front2Img.put("frontPath2", frontPath2);
                    } else {
                        front2Img.put("frontPath2", frontPath2);
                    }
                    // Marks the slot present for initInfo even when the server had no image for
                    // it.
                    front2noNull = true;
                    break;


                case FRONT:                                         //本人与门店照片
                    getBitmap(front_iv1);
                    frontPath = path;
                    if (frontImg.size() >= 1) {
                        frontImg.clear();
                        frontImg.put("frontPath", frontPath);
                    } else {
                        frontImg.put("frontPath", frontPath);
                    }
                    frontnoNull = true;


                    break;
                case BACK:                                         //法人身份证反面
                    getBitmap(back_iv);
                    backPath = path;
                    if (backImg.size() >= 1) {
                        backImg.clear();
                        backImg.put("backPath", backPath);
                    } else {
                        backImg.put("backPath", backPath);
                    }
                    backnoNull = true;
                    break;
                case HAND:                                         //开户许可证
                    getBitmap(hand_hold_iv);
                    handPath = path;
                    if (handImg.size() >= 1) {
                        handImg.clear();
                        handImg.put("handPath", handPath);
                    } else {
                        handImg.put("handPath", handPath);
                    }
                    handnoNull = true;
                    break;
                case FURNISH:                                         //店内摆设
                    getBitmap(furnish_iv);
                    furnishPath = path;
                    if (furnishImg.size() >= 1) {
                        furnishImg.clear();
                        furnishImg.put("furnishPath", furnishPath);
                    } else {
                        furnishImg.put("furnishPath", furnishPath);
                    }
                    furnishnoNull = true;
                    break;
                case BUSINESS:                                         //工商营业执照

                    getBitmap(business_iv);
                    businessPath = path;
                    if (businessImg.size() >= 1) {
                        businessImg.clear();
                        businessImg.put("businessPath", businessPath);
                    } else {
                        businessImg.put("businessPath", businessPath);
                    }
                    businessnoNull = true;

                    break;
                }
            }

        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the library's error text and leaves the slot unchanged.
            Toast.makeText(MenDianUpLoadPublicActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    private HashMap<String, String> urls = new HashMap<>();

    /**
     * Performs the upload for one position and, on success, either starts the next position or
     * posts the form after the last.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            RequestParam param = (RequestParam) msg.obj;
            final int position = msg.what;
            // Connect performs the upload of the file held in param; its listener drives the rest
            // of the chain.
            Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    ResultUrl resultUrl = (ResultUrl) result;
                    // Assigns the returned URL to the first slot that has a new photo and no URL
                    // yet, matching mPhotoList's order. Example: new photos for front, hand and
                    // furnish give frontUpCode at position 0, handUpCode at 1 and furnishUpCode at
                    // 2.
                    if ((frontImg.size() == 1) && frontUpCode.equals("")) {
                        frontUpCode = resultUrl.getUrl();
                    } else if ((front2Img.size() == 1) && front2UpCode.equals("")) {
                        front2UpCode = resultUrl.getUrl();
                    } else if ((handImg.size() == 1) && handUpCode.equals("")) {
                        handUpCode = resultUrl.getUrl();
                    } else if ((backImg.size() == 1) && backUpCode.equals("")) {
                        backUpCode = resultUrl.getUrl();
                    } else if ((businessImg.size() == 1) && businessUpCode.equals("")) {
                        businessUpCode = resultUrl.getUrl();
                    } else if ((furnishImg.size() == 1) && furnishUpCode.equals("")) {
                        furnishUpCode = resultUrl.getUrl();
                    }
                    // At position p the chain stops when the list holds p+1 photos; for example
                    // with 3 photos, positions 0 and 1 advance the label to 2/3 and 3/3, and
                    // position 2 calls postImgInfo.
                    switch (position) {
                    case 0:
                        if (mPhotoList.size() == 1) {
                            postImgInfo();
                        } else {
                            hint_content_tv.setText("正在上传照片  2/" + mPhotoList.size());
                            uploadImage(1);
                        }
                        break;
                    case 1:
                        if (mPhotoList.size() == 2) {
                            postImgInfo();
                        } else {
                            hint_content_tv.setText("正在上传照片  3/" + mPhotoList.size());
                            uploadImage(2);
                        }
                        break;
                    case 2:
                        if (mPhotoList.size() == 3) {
                            postImgInfo();
                        } else {
                            hint_content_tv.setText("正在上传照片  4/" + mPhotoList.size());
                            uploadImage(3);
                        }
                        break;
                    case 3:
                        if (mPhotoList.size() == 4) {
                            postImgInfo();
                        } else {
                            hint_content_tv.setText("正在上传照片  5/" + mPhotoList.size());
                            uploadImage(4);
                        }
                        break;
                    case 4:
                        if (mPhotoList.size() == 5) {
                            postImgInfo();
                        } else {
                            hint_content_tv.setText("正在上传照片  6/" + mPhotoList.size());
                            uploadImage(5);
                        }
                        break;
                    // Position 5 is the sixth and largest possible upload, so the form is always
                    // posted after it.
                    case 5:
                        postImgInfo();
                        break;
                    default:
                        break;


                    }

                }


                @Override
                public void onFailure(String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    finishDialogUtil.dismiss();
                }
            });
            // Returning false lets the Handler run its own handleMessage too.
            return false;
        }
    };
    /**
     * Built during construction on the activity's thread, so the callback runs on that thread and
     * may update the progress label.
     */
    private Handler handler = new Handler(callback);
    private boolean isOK;

    /**
     * Server URL for the account-opening permit slot; "" means no server image, which routes a tap
     * to the camera guide.
     */
    private String cardbank_hand = "";

    private String card_back = "";

    private String card_front = "";
    private String card_front2 = "";

    private String card_business = "";
    private String card_furnish = "";
    private MenDianInfo.DataBean.ListBean info;
}

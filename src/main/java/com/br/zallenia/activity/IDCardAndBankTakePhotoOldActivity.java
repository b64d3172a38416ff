/*
 * Collects four photos of identity and bank documents, shows what the saved profile already holds
 * for each one, and uploads the set for review. onResume reads the stored profile and sets each
 * slot's status label and its "has photo" flag. onClick either opens the example dialog, which
 * leads to the camera, or opens a full-screen preview. GalleryFinal returns the photo to the slot
 * chosen by CURRENT. initInfo checks all four flags, opens a progress dialog and starts
 * uploadImage(0). Each upload result reaches the Handler callback, which stores the URL in urls
 * and starts the next upload; after position 3, postImgInfo submits every URL to the profile
 * endpoint.
 */
package com.br.zallenia.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.ConstantState;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.LoginInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.ResultUrl;
import com.br.zallenia.entity.UploadFile;
import com.br.zallenia.photoview.PhotoViewActivity;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.PictureUtil;
import com.br.zallenia.util.TakePhotoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the single click listener for the header, the four photo slots, the next button
 * and the dialog buttons; onClick tells them apart by view id.
 */
public class IDCardAndBankTakePhotoOldActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Per-slot status labels. onResume fills them with a passed, pending, retake or
     * tap-to-photograph text, depending on the profile status and whether the slot already has a
     * server URL.
     */
    private TextView tv_front_is_ok;
    private TextView tv_front2_is_ok;
    private TextView tv_back_is_ok;
    private TextView tv_hand_iv_is_ok;

    private ImageView head_img_left;
    /**
     * The four photo slots. front_iv1 is camera request FRONT and upload position 0, front_iv2 is
     * FRONT2 and position 1, back_iv is BACK and position 2, and hand_hold_iv is HAND and position
     * 3.
     */
    private ImageView front_iv1, front_iv2, back_iv, no_credit_card_img_select,
            hand_hold_iv;

    /**
     * Camera request codes, handed to GalleryFinal.openCamera and switched on in
     * mOnHanlderResultCallback. They must stay distinct from each other. They are separate from
     * the upload positions 0 to 3 used by uploadImage.
     */
    private final int FRONT2 = 7;
    private final int FRONT = 1;
    private final int BACK = 3;
    private final int HAND = 5;
    /**
     * Slot that the next camera result belongs to. onClick sets it when a slot is tapped, and the
     * camera only opens later from ll_i_know, so the value is already current by then. The initial
     * 0 matches no case in the result callback, so such a result is ignored.
     */
    private int CURRENT = 0;
    /**
     * Path of the most recent photo. getBitmap reads this field rather than a parameter.
     * onSaveInstanceState stores it under "photopath" and onCreate reads it back, so it survives
     * recreation.
     */
    private String path = "";

    /**
     * dialogPic is built once in initView. It holds the four example panels and the ll_i_know
     * button that asks for camera permission.
     */
    private Dialog dialog, previewDialog, dialogPic; //选图片的dilog

    private TextView textView_hand_credit_card;
    private TextView tv_credit_card_zhengm;
    private TextView tv_id_card_fanm;
    private TextView tv_card_fanmian;
    private TextView tv_handle_credit_card;
    private ImageView iv_sfz_cxk_card;
    private ImageView iv_cxz_cxk_card;
    private ImageView iv_sfz_hand_card;
    private ImageView iv_sfz_xyk_card;
    private LinearLayout layout_cxk_card,layout_sfz_card,layout_sfz_cxk_card,layout_sfz_hand_card;
    private LinearLayout ll_look_prepare;

    private Button tvNext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private SPConfig spConfig;
    private LoginData loginData;

    /**
     * One flag per slot, true once a photo is taken in this session or once onResume finds a
     * usable server image. initInfo checks them in order: front, front2, back, hand. Nothing in
     * the code sets them back to false.
     */
    private boolean frontnoNull = false;
    private boolean front2noNull = false;
    private boolean backnoNull = false;
    private boolean handnoNull = false;
    /**
     * Server URLs copied from the profile in onResume. They feed ImageLoader and the imgurl extra
     * for the preview screen.
     */
    private String frontPic = "";
    private String front2Pic = "";
    private String backPic = "";
    private String handPic = "";
    /**
     * Account type "1" to "4". It starts as the stored profile value and is overridden by the
     * "upload_user_type" extra. Types 1 and 3 map the back and hand slots to card_back and
     * cardbank_hand; types 2 and 4 map them to bank_back and card_hand.
     */
    private String user_type = "1";

    /**
     * When set by the "is_ok" extra, onResume hides the next button and shows all four server
     * images, and any slot tap opens the preview instead of the camera dialog.
     */
    private boolean isOK;
    private boolean isSingle;
    /**
     * Type requested by the caller. When the profile status is "3", an empty slot shows the retake
     * prompt only if this equals the stored profile type; otherwise it shows the tap-to-photograph
     * prompt.
     */
    private String upLoadType;

    private Context mContext;
    /**
     * Which slot was tapped last. onClick sets exactly one of the four to true. booleanPicMethod
     * and preparePicMethod read them to pick the example panel and the preview URL.
     */
    private boolean isfront;
    private boolean isfront2;
    private boolean isback;
    private boolean ishand;
    /**
     * Profile URLs read in onResume; an empty string means the server has no image for that slot.
     * onClick uses them to choose between the camera dialog and the preview. uploadImage uses them
     * to choose between the local file and the bitmap on screen.
     */
    private String card_front, card_back, cardbank_hand,card_front2;
    /**
     * Progress dialog created by finishDialog just before the first upload. It is dismissed when
     * the submit request answers, when it fails, or when any upload fails.
     */
    private DialogUtil finishDialogUtil;
    private TextView hint_content_tv;

    /**
     * Receives camera results. The request code is the CURRENT value passed to openCamera, and
     * only the first returned PhotoInfo is used.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // path must be assigned before getBitmap, because getBitmap decodes from this
                // field.
                path = resultList.get(0).getPhotoPath();
                switch (reqeustCode) {
                    case FRONT:
                        getBitmap(front_iv1);
                        // The slot's path is kept for uploadImage, which reads it only when the
                        // profile URL for that slot is empty.
                        frontPath = path;
                        frontnoNull = true;
                        break;
                    case FRONT2:
                        getBitmap(front_iv2);
                        frontPath2 = path;
                        front2noNull = true;
                        break;
                    case BACK:
                        getBitmap(back_iv);
                        backPath = path;
                        backnoNull = true;
                        break;
                    case HAND:
                        getBitmap(hand_hold_iv);
                        handPath = path;
                        handnoNull = true;
                        break;
                    default:
                        break;
                }
            }
        }

        // Camera failures only show the library's message; the slot's image and flag stay as they
        // were.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(IDCardAndBankTakePhotoOldActivity.this,errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Order matters here. path is restored first. user_type is then taken from the stored profile
     * and replaced by the extra when any extras exist. initView runs last, because dialogPic and
     * the slot labels read the final user_type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_and_bank_take_photo_old);
        if(savedInstanceState!=null){
            path = savedInstanceState.getString("photopath");
        }
        spConfig =  SPConfig.getInstance(this);
        user_type = spConfig.getUserInfo().getProfile().getUser_type();
        Bundle bundle = this.getIntent().getExtras();
        if(null != bundle){
            isSingle = bundle.getBoolean("is_single",false);
            isOK = bundle.getBoolean("is_ok",false);
            // If extras exist but carry no "upload_user_type", the type becomes "1". If there are
            // no extras at all, the profile's type is kept.
            upLoadType = bundle.getString("upload_user_type","1");
            user_type =upLoadType;
        }
        mContext = this;
        initView();
    }

    /**
     * Builds the example dialog first, then binds the views and click listeners, sets the labels
     * for the account type and initializes ImageLoader. ImageLoader has to be initialized here
     * because onResume, which runs after onCreate, immediately calls displayImage.
     */
    private void initView() {
        dialogPic();
        head_img_left = (ImageView) findViewById(R.id.head_img_left);
        head_img_left.setVisibility(View.VISIBLE);
        head_img_left.setOnClickListener(this);
        TextView head_text_title = (TextView) findViewById(R.id.head_text_title);
        head_text_title.setText(getResources().getString(
                R.string.real_name_title));
        findViewById(R.id.tv_id_simple).setOnClickListener(this);
        TextView text_no_credit_card = (TextView) findViewById(R.id.text_no_credit_card);
        tv_card_fanmian = (TextView) findViewById(R.id.tv_card_fanmian);


        tv_front_is_ok = (TextView) findViewById(R.id.tv_front_is_ok);
        tv_front2_is_ok = (TextView) findViewById(R.id.tv_front_iv2_is_ok);
        tv_back_is_ok = (TextView) findViewById(R.id.tv_back_is_ok);
        tv_hand_iv_is_ok = (TextView) findViewById(R.id.tv_hand_iv_is_ok);
        tv_handle_credit_card = (TextView) findViewById(R.id.handle_credit_card_textview);


        front_iv1 = (ImageView) findViewById(R.id.front_iv1);
        front_iv2 = (ImageView) findViewById(R.id.front_iv2);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        no_credit_card_img_select = (ImageView) findViewById(R.id.no_credit_card_img_select);
        hand_hold_iv = (ImageView) findViewById(R.id.hand_hold_iv);
        tvNext = (Button) findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        // The no-credit-card text comes from global settings in the stored profile, not from a
        // resource.
        text_no_credit_card.setText(spConfig.getUserInfo().getGlobal().getChange_user_type().getCheck());

        front_iv1.setOnClickListener(this);
        front_iv2.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        hand_hold_iv.setOnClickListener(this);

        // Types 1 and 3 share one pair of labels and types 2 and 4 share another. Any other value
        // keeps the layout's own text.
        if (user_type.equals("1") || user_type.equals("3")) {

            tv_card_fanmian.setText("身份证反面\n信用卡正面");
            tv_handle_credit_card.setText("  手持本人\n信用卡半身照");

        } else if (user_type.equals("2") || user_type.equals("4")) {

            tv_card_fanmian.setText("身份证反面\n储蓄卡反面");
            tv_handle_credit_card.setText("  手持本人\n身份证半身照");

        }
        head_text_title.setTextColor(getResources().getColor(R.color.white));
        head_img_left.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.back_icon_new));

        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
        // Default configuration; this must come before any displayImage call.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // default_img is shown while loading, for an empty URI and on a decode failure. Images are
        // cached in memory and on disk, so the repeated displayImage calls in onResume can be
        // served from cache.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_img) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_img) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_img) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build();
    }

    /**
     * Re-reads the saved profile on every resume, so statuses reflect the latest saved data, for
     * example status "0" after a successful submit. Slots front and front2 always come from
     * card_front and bank_front. Back and hand depend on user_type. Then each slot's label and
     * flag are set from the profile status.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loginData = SPConfig.getInstance(this).getUserInfo();
        card_front = loginData.getProfile().getAuth_file().getCard_front();

        card_front2 = loginData.getProfile().getAuth_file().getBank_front();
        // Only statuses "0" to "3" are handled; any other value leaves the labels as they were.
        String status = spConfig.getUserInfo().getProfile().getStatus();
        // In view-only mode all four server images are displayed before the status checks, and the
        // next button is hidden.
        if (isOK) {
            if (user_type.equals("1") || user_type.equals("3")) {
                cardbank_hand = loginData.getProfile().getAuth_file().getCardbank_hand();
                card_back = loginData.getProfile().getAuth_file().getCard_back();

            } else if (user_type.equals("2") || user_type.equals("4")) {
                cardbank_hand = loginData.getProfile().getAuth_file().getCard_hand();
                card_back = loginData.getProfile().getAuth_file().getBank_back();
            }
            frontPic = card_front;
            front2Pic = card_front2;
            backPic = card_back;
            handPic = cardbank_hand;
            imageLoader.displayImage(frontPic, front_iv1, options);
            imageLoader.displayImage(front2Pic, front_iv2, options);
            imageLoader.displayImage(backPic, back_iv, options);
            imageLoader.displayImage(handPic, hand_hold_iv, options);

            tvNext.setVisibility(View.GONE);

            // For an empty slot the label depends on the account type. Example: stored type "1",
            // upLoadType "2", card_back "" gives the tap-to-photograph label rather than the
            // retake label. A non-empty slot counts as passed and sets its flag, so initInfo will
            // not ask for it again.
            if (status.equals("3")) { //未通过
                if(card_front.isEmpty()){
                    if(spConfig.getUserInfo().getProfile().getUser_type().equals(upLoadType) ){
                        tv_front_is_ok.setText("未通过请重拍");
                    }else{
                        tv_front_is_ok.setText("点击拍照");
                    }
                }else{
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull = true;
                }
                if(card_front2.isEmpty()){
                    if(spConfig.getUserInfo().getProfile().getUser_type().equals(upLoadType) ){
                        tv_front2_is_ok.setText("未通过请重拍");
                    }else{
                        tv_front2_is_ok.setText("点击拍照");
                    }
                }else{
                    tv_front2_is_ok.setText("已通过");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull = true;
                }

                if(card_back.isEmpty()){
                    if(spConfig.getUserInfo().getProfile().getUser_type().equals(upLoadType) ){
                        tv_back_is_ok.setText("未通过请重拍");
                    }else{
                        tv_back_is_ok.setText("点击拍照");
                    }
                }else{
                    tv_back_is_ok.setText("已通过");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull = true;
                }
                if(cardbank_hand.isEmpty()){
                    if(spConfig.getUserInfo().getProfile().getUser_type().equals(upLoadType) ){
                        tv_hand_iv_is_ok.setText("未通过请重拍");
                    }else{
                        tv_hand_iv_is_ok.setText("点击拍照");
                    }
                }else{
                    tv_hand_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull = true;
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
            } else if (status.equals("0")) {

                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                } else {
                    tv_front_is_ok.setText("待审核");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                }
                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("待审核");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                }
                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("待审核");
                    imageLoader.displayImage(backPic, back_iv, options);
                }
                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("待审核");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                }

            }

        } else {
            if (user_type.equals("1") || user_type.equals("3")) {
                cardbank_hand = loginData.getProfile().getAuth_file().getCardbank_hand();
                card_back = loginData.getProfile().getAuth_file().getCard_back();

            } else if (user_type.equals("2") || user_type.equals("4")) {
                cardbank_hand = loginData.getProfile().getAuth_file().getCard_hand();
                card_back = loginData.getProfile().getAuth_file().getBank_back();
            }
            frontPic = card_front;
            front2Pic = card_front2;
            backPic = card_back;
            handPic = cardbank_hand;
            if (status.equals("3")) {//未通过
                if(card_front.isEmpty()){
                    if(spConfig.getUserInfo().getProfile().getUser_type().equals(upLoadType) ){
                        tv_front_is_ok.setText("未通过请重拍");
                    }else{
                        tv_front_is_ok.setText("点击拍照");
                    }
                }else{
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull = true;
                }
                if(card_front2.isEmpty()){
                    if(spConfig.getUserInfo().getProfile().getUser_type().equals(upLoadType) ){
                        tv_front2_is_ok.setText("未通过请重拍");
                    }else{
                        tv_front2_is_ok.setText("点击拍照");
                    }
                }else{
                    tv_front2_is_ok.setText("已通过");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull = true;
                }

                if(card_back.isEmpty()){
                    if(spConfig.getUserInfo().getProfile().getUser_type().equals(upLoadType) ){
                        tv_back_is_ok.setText("未通过请重拍");
                    }else{
                        tv_back_is_ok.setText("点击拍照");
                    }
                }else{
                    tv_back_is_ok.setText("已通过");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull = true;
                }
                if(cardbank_hand.isEmpty()){
                    if(spConfig.getUserInfo().getProfile().getUser_type().equals(upLoadType) ){
                        tv_hand_iv_is_ok.setText("未通过请重拍");
                    }else{
                        tv_hand_iv_is_ok.setText("点击拍照");
                    }
                }else{
                    tv_hand_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull = true;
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


            } else if (status.equals("1")) {
                if (card_front.isEmpty() && user_type.equals("3")) {
                    tv_front_is_ok.setText("点击拍照");
                } else {
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull = true;
                }
                if (card_front2.isEmpty() && user_type.equals("3")) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("已通过");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull = true;
                }

                if ((card_back.isEmpty() || card_back.equals("")) && user_type.equals("3")) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("已通过");
                    imageLoader.displayImage(backPic, back_iv, options);
                    backnoNull = true;
                }
                if (cardbank_hand.isEmpty() && user_type.equals("3")) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("已通过");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                    handnoNull = true;
                }
            } else if (status.equals("0")) {
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                } else {
                    tv_front_is_ok.setText("待审核");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                }
                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("待审核");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                }
                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("待审核");
                    imageLoader.displayImage(backPic, back_iv, options);
                }
                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("待审核");
                    imageLoader.displayImage(handPic, hand_hold_iv, options);
                }

            }

        }
    }

    /**
     * Builds the dialog that shows an example photo before the camera opens. Types 1 and 3 get
     * credit-card texts and images; types 2 and 4 get savings-card and ID texts. It uses a
     * transparent window background, wraps its content and is centred.
     */
    private void dialogPic() {
        dialogPic = new Dialog(this, R.style.MyDialgoStyle);
        Window window = dialogPic.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.getimage_pic_new,null);
        LinearLayout ll_i_know = (LinearLayout) view.findViewById(R.id.ll_i_know);
        layout_sfz_hand_card = (LinearLayout) view.findViewById(R.id.layout_sfz_hand_card);
        layout_cxk_card = (LinearLayout) view.findViewById(R.id.layout_cxk_card);
        layout_sfz_card = (LinearLayout) view.findViewById(R.id.layout_sfz_card);
        layout_sfz_cxk_card = (LinearLayout) view.findViewById(R.id.layout_sfz_cxk_card);
        textView_hand_credit_card = (TextView) view.findViewById(R.id.tv_hand_credit_card);
        tv_credit_card_zhengm = (TextView) view.findViewById(R.id.tv_credit_card_zhengm);
        tv_id_card_fanm = (TextView) view.findViewById(R.id.tv_id_card_fanm);
        iv_cxz_cxk_card = (ImageView) view.findViewById(R.id.iv_cxz_cxk_card);
        iv_sfz_hand_card = (ImageView) view.findViewById(R.id.iv_sfz_hand_card);
        if (user_type.equals("1")) {
            tv_credit_card_zhengm.setText("本人信用卡正面");
            textView_hand_credit_card.setText("手持信用卡半身照");
            iv_cxz_cxk_card.setImageResource(R.drawable.cxz_cxk);
            iv_sfz_hand_card.setImageResource(R.drawable.xyk_hand);
        } else if (user_type.equals("2") || user_type.equals("4")) {
            tv_credit_card_zhengm.setText("本人储蓄卡反面");
            textView_hand_credit_card.setText("手持身份证半身照");
            iv_cxz_cxk_card.setImageResource(R.drawable.yhk_cxk_fm);
            iv_sfz_hand_card.setImageResource(R.drawable.sfz_hand);
        } else if (user_type.equals("3")) {
            tv_credit_card_zhengm.setText("本人信用卡正面");
            textView_hand_credit_card.setText("手持信用卡半身照");
            iv_cxz_cxk_card.setImageResource(R.drawable.cxz_cxk);
            iv_sfz_hand_card.setImageResource(R.drawable.xyk_hand);
        }
        // At this point all four slot flags are still false, so this call changes no visibility;
        // the layout's defaults apply until a slot is tapped.
        booleanPicMethod();
        ll_i_know.setOnClickListener(this);
        window.setContentView(view);
        window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Shows exactly one example panel: front uses layout_sfz_card, front2 layout_cxk_card, back
     * layout_sfz_cxk_card and hand layout_sfz_hand_card. The first true flag in that order wins,
     * and with no flag set nothing changes.
     */
    private void booleanPicMethod() {
        if(isfront){
            layout_sfz_card.setVisibility(View.VISIBLE);
            layout_cxk_card.setVisibility(View.GONE);
            layout_sfz_cxk_card.setVisibility(View.GONE);
            layout_sfz_hand_card.setVisibility(View.GONE);
        }else if (isfront2){
            layout_cxk_card.setVisibility(View.VISIBLE);
            layout_sfz_card.setVisibility(View.GONE);
            layout_sfz_cxk_card.setVisibility(View.GONE);
            layout_sfz_hand_card.setVisibility(View.GONE);
        } else if (isback){
            layout_cxk_card.setVisibility(View.GONE);
            layout_sfz_card.setVisibility(View.GONE);
            layout_sfz_cxk_card.setVisibility(View.VISIBLE);
            layout_sfz_hand_card.setVisibility(View.GONE);
        }else if (ishand){
            layout_cxk_card.setVisibility(View.GONE);
            layout_sfz_card.setVisibility(View.GONE);
            layout_sfz_cxk_card.setVisibility(View.GONE);
            layout_sfz_hand_card.setVisibility(View.VISIBLE);
        }
    }

    private void getBitmap(Intent data, ImageView imageView) {
        Bitmap photo = PictureUtil.getSmallBitmap(path);
        if (photo != null) {
            imageView.setImageBitmap(photo);
        }
    }

    /**
     * Decodes a scaled-down bitmap from the path field through PictureUtil. If decoding yields
     * null, the slot keeps its current image.
     */
    private void getBitmap(ImageView imageView) {
        Bitmap photo = PictureUtil.getSmallBitmap(path);
        if (photo != null) {
            imageView.setImageBitmap(photo);
        }
    }



    /**
     * Stores the path that TakePhotoUtil returns for the CURRENT slot, then closes the example
     * dialog.
     */
    private void tackpicture() {
        path = TakePhotoUtil.TakePhoto(this, CURRENT);
        dialogPic.dismiss();
    }

    /**
     * Routes every click. A slot tap first sets the four flags and the example panel, because
     * preparePicMethod and the dialog read them. CURRENT is assigned after the dialog is shown;
     * that is early enough, since the camera opens only when ll_i_know is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.tv_id_simple: //点击查看示例图
                Bundle bundle = new Bundle();
                bundle.putInt("id", R.drawable.ic_launcher);
                startIntentPost(IDCardAndBankTakePhotoOldActivity.this,
                        Demo_activity.class, bundle);
                break;
            case R.id.front_iv1:
                isfront = true;
                isfront2 = false;
                isback = false;
                ishand = false;
                booleanPicMethod();
                if(!isOK){
                    // card_front was filled in onResume, which runs before any click can arrive.
                    // An empty value means a new photo is needed; otherwise the server image is
                    // previewed.
                    if(card_front.equals("")){
                        dialogPic.show();
                    }else{
                        preparePicMethod();
                    }
                }else {
                    preparePicMethod();

                }
                CURRENT = FRONT;
                break;
            case R.id.front_iv2:
                isfront = false;
                isfront2 = true;
                isback = false;
                ishand = false;
                booleanPicMethod();
                if(!isOK){
                    if(card_front2.equals("")){
                        dialogPic.show();
                    }else{
                        preparePicMethod();
                    }
                }else {
                    preparePicMethod();
                }
                CURRENT = FRONT2;
                break;
            case R.id.back_iv:
                isfront = false;
                isfront2 = false;
                isback = true;
                ishand = false;
                booleanPicMethod();
                if(!isOK){
                    if(card_back.equals("")){
                        dialogPic.show();
                    }else{
                        preparePicMethod();
                    }
                }else {
                    preparePicMethod();

                }
                CURRENT = BACK;
                break;
            case R.id.hand_hold_iv:
                isfront = false;
                isfront2 = false;
                isback = false;
                ishand = true;
                booleanPicMethod();
                if(!isOK){
                    if(cardbank_hand.equals("")){
                        dialogPic.show();
                    }else{
                        preparePicMethod();
                    }
                }else {
                    preparePicMethod();

                }
                CURRENT = HAND;
                break;
            case R.id.tv_next:
                initInfo();
                break;
            // Opens the preview for the slot picked by the flags and closes the example dialog.
            case R.id.tv_look_prepare:
                preparePicMethod();
                dialogPic.dismiss();
                break;
            case R.id.ll_i_know:
                // The first Runnable runs once camera permission is granted. It opens the camera
                // with CURRENT as the request code, so the result callback knows which slot to
                // fill. The second Runnable shows the settings prompt.
                requestPermission(PERMISSION_DENIED, Manifest.permission.CAMERA, new Runnable() {
                    @Override
                    public void run() {
                        GalleryFinal.openCamera(CURRENT,mOnHanlderResultCallback);
                        dialogPic.dismiss();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        showMissingPermissionDialog();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Joined with the package name, this forms the package Uri that the app-details settings
     * screen takes.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * Used both as the request code for requestPermission and as the result code set when the user
     * quits from the permission prompt.
     */
    public static final int PERMISSION_DENIED = 0x0001;
    /**
     * The prompt cannot be cancelled, so the user must either leave this screen or open the app's
     * settings page.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);
        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The caller receives result code 1 (PERMISSION_DENIED) when the user
                        // quits from the permission dialog.
                        setResult(PERMISSION_DENIED);
                        finish();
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
     * 启动应用的设置
     *
     */
    private void startAppSettings() {
        // ACTION_APPLICATION_DETAILS_SETTINGS with a package Uri opens this app's own details
        // page, where the camera permission can be granted.
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }


    /**
     * Opens PhotoViewActivity for the tapped slot. In both modes the extras are isnet=true and
     * imgurl, chosen in the order front, back, hand, front2. If no flag is set, no imgurl is
     * added.
     */
    private void preparePicMethod() {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        Log.e("ishand",""+ishand);
        Log.e("handPic",""+handPic);
        if (isOK) {
            intent.putExtra("isnet", true);
            if(isfront){
                intent.putExtra("imgurl", frontPic);
            }else if(isback){
                intent.putExtra("imgurl", backPic);
            }else if(ishand){
                intent.putExtra("imgurl", handPic);
            }else if(isfront2){
                intent.putExtra("imgurl", front2Pic);
            }
        } else {
            intent.putExtra("isnet", true);

            if(isfront){
                intent.putExtra("imgurl", frontPic);
            }else if(isback){
                intent.putExtra("imgurl", backPic);
            }else if(ishand){
                intent.putExtra("imgurl", handPic);
            }else if(isfront2){
                intent.putExtra("imgurl", front2Pic);
            }
        }
        startActivity(intent);
    }


    /**
     * Submits the four uploaded URLs. It runs only from the position-3 upload success, after
     * positions 0, 1 and 2 have each succeeded in turn, so urls holds keys "0" to "3" for this
     * attempt.
     */
    private void postImgInfo() {
        //提交所有图片
        final RequestQueue queue = Volley.newRequestQueue(this);
        // GetMap supplies the common request fields; the photo fields and type "2" are added on
        // top.
        Map<String, String> map = GetMap.getMap(this);
        map.put("type", "2");
        String value = urls.get("0");
        Log.e("上传value", value);
        map.put("card_front", value);
        String value4 = urls.get("1");
        Log.e("上传value", value4);
        map.put("bank_front", value4);
        String value2 = urls.get("2");
        Log.e("上传value2", value2);
        String value3 = urls.get("3");
        Log.e("上传value3", value3);
        // Keys "2" and "3" are sent under different field names by user type. Type "4" uses
        // the same names as type "2".
        if (user_type.equals("1")) {

            map.put("card_back", value2);
            map.put("cardbank_hand", value3);

        } else if (user_type.equals("2") || user_type.equals("4")) {
            map.put("bank_back", value2);
            map.put("card_hand", value3);
        } else if (user_type.equals("3")) {
            map.put("card_back", value2);
            map.put("cardbank_hand", value3);

        }
        // The valuestr built next is only logged. Example: a map printing as "{a=1, b=2}" loses
        // its last "}", commas become "&", spaces are removed and "{" becomes "&", giving
        // "&a=1&b=2".
        map.put("user_type", user_type);

        // 先取出字符串，去掉最后一个} 后替换逗号为&，去除多于空格，替换{为&，
        String valuestr = map.toString()
                .substring(0, map.toString().length() - 1)
                .replaceAll(",", "&").replaceAll(" ", "").replace("{", "&")
                .trim();
        // 提交更新修改
        Log.e("url_bug:",WebSite.IMPROVE_INFORMATION+valuestr);
        Log.e("url:",urls.get("2"));
        // POSTs the map to IMPROVE_INFORMATION and parses the reply as LoginInfo.
        GsonRequest<LoginInfo> req = new GsonRequest<LoginInfo>(
                Request.Method.POST, WebSite.IMPROVE_INFORMATION,
                LoginInfo.class, new Response.Listener<LoginInfo>() {
            @Override
            public void onResponse(LoginInfo info) {
                // Each submit creates its own queue, and both listeners stop it after the single
                // response.
                queue.stop();
                finishDialogUtil.dismiss();
                // Result code 10000 means success. The new access token is saved, the status
                // becomes "0" so the next onResume shows pending labels, and the profile type is
                // changed only for type "2". Any other code shows the server message and keeps the
                // screen open.
                if (info.getResult().getCode() == 10000) {
                    Toast.makeText(mContext, "照片信息提交成功", Toast.LENGTH_SHORT).show();
                    LoginData data = spConfig.getUserInfo();
                    data.setAccess_token(info.getData().getAccess_token());
                    if (user_type.equals("2")) {
                        data.getProfile().setUser_type("2");
                    }
                    data.getProfile().setStatus("0");
                    spConfig.saveUserInfo(data);
                    ShowDialog();
                } else {
                    Toast.makeText(mContext, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network error closes the progress dialog; the screen stays open with its
                // photos, so the user can submit again.
                queue.stop();
                finishDialogUtil.dismiss();
                Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

        }, map);
        // 10000 ms timeout, with Volley's default retry count and backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //添加到请求队列中
        queue.add(req);

    }

    /**
     * Shows a notice with the audit-cycle text from the stored global settings. Confirm closes
     * this screen and cancel does nothing. Text size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the
     * x12 dimension is applied in pixels.
     */
    void ShowDialog() {
        DialogUtil dialogUtil = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                IDCardAndBankTakePhotoOldActivity.this.finish();
            }

            @Override
            public void cancle() {

            }
        });
        TextView content = new TextView(this);
        content.setText(spConfig.getUserInfo().getGlobal().getAudit_cycle());
        content.setTextSize(0, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }

    /**
     * Checks the flags in the order front, front2, back, hand; the first missing one shows its
     * toast and stops. When all four are set, the progress dialog is created and the upload chain
     * starts at position 0. The back and hand messages depend on the account type.
     */
    private void initInfo() {
        Drawable drawable_01 = getResources().getDrawable(R.drawable.take_pic_icon);
        Drawable first = front_iv1.getDrawable();
        ConstantState firstCS = first.getConstantState();
        ConstantState takePicCS = drawable_01.getConstantState();
        if (!frontnoNull) {
            Toast.makeText(mContext, "请先拍身份证正面照片", Toast.LENGTH_SHORT).show();
        } else if (!front2noNull) {
            Toast.makeText(mContext, "请先拍储蓄卡正面照片", Toast.LENGTH_SHORT).show();
        } else {
            Drawable second = back_iv.getDrawable();
            ConstantState secondCS = second.getConstantState();
            if (!backnoNull) {
                if (user_type.equals("1")) {
                    Toast.makeText(mContext, "请先拍身份证背面和信用卡正面照片", Toast.LENGTH_SHORT).show();
                }else if (user_type.equals("3")) {
                    Toast.makeText(mContext, "请先拍身份证背面和信用卡正面照片", Toast.LENGTH_SHORT).show();
                } else if (user_type.equals("2")) {
                    Toast.makeText(mContext, "请先拍身份证背面和储蓄卡背面照片", Toast.LENGTH_SHORT).show();
                }

            } else {
                Drawable third = hand_hold_iv.getDrawable();
                ConstantState thirdCS = third.getConstantState();
                if (!handnoNull) {
                    if (user_type.equals("1")) {
                        Toast.makeText(mContext, "请先拍手持信用卡照片", Toast.LENGTH_SHORT).show();
                    }else if (user_type.equals("3")) {
                        Toast.makeText(mContext, "请先拍手持信用卡照片", Toast.LENGTH_SHORT).show();
                    } else if (user_type.equals("2")) {
                        Toast.makeText(mContext, "请先拍手持身份证照片", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // finishDialog must come first, because the upload callbacks write to
                    // hint_content_tv and dismiss finishDialogUtil.
                    finishDialog();
                    uploadImage(front_iv1,0, frontPath);

                }
            }
        }
    }

    /**
     * Local file paths set by the camera callback. A slot never photographed in this session stays
     * null. uploadImage uses it only when that slot's profile URL is empty.
     */
    private String frontPath, frontPath2, backPath, handPath;

    /**
     * Upload results keyed by position as a string, "0" to "3". postImgInfo reads them. They are
     * never cleared, so a retry overwrites the same keys.
     */
    private HashMap<String, String> urls = new HashMap<String, String>();

    /**
     * Runs on the main thread for each finished file preparation. It sends the upload through
     * Connect, and on success records the URL and starts the next position. Example: position 1
     * succeeds, urls gets key "1", the text reads 3/4, and back_iv uploads as position 2.
     */
    private android.os.Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj carries the RequestParam built by uploadImage, and msg.what carries its
            // position.
            RequestParam param = (RequestParam) msg.obj;
            final int position = msg.what;
            Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {

                @Override
                public void onSuccess(Object result) {
                    ResultUrl resultUrl = (ResultUrl) result;
                    urls.put(position + "", resultUrl.getUrl());
                    switch (position) {
                        case 0:
                            hint_content_tv.setText("正在上传照片  2/4");
                            uploadImage(front_iv2, 1, frontPath2);
                            break;
                        case 1:
                            hint_content_tv.setText("正在上传照片  3/4");
                            uploadImage(back_iv, 2, backPath);
                            break;
                        case 2:
                            hint_content_tv.setText("正在上传照片  4/4");
                            uploadImage(hand_hold_iv, 3, handPath);
                            break;
                        case 3:
                            postImgInfo();
                            break;
                        default:
                            break;
                    }
                }

                // A failed upload stops the chain: the toast shows and the progress dialog closes.
                // URLs from earlier positions stay in urls, and pressing next again restarts at
                // position 0.
                @Override
                public void onFailure(String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    finishDialogUtil.dismiss();
                }
            });
            // Returning false lets Handler also call its own handleMessage, which does nothing in
            // the base class.
            return false;
        }
    };

    /**
     * Pairs with onCreate, which reads "photopath" back into path.
     */
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("photopath", path);
        super.onSaveInstanceState(outState);
    }


    /**
     * Field initializers run in source order, so callback is already assigned when this Handler is
     * created. The Handler is bound to the thread that builds the activity, the main thread, which
     * lets the upload callbacks update views.
     */
    private Handler handler = new Handler(callback);

    /**
     * 上传进度弹窗
     */
    private void finishDialog() {
        // Inflates the progress layout with the first step text, 1/4, and wraps it in a
        // DialogUtil. The step text is later advanced by the Handler callback.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        hint_content_tv = (TextView) view.findViewById(R.id.hint_content_tv);
        hint_content_tv.setText("正在上传图片  1/4");
        finishDialogUtil = new DialogUtil(mContext, view);
    }

    /**
     * 上传图片
     *
     * @param imageView
     * @param position
     */
    private void uploadImage(ImageView imageView, final int position, final String path) {
        // File preparation runs on a new thread. When the profile URL for the slot is empty, the
        // photo at the given path is re-saved as "/image<position>.png". Otherwise the bitmap
        // currently shown in that slot's view is saved under the same name. The result goes to the
        // main-thread handler.
        new Thread() {

            @Override
            public void run() {
                UploadFile params = new UploadFile();
                params.setType("image");
                File file = null;
                // Example: position 2 with card_back "" loads backPath and saves it as
                // /image2.png. With card_back set, the bitmap shown in back_iv is saved instead.
                switch (position) {
                    case 0:
                        if (card_front.isEmpty()) {
                            file = FileCache.getInstance().saveBitmapToFile(
                                    "/image" + position + ".png",
                                    FileCache.getInstance().getImageFromLocal(path));
                        } else {
                            Bitmap bitmap = ((BitmapDrawable) front_iv1.getDrawable()).getBitmap();
                            file = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png",
                                    bitmap);
                        }
                        params.setFile(file);
                        break;
                    case 1:
                        if (card_front2.isEmpty()) {
                            file = FileCache.getInstance().saveBitmapToFile(
                                    "/image" + position + ".png",
                                    FileCache.getInstance().getImageFromLocal(path));
                        } else {
                            Bitmap bitmap = ((BitmapDrawable) front_iv2.getDrawable()).getBitmap();
                            file = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png",
                                    bitmap);
                        }
                        params.setFile(file);
                        break;
                    case 2:
                        if (card_back.isEmpty()) {
                            file = FileCache.getInstance().saveBitmapToFile(
                                    "/image" + position + ".png",
                                    FileCache.getInstance().getImageFromLocal(path));
                        } else {
                            Bitmap bitmap = ((BitmapDrawable) back_iv.getDrawable()).getBitmap();
                            file = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png",
                                    bitmap);
                        }
                        params.setFile(file);
                        break;
                    case 3:
                        if (cardbank_hand.isEmpty()) {
                            file = FileCache.getInstance().saveBitmapToFile(
                                    "/image" + position + ".png",
                                    FileCache.getInstance().getImageFromLocal(path));
                        } else {
                            Bitmap bitmap = ((BitmapDrawable) hand_hold_iv.getDrawable()).getBitmap();
                            file = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png",
                                    bitmap);
                        }
                        params.setFile(file);
                        break;
                    default:
                        break;
                }
                // Every position goes to the same UploadFileUrl, and only the file differs between
                // calls.
                RequestParam param = new RequestParam(WebSite.UploadFileUrl,
                        params, mContext,
                        23, AppConfig.PFID);
                // The message is handed to handler, so the upload call and the chaining happen on
                // the main thread, not on this worker.
                Message msg = new Message();
                msg.obj = param;
                msg.what = position;
                // what 表示服务器返回后的处理位置，取值 0~3
                handler.sendMessage(msg);
            }
        }.start();
    }
}

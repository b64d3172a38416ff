/*
 * Collects four merchant verification photos (the owner with the store, the ID card with the
 * savings card front, the same pair's back, and a handheld ID), reusing images already stored on
 * the server and capturing new ones with the GalleryFinal camera. Tapping a slot opens the camera
 * when the slot has no server image; otherwise it opens a preview. The camera callback keeps each
 * new local path in that slot's one-entry map and marks the slot filled. On submit, the new photos
 * upload one at a time on a worker thread and a Handler, and their returned URLs are posted with
 * merid through Volley. On success the activity broadcasts a CloseActivityEvent and finishes.
 */
package com.br.zallenia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.CloseActivityEvent;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.MenDianInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.ResultUrl;
import com.br.zallenia.entity.UploadFile;
import com.br.zallenia.photoview.PhotoViewActivity;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.Img_headUtil;
import com.br.zallenia.util.PictureUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenDianUpLoadOldActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to GalleryFinal.openCamera and matched in onHanlderSuccess to route a
     * capture to its slot; the four values must stay distinct.
     */
    private final int FRONT2 = 7;
    private final int FRONT = 1;
    private final int BACK = 3;
    private final int HAND = 5;
    /**
     * Request code of the slot tapped last; it is set in onClick just before the camera opens.
     */
    private int CURRENT = 0;
    /**
     * Local path of the most recent capture; the getBitmap overloads decode from it, and it is
     * saved in onSaveInstanceState and restored in onCreate so it survives recreation.
     */
    private String path = "";

    /**
     * Whether a slot has an image, either a server URL loaded in onResume or a new capture;
     * initInfo requires the front, front2, back and hand flags before it submits.
     */
    private boolean frontnoNull = false;
    private boolean front2noNull = false;
    private boolean backnoNull = false;
    private boolean handnoNull = false;
    private boolean businessnoNull = false;
    private boolean furnishnoNull = false;

    /**
     * Marks the slot tapped last, set one at a time in onClick; preparePicMethod reads them to
     * choose which URL to preview.
     */
    private boolean isfront;   //本人与门店照片
    private boolean isfront2;  //身份证与储蓄卡正面
    private boolean isback;    //身份证与储蓄卡反面
    private boolean ishand;    //手持身份证
    private boolean isbusiness;
    private boolean isfurnish;

    /**
     * URLs shown by the preview, copied from the server data in onResume when isOK is true.
     */
    private String frontPic = "";
    private String front2Pic = "";
    private String backPic = "";
    private String handPic = "";
    private String businessPic = "";
    private String furnishPic = "";

    /**
     * URLs returned by the upload service for newly captured photos; initInfo clears them before
     * each submission, and postImgInfo sends only the non-empty ones.
     */
    private String frontUpCode = "";
    private String front2UpCode = "";
    private String backUpCode = "";
    private String handUpCode = "";
    private String businessUpCode = "";
    private String furnishUpCode = "";

    /**
     * Each map holds at most one entry, the local path of a new capture under a fixed key; a size
     * of 1 means the slot has a photo waiting to upload.
     */
    private HashMap<String, String> frontImg = new HashMap<>();
    private HashMap<String, String> front2Img = new HashMap<>();
    private HashMap<String, String> backImg = new HashMap<>();
    private HashMap<String, String> handImg = new HashMap<>();

    private String frontPath;
    private String frontPath2;
    private String backPath;
    private String handPath;
    private String businessPath;
    private String furnishPath;

    /**
     * Server image URLs from the "mer_data" extra; an empty value makes a tap on the slot open the
     * camera instead of the preview.
     */
    private String card_front = "";
    private String card_front2 = "";
    private String card_back = "";
    private String cardbank_hand = "";

    private Dialog dialog;
    private Dialog dialogPic;
    private Dialog previewDialog;
    /**
     * Local paths to upload, rebuilt by finishDialog in the order front, front2, hand, back; the
     * upload chain indexes into it by position.
     */
    private List<String> mPhotoList;

    /**
     * Read from the "is_ok" extra; when true, onResume expects a serialized "mer_data" extra with
     * existing photos. isSingle is read from "is_single".
     */
    private boolean isOK;
    private boolean isSingle;

    private SPConfig spConfig;
    private LoginData loginData;
    private MenDianInfo.DataBean.ListBean info;
    private String merid = "";
    private LinearLayout layout_cxk_card;
    private LinearLayout layout_sfz_card;
    private TextView textView_hand_credit_card;
    private TextView hint_content_tv;
    private Context mContext;
    private LinearLayout layout_sfz_hand_card;
    private LinearLayout layout_sfz_cxk_card;
    private ImageView iv_sfz_hand_card;
    private ImageView iv_cxz_cxk_card;
    private ImageView iv_sfz_cxk_card;
    private ImageView iv_sfz_xyk_card;
    private LinearLayout ll_look_prepare;

    private TextView tv_credit_card_zhengm;
    private TextView tv_cxk;
    private TextView tv_id_card_fanm;
    private TextView tv_card_fanmian;
    private TextView tv_front_is_ok;   //正面是否通过
    private TextView tv_front2_is_ok;  //正面是否通过
    private TextView tv_back_is_ok;    //反面是否通过
    private TextView tv_business_iv_is_ok;
    private TextView tv_furnish_iv_is_ok;
    private TextView tv_hand_iv_is_ok;    //手持是否通过
    private TextView tv_handle_credit_card;

    private ImageView head_img_left;
    private ImageView no_credit_card_img_select;
    private ImageView front_iv1;
    private ImageView front_iv2;
    private ImageView back_iv;
    private ImageView hand_hold_iv;
    private ImageView business_iv;
    private ImageView furnish_iv;

    private Button tvNext;
    private String upLoadType;



    /**
     * Restores the capture path saved by onSaveInstanceState, then reads the launch flags before
     * the views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mer_upload_pic_old);

        mPhotoList = new ArrayList<>();

        if (savedInstanceState != null) {
            path = savedInstanceState.getString("photopath");
        }
        spConfig = SPConfig.getInstance(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSingle = bundle.getBoolean("is_single", false);
            isOK = bundle.getBoolean("is_ok", false);
        }
        mContext = this;
        initView();

    }

    /**
     * Binds the header and the four photo slots; only the back icon, the sample link, the next
     * button and the four slot images get this activity as their click listener.
     */
    private void initView() {
        head_img_left = (ImageView) findViewById(R.id.head_img_left);
        head_img_left.setVisibility(View.VISIBLE);
        head_img_left.setOnClickListener(this);

        TextView head_text_title = (TextView) findViewById(R.id.head_text_title);
        head_text_title.setText(getResources().getString(R.string.real_name_title));

        findViewById(R.id.tv_id_simple).setOnClickListener(this);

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

        front_iv1.setOnClickListener(this);
        front_iv2.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        hand_hold_iv.setOnClickListener(this);


        head_text_title.setTextColor(getResources().getColor(R.color.white));
        head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));

    }

    /**
     * Runs on every resume, so the server data is re-applied each time the screen returns. With
     * isOK it copies the four stored URLs into the card_* and *Pic fields, sets merid, and labels
     * each slot by the review status. A non-empty URL loads into its view and sets that slot's
     * filled flag. A status outside "0" to "3" sets no labels or flags. Both branches assume the
     * intent has extras.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loginData = SPConfig.getInstance(this).getUserInfo();
        if (isOK) {
            info = (MenDianInfo.DataBean.ListBean) getIntent().getExtras().getSerializable("mer_data");
            String status = info.getStatus();
            card_front = info.getPrivate_data().getShop_imgs().getOneself_store(); //本人
            card_front2 = info.getPrivate_data().getShop_imgs().getCardbank_front();  //正面
            card_back = info.getPrivate_data().getShop_imgs().getCardbank_back();     //反面
            cardbank_hand = info.getPrivate_data().getShop_imgs().getCard_hand();     //手持

            frontPic = card_front;
            front2Pic = card_front2;
            backPic = card_back;
            handPic = cardbank_hand;
            merid = info.getId();
            //根据返回的审核状态设置各照片的提示

            if (status.equals("3")) {   //审核不通过

                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("未通过请重拍");
                } else {
                    tv_front_is_ok.setText("已通过");
                    Img_headUtil.load_img_head(this, frontPic, front_iv1);
                    frontnoNull = true;
                }

                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("未通过请重拍");
                } else {
                    tv_front2_is_ok.setText("已通过");
                    Img_headUtil.load_img_head(this, front2Pic, front_iv2);
                    front2noNull = true;
                }

                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("未通过请重拍");
                } else {
                    tv_back_is_ok.setText("已通过");
                    Img_headUtil.load_img_head(this, backPic, back_iv);
                    backnoNull = true;
                }

                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("未通过请重拍");
                } else {
                    tv_hand_iv_is_ok.setText("已通过");
                    Img_headUtil.load_img_head(this, handPic, hand_hold_iv);
                    handnoNull = true;
                }


            } else if (status.equals("2")) {

                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                } else {
                    tv_front_is_ok.setText("已通过");
                    Img_headUtil.load_img_head(this, frontPic, front_iv1);
                    frontnoNull = true;
                }

                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("已通过");
                    Img_headUtil.load_img_head(this, front2Pic, front_iv2);
                    front2noNull = true;
                }

                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("已通过");
                    Img_headUtil.load_img_head(this, backPic, back_iv);
                    backnoNull = true;
                }

                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("已通过");
                    Img_headUtil.load_img_head(this, handPic, hand_hold_iv);
                    handnoNull = true;
                }



            } else if (status.equals("1")) {
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                } else {
                    tv_front_is_ok.setText("已通过");
                    Img_headUtil.load_img_head(this, frontPic, front_iv1);
                    frontnoNull = true;
                }

                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("已通过");
                    Img_headUtil.load_img_head(this, front2Pic, front_iv2);
                    front2noNull = true;
                }

                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("已通过");
                    Img_headUtil.load_img_head(this, backPic, back_iv);
                    backnoNull = true;
                }

                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("已通过");
                    Img_headUtil.load_img_head(this, handPic, hand_hold_iv);
                    handnoNull = true;
                }

            } else if (status.equals("0")) {   // 待审核

                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("点击拍照");
                } else {
                    tv_front_is_ok.setText("待审核");
                    Img_headUtil.load_img_head(this, frontPic, front_iv1);
                    frontnoNull = true;
                }

                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("点击拍照");
                } else {
                    tv_front2_is_ok.setText("待审核");
                    Img_headUtil.load_img_head(this, front2Pic, front_iv2);
                    front2noNull = true;
                }

                if (card_back.isEmpty()) {
                    tv_back_is_ok.setText("点击拍照");
                } else {
                    tv_back_is_ok.setText("待审核");
                    Img_headUtil.load_img_head(this, backPic, back_iv);
                    backnoNull = true;
                }

                if (cardbank_hand.isEmpty()) {
                    tv_hand_iv_is_ok.setText("点击拍照");
                } else {
                    tv_hand_iv_is_ok.setText("待审核");
                    Img_headUtil.load_img_head(this, handPic, hand_hold_iv);
                    handnoNull = true;
                }



            }
        } else {
            // Without existing data, only the merchant id comes from the launch extras.
            merid = getIntent().getExtras().getString("merid");
        }
    }

    //将拍的照片显示在照片框中
    private void getBitmap(Intent data, ImageView imageView) {
        Bitmap bitmap;
        bitmap = PictureUtil.getSmallBitmap(path);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    //将拍的照片显示在照片框中
    private void getBitmap(ImageView imageView) {
        Bitmap bitmap;
        bitmap = PictureUtil.getSmallBitmap(path);

        if (bitmap != null) {

            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Dispatches all taps: sample, next, back, and the four photo slots.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            // Opens the preview for the slot chosen last, then dismisses dialogPic.
            case R.id.tv_look_prepare:
                preparePicMethod();
                dialogPic.dismiss();
                break;
            case R.id.tv_id_simple:   //示例图点击查看
                bundle = new Bundle();
                // The sample screen receives a drawable resource id under the key "id".
                bundle.putInt("id", R.drawable.ic_launcher);
                startIntentPost(this, Demo_activity.class, bundle);
                break;
            case R.id.tv_next:
                initInfo();
                break;
            case R.id.head_img_left:
                finish();
                break;
            // Each slot case sets only its own is* flag and records its request code. It opens the
            // camera only when the server URL is empty, so a slot with a stored image opens the
            // preview instead of a new capture.
            case R.id.front_iv1: //本人与门店照片
                isfront = true;
                isfront2 = false;
                isback = false;
                ishand = false;
                CURRENT = FRONT;
                if (card_front.equals("")) {
                    GalleryFinal.openCamera(CURRENT, mOnHanlderResultCallback);
                } else {
                    preparePicMethod();

                }

                break;

            case R.id.front_iv2:  // 身份证与储蓄卡正面
                isfront = false;
                isfront2 = true;
                isback = false;
                ishand = false;
                CURRENT = FRONT2;
                if (card_front2.equals("")) {
                    GalleryFinal.openCamera(CURRENT, mOnHanlderResultCallback);
                } else {
                    preparePicMethod();
                }

                break;
            case R.id.back_iv:    //身份证与储蓄卡反面
                isfront = false;
                isfront2 = false;
                isback = true;
                ishand = false;
                CURRENT = BACK;
                if (card_back.equals("")) {
                    GalleryFinal.openCamera(CURRENT, mOnHanlderResultCallback);
                } else {
                    preparePicMethod();

                }

                break;
            case R.id.hand_hold_iv:  //手持身份证
                isfront = false;
                isfront2 = false;
                isback = false;
                ishand = true;
                CURRENT = HAND;
                if (cardbank_hand.equals("")) {
                    GalleryFinal.openCamera(CURRENT, mOnHanlderResultCallback);
                } else {
                    preparePicMethod();
                }

                break;

        }
    }

    /**
     * Builds the preview intent; "isnet" tells PhotoViewActivity whether "imgurl" is a network
     * image. The URL is chosen by the is* flags, checked in the order front, back, hand, front2;
     * if none is set, no "imgurl" extra is added.
     */
    private void preparePicMethod() {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        if (isOK) {
            intent.putExtra("isnet", true);  //是否加载网络的照片
            if (isfront) {
                intent.putExtra("imgurl", frontPic);  //加载的图片链接
            } else if (isback) {
                intent.putExtra("imgurl", backPic);
            } else if (ishand) {
                intent.putExtra("imgurl", handPic);
            } else if (isfront2) {
                intent.putExtra("imgurl", front2Pic);
            }
        } else {
            intent.putExtra("isnet", false);
            if (isfront) {
                intent.putExtra("imgurl", frontPic);
            } else if (isback) {
                intent.putExtra("imgurl", backPic);
            } else if (ishand) {
                intent.putExtra("imgurl", handPic);
            } else if (isfront2) {
                intent.putExtra("imgurl", front2Pic);
            }
        }
        startActivity(intent);
    }

    /**
     * Sends the form fields from GetMap, plus merid and only the slots that received a new upload
     * URL, so slots that keep their server images are not resent. Both the response and error
     * paths dismiss finishDialogUtil, so finishDialog must run before this.
     */
    private void postImgInfo() {
        Map<String, String> map = GetMap.getMap(this);
        map.put("merid", merid);
        if (!frontUpCode.equals("")) {
            map.put("oneself_store", frontUpCode);
        }
        if (!front2UpCode.equals("")) {
            map.put("cardbank_front", front2UpCode);
        }
        if (!handUpCode.equals("")) {
            map.put("card_hand", handUpCode);
        }
        if (!backUpCode.equals("")) {
            map.put("cardbank_back", backUpCode);
        }

        GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, WebSite.UploadMerFileUrl, BaseInfo.class,
                new Response.Listener<BaseInfo>() {
                    @Override
                    public void onResponse(BaseInfo data) {
                        finishDialogUtil.dismiss();
                        int code = data.getResult().getCode();
                        // Code 10000 is treated as success: the EventBus event carries true so
                        // subscribers can close, and this activity finishes; any other code shows
                        // the server message and stays open.
                        if (code == 10000) {
                            Toast.makeText(mContext, "照片信息提交成功", Toast.LENGTH_SHORT).show();

                            EventBus.getDefault().post(new CloseActivityEvent(true));

                            finish();
                        } else {
                            Toast.makeText(mContext, data.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                finishDialogUtil.dismiss();
                Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }, map);

        // 设置连接超时：10秒
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        // 加入请求队列
        getRequestQueue().add(request);
    }

    /**
     * Checks the slots in the order front, front2, back, hand and shows a toast only for the first
     * one missing. When all are filled, it opens the progress dialog, which rebuilds mPhotoList.
     * It clears the upload URLs so the response matching starts fresh, then uploads from position
     * 0. With no new captures (all four from the server) it posts the form directly.
     */
    private void initInfo() {
        if (frontnoNull == false) {
            Toast.makeText(mContext, "请先拍本人与门店照片", Toast.LENGTH_SHORT).show();
        } else if (front2noNull == false) {
            Toast.makeText(mContext, "请先拍身份证与储蓄卡正面", Toast.LENGTH_SHORT).show();
        } else if (backnoNull == false) {
            Toast.makeText(mContext, "请先拍身份证与储蓄卡反面", Toast.LENGTH_SHORT).show();
        } else if (handnoNull == false) {
            Toast.makeText(mContext, "请先拍手持身份证正面", Toast.LENGTH_SHORT).show();
        } else {

            finishDialog();
            frontUpCode = front2UpCode = backUpCode = handUpCode = "";
            //开始依次上传照片
            if (mPhotoList.isEmpty()) {
                postImgInfo();
            } else {
                uploadImage(0);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("photopath", path);
        super.onSaveInstanceState(outState);
    }

    private DialogUtil finishDialogUtil;

    /**
     * Inflates the progress view and keeps its text view for the upload chain to update. It
     * rebuilds mPhotoList from the slot maps in the order front, front2, hand, back, the same
     * order the upload callback uses to assign URLs. Example: new front and back photos give a
     * list of two and the label "1/2".
     */
    private void finishDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        hint_content_tv = (TextView) view.findViewById(R.id.hint_content_tv);

        if (mPhotoList != null || mPhotoList.size() > 0) {
            mPhotoList.clear();
        }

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

        Log.e("mPhotoList", mPhotoList.toString());


        hint_content_tv.setText("正在上传图片  1/" + mPhotoList.size());
        finishDialogUtil = new DialogUtil(mContext, view);

    }

    /**
     * Takes the first returned photo's path and routes it by request code. It shows the photo in
     * the slot and replaces the slot's map entry, so each map keeps only the newest capture. It
     * then marks the slot filled, which lets initInfo accept it.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                path = resultList.get(0).getPhotoPath();

                switch (reqeustCode) {
                    case FRONT:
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
                    case FRONT2:
                        getBitmap(front_iv2);
                        frontPath2 = path;
                        if (front2Img.size() >= 1) {
                            front2Img.clear();
                            front2Img.put("frontPath2", frontPath2);
                        } else {
                            front2Img.put("frontPath2", frontPath2);
                        }
                        front2noNull = true;
                        break;
                    case BACK:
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
                    case HAND:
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

                }

            }
        }

        // Shows the library's error text; the slot's map and flag are left unchanged.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(MenDianUpLoadOldActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    private HashMap<String, String> urls = new HashMap<>();

    /**
     * The handler is built during field initialization, so it binds to the looper of the thread
     * that creates the activity, and this callback runs there. It receives the RequestParam in
     * msg.obj and the list position in msg.what, then sends the upload through Connect.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            RequestParam param = (RequestParam) msg.obj;
            final int position = msg.what;
            Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
                @Override
                public void onSuccess(Object data) {

                    ResultUrl resultUrl = (ResultUrl) data;

                    //按上传顺序把返回的地址记到第一个还没有地址的照片上
                    if (frontImg.size() == 1 && frontUpCode.equals("")) {
                        frontUpCode = resultUrl.getUrl();
                    } else if (front2Img.size() == 1 && front2UpCode.equals("")) {
                        front2UpCode = resultUrl.getUrl();
                    } else if (handImg.size() == 1 && handUpCode.equals("")) {
                        handUpCode = resultUrl.getUrl();
                    } else if (backImg.size() == 1 && backUpCode.equals("")) {
                        backUpCode = resultUrl.getUrl();
                    }

                    // After position p succeeds, a list of size p+1 means all photos are done and
                    // the form is posted. Otherwise the label advances to (p+2)/size and position
                    // p+1 uploads. Position 3 always posts because the list holds at most four
                    // paths.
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
                            postImgInfo();
                            break;
                    }

                }

                // A failed upload stops the chain: no later photos are uploaded and the form is
                // not posted. The URLs gathered so far stay until the next submission clears them.
                @Override
                public void onFailure(String error) {
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    finishDialogUtil.dismiss();
                }
            });
            // Returning false also passes the message to the Handler's own handleMessage, which
            // this plain Handler does not override.
            return false;
        }
    };
    private Handler handler = new Handler(callback);


    //上传图片
    private void uploadImage(final int position) {
        new Thread() {
            public void run() {
                UploadFile params = new UploadFile();
                params.setType("image");
                switch (position) {
                    case 0:
                        File file0 = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png", FileCache.getInstance().getImageFromLocal(mPhotoList.get(0)));
                        params.setFile(file0);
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
                }

                // The Message carries the request and its position back to the handler, which
                // makes the network call and the progress-label updates outside this worker
                // thread.
                RequestParam param = new RequestParam(WebSite.UploadFileUrl, params, MenDianUpLoadOldActivity.this, 23, AppConfig.PFID);
                Message msg = new Message();
                msg.obj = param;
                msg.what = position;
                handler.sendMessage(msg);

            }
        }.start();
    }



}

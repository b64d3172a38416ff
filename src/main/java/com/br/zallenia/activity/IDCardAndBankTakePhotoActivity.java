/*
 * Runs the identity-card and debit-card photo step: the user shoots one front-side picture and one
 * back-side picture, and the step's progress is submitted to the server. onResume reads the saved
 * profile, shows any images already on the server with a review-status label, and marks those
 * slots as filled. Tapping a thumbnail either opens a hint dialog that leads to the GalleryFinal
 * camera, or previews the server image. "Next" turns each newly taken photo in mPhotoList into a
 * PNG on a worker thread and hands it through the Handler callback to Connect, one photo after
 * another. postImgInfo then sends the returned URLs with Volley and moves on to
 * CreditCardTakePhotoActivity or closes the page.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.android.volley.RetryPolicy;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：身份证、储蓄卡
 */

public class IDCardAndBankTakePhotoActivity extends BaseActivity implements
        View.OnClickListener {


    /**
     * 图片正面
     */
    private ImageView front_iv1;
    /**
     * 图片反面
     */
    private ImageView front_iv2;
    /**
     * Request codes for the back and front slots. CURRENT holds one of them when the camera opens,
     * and the GalleryFinal callback switches on the same value to pick the slot. The two values
     * only need to differ from each other.
     */
    private final int FRONT2 = 7;
    private final int FRONT = 1;
    /**
     * 储蓄卡
     */
    private ImageView iv_sfz_cxk_card;
    private TextView tv_handle_credit_card;
    private Dialog dialogPic;
    private ImageView iv_pic_card;
    /**
     * Records which slot the user tapped last. booleanPicMethod uses it to pick the sample image,
     * and preparePicMethod uses it to pick which server URL to preview. The click handlers set
     * exactly one of the two to true.
     */
    private boolean isfront = false;
    private boolean isfront2 = false;
    private TextView textView_hand_credit_card;
    private LoginData loginData;

    private SPConfig spConfig;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private ImageView head_img_left;

    private TextView tv_front_is_ok, tv_front2_is_ok, tv_desc;
    /**
     * 储蓄卡
     */
    private TextView tv_cxk;
    /**
     * 手持卡
     */
    private ImageView iv_sfz_hand_card;

    private LinearLayout layout_sfz_card, layout_cxk_card;

    private ImageView iv_sfz_xyk_card, iv_cxz_cxk_card;

    // 判断是照的第几个
    private int CURRENT = 0;

    // 声明照片的路径
    private String path = "";

    private Button tvNext;

    private LinearLayout layout_sfz_cxk_card, layout_sfz_hand_card;

    /**
     * 为true时只查看已上传的照片
     */
    private boolean isOK;

    private DialogUtil finishDialogUtil;
    private Dialog dialog;
    private Context mContext;

    private boolean isSingle;
    /**
     * 是否拍完身份证正面
     */
    private boolean frontnoNull = false;
    /**
     * 是否拍完身份证反面
     */
    private boolean front2noNull = false;

    /**
     * 身份证/储蓄卡 正面
     */
    private String card_front;
    /**
     * 身份证/储蓄卡 反面
     */
    private String card_front2;
    private String card_back;
    private String cardbank_hand;
    private TextView tv_id_card_fanm, tv_credit_card_zhengm;
    private TextView tv_card_fanmian;
    /**
     * Local file paths of the most recent camera shots for the front and back slots, copied from
     * path in the camera callback.
     */
    private String frontPath, frontPath2;
    /**
     * Server image URLs copied from the saved profile in onResume. ImageLoader displays them, and
     * the preview screen receives them, whether or not a new local photo exists.
     */
    private String frontPic = "", front2Pic = "";
    /**
     * 图片上传成功后的图片代码
     */
    private String frontUpCode = "", front2UpCode = "";
    /**
     * Each map holds at most one entry, keyed "frontPath" or "frontPath2". A size of 1 means a new
     * photo was taken for that slot in this session. finishDialog and the upload callback both
     * test that size.
     */
    private HashMap<String, String> frontImg = new HashMap<>();
    private HashMap<String, String> front2Img = new HashMap<>();
    /**
     * Local paths still to upload, rebuilt by finishDialog with the front first and the back
     * second. An item's index is the position passed to uploadImage and carried in Message.what.
     */
    private List<String> mPhotoList;
    private TextView hint_content_tv;


    /**
     * 回调监听
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        // Receives the camera result. The request code is the CURRENT value passed to openCamera,
        // so FRONT fills the front slot and FRONT2 fills the back slot. Any other code does
        // nothing.
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // Only the first PhotoInfo is used. It is stored in path so that getBitmap, which
                // reads that field, shows the new shot.
                path = resultList.get(0).getPhotoPath();
                switch (reqeustCode) {
                    case FRONT:
                        getBitmap(front_iv1);
                        frontPath = path;
                        // Clearing before the put keeps exactly one entry, so a retake replaces
                        // the earlier path instead of adding a second upload.
                        if (frontImg.size() >= 1) {
                            frontImg.clear();
                            frontImg.put("frontPath", frontPath);
                        } else {
                            frontImg.put("frontPath", frontPath);
                        }
                        // Marks the slot as filled so that initInfo lets the submit go ahead.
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
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the library's error text. No slot state changes.
            Toast.makeText(IDCardAndBankTakePhotoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sets up the screen once. The image state itself is filled in onResume, so it is refreshed
     * each time the page returns to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_and_bank_take_photo);

        if (savedInstanceState != null) {
            // 用户意外销毁activity之后重新启动之后进行的处理
            path = savedInstanceState.getString("photopath");
        }

        spConfig = SPConfig.getInstance(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isSingle = extras.getBoolean("is_single", false);
            // When is_ok is true, onResume hides the Next button and thumbnail taps only preview
            // server images. Both flags default to false when the extras are missing.
            isOK = extras.getBoolean("is_ok", false);// 默认这个页面是可以进行操作的
        }
        mContext = this;
        initView();


    }


    /**
     * 描述:初始化View<br>
     */
    private void initView() {
        // The list must exist before any click can reach initInfo or finishDialog, which clear and
        // refill it.
        mPhotoList = new ArrayList<>();
        // Builds the hint dialog up front. The taps on front_iv1 and front_iv2 only update its
        // sample image and show it.
        dialogPic();
        head_img_left = (ImageView) findViewById(R.id.head_img_left);
        head_img_left.setVisibility(View.VISIBLE);
        head_img_left.setOnClickListener(this);

        TextView head_text_title = (TextView) findViewById(R.id.head_text_title);
        head_text_title.setText(getResources().getString(R.string.real_name_title));

        /**
         * 照片显示状态
         */
        tv_front_is_ok = (TextView) findViewById(R.id.tv_front_is_ok);
        tv_front2_is_ok = (TextView) findViewById(R.id.tv_front_iv2_is_ok);

        tv_handle_credit_card = (TextView) findViewById(R.id.handle_credit_card_textview);

        tv_desc = (TextView) findViewById(R.id.tv_desc);


        /**
         * 照片
         */
        front_iv1 = (ImageView) findViewById(R.id.front_iv1);
        front_iv2 = (ImageView) findViewById(R.id.front_iv2);
        tvNext = (Button) findViewById(R.id.tv_next);


        tvNext.setOnClickListener(this);
        front_iv1.setOnClickListener(this);
        front_iv2.setOnClickListener(this);

        head_text_title.setTextColor(getResources().getColor(R.color.white));
        head_img_left.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.back_icon_new));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));

        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader with the default configuration before onResume first
        // calls displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // Every display uses the same default_img for the loading, empty-URI and failure states,
        // and caches in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_img)
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).cacheInMemory(true)
                // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)
                        // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象

        // The hint text under the photos comes from the server-supplied global settings kept in
        // SPConfig.
        tv_desc.setText(spConfig.getUserInfo().getGlobal().getPhotograph_notice());
    }

    /**
     * Reloads the profile on each resume, so images and labels match the latest saved user info,
     * for example after postImgInfo saved it. A slot with a non-empty URL is marked as filled, so
     * the user does not have to retake it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loginData = SPConfig.getInstance(IDCardAndBankTakePhotoActivity.this)
                .getUserInfo();
        // Only two server files matter here: card_front feeds the front slot and bank_front feeds
        // the back slot.
        card_front = loginData.getProfile().getAuth_file().getCard_front();
        card_front2 = loginData.getProfile().getAuth_file().getBank_front();
        spConfig.getUserInfo().getProfile().getStatus();
        // Review status of this step as a string. "3" shows "not passed, retake" in red for empty
        // slots. "2" and "1" show "passed". "0" shows "pending review". For any other value, no
        // label changes and neither slot is marked as filled.
        String view_status = spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1();
        // View-only mode loads both server images right away and hides Next. The labels follow the
        // same status rules as the editable branch.
        if (isOK) {
            frontPic = card_front;
            front2Pic = card_front2;
            imageLoader.displayImage(frontPic, front_iv1, options);
            imageLoader.displayImage(front2Pic, front_iv2, options);
            tvNext.setVisibility(View.GONE);
            // Status "3": an empty URL means that side was rejected, while a non-empty URL is
            // labelled as passed and counts as filled.
            if (view_status.equals("3")) {
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("未通过请重拍");
                    tv_front_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
                } else {
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull = true;
                }
                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("未通过请重拍");
                    tv_front2_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
                } else {
                    tv_front2_is_ok.setText("已通过");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull = true;
                }
            } else if (view_status.equals("2")) {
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
            } else if (view_status.equals("1")) {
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
            } else if (view_status.equals("0")) {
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
            }
        } else {
            // Editable mode keeps Next visible and loads server images only for the slots that
            // have a URL, following the same status table as above.
            frontPic = card_front;
            front2Pic = card_front2;
            if (view_status.equals("3")) {
                if (card_front.isEmpty()) {
                    tv_front_is_ok.setText("未通过请重拍");
                    tv_front_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
                } else {
                    tv_front_is_ok.setText("已通过");
                    imageLoader.displayImage(frontPic, front_iv1, options);
                    frontnoNull = true;
                }
                if (card_front2.isEmpty()) {
                    tv_front2_is_ok.setText("未通过请重拍");
                    tv_front2_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
                } else {
                    tv_front2_is_ok.setText("已通过");
                    imageLoader.displayImage(front2Pic, front_iv2, options);
                    front2noNull = true;
                }
            } else if (view_status.equals("2")) {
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
            } else if (view_status.equals("1")) {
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
            } else if (view_status.equals("0")) {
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
            }
        }

    }

    /**
     * 描述:弹出提示小窗口<br>
     * <p/>
     * void
     */
    private void dialogPic() {
        dialogPic = new Dialog(this, R.style.MyDialgoStyle);
        Window window = dialogPic.getWindow();

        View view = LayoutInflater.from(this).inflate(
                R.layout.getimage_pic_mer, null);

        LinearLayout ll_i_know = (LinearLayout) view
                .findViewById(R.id.ll_i_know);
        iv_pic_card = (ImageView) view.findViewById(R.id.iv_pic_card);

        // Both flags are still false when this first runs, so no sample image is set yet. The
        // thumbnail click handlers call this again before showing the dialog.
        booleanPicMethod();

        ll_i_know.setOnClickListener(this);

        window.setContentView(view);
        window.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent));
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

    }

    /**
     * 判断并给出选择的图片
     *
     */
    private void booleanPicMethod() {
        // Shows the front-side sample when the front slot is active and the back-side sample when
        // the back slot is active.
        if (isfront) {
            iv_pic_card.setImageResource(R.drawable.idcard_and_bank_zm);
        } else if (isfront2) {
            iv_pic_card.setImageResource(R.drawable.idcard_and_bank_fm);
        }
    }

    /**
     * 根据path获取缩小后的图片并显示
     *
     */
    private void getBitmap(ImageView imageView) {
        // Decodes a reduced bitmap from the current path. If decoding returns null, the ImageView
        // keeps whatever it already shows.
        Bitmap bitmap = PictureUtil.getSmallBitmap(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);// 将图片显示到ImageView中
        }
    }

    /**
     * 描述:打开系统相机<br>
     * <p/>
     */
    private void tackpicture() {
        // Opens the camera through TakePhotoUtil with the current slot code, keeps the returned
        // path, and closes the hint dialog.
        path = TakePhotoUtil.TakePhoto(this, CURRENT);
        dialogPic.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Handles Next, the hint dialog's confirm button, the two thumbnails and the back arrow.
        switch (v.getId()) {
            case R.id.tv_next:
                // When this step's status is "1", Next skips validation and upload and goes
                // straight to the credit-card step.
                if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("1")) {
                    // 为已通过状态不做判断
                    startIntent(IDCardAndBankTakePhotoActivity.this, CreditCardTakePhotoActivity.class);
                    finish();
                } else {
                    initInfo();
                }
                break;
            case R.id.ll_i_know:
                // The first Runnable runs when CAMERA is granted and the second when it is denied.
                // The 1 is the permission request code.
                requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
                    @Override
                    public void run() {
                        // CURRENT was already set by the thumbnail tap that showed this dialog, so
                        // the camera result goes back to that slot.
                        GalleryFinal.openCamera(CURRENT, mOnHanlderResultCallback);
                        dialogPic.dismiss();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        showMissingPermissionDialog();
                    }
                });
                break;
            case R.id.tv_look_prepare:
                // Previews the active slot's server image and closes the hint.
                preparePicMethod();
                dialogPic.dismiss();
                break;
            case R.id.front_iv1:
                isfront = true;
                isfront2 = false;
                booleanPicMethod();
                if (!isOK) {
                    // In editable mode, an empty server URL opens the camera hint. An existing
                    // image is previewed instead, so retaking it needs the image to be absent from
                    // the profile.
                    if (card_front.equals("")) {
                        dialogPic.show();
                    } else {
                        preparePicMethod();
                    }
                } else {
                    preparePicMethod();
                }
                // Set after show(). The dialog's button is pressed later, so it still sees FRONT.
                CURRENT = FRONT;
                break;
            case R.id.front_iv2:
                isfront = false;
                isfront2 = true;
                booleanPicMethod();
                if (!isOK) {
                    if (card_front2.equals("")) {
                        dialogPic.show();
                    } else {
                        preparePicMethod();
                    }
                } else {
                    preparePicMethod();
                }
                CURRENT = FRONT2;
                break;
            case R.id.head_img_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 拒绝权限后的结果码
     */
    public static final int PERMISSION_DENIED = 1;

    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * 描述:权限没有获取到告知用户的弹窗<br>
     * <p/>
     * void
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);
        // 拒绝, 关闭页面
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the denial code back to the caller before closing the page.
                        setResult(PERMISSION_DENIED);
                        finish();
                    }
                });
        // 设置
        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });
        // Not cancelable, so the user has to choose either quitting with PERMISSION_DENIED or
        // opening settings.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 描述:打开应用详情设置页<br>
     * <p/>
     * void
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // "package:" plus this app's package name makes the URI that opens this app's details page
        // in system settings.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * 预览照片方法
     */
    private void preparePicMethod() {
        // Both branches send isnet true, so PhotoViewActivity always gets a server URL and never a
        // local path. If neither slot flag is set, imgurl is left out.
        Intent intent = new Intent(this, PhotoViewActivity.class);
        if (isOK) {
            intent.putExtra("isnet", true);
            if (isfront) {
                intent.putExtra("imgurl", frontPic);
            } else if (isfront2) {
                intent.putExtra("imgurl", front2Pic);
            }
        } else {
            intent.putExtra("isnet", true);
            if (isfront) {
                intent.putExtra("imgurl", frontPic);
            } else if (isfront2) {
                intent.putExtra("imgurl", front2Pic);
            }
        }
        startActivity(intent);
    }

    /**
     * 描述:拍完图片上传以及上传图片信息<br>
     * void
     */
    private void postImgInfo() {
        // Makes a new queue for each submission. Both the success listener and the error listener
        // stop it, so it does not outlive the request.
        final RequestQueue mQueue = Volley.newRequestQueue(this);
        Map<String, String> map = GetMap.getMap(this);
        // type "2" and img_step_type "1" go with every submission from this step.
        map.put("type", "2");
        // A code is sent only for a slot that was uploaded in this run. When the list was empty,
        // neither card_front nor bank_front is added.
        if (!frontUpCode.equals("")) {
            map.put("card_front", frontUpCode);
        }
        if (!front2UpCode.equals("")) {
            map.put("bank_front", front2UpCode);
        }
        map.put("img_step_type", "1");
        GsonRequest<LoginInfo> mGsonRequest = new GsonRequest<LoginInfo>(
                Request.Method.POST, WebSite.Upload_Img_Url, LoginInfo.class,
                new Response.Listener<LoginInfo>() {

                    @Override
                    public void onResponse(LoginInfo uploadBean) {
                        finishDialogUtil.dismiss();
                        mQueue.stop();
                        // Result code 10000 counts as success. Any other code leaves the page open
                        // and shows the server message.
                        if (uploadBean.getResult().getCode() == 10000) {
                            LoginData userInfo = spConfig.getUserInfo();
                            // The response carries a fresh access token and profile status, which
                            // are merged into the stored user info.
                            userInfo.setAccess_token(uploadBean.getData().getAccess_token());
                            Log.e("setAccess_token", "传照片的Access_token已更新");
                            userInfo.getProfile().setStatus(uploadBean.getData().getProfile().getStatus());
                            // Marks this step as "2" locally, so onResume and the Next button see
                            // the new state without another request.
                            userInfo.getProfile().getStatus_data().setImg_step1("2");
                            spConfig.saveUserInfo(userInfo);
                            // If the credit-card step (img_step2) is already "1" or "2", the page
                            // just closes. Otherwise it goes on to CreditCardTakePhotoActivity.
                            if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("1")) {
                                IDCardAndBankTakePhotoActivity.this.finish();
                            } else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("2")) {
                                IDCardAndBankTakePhotoActivity.this.finish();
                            } else {
                                startIntent(IDCardAndBankTakePhotoActivity.this, CreditCardTakePhotoActivity.class);
                                finish();
                            }
                        } else {
                            Toast.makeText(mContext, uploadBean.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network error the page stays open with its photos, so the user can submit
                // again.
                finishDialogUtil.dismiss();
                mQueue.stop();
                Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }, map);
        // 超时重发
        int socketTimeout = 10000;// 10秒
        // 10000 ms timeout, one retry and a backoff multiplier of 1.0. Volley adds timeout ×
        // multiplier after a failure, so the retry waits up to 20000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
        mGsonRequest.setRetryPolicy(policy);
        mQueue.add(mGsonRequest);
    }

    /**
     * Builds a prompt whose confirm button opens the credit-card step and whose cancel does
     * nothing. The body text is the audit cycle from the global settings.
     */
    void ShowDialog() {
        DialogUtil dialogUtil = new DialogUtil(IDCardAndBankTakePhotoActivity.this,
                "提示",
                1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                startIntent(IDCardAndBankTakePhotoActivity.this,
                        CreditCardTakePhotoActivity.class);
                finish();
            }

            @Override
            public void cancle() {
            }
        });
        TextView textView = new TextView(this);
        textView.setText(spConfig.getUserInfo().getGlobal().getAudit_cycle());
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension resource is used as raw pixels.
        textView.setTextSize(0, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(textView);
    }

    /**
     * 描述:第一步的下一步按鈕點擊事件<br>
     * <p/>
     * void
     */
    private void initInfo() {
        // Both slots must be filled, either by a new photo or by a server image found in onResume,
        // before anything is uploaded. The front slot is checked first.
        if (!frontnoNull) {
            Toast.makeText(mContext, "请先拍身份证正面+储蓄卡正面",
                    Toast.LENGTH_SHORT).show();

        } else if (!front2noNull) {
            Toast.makeText(mContext, "请先拍身份证反面+储蓄卡反面",
                    Toast.LENGTH_SHORT).show();

        } else {

            // The upload callback fills a code only while it is empty, so clearing them first
            // keeps a second submission from reusing old URLs.
            frontUpCode = "";
            front2UpCode = "";
            finishDialog();
            // An empty list means both slots are filled by server images only. The form is posted
            // without uploading any file.
            if (mPhotoList.isEmpty()) {
                postImgInfo();
            } else {
                uploadImage(0);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pending camera path so that onCreate can restore it if the activity is
        // recreated.
        outState.putString("photopath", path);
        super.onSaveInstanceState(outState);
    }

    /**
     * 描述:显示图片上传dialog <br>
     * void
     */
    private void finishDialog() {
        // Builds the progress dialog and, as a side step, rebuilds mPhotoList from the two
        // single-entry maps. initInfo relies on this list right after the call.
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_progress, null);
        hint_content_tv = (TextView) view.findViewById(R.id.hint_content_tv);
        if (mPhotoList != null || mPhotoList.size() > 0) {
            mPhotoList.clear();
        }
        // The front goes in first. When only the back was retaken, the back becomes index 0.
        if (frontImg.size() == 1) {
            mPhotoList.add(frontImg.get("frontPath"));
        }
        if (front2Img.size() == 1) {
            mPhotoList.add(front2Img.get("frontPath2"));
        }
        Log.e("mPhotoList", mPhotoList.toString());
        // The counter starts at 1 of the list size. The callback changes it to 2 before the second
        // upload.
        hint_content_tv.setText("正在上传图片  1/" + mPhotoList.size());

        finishDialogUtil = new DialogUtil(mContext, view);

    }

    private HashMap<String, String> urls = new HashMap<>();

    /**
     * Turns the local photo at the given list index into a PNG named "/image" plus the index on a
     * background thread. The request is handed to the Handler because Connect is started from
     * handleMessage, not from this worker thread. Only positions 0 and 1 attach a file.
     */
    private void uploadImage(final int position) {
        new Thread() {
            public void run() {
                UploadFile params = new UploadFile();
                params.setType("image");
                File cardOne;
                File cardTwo;
                switch (position) {
                    case 0:
                        // Position 0 reads mPhotoList.get(0) and writes "/image0.png". Position 1
                        // does the same with index 1 and "/image1.png".
                        cardOne = FileCache.getInstance()
                                .saveBitmapToFile("/image" + position + ".png",
                                        FileCache.getInstance().getImageFromLocal(mPhotoList.get(0)));
                        params.setFile(cardOne);
                        break;
                    case 1:
                        cardTwo = FileCache.getInstance()
                                .saveBitmapToFile("/image" + position + ".png",
                                        FileCache.getInstance().getImageFromLocal(mPhotoList.get(1)));
                        params.setFile(cardTwo);
                        break;
                }

                RequestParam param = new RequestParam(WebSite.UploadFileUrl,
                        params, IDCardAndBankTakePhotoActivity.this, 23, AppConfig.PFID);
                // what carries the position, so the callback knows whether to post the form or
                // upload the next photo.
                Message message = new Message();
                message.obj = param;
                message.what = position;
                handler.sendMessage(message);
            }
        }.start();
    }


    /**
     * Same hand-off as uploadImage(int). For a slot that already has a server URL, though, it
     * saves the bitmap currently shown in front_iv1 or front_iv2 instead of reading the path
     * argument.
     */
    private void uploadImage(final ImageView imageView, final int position, final String path) {
        new Thread() {
            public void run() {
                UploadFile params = new UploadFile();
                params.setType("image");
                File cardOne;
                File cardTwo;
                switch (position) {
                    case 0:
                        if (card_front.isEmpty()) {
                            cardOne = FileCache.getInstance()
                                    .saveBitmapToFile("/image" + position + ".png",
                                            FileCache.getInstance().getImageFromLocal(path));
                        } else {
                            // The cast assumes the ImageView's drawable is a BitmapDrawable, as it
                            // is after setImageBitmap.
                            Bitmap bitmap = ((BitmapDrawable) front_iv1.getDrawable()).getBitmap();
                            cardOne = FileCache.getInstance()
                                    .saveBitmapToFile("/image" + position + ".png",
                                            bitmap);
                        }
                        params.setFile(cardOne);
                        break;
                    case 1:
                        if (card_front2.isEmpty()) {
                            cardTwo = FileCache.getInstance()
                                    .saveBitmapToFile("/image" + position + ".png",
                                            FileCache.getInstance().getImageFromLocal(path));
                        } else {
                            Bitmap bitmap = ((BitmapDrawable) front_iv2.getDrawable()).getBitmap();
                            cardTwo = FileCache.getInstance()
                                    .saveBitmapToFile("/image" + position + ".png",
                                            bitmap);
                        }
                        params.setFile(cardTwo);
                        break;
                }

                RequestParam param = new RequestParam(WebSite.UploadFileUrl,
                        params, mContext, 23, AppConfig.PFID);
                Message message = new Message();
                message.obj = param;
                message.what = position;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Runs on the Handler's looper. It starts the upload for one RequestParam and chains the next
     * step once the upload succeeds.
     */
    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            RequestParam paramses = (RequestParam) msg.obj;
            final int position = msg.what;
            Connect.getInstance().httpUtil(paramses, new Connect.OnResponseListener() {

                @Override
                public void onSuccess(Object result) {
                    ResultUrl resultUploadImg = (ResultUrl) result;
                    // A URL goes to the first slot that has a new photo and no code yet. For
                    // example, if only the back was retaken, frontImg is empty and the single
                    // result fills front2UpCode. If both were retaken, result 0 fills frontUpCode
                    // and result 1 fills front2UpCode, matching the list order.
                    if (frontImg.size() == 1 && frontUpCode.equals("")) {
                        frontUpCode = resultUploadImg.getUrl();
                    } else if (front2Img.size() == 1 && front2UpCode.equals("")) {
                        front2UpCode = resultUploadImg.getUrl();
                    }
                    // With one photo, position 0 finishes the uploads. With two, position 0
                    // updates the counter and starts index 1, and position 1 posts the form.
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
                            postImgInfo();
                            break;
                    }

                }

                @Override
                public void onFailure(String errorMsg) {
                    // On a failed upload, the error is shown and the progress dialog closed. No
                    // form is posted, and codes already received are cleared by the next Next
                    // press.
                    Toast.makeText(mContext, errorMsg,
                            Toast.LENGTH_SHORT).show();

                    finishDialogUtil.dismiss();

                }
            });
            // Returning false lets Handler.handleMessage run as well, which does nothing by
            // default.
            return false;
        }
    };
    /**
     * Created while the activity is constructed, so it uses that thread's looper. Messages sent
     * from the upload threads are handled there.
     */
    private Handler handler = new Handler(callback);
}

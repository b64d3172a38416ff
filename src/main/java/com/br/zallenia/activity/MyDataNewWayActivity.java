/*
 * Collects a customer's ID card details for real-name verification and submits them. The user
 * scans the front and back of the card in separate scanning activities, and the results come back
 * mainly through an EventBus IDCardInfoBean event. That event fills the name, ID number and
 * validity fields and records the image paths and the two "scanned" flags. On submit, the fields
 * are validated and the two images are uploaded one after the other: a worker thread builds each
 * request and hands it to a main-thread Handler, and each upload's success starts the next step.
 * The stored URLs and the form values are then posted with Volley, and on success the user moves
 * on to the bank information screen.
 */
package com.br.zallenia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.br.zallenia.entity.IDCardInfoBean;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.LoginInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.ResultUrl;
import com.br.zallenia.entity.UploadFile;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.PictureUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于处理客户身份证等信息
 */
public class MyDataNewWayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Registers with EventBus here so that scan results and close requests can reach this
     * instance; onDestroy undoes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new_way_data);
        EventBus.getDefault().register(this);
        // Publishes this instance through the static field so code elsewhere can reach the current
        // activity.
        activity = this;
        spConfig = SPConfig.getInstance(this);
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("加载中请稍候...");
        mContext = this;
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the static reference only if it still points to this instance, so an older
        // instance being destroyed does not wipe out a newer one that already replaced it.
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * 关闭Activity
     *
     * @param event
     */
    public void onEventMainThread(CloseActivityEvent event) {
        // Runs on the main thread by EventBus naming convention; a CloseActivityEvent whose
        // getMsg() is true closes this screen.
        if (event.getMsg()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up every view, attaches this activity as the click listener for the back button, video
     * link, submit, both scan images, both retake icons and both edit links, and starts the three
     * text fields locked.
     */
    void initView() {
        text_title = (TextView) findViewById(R.id.head_text_middle);
        text_title.setText("实名认证");
        img_left = (ImageView) findViewById(R.id.head_img_left);
        img_left.setOnClickListener(this);
        img_left.setVisibility(View.VISIBLE);
        change_info = (TextView) findViewById(R.id.change_info);
        change_info2 = (TextView) findViewById(R.id.change_info2);
        tv_idcard_iv_zhengmian_ok = (TextView) findViewById(R.id.tv_idcard_iv_zhengmian_ok);
        tv_idcard_iv_fanmian_is_ok = (TextView) findViewById(R.id.tv_idcard_iv_fanmian_is_ok);
        idcard_iv_zhengmian = (ImageView) findViewById(R.id.idcard_iv_zhengmian);
        idcard_iv_fanmian = (ImageView) findViewById(R.id.idcard_iv_fanmian);
        idcard_iv_fanmian_retake = (ImageView) findViewById(R.id.idcard_iv_fanmian_retake);
        idcard_iv_zhengmian_retake = (ImageView) findViewById(R.id.idcard_iv_zhengmian_retake);
        activity_edit_validity = (EditText) findViewById(R.id.activity_edit_validity);
        name_et = (EditText) findViewById(R.id.activity_edit_name);
        ids_et = (EditText) findViewById(R.id.activity_edit_idcard_zm);

        Button next_btn_ok = (Button) findViewById(R.id.next_btn_ok);
        smrz_vedio_url = (TextView) findViewById(R.id.smrz_vedio_url);
        // Underlines the video link text so it reads as a link.
        smrz_vedio_url.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        smrz_vedio_url.getPaint().setAntiAlias(true);
        smrz_vedio_url.setOnClickListener(this);
        next_btn_ok.setOnClickListener(this);
        idcard_iv_zhengmian.setOnClickListener(this);
        idcard_iv_fanmian.setOnClickListener(this);
        idcard_iv_fanmian_retake.setOnClickListener(this);
        idcard_iv_zhengmian_retake.setOnClickListener(this);
        change_info.setOnClickListener(this);
        change_info2.setOnClickListener(this);

        // The name, ID number and validity fields start locked; they can only be unlocked through
        // the change_info and change_info2 links.
        setEditTextEditable(name_et,false);
        setEditTextEditable(ids_et,false);
        setEditTextEditable(activity_edit_validity,false);
        text_title.setTextColor(getResources().getColor(R.color.text_black_color));
        img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        text_title.setTextColor(getResources().getColor(R.color.white));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
    }

    /**
     * 是否能编辑
     * @param editText
     * @param value
     */
    private void setEditTextEditable(EditText editText,boolean value){
        // Locks or unlocks a field by switching focus-on-touch; unlocking also takes focus so the
        // keyboard target moves to that field.
        if(value){
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }else{
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                this.finish();
                break;
            case R.id.smrz_vedio_url:
                Bundle bundle_user_link = new Bundle();
                // Opens the tutorial page at the URL held in the saved user info's global
                // settings.
                bundle_user_link.putString("url", spConfig.getUserInfo().getGlobal().getAuthentication_video());
                bundle_user_link.putString("title", "实名认证视频教程");
                startIntentPost(this, ShareH5WebViewActivity.class, bundle_user_link);
                break;
            case R.id.idcard_iv_zhengmian:
                // The front image and its retake icon do the same thing: with camera permission,
                // they open the front scanner with bBackside false and request code 10012, and
                // otherwise they show the missing-permission dialog.
                requestPermission(PERMISSION_DENIED, Manifest.permission.CAMERA, new Runnable() {
                    public void run() {
                        //进行意图跳转
                        Intent intent = new Intent(MyDataNewWayActivity.this, GetIDCardInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("bBackside", false);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 10012);
                    }
                }, new Runnable() {
                    public void run() {
                        // 显示缺失权限提示
                        showMissingPermissionDialog();
                    }
                });
                break;
            case R.id.idcard_iv_zhengmian_retake:
                requestPermission(PERMISSION_DENIED, Manifest.permission.CAMERA, new Runnable() {
                    public void run() {
                        //进行意图跳转
                        Intent intent = new Intent(MyDataNewWayActivity.this, GetIDCardInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("bBackside", false);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 10012);
                    }
                }, new Runnable() {
                    public void run() {
                        // 显示缺失权限提示
                        showMissingPermissionDialog();
                    }
                });
                break;
            // The back image and its retake icon open the back-side scanner with bBackside true
            // and request code 10013.
            case R.id.idcard_iv_fanmian:
                requestPermission(PERMISSION_DENIED, Manifest.permission.CAMERA, new Runnable() {
                    public void run() {
                        //进行意图跳转
                        Intent intent = new Intent(MyDataNewWayActivity.this, GetIDCardBackSideInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("bBackside", true);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 10013);
                    }
                }, new Runnable() {
                    public void run() {
                        // 显示缺失权限提示
                        showMissingPermissionDialog();
                    }
                });

                break;
            case R.id.idcard_iv_fanmian_retake:
                requestPermission(PERMISSION_DENIED, Manifest.permission.CAMERA, new Runnable() {
                    public void run() {
                        //进行意图跳转
                        Intent intent = new Intent(MyDataNewWayActivity.this, GetIDCardBackSideInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("bBackside", true);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 10013);
                    }
                }, new Runnable() {
                    public void run() {
                        // 显示缺失权限提示
                        showMissingPermissionDialog();
                    }
                });
                break;
            case R.id.next_btn_ok: //保存资料吧
                next();
                break;
            case R.id.change_info: //修改姓名
                // Unlocks both the name and the ID number, then puts the cursor at the end of the
                // name so editing continues after the scanned text.
                setEditTextEditable(name_et,true);
                setEditTextEditable(ids_et,true);
                Editable etext = name_et.getText();
                name_et.setFocusable(true);
                Selection.setSelection(etext, etext.length());
                break;
            case R.id.change_info2:  //修改有效期
                // Unlocks only the validity field and moves its cursor to the end.
                setEditTextEditable(activity_edit_validity,true);
                Editable etext2 = activity_edit_validity.getText();
                Selection.setSelection(etext2, etext2.length());
                break;
            default:
                break;
        }

    }

    /**
     * Passed to requestPermission with the camera permission, and also used as the result code set
     * when the user quits from the permission dialog.
     */
    public static final int PERMISSION_DENIED = 1;
    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * 显示指示信息
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyDataNewWayActivity.this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);

        // 拒绝, 关闭页面
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Returns result code 1 to the caller before closing, so the caller can tell that
                // the screen ended because permission was refused.
                setResult(PERMISSION_DENIED);
                finish();
            }
        });

        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });

        // Not cancelable, so the user must either quit, which sets result PERMISSION_DENIED (1)
        // and finishes, or open the settings page.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:<this app's package>" URI so the system settings open the details page
        // for this app.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }


    /**
     * Static handle to the live instance; set in onCreate and cleared in onDestroy.
     */
    public static Activity activity;

    public Activity mContext;
    private TextView change_info;
    private TextView change_info2;
    private TextView text_tel;
    private TextView text_protocal;

    private TextView text_bank;
    private TextView text_title;
    private TextView smrz_vedio_url;
    private ImageView img_left;

    private TextView tv_idcard_iv_zhengmian_ok;
    private TextView tv_idcard_iv_fanmian_is_ok;
    private ImageView idcard_iv_zhengmian;
    private ImageView idcard_iv_fanmian;
    private ImageView idcard_iv_fanmian_retake;
    private ImageView idcard_iv_zhengmian_retake;
    private EditText activity_edit_validity;
    /**
     * 姓名
     */
    private EditText name_et;
    /**
     * 身份证号码
     */
    private EditText ids_et;
    /**
     * 银行编号
     */
    private TextView bank_depost_et;
    /**
     * 地址
     */
    private TextView address_et;
    private LoginData loginData;
    private ProgressDialog pbDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code and not the request code: 10012 takes the front-side extras
        // (name, ID number and bitmap) and 10013 takes the back-side validity and bitmap. Neither
        // branch sets the image paths or the scanned flags, so only onEvent makes the images ready
        // for next().
        if (resultCode == 10012) {
            scan_name = data.getStringExtra("name").trim();
            scan_card_no = data.getStringExtra("idcard_no").trim();
            name_et.setText(data.getStringExtra("name").trim());
            ids_et.setText(data.getStringExtra("idcard_no").trim());
            idcard_iv_zhengmian.setImageBitmap((Bitmap) data.getParcelableExtra("bitmap"));
            Editable etext = name_et.getText();
            Selection.setSelection(etext, etext.length());
        } else if (resultCode == 10013) {
            scan_card_validity = data.getStringExtra("validity").trim();
            activity_edit_validity.setText(data.getStringExtra("validity").trim());
            idcard_iv_fanmian.setImageBitmap((Bitmap) data.getParcelableExtra("bitmap"));
            Editable etext = activity_edit_validity.getText();
            Selection.setSelection(etext, etext.length());
        }

    }

    private SPConfig spConfig;

    //身份证相关
    private DialogUtil finishDialogUtil;
    /**
     * Local file paths of the scanned front and back images, set by onEvent and read when the
     * uploads are built.
     */
    private String frontPath = "";
    private String backPath = "";

    /**
     * Values exactly as scanned, kept apart from the editable fields so that postInfo can send
     * both the scanned and the possibly edited versions.
     */
    private String scan_name = "", scan_card_validity = "", scan_card_no = "";
    private TextView hint_content_tv;
    /**
     * Set to true only when onEvent receives a front or back result; next() refuses to upload
     * until both are true.
     */
    private boolean frontnoNull = false;
    private boolean front2noNull = false;

    /**
     * Runs the checks in order: field validation first, then the front flag, then the back flag,
     * showing one toast for the first missing scan. Only when all pass does it open the progress
     * dialog and start the upload chain with the front image at position 0.
     */
    private void next() {
        //保存资料吧
        if (check()) { //如果姓名和身份证不为空
            if (!frontnoNull) {
                Toast.makeText(mContext, "请先扫描身份证正面", Toast.LENGTH_SHORT).show();
            } else if (!front2noNull) {
                Toast.makeText(mContext, "请先扫描身份证反面", Toast.LENGTH_SHORT).show();
            } else {
                finishDialog();
                uploadImage(idcard_iv_zhengmian, 0, frontPath);
            }


        }
    }

    /**
     * Upload results keyed by position as a string: "0" holds the front image URL and "1" the
     * back, both read by postInfo.
     */
    private HashMap<String, String> urls = new HashMap<String, String>();

    /**
     * Does the file work on a new thread so that decoding and writing the image stay off the UI
     * thread. It then passes the built request to the main-thread handler as msg.obj, with the
     * position as msg.what.
     */
    private void uploadImage(final ImageView imageView, final int position, final String path) {
        Thread t = new Thread() {
            public void run() {
                UploadFile params = new UploadFile();
                params.setType("image");
                // Reloads the image from the given path and writes it to a cache file named by
                // position, e.g. "/image0.png" for the front and "/image1.png" for the back, so
                // the two uploads do not share a file.
                File file = FileCache.getInstance().saveBitmapToFile("/image" + position + ".png", FileCache.getInstance().getImageFromLocal(path));
                params.setFile(file);
                RequestParam param = new RequestParam(WebSite.UploadFileUrl, params, mContext, 23, AppConfig.PFID);
                Message msg = new Message();
                msg.obj = param;
                msg.what = position;
                handler.sendMessage(msg);
            }
        };
        t.start();
    }

    /**
     * Runs on the main thread because the handler field is created while the activity is being
     * constructed. It sends the upload through Connect and uses each success to drive the next
     * step of the chain.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            RequestParam param = (RequestParam) msg.obj;
            final int position = msg.what;
            Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    ResultUrl resultUrl = (ResultUrl) result;
                    // Stores the returned URL under the position before branching, so the front
                    // URL is already in place when postInfo later reads both keys.
                    urls.put(position + "", resultUrl.getUrl());
                    switch (position) {
                        // After the front succeeds, updates the dialog text to step 2 and starts
                        // the back upload at position 1, which comes back through this same
                        // callback.
                        case 0:
                            hint_content_tv.setText("正在上传照片  2/2");
                            uploadImage(idcard_iv_fanmian, 1, backPath);

                            Log.e("backPath:", backPath);
                            break;
                        case 1:
                            // The back image is the last upload, so its success sends the form.
                            postInfo();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Any failed upload shows the server message and closes the progress dialog,
                    // which stops the chain; a new tap on submit starts again from the front
                    // image.
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    finishDialogUtil.dismiss();
                }
            });
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    };

    private Handler handler = new Handler(callback);

    /**
     * Inflates the progress layout and keeps a reference to its text view so the upload callbacks
     * can show "1/2" and then "2/2". This must run before uploadImage, because both the success
     * and the failure paths use hint_content_tv and finishDialogUtil.
     */
    private void finishDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        hint_content_tv = (TextView) view.findViewById(R.id.hint_content_tv);
        hint_content_tv.setText("正在上传图片  1/2");
        finishDialogUtil = new DialogUtil(this, view);
    }

    /**
     * Starts from the common parameters returned by GetMap and adds type "1", the current field
     * values, the values as scanned and the two uploaded image URLs, then posts them as a
     * LoginInfo request.
     */
    private void postInfo() {
        // A new queue is created for each submission and stopped in both the response and the
        // error listener, so it never outlives this one request.
        final RequestQueue queue = Volley.newRequestQueue(this);
        Map<String, String> map = GetMap.getMap(this);
        map.put("type", "1");
        map.put("name", name_et.getText().toString().trim());
        map.put("card_no", ids_et.getText().toString().trim());
        map.put("card_validity", activity_edit_validity.getText().toString().trim());
        map.put("scan_name", scan_name);
        map.put("scan_card_validity", scan_card_validity);
        map.put("scan_card_no", scan_card_no);
        // Front and back URLs come from the keys written by the upload callback for positions 0
        // and 1.
        map.put("card_front", urls.get("0"));
        map.put("card_back", urls.get("1"));
        GsonRequest<LoginInfo> request = new GsonRequest<LoginInfo>(Request.Method.POST, WebSite.IMPROVE_INFORMATION_New, LoginInfo.class, new Response.Listener<LoginInfo>() {
            @Override
            public void onResponse(LoginInfo info) {
                queue.stop();
                finishDialogUtil.dismiss();
                // Only result code 10000 counts as success. On success the returned data replaces
                // the saved user info and the bank screen opens with the name; any other code just
                // shows the server's message and leaves the user on this screen.
                if (info.getResult().getCode() == 10000) {
                    Toast.makeText(mContext, "信息提交成功", Toast.LENGTH_SHORT).show();
                    spConfig.saveUserInfo(info.getData());
                    Intent intent = new Intent(MyDataNewWayActivity.this, MyDataBankInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name_et.getText().toString().trim());
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    Toast.makeText(mContext, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures stop the queue and close the dialog just like a response does,
                // then show a generic network error.
                queue.stop();
                finishDialogUtil.dismiss();
                Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }, map);
        queue.add(request);
    }

    /**
     * Builds a confirm dialog whose content text is the audit cycle from the saved user info.
     * Confirming opens the bank screen with both the name and the ID number; cancelling does
     * nothing.
     */
    void ShowDialog() {
        DialogUtil dialogUtil = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                //带着姓名和身份证号跳往银行信息页面
                Intent intent = new Intent(MyDataNewWayActivity.this, MyDataBankInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", name_et.getText().toString().trim());
                bundle.putString("idcard", ids_et.getText().toString().trim());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void cancle() {

            }
        });
        TextView content = new TextView(this);
        content.setText(spConfig.getUserInfo().getGlobal().getAudit_cycle());
        // Reads the x12 dimension in pixels and applies it as a pixel size, so the text matches
        // that dimension resource exactly.
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }

    /**
     * 数据校验
     *
     * @return
     */
    private boolean check() {
        // Runs every rule instead of stopping at the first, so several toasts can appear together.
        // An empty ID number fails both the empty rule and the length rule.
        boolean flag = true;
        com.br.zallenia.util.TextUtil textUtil = com.br.zallenia.util.TextUtil.getInstance();
        if (textUtil.isEmpty(name_et.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.real_name), Toast.LENGTH_SHORT).show();
            flag = false;
        }
        String number = ids_et.getText().toString();
        if (textUtil.isEmpty(number)) {
            Toast.makeText(this, getResources().getString(R.string.idnumber), Toast.LENGTH_SHORT).show();
            flag = false;
        }
        // Accepts ID numbers of 16 to 18 characters: a 15-character number gets the toast and
        // fails, while 16, 17 or 18 characters pass. Only the length is checked.
        if (number.length() < 16 || number.length() > 18) {
            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }


    private DialogUtil loadDialogUtil;

    /**
     * Creates the loading dialog lazily on first show and reuses it afterwards; hiding only calls
     * dismiss when the dialog exists and is showing.
     */
    private void isShowDialog(boolean value) {
        if (value) {
            if (loadDialogUtil == null) {
                loadDialogUtil = new DialogUtil(this);
            }
            loadDialogUtil.show();
        } else {
            if (loadDialogUtil != null && loadDialogUtil.isShow()) {
                loadDialogUtil.dismiss();
            }
        }
    }

    /**
     * 用于接收身份证关键信息，并传入图片进行展示
     *
     * @param bean
     */
    public void onEvent(IDCardInfoBean bean) {
        // Front results (bBackside false) fill the name and ID number, record the front path and
        // set the front flag; back results fill the validity, record the second path and set the
        // back flag.
        if (!bean.getbBackside()) {
            scan_name = bean.getName().trim();
            scan_card_no = bean.getIdcard_no().trim();
            name_et.setText(bean.getName().trim());
            ids_et.setText(bean.getIdcard_no().trim());

            // The same path is used both for the preview here and, later, as the source that
            // uploadImage reads again for the front upload.
            frontPath = bean.getPath();
            getBitmap(idcard_iv_zhengmian, bean.getPath());
            Editable etext = name_et.getText();
            Selection.setSelection(etext, etext.length());

            // Shows the retake icon only after a first successful scan; it reopens the same
            // scanner.
            idcard_iv_zhengmian_retake.setVisibility(View.VISIBLE);

            tv_idcard_iv_zhengmian_ok.setText("已扫描");
            // Marks the front as ready for next(); scanning again replaces the path and values but
            // leaves the flag set.
            frontnoNull = true;
        } else {
            scan_card_validity = bean.getValidity().trim();
            idcard_iv_fanmian_retake.setVisibility(View.VISIBLE);
            activity_edit_validity.setText(bean.getValidity().trim());

            // The back side takes its path from getPath2, not getPath, and that path is both shown
            // here and uploaded at position 1.
            backPath = bean.getPath2();
            getBitmap(idcard_iv_fanmian, bean.getPath2());
            Editable etext = activity_edit_validity.getText();
            Selection.setSelection(etext, etext.length());

            tv_idcard_iv_fanmian_is_ok.setText("已扫描");
            // Marks the back as ready for next().
            front2noNull = true;
        }
    }

    /**
     * Shared by the front and back previews despite its parameter names. It loads a scaled-down
     * bitmap through PictureUtil and, when that returns null, leaves whatever image the view
     * already shows.
     */
    private void getBitmap(ImageView idcard_iv_fanmian, String path2) {
        Bitmap bitmap = PictureUtil.getSmallBitmap(path2);
        if (bitmap != null) {
            idcard_iv_fanmian.setImageBitmap(bitmap);
        }
    }
}

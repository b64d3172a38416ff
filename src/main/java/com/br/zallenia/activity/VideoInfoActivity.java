/*
 * Records, previews and submits a real-name verification video, or in view mode shows a video that
 * was already uploaded. In submit mode, tapping the image starts the recorder under request 2. Its
 * result supplies videoPath and a thumbnail through static fields of FFmpegPreviewActivity. The
 * "完成" button checks the file, uploads it through Connect, then posts the returned URL with Volley
 * and caches the returned user data. In view mode a worker thread downloads the stored video and a
 * main-thread Handler shows its thumbnail. videoPath is shared by all of these paths and decides
 * whether a tap records or previews.
 */
package com.br.zallenia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.LoginInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.ResultUrl;
import com.br.zallenia.entity.UploadFile;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.log;
import com.qd.recorder.FFmpegPreviewActivity;
import com.qd.recorder.FFmpegPreviewActivity_new;
import com.qd.recorder.FFmpegRecorderActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class VideoInfoActivity extends BaseActivity implements View.OnClickListener {

    private final int VIDEO = 2;
    private String videoPath;
    /**
     * Created lazily by isShowDialog and reused for every later show and dismiss.
     */
    private DialogUtil loadDialogUtil;
    private SPConfig spConfig;
    // 为 true 时只查看已上传的视频
    private boolean isOK;
    // 为 true 时提交成功后跳转到审核页
    private boolean isSingle;
    private Context mContext;
    private ImageView vedio_iv;
    /**
     * Set only by a successful upload and then read by postVideoInfo.
     */
    private String vedioUrl = null;
    private String videoPicPath;
    private String vi_path2;
    private ProgressBar progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_info);
        spConfig = SPConfig.getInstance(this);
        mContext = this;
        initView();
    }


    private void initView() {
        // The extras are optional; without them both flags stay false, which means submit mode
        // with no follow-up screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSingle = bundle.getBoolean("is_single", false);
            isOK = bundle.getBoolean("is_ok", false);
        }
        vedio_iv = (ImageView) findViewById(R.id.vedio_iv);
        vedio_iv.setOnClickListener(this);
        ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
        head_img_left.setVisibility(View.VISIBLE);
        head_img_left.setOnClickListener(this);
        TextView tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        tv_ok.setText("完成");
        TextView head_text_title = (TextView) findViewById(R.id.head_text_title);
        head_text_title.setText(getResources().getString(R.string.real_name_title));
        findViewById(R.id.vedio_tv).setOnClickListener(this);
        // progress is looked up only in this branch; the handler that hides it is reached only
        // through getVedio, which is called here.
        if (isOK) {
            vedio_iv.setVisibility(View.GONE);
            progress = (ProgressBar) findViewById(R.id.pro);
            progress.setVisibility(View.VISIBLE);
            getVedio();
            tv_ok.setVisibility(View.GONE);
            findViewById(R.id.ll_num).setVisibility(View.GONE);
            findViewById(R.id.tv_tishi).setVisibility(View.GONE);
            findViewById(R.id.img_tishi).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vedio_iv:
                // Once a video exists a tap previews it rather than recording again; view mode
                // uses the _new preview. The result for request code 3 is not handled in
                // onActivityResult.
                if (videoPath != null) {
                    vi_path2 = videoPath;
                    Intent intent;
                    if (isOK) {
                        intent = new Intent(this, FFmpegPreviewActivity_new.class);
                    } else {
                        intent = new Intent(this, FFmpegPreviewActivity.class);
                    }
                    intent.putExtra("path", vi_path2);
                    startActivityForResult(intent, 3);

                } else {
                    /**第一次拍时*/
                    Intent toFFmpegFrameRecorder = new Intent(this, FFmpegRecorderActivity.class);

                    // Request code 2 is the only code onActivityResult reacts to.
                    startActivityForResult(toFFmpegFrameRecorder, 2);
                }
                break;
            case R.id.vedio_tv:
                Bundle bundle_vedio = new Bundle();
                // Opens the preview screen with isEXample set to true and no path.
                bundle_vedio.putBoolean("isEXample", true);
                startIntentPost(this, FFmpegPreviewActivity.class, bundle_vedio);
                break;

            case R.id.tv_ok:
                initVideoInfo();
                break;
            case R.id.head_img_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void initVideoInfo() {
        // Rejects both null and empty paths before any file access.
        if (videoPath == null || videoPath.length() == 0) {
            Toast.makeText(this, "请先拍摄视频，再提交", Toast.LENGTH_SHORT).show();
            return;
        }
        // The path can be set while the file is absent, e.g. when recording failed, so existence
        // is checked before uploading.
        File filevideo = new File(videoPath);
        if (!filevideo.exists()) {
            Toast.makeText(this, "视频未拍摄成功，请重拍", Toast.LENGTH_SHORT).show();
        } else {
            uploadVedio();
        }
    }


    private void uploadVedio() {
        // The loading dialog stays up across both network steps and is closed on every exit of the
        // chain.
        isShowDialog(true);
        UploadFile params = new UploadFile();
        params.setType("video");
        File vedioFile = new File(videoPath);
        params.setFile(vedioFile);
        RequestParam param = new RequestParam(WebSite.UploadFileUrl, params, mContext, 23, AppConfig.PFID);
        Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object result) {
                // For this request the upload listener delivers a ResultUrl.
                ResultUrl resultUrl = (ResultUrl) result;
                vedioUrl = resultUrl.getUrl();
                log.e("vediourl:" + vedioUrl);
                // A null URL ends the chain here, so postVideoInfo never posts an empty video
                // field.
                if (vedioUrl != null) {
                    postVideoInfo();
                } else {
                    isShowDialog(false);
                    Toast.makeText(mContext, "视频上传失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String message) {
                isShowDialog(false);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void postVideoInfo() {
        // Each submission builds its own Volley queue.
        RequestQueue queue = Volley.newRequestQueue(this);
        Map<String, String> map = GetMap.getMap(this);
        map.put("type", "3");
        // Adds type "3" and the uploaded URL to the common parameters from GetMap; concatenating
        // "" turns the URL into a string.
        map.put("video", vedioUrl + "");
        GsonRequest<LoginInfo> request = new GsonRequest<LoginInfo>(Request.Method.POST,
                WebSite.IMPROVE_INFORMATION, LoginInfo.class,
                new Response.Listener<LoginInfo>() {
                    @Override
                    public void onResponse(LoginInfo info) {
                        isShowDialog(false);
                        // Code 10000 is success. The returned user data replaces the cached copy,
                        // so screens reading SPConfig afterwards see the updated profile.
                        if (info.getResult().getCode() == 10000) {
                            spConfig.saveUserInfo(info.getData());
                            Toast.makeText(mContext, "视频提交成功", Toast.LENGTH_SHORT).show();
                            if (isSingle) {
                                Intent intent = new Intent(mContext, BaseInfoInExamineActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        } else {
                            // On a server-side refusal the screen stays open so the user can
                            // submit again.
                            Toast.makeText(mContext, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network errors only close the loading dialog and show no message.
                isShowDialog(false);
            }
        }, map);
        queue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which keeps any earlier videoPath and
        // thumbnail.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    /**录制返回后显示缩略图*/
                    videoPicPath = FFmpegPreviewActivity.returnImagePath;// 图片路径
                    videoPath = FFmpegPreviewActivity.videopath;// 视频路径
                    // The stream is closed in finally even if decoding throws. An IOException,
                    // including a missing image file, is only logged, leaving videoPath updated
                    // and the image unchanged.
                    try {
                        FileInputStream fileInputStream = new FileInputStream(videoPicPath);
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(fileInputStream);
                        } finally {
                            fileInputStream.close();
                        }
                        log.i("bitmap:" + bitmap);
                        vedio_iv.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 显示或关闭加载对话框
     *
     * @param isShow true 显示，false 关闭
     */
    private void isShowDialog(boolean isShow) {
        // Showing creates the dialog once. Hiding only acts when it exists and is visible, so
        // repeated hide calls are harmless.
        if (isShow) {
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
     * The Handler is created while the activity is constructed on the main thread, so this
     * callback runs there and may touch views. If no thumbnail can be made the progress bar stays
     * visible.
     */
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (videoPath != null) {
                // 1 为 MINI_KIND 缩略图
                Bitmap bit = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
                if (bit != null) {
                    progress.setVisibility(View.GONE);
                    vedio_iv.setVisibility(View.VISIBLE);
                    vedio_iv.setImageBitmap(bit);
                }
            }
            return false;
        }
    };
    Handler handler = new Handler(callback);

    private void getVedio() {
        // The stored video's relative path is read from the cached profile and prefixed with
        // SERVER_HOST. The download runs off the main thread, and videoPath is written before the
        // message that makes the handler read it.
        final LoginData loginData = SPConfig.getInstance(this).getUserInfo();
        new Thread() {
            @Override
            public void run() {
                videoPath = Connect.getInstance().getVedio(AppConfig.SERVER_HOST + loginData.getProfile().getAuth_file().getVideo());
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (FFmpegPreviewActivity.videopath!=null){
            videoPicPath = FFmpegPreviewActivity.returnImagePath;// 图片路径
            videoPath = FFmpegPreviewActivity.videopath;// 视频路径
            try {
                FileInputStream fileInputStream = new FileInputStream(videoPicPath);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(fileInputStream);
                } finally {
                    fileInputStream.close();
                }
                log.i("bitmap:" + bitmap);
                vedio_iv.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Displays and replaces the user's WeChat QR code through two chained requests. onCreate shows the
 * URL from the cached profile when is_ok is true, and otherwise a hint. A picked album image is
 * decoded, written to a file, previewed and uploaded. Only the URL that the upload returns is sent
 * to Modify_Url, and only that request's success writes the URL back into the stored user and
 * closes the screen.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.ResultUrl;
import com.br.zallenia.entity.UploadFile;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.HeadBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * 我的微信二维码: shows the stored personal WeChat QR code (extra is_ok: one is stored) and
 * replaces it with a picture from the album: the picture is uploaded (Connect flag 23) and its URL
 * saved with Modify_Url type "wx_qrcode".
 */
public class MyQRcodeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the album pick, checked in onActivityResult.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private ImageView iv_qrcode;
	private TextView tv_qrcode_hint;
	private SPConfig spConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_qrcode);
		spConfig = SPConfig.getInstance(this);
		HeadBar.show(this, "我的二维码", this);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		tv_qrcode_hint = (TextView) findViewById(R.id.tv_qrcode_hint);
		LinearLayout take_pic_form_album_rl = (LinearLayout) findViewById(R.id.take_pic_form_album_rl);
		take_pic_form_album_rl.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getBoolean("is_ok", false)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// ImageLoader is initialised with the default configuration before it is used here.
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			// The URL comes from the cached user, which saveQRcode updates after a successful
			// change.
			imageLoader.displayImage(spConfig.getUserInfo().getProfile().getWx_qrcode(), iv_qrcode);
			tv_qrcode_hint.setText("点击下方可更换微信二维码");
		} else {
			tv_qrcode_hint.setText("您还没有上传微信二维码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.take_pic_form_album_rl:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and results without an image URI stop here.
		if (requestCode != PHOTO_REQUEST_GALLERY || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses the same file name on every pick. A null file stops here, before any preview or
		// upload.
		File file = FileCache.getInstance().saveBitmapToFile("/wx_qrcode.png", bitmap);
		if (file == null) {
			ShowToast(this, "图片读取失败");
			return;
		}
		// The preview changes before the upload, so it shows the new image even if the upload or
		// the save fails later.
		iv_qrcode.setImageBitmap(bitmap);
		upload(file);
	}

	private void upload(File file) {
		UploadFile params = new UploadFile();
		params.setType("image");
		params.setFile(file);
		RequestParam param = new RequestParam(WebSite.UploadFileUrl, params, this, 23, AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
			@Override
			public void onSuccess(Object result) {
				// The URL returned by the upload is what gets saved; the local file is not sent
				// again.
				saveQRcode(((ResultUrl) result).getUrl());
			}

			@Override
			public void onFailure(String message) {
				ShowToast(MyQRcodeActivity.this, message);
			}
		});
	}

	private void saveQRcode(final String url) {
		// Uses a new request queue of its own, not the activity's shared one.
		RequestQueue queue = Volley.newRequestQueue(this);
		Map<String, String> map = GetMap.getMap(this);
		map.put("wx_qrcode", url);
		map.put("type", "wx_qrcode");
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, WebSite.Modify_Url,
				BaseInfo.class, new Response.Listener<BaseInfo>() {
					@Override
					public void onResponse(BaseInfo info) {
						if (info.getResult().getCode() == 10000) {
							// The cached user is updated in place, so later screens read the new
							// URL without fetching it again.
							LoginData login = spConfig.getUserInfo();
							login.getProfile().setWx_qrcode(url);
							spConfig.saveUserInfo(login);
							ShowToast(MyQRcodeActivity.this, "上传成功");
							finish();
						} else {
							ShowToast(MyQRcodeActivity.this, info.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(MyQRcodeActivity.this, "数据异常");
					}
				}, map);
		// Sets a 10-second timeout and one retry; the backoff multiplier of 1.0 gives the retry
		// the same timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		queue.add(request);
	}
}

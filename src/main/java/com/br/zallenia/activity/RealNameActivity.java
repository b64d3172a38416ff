/*
 * Collects identity photos and a verification video, uploads them one after another, then submits
 * the user's details. Tapping an image slot records which slot is active in CURRENT and opens a
 * bottom dialog whose button launches the camera. onActivityResult then decodes the saved photo
 * into that slot. Submitting first validates every slot and then runs the uploads strictly in
 * sequence: each image is prepared on a worker thread, handed to the main-thread handler for the
 * request, and each success starts the next step, ending with the video and finally commit().
 * Uploaded URLs pass between steps through the urls map, keyed by position.
 */
package com.br.zallenia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.ImproveInformation;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.ResultUrl;
import com.br.zallenia.entity.UploadFile;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.PictureUtil;
import com.br.zallenia.util.TakePhotoUtil;
import com.br.zallenia.util.log;
import com.qd.recorder.FFmpegPreviewActivity;
import com.qd.recorder.FFmpegRecorderActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/** 实名认证界面 **/
public class RealNameActivity extends BaseActivity implements View.OnClickListener {

	private ImageView head_img_left, head_img_right;
	private TextView head_text_title;
	private ImageView front_iv, back_iv, inhand_iv, vedio_iv, inhand_bank_iv;
	private Dialog dialog;
	private Context mContext;

	/**
	 * Set from FFmpegPreviewActivity's static fields after recording. A non-null videoPath
	 * switches the video slot from recording to preview, and check() requires it to exist on disk.
	 */
	private String videoPicPath, videoPath;

	/** 1：身份证正面拍照 2：视频拍照 3:身份证反面照 4:手持身份证 5:银行卡 **/
	private final int VIDEO = 2, FRONT = 1, BACK = 3, INHAND = 4, INHAND_BANK = 5;

	/** 当前拍照的位置 **/
	private int CURRENT = 0;

	/**
	 * Photo file path returned by TakePhotoUtil for the latest camera launch. onActivityResult
	 * copies it into the slot's own path field, so it must not change between the launch and the
	 * result.
	 */
	private String path = "";
	/**
	 * Uploaded file URLs keyed by upload position as a string: "0" front, "1" back, "2" in-hand.
	 * commit() reads exactly these three keys.
	 */
	private HashMap<String, String> urls = new HashMap<String, String>();

	private DialogUtil finishDialogUtil;
	private TextView hint_content_tv;
	/**
	 * Per-slot file paths, used as the upload sources once check() passes.
	 */
	private String frontPath, backPath, inhandPath, inhand_bankPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.real_name_activity);
		mContext = this;
		initview();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds the photo-source dialog before wiring the views, since the image click handlers show
	 * it.
	 */
	private void initview() {

		dialog();

		head_img_left = (ImageView) findViewById(R.id.head_img_left);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setOnClickListener(this);
		head_img_right = (ImageView) findViewById(R.id.head_img_right);
		head_img_right.setOnClickListener(this);
		head_img_right.setImageResource(R.drawable.ok);
		head_text_title = (TextView) findViewById(R.id.head_text_title);
		head_text_title.setText(getResources().getString(
				R.string.real_name_title));

		front_iv = (ImageView) findViewById(R.id.front_iv);
		front_iv.setOnClickListener(this);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);
		inhand_iv = (ImageView) findViewById(R.id.inhand_iv);
		inhand_iv.setOnClickListener(this);
		vedio_iv = (ImageView) findViewById(R.id.vedio_iv);
		vedio_iv.setOnClickListener(this);

		findViewById(R.id.tv_next).setOnClickListener(this);
		findViewById(R.id.front_tv).setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);
		findViewById(R.id.inhand_tv).setOnClickListener(this);
		findViewById(R.id.vedio_tv).setOnClickListener(this);
	}

	/**
	 * Only RESULT_OK results are handled, dispatched on the request code. Photo codes copy the
	 * shared path into the matching slot field, VIDEO reads the recording's outputs, and code 6
	 * from the preview matches no case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case FRONT:
				getBitmap(data, front_iv);
				frontPath = path;
				break;
			case BACK:
				getBitmap(data, back_iv);
				backPath = path;
				break;
			case INHAND:
				getBitmap(data, inhand_iv);
				inhandPath = path;
				break;
			case INHAND_BANK:
				getBitmap(data, inhand_bank_iv);
				inhand_bankPath = path;
				break;
			case VIDEO:
				// The recorder flow exposes its outputs through static fields of
				// FFmpegPreviewActivity, not the result intent, so they are read here directly.
				videoPicPath = FFmpegPreviewActivity.returnImagePath;
				videoPath = FFmpegPreviewActivity.videopath;
				log.i("videoPath:" + videoPath);
				// The thumbnail is decoded from the preview image file, and the stream is closed
				// in finally either way. A missing file only logs the exception and leaves the
				// slot's image unchanged.
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream(videoPicPath);
					Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
					log.i("bitmap:" + bitmap);
					vedio_iv.setImageBitmap(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Decodes the photo from the shared path field rather than from the intent. A null bitmap
	 * leaves the slot's current image in place, so check() still treats the slot as empty.
	 */
	private void getBitmap(Intent data, ImageView imageView) {
		Bitmap bitmap = PictureUtil.getSmallBitmap(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Creates the full-width, bottom-anchored dialog once. Its take-photo button routes back
	 * through onClick to tackpicture().
	 */
	private void dialog() {
		dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.getimage, null);
		view.findViewById(R.id.registertakephoto).setOnClickListener(this);
		window.setContentView(view);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Validation comes first. On success the progress view is built, and the chain starts with
		// the front photo at position 0.
		case R.id.tv_next:
			if (check()) {
				finishDialog();
				uploadImage(front_iv, 0, frontPath);
			}
			break;
		case R.id.front_iv: // 身份证正面拍照
			// Each photo slot stores its constant in CURRENT before showing the dialog, because
			// tackpicture() passes CURRENT to TakePhotoUtil.
			CURRENT = FRONT;
			dialog.show();
			break;
		case R.id.back_iv: // 身份证反面拍照
			CURRENT = BACK;
			dialog.show();
			break;
		case R.id.vedio_iv: // 视频拍照
			// Once a video exists, tapping opens the preview (request code 6, which no photo slot
			// uses). Otherwise it starts a new recording under request code VIDEO.
			if (videoPath != null) {
				vi_path2 = videoPath;
				Intent intent2 = new Intent(this, FFmpegPreviewActivity.class);
				intent2.putExtra("path", vi_path2);
				startActivityForResult(intent2, 6);
			} else {
				Intent toFFmpegFrameRecorder = new Intent(this,
						FFmpegRecorderActivity.class);
				startActivityForResult(toFFmpegFrameRecorder, VIDEO);
			}

			break;

		case R.id.vedio_tv://视频录制模板
			Bundle bundle_vedio = new Bundle();
			// The isEXample flag opens the preview screen as a recording example instead of the
			// user's own video.
			bundle_vedio.putBoolean("isEXample", true);
			startIntentPost(this, FFmpegPreviewActivity.class, bundle_vedio);
			break;
		case R.id.head_img_left:
			finish();
			break;
		case R.id.front_tv://正面
			Bundle bundle = new Bundle();
			bundle.putInt("id", R.drawable.ic_launcher);
			startIntentPost(this, Demo_activity.class, bundle);
			break;
		case R.id.back_tv://反面
			Bundle bundle_back = new Bundle();
			bundle_back.putInt("id", R.drawable.ic_launcher);
			startIntentPost(this, Demo_activity.class, bundle_back);
			break;
		case R.id.inhand_iv://手持
			CURRENT = INHAND;
			dialog.show();
			break;
		case R.id.inhand_tv:// 手持模板
			Bundle bundle_inhand = new Bundle();
			bundle_inhand.putInt("id", R.drawable.ic_launcher);
			startIntentPost(this, Demo_activity.class, bundle_inhand);
			break;
		case R.id.registertakephoto: // 拍照
			tackpicture();
			break;
		default:
			break;
		}

	}

	// 提交所有资料
	private void commit() {
		log.i("commit");
		hint_content_tv.setText("正在提交实名认证");
		// Text fields come from the extras of the intent that opened this screen. The image URLs
		// come from urls and the video URL from vedioUrl, so this must run only after the whole
		// upload chain has succeeded.
		Bundle bundle = getIntent().getExtras();
		ImproveInformation improveInformation = new ImproveInformation();
		improveInformation.setName(bundle.getString("name"));
		improveInformation.setCard_no(bundle.getString("ids"));
		improveInformation.setBank(bundle.getString("bank_type"));
		improveInformation.setBank_name(bundle.getString("name"));
		improveInformation.setBank_address(bundle.getString("address"));
		improveInformation.setBank_no(bundle.getString("bank_number"));
		improveInformation.setCard_front(urls.get("0"));
		improveInformation.setCard__back(urls.get("1"));
		improveInformation.setCard_hand(urls.get("2"));
		improveInformation.setVideo(vedioUrl);
		/** 提交完善资料 **/
		RequestParam param = new RequestParam(WebSite.IMPROVE_INFORMATION,
				improveInformation, mContext,
				27, AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
			@Override
			public void onSuccess(Object result) {
				finishDialogUtil.dismiss();
				Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();

				// The response is cast to User_profile and written into the stored login data, so
				// screens reading SPConfig see the updated profile.
				User_profile user_profile = (User_profile) result;
				LoginData loginData = SPConfig.getInstance(mContext)
						.getUserInfo();
				loginData.setProfile(user_profile);
				SPConfig.getInstance(mContext).saveUserInfo(loginData);

				/** 修改状态 **/
				AppConfig.state = "0";

				RealNameActivity.this.finish();
				// Also closes MyDataOldActivity if it is still open, so the user does not return to
				// it.
				if (MyDataOldActivity.activity != null) {
					MyDataOldActivity.activity.finish();
				}
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				finishDialogUtil.dismiss();
			}
		});
	}

	/** 上传图片文件 */
	private void uploadImage(ImageView imageView, final int position,
			final String path) {
		// Loads and re-saves the image on a worker thread, then posts the prepared request to the
		// main-thread handler with the position as msg.what. For example, position 1 writes
		// "/image1.png", and the handler stores the returned URL under key "1".
		new Thread() {
			@Override
			public void run() {
				// 将拍照的图片转成二进制上传
				UploadFile params = new UploadFile();
				params.setType("image");
				File file = FileCache.getInstance().saveBitmapToFile(
						"/image" + position + ".png",
						FileCache.getInstance().getImageFromLocal(path));
				params.setFile(file);
				RequestParam param = new RequestParam(WebSite.UploadFileUrl,
						params, mContext,
						23, AppConfig.PFID);
				Message msg = new Message();
				msg.obj = param;
				msg.what = position;
				// No network call happens here. handleMessage issues it on the thread that owns
				// handler.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Last upload step, reached only after position 2 succeeds. It sends the recorded file as is,
	 * with type "video", and its URL decides whether commit() runs.
	 */
	private void uploadVedio() {
		hint_content_tv.setText("正在上传视频");
		UploadFile params = new UploadFile();
		params.setType("video");
		File vedioFile = new File(videoPath);
		params.setFile(vedioFile);
		RequestParam param = new RequestParam(WebSite.UploadFileUrl, params,
				mContext, 23, AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
			@Override
			public void onSuccess(Object result) {
				ResultUrl resultUrl = (ResultUrl) result;
				vedioUrl = resultUrl.getUrl();
				log.i("vediourl:" + vedioUrl);
				// commit() runs only on a non-null URL. A failure shows a toast and closes the
				// progress dialog.
				if (vedioUrl != null) {
					commit();
				} else {
					finishDialogUtil.dismiss();
					Toast.makeText(mContext, "视频上传失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				finishDialogUtil.dismiss();
			}
		});
	}

	/**
	 * Runs each prepared image upload and advances the chain. On success the URL is saved under
	 * the position key and the next step starts: 0 → back photo, 1 → in-hand photo, 2 → video. Any
	 * failure shows the message and closes the progress dialog, which ends the chain with no
	 * retry.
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
					urls.put(position + "", resultUrl.getUrl());
					switch (position) {
					case 0: // 成功上传前面图片，执行第2个图片
						hint_content_tv.setText("正在上传照片  2/3");
						uploadImage(back_iv, 1, backPath);
						break;
					case 1: // 3
						hint_content_tv.setText("正在上传照片  3/3");
						uploadImage(inhand_iv, 2, inhandPath);
						break;
					case 2:
						uploadVedio();
						break;
					}
				}

				@Override
				public void onFailure(String message) {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
							.show();
					finishDialogUtil.dismiss();
				}
			});
			// Returning false lets Handler fall through to its own handleMessage, which does
			// nothing for a plain Handler.
			return false;
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main looper
	 * and the callback runs there.
	 */
	private Handler handler = new Handler(callback);

	private String vedioUrl = null;
	private String vi_path2;

	/**
	 * Every check runs even after one fails, so several toasts can appear at once. A photo slot
	 * counts as empty while its drawable shares the ConstantState of R.drawable.add. The video
	 * needs a non-empty path that exists on disk.
	 */
	private boolean check() {
		boolean flag = true;
		Drawable.ConstantState state = getResources().getDrawable(R.drawable.add)
				.getConstantState();
		if (front_iv.getDrawable().getConstantState().equals(state)) {
			Toast.makeText(this, "请先拍身份证正面和银行卡正面照片", Toast.LENGTH_SHORT)
					.show();
			flag = false;
		}
		if (back_iv.getDrawable().getConstantState().equals(state)) {
			Toast.makeText(this, "请先拍身份证背面和银行卡背面照片", Toast.LENGTH_SHORT)
					.show();
			flag = false;
		}
		if (inhand_iv.getDrawable().getConstantState().equals(state)) {
			Toast.makeText(this, "请先拍手持身份证正面照", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		if (videoPath == null || videoPath.length() == 0) {
			Toast.makeText(this, "请先拍摄视频，再提交", Toast.LENGTH_SHORT).show();
			flag = false;
		} else {
			File filevideo = new File(videoPath);
			if (!filevideo.exists()) {
				Toast.makeText(this, "视频未拍摄成功，请重拍", Toast.LENGTH_SHORT).show();
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Keeps hint_content_tv so each upload step can update the progress text. It must run before
	 * uploadImage, because the callbacks use both hint_content_tv and finishDialogUtil.
	 */
	private void finishDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_progress, null);
		hint_content_tv = (TextView) view.findViewById(R.id.hint_content_tv);
		hint_content_tv.setText("正在上传图片  0/3");
		finishDialogUtil = new DialogUtil(mContext, view);
	}

	/**
	 * Launches the camera for the slot in CURRENT, keeps the returned path for onActivityResult,
	 * and closes the picker.
	 */
	private void tackpicture() {
		path = TakePhotoUtil.TakePhoto(this, CURRENT);
		dialog.dismiss();
	}

	/**
	 * Returns a Uri for camera.jpg in the external storage root, or null when storage is not
	 * mounted.
	 */
	private Uri getTempUri() {
		Uri uri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory(),
					"camera.jpg");
			uri = Uri.fromFile(file);
		}
		return uri;
	}
}

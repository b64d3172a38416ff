/*
 * Lets the signed-in user replace their head picture and sends the new one to the server. onCreate
 * builds the view with a level-based placeholder, then initImage shows either the stored picture
 * URL or a bitmap held by the application object. A gallery pick, or a camera photo once the
 * permission is granted, returns through onActivityResult to a 250 by 250 square crop whose bitmap
 * is shown and marks imgIsChange. Pressing back with a changed picture writes the bitmap to a file
 * on a worker thread and hands an upload request to the main-thread handler. The returned URL goes
 * to postImgInfo, which saves the new picture in SPConfig and closes the screen.
 */
package com.br.zallenia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.br.zallenia.application.YunfuApplication;
import com.br.zallenia.customview.RoundImageView;
import com.br.zallenia.entity.HeadPicInfo;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.ResultUrl;
import com.br.zallenia.entity.UploadFile;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人设置
 * 
 */
public class PersonalSettingAcitvity extends BaseActivity implements
		View.OnClickListener {

	private RoundImageView iv_my_head;
	private SPConfig spConfig;
	private String imageUrl;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context mContext;
	/**
	 * Read from the "is_ok" intent extra; true makes initImage show the stored picture URL instead
	 * of the application bitmap.
	 */
	private boolean isOK;
	private Bundle bundle;
	/**
	 * Camera output file, assigned only by camera() when storage is mounted; read again for the
	 * crop and deleted once the crop returns.
	 */
	private File tempFile;
	/**
	 * Set when a crop result arrives; the back button uploads only while it is true.
	 */
	private boolean imgIsChange;
	private DialogUtil finishDialogUtil;
	private TextView hint_content_tv;
	private String headPath;

	private final int HEAD = 1;
	private String path = "";
	private Bitmap img_bitmap;
	/**
	 * Passed as the request code to requestPermission and also set as the activity result when the
	 * user quits from the permission dialog.
	 */
	public static final int PERMISSION_DENIED = 1;

	/*
	 * 拍照的照片存储位置
	 */
	private static final String PHOTO_FILE_NAME = "head_photo.jpg";
	/**
	 * Request codes matched in onActivityResult: 1 camera, 2 gallery, 3 crop.
	 */
	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Uploaded file URLs keyed by the upload position as text; position 0 is stored as "0", the
	 * key postImgInfo reads.
	 */
	private HashMap<String, String> urls = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		mContext = this;
		spConfig = SPConfig.getInstance(this);

		// 初始化ImageLoader
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// Stub, empty-URI and failure images are all yg_head, so the view has a picture while the
		// URL loads or when it cannot be loaded.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.yg_head)
				.showImageForEmptyUri(R.drawable.yg_head)
				.showImageOnFail(R.drawable.yg_head).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// initView must run first because it assigns iv_my_head, which initImage writes to.
		initView();
		initImage();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initImage() {

		// Without extras isOK stays false, so the application bitmap is shown.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			isOK = bundle.getBoolean("is_ok", false);

		}
		if (isOK) {
			User_profile profile = spConfig.getUserInfo().getProfile();
			String head_img = profile.getHeadpic();
			headPath = head_img;
			// A null or empty headpic falls back to yg_head through showImageForEmptyUri.
			imageLoader.displayImage(headPath, iv_my_head,options);

		}
		else
		{
			YunfuApplication myApp = (YunfuApplication) getApplication();  
					 
			iv_my_head.setImageBitmap(myApp.getBitmap());

		}
	}
	
	
	private void initView() {
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("个人设置");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);
		iv_my_head = (RoundImageView) findViewById(R.id.iv_my_head);
		LinearLayout fromeAlbum = (LinearLayout) findViewById(R.id.take_pic_form_album_rl);
		LinearLayout fromeCamera = (LinearLayout) findViewById(R.id.take_pic_form_camera_rl);
		fromeAlbum.setOnClickListener(this);
		fromeCamera.setOnClickListener(this);

		// Level text picks a placeholder: "1" yg_head, "2" dz_head, "3" lb_head, any other value
		// dl_head. initImage runs next and sets the view again in both its branches, replacing
		// this image.
		String nameLv=spConfig.getUserInfo().getProfile().getLevel().getLevel();
		
		if(nameLv.toString().equals("1"))
		{
			iv_my_head.setImageResource(R.drawable.yg_head);
		}
		else if(nameLv.toString().equals("2"))
		{
			iv_my_head.setImageResource(R.drawable.dz_head);
		}
		else if(nameLv.toString().equals("3"))
		{
			iv_my_head.setImageResource(R.drawable.lb_head);
		}
		else if(nameLv.toString().equals("4"))
		{
			iv_my_head.setImageResource(R.drawable.dl_head);
		}
		else if(nameLv.toString().equals("5"))
		{
			iv_my_head.setImageResource(R.drawable.dl_head);
		}
		else if(nameLv.toString().equals("6"))
		{
			iv_my_head.setImageResource(R.drawable.dl_head);
		}
		else
		{
			iv_my_head.setImageResource(R.drawable.dl_head);
		}
		
		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_pic_form_album_rl:
			// ACTION_PICK hands back a content URI with a read grant, so no permission is asked.
			gallery();
			break;
		case R.id.take_pic_form_camera_rl:

			// requestPermission gets two tasks: open the camera if CAMERA is granted, otherwise
			// show the settings dialog.
			requestPermission(PERMISSION_DENIED,
					android.Manifest.permission.CAMERA, new Runnable() {
						@Override
						public void run() {
							camera();
						}
					}, new Runnable() {
						@Override
						public void run() {
							showMissingPermissionDialog();
						}
					});

			break;

		case R.id.head_img_left:
			
			
			// With a new crop, back shows the progress dialog and starts the upload, and
			// postImgInfo later closes the screen; without one the screen closes at once.
			if (imgIsChange) {
				finishDialog();
				initInfo();
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user either quits, which sets PERMISSION_DENIED as
	 * the result and closes the screen, or opens this app's system details page while the screen
	 * stays open.
	 */
	private void showMissingPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.help);
		builder.setMessage(R.string.string_help_text);

		// 拒绝, 关闭当前页面
		builder.setNegativeButton(R.string.quit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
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

	private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
		startActivity(intent);
	}

	/**
	 * Handles each upload message on the main thread: msg.obj carries the RequestParam and
	 * msg.what the position. A URL for position 0 triggers postImgInfo; other positions only store
	 * their URL.
	 */
	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			final RequestParam param = (RequestParam) msg.obj;
			final int position = msg.what;

			Connect.getInstance().httpUtil(param,
					new Connect.OnResponseListener() {

						@Override
						public void onSuccess(Object result) {
							ResultUrl resultUrl = (ResultUrl) result;
							urls.put("" + position, resultUrl.getUrl());
							switch (position) {
							case 0:
								postImgInfo();
								break;
							default:
								break;
							}
						}

						@Override
						public void onFailure(String msg) {
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
									.show();
						// A failure message containing 登录失效 also clears the stored user info.
						if(msg.contains("登录失效"))
						{	
							spConfig.clearUserInfo();
						}
						}
					});
			return false;
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so messages from the upload
	 * thread are handled there; callback is declared above, so it is already assigned when this
	 * initializer runs.
	 */
	private Handler handler = new Handler(callback);

	/**
	 * 上传个人头像
	 * 
	 */
	private void initInfo() {

		// The upload uses position 0, so its URL is stored under "0" and postImgInfo runs after
		// it.
		uploadImage(iv_my_head, 0, img_bitmap);

	}

	private void uploadImage(final ImageView imageView, final int position,
			final Bitmap bitmap) {

		// Writing the bitmap runs off the main thread; the request is then posted to handler, so
		// Connect.httpUtil is called on the main thread.
		new Thread() {
			public void run() {
				UploadFile params = new UploadFile();
				params.setType("image");

				// For position 0 the file name is "/image0.png".
				File file = FileCache.getInstance().saveBitmapToFile(
						"/image" + position + ".png", bitmap);

				params.setFile(file);
				RequestParam param = new RequestParam(WebSite.UploadFileUrl,
						params, mContext, 23, AppConfig.PFID);
				Message msg = new Message();
				msg.obj = param;
				msg.what = position;
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * 弹出Dialog，等待上传
	 */
	private void finishDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_progress, null);
		hint_content_tv = (TextView) view.findViewById(R.id.hint_content_tv);
		hint_content_tv.setText("正在上传头像");
		finishDialogUtil = new DialogUtil(mContext, view);

	}

	/**
	 * Sends the uploaded URL as head_photo with type "5" through a new Volley queue. Code 10000
	 * copies the server's headpic into the stored LoginData and saves it; another code or a
	 * network error shows a toast. Every outcome closes the screen.
	 */
	private void postImgInfo() {
		RequestQueue queue = Volley.newRequestQueue(this);
		Map<String, String> map = GetMap.getMap(this);

		String img_url = urls.get("0");

		map.put("head_photo", img_url);
		map.put("type", "5");

		GsonRequest<HeadPicInfo> request = new GsonRequest<HeadPicInfo>(
				Request.Method.POST, WebSite.IMPROVE_INFORMATION,
				HeadPicInfo.class, new Response.Listener<HeadPicInfo>() {

					@Override
					public void onResponse(HeadPicInfo info) {
						if (info.getResult().getCode() == 10000) {

							Log.e("上传成功后服务器返回的头像数据", info.toString() + "");
							LoginData user_info = spConfig.getUserInfo();
							user_info.getProfile().setHeadpic(
									info.getData().getHeadpic());
							spConfig.saveUserInfo(user_info);
							finish();
							Toast.makeText(mContext, "头像上传成功", Toast.LENGTH_SHORT)
									.show();
							finish();
						} else {
							Toast.makeText(mContext, info.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
							finish();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext, "头像上传失败", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				}, map);
		queue.add(request);
	}

	/*
	 * 从图库获取图片
	 */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/*
	 * 从相机获取图片
	 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动拍照界面
		// 判断sd卡是否存在
		if (hasSdcard()) {
			// The photo is written to head_photo.jpg in the external storage root, where the crop
			// step reads it back through tempFile.
			tempFile = new File(Environment.getExternalStorageDirectory(),
					PHOTO_FILE_NAME);
			// 通过临时文件生成Uri
			Uri uri = Uri.fromFile(tempFile);
			// 将拍照结果保存至outputFile的Uri中，不保留在相册中
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Gallery results are used whenever data is present, whatever the resultCode.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				// 得到img
				crop(uri);

			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
			// Camera results need RESULT_OK and storage still mounted, since the crop reads the
			// photo from tempFile.
			if (hasSdcard()) {

				crop(Uri.fromFile(tempFile));

			} else {

				ShowToast(this, "未找到存储卡，无法存储照片！");
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				// The crop asked for return-data, so the cropped bitmap arrives in the "data"
				// extra.
				img_bitmap = data.getParcelableExtra("data");
				iv_my_head.setImageBitmap(img_bitmap);
				imgIsChange = true;
			}
			// Runs after every crop result, including gallery crops and cancels; any exception
			// from the delete is only printed.
			try {
				tempFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 裁剪图片方法实现
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks for a 1:1 crop scaled to 250 by 250 pixels, returned inline, without face
		// detection.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪输出大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);

		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);

		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

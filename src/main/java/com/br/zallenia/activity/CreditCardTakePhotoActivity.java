/*
 * Collects two verification photos, a hand-held credit card shot and a card front (or card front
 * with the back of the ID card), shows their stored review status and submits them. Tapping a
 * photo slot sets isfront/isfront2 and CURRENT, then shows a preparation dialog or previews the
 * stored server photo. The dialog's confirm area asks for camera permission and opens
 * GalleryFinal's camera, and the result callback records the local path in frontImg or front2Img.
 * Next validates the slots, builds mPhotoList and uploads each file through a worker thread and
 * the handler, saving returned URLs into frontUpCode/front2UpCode. postImgInfo then posts the form
 * with Volley and saves the refreshed profile; the Authentication_auth flag switches labels,
 * endpoint and field names throughout.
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
import com.android.volley.Request.Method;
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
import com.br.zallenia.entity.LoginInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.ResultUrl;
import com.br.zallenia.entity.UploadFile;
import com.br.zallenia.photoview.PhotoViewActivity;
import com.br.zallenia.util.BaseTools;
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

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信用卡拍照
 */
public class CreditCardTakePhotoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Prefixed to getPackageName() in startAppSettings to build the package URI that the
	 * app-details settings screen takes.
	 */
	private static final String PACKAGE_URL_SCHEME = "package:";
	private LoginData loginData;
	private String card_front;
	private String card_front2;
	/**
	 * Used as the permission request code and also set as the activity result when the user quits
	 * from the missing-permission dialog.
	 */
	public static final int PERMISSION_DENIED = 1;

	// 标识认证状态
	private boolean isSingle;
	/**
	 * Read from the "is_ok" extra; when true, onResume hides Next and tapping a slot (outside
	 * Authentication_auth "1") always opens the preview instead of the preparation dialog.
	 */
	private boolean isOK;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Dialog dialog, dialogPic;
	private Dialog previewDialog;
	private ImageView head_img_left, credit_and_idcard_iv, hold_hand_iv;
	private Button tvNext;
	private TextView tv_cancel, tv_desc, tv_front_is_ok, tv_front2_is_ok,
			no_credit_card_top, textView_hand_credit_card,
			tv_credit_card_zhengm;
	private Context mContext;
	private ImageView iv_pic_card, iv_sfz_cxk_card, iv_sfz_xyk_card,
			iv_cxz_cxk_card, iv_sfz_hand_card;
	private LinearLayout layout_sfz_cxk_card, layout_sfz_card,
			layout_cxk_card, layout_sfz_hand_card;
	private boolean isfront, isfront2;// 点击的是哪张图片
	/**
	 * FRONT2 and FRONT are the request codes passed to GalleryFinal.openCamera and switched on in
	 * the result callback to pick the slot.
	 */
	private final int FRONT2 = 7;
	private final int FRONT = 1;
	private final int BACK = 3;
	private final int HAND = 5;
	/**
	 * Request code of the most recently tapped slot; onClick sets it and the camera-permission
	 * callback reads it, so a tap must come before the dialog's confirm area is pressed.
	 */
	private int CURRENT = 0;
	/**
	 * Last photo path, written by the camera callback and tackpicture, read by getBitmap, and kept
	 * across recreation through onSaveInstanceState.
	 */
	private String path = "";
	/**
	 * True when a slot has a new local photo or, from onResume, a server URL; initInfo requires
	 * both before uploading.
	 */
	private boolean frontnoNull = false, front2noNull = false;// 是否有数据
	private String frontPic = "", front2Pic = "";// 网络连接
	/**
	 * Filled from upload responses in the handler callback; postImgInfo sends only non-empty
	 * codes, so a slot kept from the server is left out of the form.
	 */
	private String frontUpCode = "", front2UpCode = "";// 上传后的连接
	/**
	 * Each of these maps holds at most one entry, the newest local path for its slot; size()==1 is
	 * how finishDialog and the upload callback tell that a new photo exists.
	 */
	private HashMap<String, String> frontImg = new HashMap<String, String>();// 手持信用卡照
	private HashMap<String, String> front2Img = new HashMap<String, String>();// 信用卡正面

	/**
	 * Ordered list of local files to upload, hand-held photo first, then the second slot; the
	 * upload position indexes into it.
	 */
	private List<String> mPhotoList; // 上传图片的集合
	private DialogUtil finishDialogUtil; // 上传数据对话框
	private TextView hint_content_tv; // 显示上传图片的序号

	private String frontPath, frontPath2;
	private SPConfig spConfig;

	/**
	 * photo选择结果回调
	 */
	private cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		// Only the first returned photo is used. path must be assigned before getBitmap, which
		// decodes from it.
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			if (resultList != null) {
				path = resultList.get(0).getPhotoPath();// 拍照后图片的获取
				switch (reqeustCode) {
				case FRONT:
					getBitmap(hold_hand_iv);
					frontPath = path;
					// Clearing before putting keeps the map at one entry, so a retake replaces the
					// earlier path.
					if (frontImg.size() >= 1) {
						frontImg.clear();
						frontImg.put("frontPath", frontPath);
					} else {
						frontImg.put("frontPath", frontPath);
					}
					frontnoNull = true;
					break;

				case FRONT2:
					getBitmap(credit_and_idcard_iv);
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
			Toast.makeText(CreditCardTakePhotoActivity.this, errorMsg,
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card_take_photo);
		// The camera screen can lead to this activity being recreated; restoring path keeps the
		// last photo's location through that.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("photopath");
		}

		// spConfig must be set before initView, which reads the stored global settings from it.
		spConfig=SPConfig.getInstance(this);
		// 从intent获取信息
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			isSingle = mBundle.getBoolean("is_single", false);
			isOK = mBundle.getBoolean("is_ok", false);
		}
		mContext = this;
		initView();
	}



	private void initView() {
		mPhotoList = new ArrayList<String>();

		// The dialog is built before any slot is tapped, so its booleanPicMethod call sets no
		// sample picture; onClick calls booleanPicMethod again to choose one.
		dialogPic();
		head_img_left = (ImageView) this.findViewById(R.id.head_img_left);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setOnClickListener(this);
		TextView head_text_title = (TextView) this
				.findViewById(R.id.head_text_title);
		TextView tv_cridit_card_zhengmian = (TextView) this.findViewById(R.id.tv_cridit_card_zhengmian);
		head_text_title.setText(getResources().getString(R.string.real_name_title));
		tv_front_is_ok = (TextView)findViewById(R.id.tv_front_iv1_is_ok);
		tv_front2_is_ok = (TextView) findViewById(R.id.tv_front_iv2_is_ok);
		no_credit_card_top = (TextView) findViewById(R.id.no_credit_card_top);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		hold_hand_iv = (ImageView) findViewById(R.id.front_iv1);
		
		credit_and_idcard_iv = (ImageView) findViewById(R.id.front_iv2);
		// 下一步
		tvNext = (Button) findViewById(R.id.tv_next);
		tvNext.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	
		hold_hand_iv.setOnClickListener(this);
		
		credit_and_idcard_iv.setOnClickListener(this);
		head_text_title.setTextColor(getResources().getColor(R.color.white));
		head_img_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg
				.setBackgroundColor(getResources().getColor(R.color.text));
		
		// 缓存机制
		imageLoader = ImageLoader.getInstance();
		// Default loader configuration; options show default_img while loading and for empty or
		// failed URIs, and cache images in memory and on disk.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).cacheInMemory(true)
				.cacheOnDisc(true).build();
	
		// Authentication_auth "1" means the second slot asks for the card front only; any other
		// value asks for the card front together with the back of the ID card.
		if(spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){
			tv_cridit_card_zhengmian.setText("信用卡正面");
		}else{
			tv_cridit_card_zhengmian.setText("信用卡正面+\n身份证反面合照");
		}
		
		no_credit_card_top.setText(spConfig.getUserInfo().getGlobal().getNo_credit_card_top());
		tv_desc.setText(spConfig.getUserInfo().getGlobal().getPhotograph_notice());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stored status is only shown outside Authentication_auth "1"; in that mode card_front and
		// card_front2 stay unset, which is why onClick tests the flag before reading them.
		if(!spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){
			loginData = SPConfig.getInstance(this).getUserInfo();
			card_front = loginData.getProfile().getAuth_file().getCardbank_hand();
			card_front2 = loginData.getProfile().getAuth_file().getCard_back();
			
			spConfig.getUserInfo().getProfile().getStatus();
			String img_step2 = spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2();
			
			// The two branches differ only in that isOK hides Next and loads both images before
			// the status checks; the status mapping is the same.
			if (isOK) {
				frontPic = card_front;
				front2Pic = card_front2;
				
				
				imageLoader.displayImage(frontPic, hold_hand_iv, options);
				imageLoader.displayImage(front2Pic,
						credit_and_idcard_iv, options);
				
				
				tvNext.setVisibility(View.GONE);
				
				// Mapping by img_step2: "3" marks an empty slot for retake in red, "0" labels a
				// present photo as pending, "1" and "2" label it passed, and elsewhere an empty
				// URL reads as tap to shoot; any other value leaves the labels unchanged.
				if (img_step2.equals("3")) {
					if (card_front.isEmpty()) {
						tv_front_is_ok.setText("未通过请重拍");
						tv_front_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
						
						
					} else {
						tv_front_is_ok.setText("已通过");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						
						
						// Counting a server photo as present lets initInfo pass without a retake;
						// frontImg stays empty, so finishDialog queues nothing for this slot.
						frontnoNull = true;
					}
					if (card_front2.isEmpty()) {
						tv_front2_is_ok.setText("未通过请重拍");
						tv_front2_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
						
					} else {
						tv_front2_is_ok.setText("已通过");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						
						
						
						front2noNull = true;
					}
				} else if (img_step2.equals("2")) {
					if (card_front.isEmpty()) {
						tv_front_is_ok.setText("点击拍照");
						
						
					} else {
						tv_front_is_ok.setText("已通过");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						
						
					
						frontnoNull = true;
					}
					if (card_front2.isEmpty()) {
						tv_front2_is_ok.setText("点击拍照");
						
					} else {
						tv_front2_is_ok.setText("已通过");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						
						
						
						front2noNull = true;
					}
				} else if (img_step2.equals("1")) {
					if (card_front.isEmpty()) {
						tv_front_is_ok.setText("点击拍照");
						
						
					} else {
						tv_front_is_ok.setText("已通过");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						
						
					
						frontnoNull = true;
					}
					if (card_front2.isEmpty()) {
						tv_front2_is_ok.setText("点击拍照");
						
					} else {
						tv_front2_is_ok.setText("已通过");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						
						
						
						front2noNull = true;
					}
				} else if (img_step2.equals("0")) {
					if (card_front.isEmpty()) {
						tv_front_is_ok.setText("点击拍照");
						
						
					} else {
						tv_front_is_ok.setText("待审核");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						
						
					
						frontnoNull = true;
					}
					if (card_front2.isEmpty()) {
						tv_front2_is_ok.setText("点击拍照");
						
					} else {
						tv_front2_is_ok.setText("待审核");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						
						
						
						front2noNull = true;
					}
				}
			} else {
				frontPic = card_front;
				front2Pic = card_front2;
				
				if (img_step2.equals("3")) {
					if (card_front.isEmpty()) {
						tv_front_is_ok.setText("未通过请重拍");
						tv_front_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
						
						
					} else {
						tv_front_is_ok.setText("已通过");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						
						
						frontnoNull = true;
					}
					if (card_front2.isEmpty()) {
						tv_front2_is_ok.setText("未通过请重拍");
						tv_front2_is_ok.setTextColor(getResources().getColor(R.color.red_color_text));
						
					} else {
						tv_front2_is_ok.setText("已通过");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						
						
						
						front2noNull = true;
					}
				} else if (img_step2.equals("2")) {
					if (card_front.isEmpty()) {
						tv_front_is_ok.setText("点击拍照");
						
						
					} else {
						tv_front_is_ok.setText("已通过");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						
						
					
						frontnoNull = true;
					}
					if (card_front2.isEmpty()) {
						tv_front2_is_ok.setText("点击拍照");
						
					} else {
						tv_front2_is_ok.setText("已通过");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						
						
						
						front2noNull = true;
					}
				} else if (img_step2.equals("1")) {
					if (card_front.isEmpty()) {
						tv_front_is_ok.setText("点击拍照");
						
						
					} else {
						tv_front_is_ok.setText("已通过");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						
						
						frontnoNull = true;
					}
					if (card_front2.isEmpty()) {
						tv_front2_is_ok.setText("点击拍照");
						
					} else {
						tv_front2_is_ok.setText("已通过");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						
						
						
						front2noNull = true;
					}
				} else if (img_step2.equals("0")) {
					if (card_front.isEmpty()) {
						tv_front_is_ok.setText("点击拍照");
						
						
					} else {
						tv_front_is_ok.setText("待审核");
						imageLoader.displayImage(frontPic, hold_hand_iv, options);
						
						
					
						frontnoNull = true;
					}
					if (card_front2.isEmpty()) {
						tv_front2_is_ok.setText("点击拍照");
						
					} else {
						tv_front2_is_ok.setText("待审核");
						imageLoader.displayImage(front2Pic, credit_and_idcard_iv, options);
						
						
						
						front2noNull = true;
					}
				}
			}

		
		}
	}

	/**
	 * 照相图片类型选择视图：请准备
	 */
	private void dialogPic() {
		dialogPic = new Dialog(this, R.style.MyDialgoStyle);

		Window dialogWindow2 = dialogPic.getWindow();
		// 设置内容
		View view2 = LayoutInflater.from(this).inflate(R.layout.getimage_pic_mer,
				null);

        LinearLayout ll_i_know = (LinearLayout)view2.findViewById(R.id.ll_i_know);
		iv_pic_card = (ImageView) view2.findViewById(R.id.iv_pic_card);
		booleanPicMethod();
		
		ll_i_know.setOnClickListener(this);
		
		
		dialogWindow2.setContentView(view2);
		dialogWindow2.setBackgroundDrawable(getResources().getDrawable(
				R.color.transparent));
		dialogWindow2.setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialogWindow2.setGravity(Gravity.CENTER);

	}

	/**
	 * 点击的对应图片
	 */
	private void booleanPicMethod() {
		// 手持信用卡
		if (isfront) {
			iv_pic_card.setImageResource(R.drawable.hand_hold_xyk_pic);
		}// 信用卡正身份证反合照
		else if (isfront2) {
			// The second slot's sample follows the same Authentication_auth switch as its label;
			// with neither flag set the sample image is left unchanged.
			if(spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){
				iv_pic_card.setImageResource(R.drawable.sfz_zhengmian_pic);
			}else{
				iv_pic_card.setImageResource(R.drawable.xyk_zm_and_sfz_fm_pic);
			}
		}
	}

	/**
	 * 显示缩小后的图片
	 */
	private void getBitmap(ImageView icon) {
		// Decodes a downscaled bitmap from path; a null result leaves the previous image on the
		// view.
		Bitmap bitmap = PictureUtil.getSmallBitmap(path);
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		}
	}

	/**
	 * 照相并为图片命名
	 */
	private void tackpicture() {
		// Stores the path returned for the CURRENT request code and closes the preparation dialog.
		path = TakePhotoUtil.TakePhoto(this, CURRENT);
		dialogPic.dismiss();
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.front_iv2:// 信用卡正身份证反合照

			isfront = false;
			isfront2 = true;
			booleanPicMethod();
			
			// With Authentication_auth "1" a tap always shows the preparation dialog; otherwise
			// the dialog appears only when isOK is false and the server has no photo for this
			// slot, and every other case opens the server photo in the preview screen.
			if(spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){
				dialogPic.show();
			}else{
			
				if (!isOK) {
					if (card_front2.equals("")) {
						dialogPic.show();
					} else {
						preparePicMethod();
					}
				} else {
					preparePicMethod();
				}
			}
			
			// Setting CURRENT after showing the dialog works because the camera only opens on a
			// later tap of its confirm area.
			CURRENT = FRONT2;

			break;
		case R.id.tv_next:// 下一步
			
			// Outside Authentication_auth "1", an img_step2 of "1" makes Next just close the
			// screen without uploading; every other case goes through initInfo's checks.
			if(spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){
				initInfo();
			}else{
			if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("1")) {
				this.finish();
			} else {
				initInfo();
			}
			}
			break;

		case R.id.front_iv1:// 手持信用卡照片
			
			isfront = true;
			isfront2 = false;
			booleanPicMethod();
			
			if(spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){
				dialogPic.show();
			}else{
			
				if (!isOK) {
					if (card_front.equals("")) {
						dialogPic.show();
					} else {
						preparePicMethod();
					}
				} else {
					preparePicMethod();
				}
			}
			
			
			
			CURRENT = FRONT;
			break;

		case R.id.tv_cancel:// 暂不完善
			ShowDialog();
			break;

		case R.id.tv_look_prepare:// 查看如何准备
			preparePicMethod();
			dialogPic.dismiss();
			break;

		case R.id.ll_i_know:// 我知道了
			 // Per its two Runnables, a grant opens the camera with CURRENT as request code so
			 // mOnHanlderResultCallback fills the right slot, and a refusal shows the settings
			 // dialog.
			 requestPermission(PERMISSION_DENIED, Manifest.permission.CAMERA,new Runnable() {
			 @Override	
			 public void run() { //权限通过后的回调
				 GalleryFinal.openCamera(CURRENT, mOnHanlderResultCallback);
				dialogPic.dismiss();
			 }},
			 new Runnable() { //权限拒绝后的回调
			 @Override
			 public void run() { 
				 showMissingPermissionDialog();
				}
			  });
			break;

		case R.id.head_img_left:
			this.finish();
			break;

		}
	}

	private void showMissingPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.help);
		builder.setMessage(R.string.string_help_text);
		builder.setNegativeButton(R.string.quit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(PERMISSION_DENIED);
						finish();
					}
				});
		builder.setPositiveButton(R.string.settings,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens this app's settings page and leaves the activity running, so the
						// user can grant the camera permission and come back.
						startAppSettings();
					}
				});
		// The dialog is not cancelable, so the user must pick one button. Quitting returns
		// PERMISSION_DENIED to the caller.
		builder.setCancelable(false);
		builder.show();
	}

	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
		startActivity(intent);
	}

	/**
	 * 查看图片
	 */

	private void preparePicMethod() {
		// Both branches send isnet true and the server URL of the tapped slot; with neither flag
		// set, no imgurl extra is added.
		Intent intent = new Intent(CreditCardTakePhotoActivity.this,
				PhotoViewActivity.class);
		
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

	// 上传信息
	private void postImgInfo() {
		// A fresh queue per submission, stopped in both the success and error listeners once the
		// single request finishes.
		final RequestQueue requestQueue = Volley
				.newRequestQueue(CreditCardTakePhotoActivity.this);
		Map<String, String> map = GetMap.getMap(CreditCardTakePhotoActivity.this);

		String url = "";
		// Authentication_auth "1" posts type "3" to IMPROVE_INFORMATION_New with
		// creditcard_hand/creditcard_front; otherwise type "2" goes to Upload_Img_Url with
		// cardbank_hand/card_back.
		if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
			 map.put("type", "3");
			 url = WebSite.IMPROVE_INFORMATION_New;
		} else {
			 map.put("type", "2");
			 url = WebSite.Upload_Img_Url;
		}

		// An empty code means no new photo was uploaded for this slot, so its field is left out.
		if (!frontUpCode.equals("")) {
			if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
				 map.put("creditcard_hand", frontUpCode);
			} else {
				 map.put("cardbank_hand", frontUpCode);
			}
		}

		if (!front2UpCode.equals("")) {
			if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
				 map.put("creditcard_front", front2UpCode);
			} else {
				 map.put("card_back", front2UpCode);
			}
		}

		 map.put("img_step_type", "2");
		

	

		GsonRequest<LoginInfo> mJsonObjectRequest = new GsonRequest<LoginInfo>(
				Method.POST, url, LoginInfo.class,
				new Response.Listener<LoginInfo>() {

					@Override
					public void onResponse(LoginInfo t) {
						finishDialogUtil.dismiss();
						requestQueue.stop();
						// On code 10000 the stored token and status are refreshed, img_step2 is
						// forced to "2", and the profile is saved before the dialog and close
						// event.
						if (t.getResult().getCode() == 10000) {// 更新数据
							LoginData loginData1 = spConfig
									.getUserInfo();
							loginData1.setAccess_token(t.getData()
									.getAccess_token());
							loginData1.getProfile().setStatus(
									t.getData().getProfile().getStatus()); // 识别状态
							loginData1
									.getProfile()
									.getStatus_data()
									.setImg_step2(
											"2");

							// Status becomes "0" only when img_step1 is neither "0" nor "3"; e.g.
							// img_step1 "2" sets status "0", while "3" keeps the status from the
							// response.
							if (!spConfig.getUserInfo().getProfile().getStatus_data()
									.getImg_step1().equals("0")
									&& !spConfig
											.getUserInfo()
											.getProfile().getStatus_data()
											.getImg_step1().equals("3")) {
								loginData1.getProfile().setStatus("0");
							}
							spConfig
									.saveUserInfo(loginData1);
							ShowDialog2();

							// Lets other screens subscribed on EventBus close; this activity
							// itself closes through ShowDialog2's confirm.
							EventBus.getDefault().post(new CloseActivityEvent(true));
						} else {
							Toast.makeText(mContext, t.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Photos and codes stay as they are; pressing Next again restarts the
						// whole upload, since finishDialog clears the codes.
						finishDialogUtil.dismiss();
						requestQueue.stop();
						Toast.makeText(mContext, "网络异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				}, map);
		 // Volley's DefaultRetryPolicy with a 10000 ms initial timeout, one retry and backoff
		 // multiplier 1.0, so the retry waits 10000 + 10000 × 1.0 = 20000 ms.
		 mJsonObjectRequest.setRetryPolicy(
				 new DefaultRetryPolicy(10000, 1,
				 1.0f));
		 requestQueue.add(mJsonObjectRequest);
	}

	void ShowDialog2() {
		// 确认弹窗
		DialogUtil dialogUtil2 = new DialogUtil(this, "提示", 1,
				new DialogUtil.OnCancleAndConfirmListener() {

					@Override
					public void confirm() {
						finish();

					}

					@Override
					public void cancle() {
						

					}
				});
		// Dialog body is the audit-cycle text from the global settings; unit 0 in setTextSize is
		// pixels, matching getDimension's pixel result.
		TextView tv=new TextView(this);
		tv.setText(spConfig.getUserInfo().getGlobal().getAudit_cycle());
		tv.setTextSize(0,getResources().getDimension(R.dimen.x12));
		dialogUtil2.setContent(tv);
	
	}



	// 提示是否完善信息
	void ShowDialog() {
		// 确认弹窗
		DialogUtil dialogUtil2 = new DialogUtil(this, "温馨提示", "继续拍照", "暂不完善", 2, 
				new DialogUtil.OnCancleAndConfirmListener() {

					// confirm does nothing so the user stays to keep shooting; only cancle closes
					// the screen.
					@Override
					public void confirm() {
					}

					@Override
					public void cancle() {

						finish();

					}
				});
		TextView content = new TextView(this);
		content.setText(spConfig.getUserInfo().getGlobal().getNo_credit_card_alert());
		content.setTextSize(0, getResources().getDimension(R.dimen.x12));
		dialogUtil2.setContent(content);

	}

	private void  initInfo(){
		// Checks run in order, so with both slots empty only the hand-held reminder appears.
		if (!frontnoNull) {

			Toast.makeText(mContext, "请先拍手持信用卡正面半身照",
					Toast.LENGTH_SHORT).show();

		} else if (!front2noNull) {
			if(spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){
				Toast.makeText(mContext, "请先拍信用卡正面",
						Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, "请先拍信用卡正面+身份证反面合照",
						Toast.LENGTH_SHORT).show();	
			}
		
		} else {
			// An empty risk warning uploads at once; otherwise ShowDialog3 must be confirmed
			// first, and its cancel leaves everything untouched.
			if(spConfig.getUserInfo().getGlobal().getRisk_warning().equals("")){
				finishDialog();
				uploadImage(0);
			}else{
				ShowDialog3();
			}
		}
	}
	
	private void ShowDialog3(){
		BaseTools.ShowDialog4(CreditCardTakePhotoActivity.this, spConfig.getUserInfo().getGlobal().getRisk_warning(),
				"重要提示", "我不会这么做", "取消上传", 2, new DialogUtil.OnCancleAndConfirmListener() {

			@Override
			public void confirm() {
				finishDialog();
				uploadImage(0);
			}

			@Override
			public void cancle() {
				
				
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved for onCreate to restore after recreation.
		outState.putString("photopath", path);
		super.onSaveInstanceState(outState);

	}

	/**
	 * 上传图片对话框
	 */

	private void finishDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress,
				null);
		hint_content_tv = (TextView) view.findViewById(R.id.hint_content_tv);

		if (mPhotoList != null || mPhotoList.size() > 0)
			mPhotoList.clear();
		// Codes are cleared so each attempt gets fresh URLs; the upload callback only fills an
		// empty code, so leftovers from a failed attempt would block new ones.
		frontUpCode = "";
		front2UpCode = "";

		// Front is queued before front2; e.g. with only the second slot retaken, mPhotoList is
		// [frontPath2] and the hint reads "1/1".
		if (frontImg.size() == 1) {
			mPhotoList.add(frontImg.get("frontPath"));
		}

		if (front2Img.size() == 1) {
			mPhotoList.add(front2Img.get("frontPath2"));
		}

		Log.e("mPhotoList", mPhotoList.toString());

		// The counter starts at 1; the handler callback sets it to 2 before the second upload.
		hint_content_tv.setText("正在上传图片  " + 1 + "/" + mPhotoList.size());

		// Kept in a field so both an upload failure and the form post can dismiss it.
		finishDialogUtil = new DialogUtil(mContext, view);

	}

	// 图片上传
	private void uploadImage(final int position) {
		// No local photos means both slots came from the server, so the form is posted straight
		// away without upload codes.
		if (mPhotoList.isEmpty()) {
			postImgInfo();
			return;
		}
		// Decoding and re-encoding run off the main thread; the RequestParam returns through
		// handler, where the network upload starts. Each file is saved as "/image" + position +
		// ".png", e.g. position 1 gives "/image1.png".
		new Thread() {

			public void run() {

				UploadFile file = new UploadFile();

				file.setType("image");
				File outPutFile = null;
				// Only positions 0 and 1 attach a file; any other position sends the request with
				// none.
				switch (position) {
				case 0:
					outPutFile = FileCache
							.getInstance()
							.saveBitmapToFile(
									"/image" + position + ".png",
									FileCache.getInstance().getImageFromLocal(
											mPhotoList.get(0)));
					file.setFile(outPutFile);
					break;
				case 1:
					outPutFile = FileCache
							.getInstance()
							.saveBitmapToFile(
									"/image" + position + ".png",
									FileCache.getInstance().getImageFromLocal(
											mPhotoList.get(1)));
					file.setFile(outPutFile);
					break;

				}

				RequestParam requestParam = new RequestParam(
						WebSite.UploadFileUrl, file,
						CreditCardTakePhotoActivity.this, 23, AppConfig.PFID);
				Message msg = new Message();
				msg.obj = requestParam;
				msg.what = position;
				handler.sendMessage(msg);

			};
		}.start();
	}

	/**
	 * For each slot, re-encodes the file at path when the server has no photo, otherwise saves the
	 * bitmap shown in the matching image view, which must hold a BitmapDrawable for the cast.
	 */
	private void uploadImage(final ImageView view, final int position,
			final String path) {
		new Thread() {

			public void run() {
				UploadFile file = new UploadFile();
				file.setType("image");

				File outPutFile = null;
				switch (position) {
				case 0:
					if (card_front.isEmpty()) {
						outPutFile = FileCache.getInstance()
								.saveBitmapToFile(
										"/image" + position + ".png",
										FileCache.getInstance()
												.getImageFromLocal(path));
					} else {
						Bitmap bitmap = ((BitmapDrawable) hold_hand_iv
								.getDrawable()).getBitmap();
						outPutFile = FileCache.getInstance().saveBitmapToFile(
								"/image" + position + ".png", bitmap);
					}

					file.setFile(outPutFile);
					break;
				case 1:
					if (card_front2.isEmpty()) {
						outPutFile = FileCache.getInstance()
								.saveBitmapToFile(
										"/image" + position + ".png",
										FileCache.getInstance()
												.getImageFromLocal(path));
					} else {
						Bitmap bitmap = ((BitmapDrawable) credit_and_idcard_iv
								.getDrawable()).getBitmap();
						outPutFile = FileCache.getInstance().saveBitmapToFile(
								"/image" + position + ".png", bitmap);
					}

					file.setFile(outPutFile);
					break;
				}

				RequestParam requestParam = new RequestParam(
						WebSite.UploadFileUrl, file,
						mContext, 23, AppConfig.PFID);

				Message msg = new Message();
				msg.obj = requestParam;
				msg.what = position;
				handler.sendMessage(msg);

			};
		}.start();

	}

	private HashMap<String, String> urls = new HashMap<String, String>();

	// 上传照片
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			final RequestParam param = (RequestParam) msg.obj;
			final int position = msg.what;
			Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
				@Override
				public void onSuccess(Object obj) {

					ResultUrl resultCode = (ResultUrl) obj;

					// The URL goes to the first empty code whose slot has a new photo, relying on
					// mPhotoList order: with both new, the first response fills frontUpCode and
					// the second front2UpCode; with only the second slot new, the single response
					// fills front2UpCode.
					if( (frontImg.size()==1) && (frontUpCode.equals("")) ){
						frontUpCode = resultCode.getUrl();
					}else if( (front2Img.size()==1) &&(front2UpCode.equals("")) ){
						front2UpCode = resultCode.getUrl();
					}

					switch (position) {

					// After position 0 the form is posted if one photo was queued, otherwise
					// position 1 is uploaded; after position 1 the form is always posted, so at
					// most two uploads chain.
					case 0:
						if(mPhotoList.size()==1){
							postImgInfo();	
						}else{
							hint_content_tv.setText("正在上传照片  2/"
									+ mPhotoList.size());
							uploadImage(1);
						}
						break;
			
					case 1:
						postImgInfo();
						break;

					}

				}

				@Override
				public void onFailure(String msg) {
					// A failure stops the chain: no further upload or form post happens until Next
					// is pressed again.
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					finishDialogUtil.dismiss();
				}
			});
			return false;
		}
	};
	/**
	 * Built without a Looper argument, the handler binds to the thread that constructs the
	 * activity, the main thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler(callback);
}

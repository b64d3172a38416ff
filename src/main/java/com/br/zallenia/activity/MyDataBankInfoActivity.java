/*
 * Drives a bank-card verification screen: the user opens a camera scan screen, the scan result
 * fills the bank name and shows a thumbnail of the card, and the submit button checks the fields
 * and then uploads the card image. The upload takes two steps. A background thread writes the
 * image to a file and builds the request, then posts it through a Handler to the main thread,
 * where Connect sends it. On success the returned URL is stored in urls and postInfo sends the
 * form with Volley. The server's reply decides whether this page finishes or opens a follow-up
 * screen, and a CloseActivityEvent delivered through EventBus can also close it.
 */
package com.br.zallenia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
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
import com.br.zallenia.entity.LoginInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.ResultUrl;
import com.br.zallenia.entity.UploadFile;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.PictureUtil;
import com.br.zallenia.util.TextUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyDataBankInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView change_info;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
	 * newer instance created before the old one is destroyed keeps its reference.
	 */
	public static Activity activity;
	private TextView text_title;
	private TextView address_et;
	private DialogUtil finishDialogUtil;
	private User_profile user_info;
	/** 银行账户 */
	private TextView bank_depost_et;
	/** 用于显示状态的textView **/
	private TextView hint_content_tv, text_bank, text_tel;
	/** 标题栏返回按钮 */
	private ImageView img_left;
	private ProgressDialog pbDialog;
	private EditText activity_edit_bank_card_no, activity_edit_bank_addr;

	private Bitmap ResultBitmap;
	private int[] resultBitmapArray;

	/** 需要上传的图片url */
	private HashMap<String, String> urls = new HashMap<String, String>();

	private TextView tv_idcard_iv_bank_card_ok;

	private DialogUtil loadDialogUtil;
	private ImageView iv_bank_card, idcard_iv_bank_card_retake;

	/**
	 * Becomes true only after a scan result with card text arrives; next() refuses to upload until
	 * then.
	 */
	private boolean frontnoNull = false;
	/**
	 * Path of the scanned image from the "path" extra; uploadImage reads the file to send from it.
	 */
	private String bankCardPath = "";
	/**
	 * scan_bank and scan_bank_no keep the values exactly as the scanner returned them, and are
	 * sent alongside the possibly edited field values.
	 */
	private String scan_bank = "";
	private String scan_bank_no= "";
	private SPConfig spConfig;





	private static final String PACKAGE_URL_SCHEME = "package:";
	/**
	 * Used both as the request code passed to requestPermission and as the result code set when
	 * the user quits from the permission dialog.
	 */
	public static final int PERMISSION_DENIED = 1;

	public Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bank_info_data);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives events for
		// the whole life of the page.
		EventBus.getDefault().register(this);
		activity = this;
		spConfig = SPConfig.getInstance(this);
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("识别中请稍候...");
		mContext = this;
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (activity == this) activity = null;
	}
	/**
	 * Runs on the main thread for each posted CloseActivityEvent; the page closes only when the
	 * event's flag is true.
	 */
	public void onEventMainThread(CloseActivityEvent event) {
		if (event.getMsg()) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	/**
	 * 初始化控件
	 */
	void initView() {
		text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("实名认证");
		img_left = (ImageView) findViewById(R.id.head_img_left);
		img_left.setOnClickListener(this);
		img_left.setVisibility(View.VISIBLE);

		change_info = (TextView) findViewById(R.id.change_info);
		tv_idcard_iv_bank_card_ok = (TextView) this.findViewById(R.id.tv_idcard_iv_bank_card_ok);
		iv_bank_card = (ImageView) this.findViewById(R.id.iv_bank_card);
		idcard_iv_bank_card_retake = (ImageView) this.findViewById(R.id.idcard_iv_bank_card_retake);
		activity_edit_bank_addr = (EditText) this.findViewById(R.id.activity_edit_bank_addr);

		activity_edit_bank_card_no = (EditText) this.findViewById(R.id.activity_edit_bank_card_no);
		Button nextBtn = (Button) this.findViewById(R.id.next_btn_ok);

		nextBtn.setOnClickListener(this);
		iv_bank_card.setOnClickListener(this);
		idcard_iv_bank_card_retake.setOnClickListener(this);
		change_info.setOnClickListener(this);

		// Both fields start out not focusable in touch mode, so only the change_info control or a
		// scan result makes them editable.
		setEditTextEditable(activity_edit_bank_addr, false);
		setEditTextEditable(activity_edit_bank_card_no, false);


		text_title.setTextColor(getResources().getColor(R.color.text_black_color));
		img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		text_title.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout head_top_bg= (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));


	}


	/**
	 * 设置控件是否可编辑
	 *
	 * @param et
	 * @param isedit
	 *            true：可编辑，false：不可编辑
	 */
	private void setEditTextEditable(EditText et, boolean isedit) {
		// Turning editing on also requests focus; turning it off clears focus.
		if (isedit) {
			et.setFocusableInTouchMode(true);
			et.requestFocus();
		} else {
			et.setFocusableInTouchMode(false);
			et.clearFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case  R.id.change_info:
				setEditTextEditable(activity_edit_bank_card_no, true);
				setEditTextEditable(activity_edit_bank_addr, true);
				Editable etext = activity_edit_bank_addr.getText();
				activity_edit_bank_addr.setFocusable(true);
				// Puts the cursor at the end of the bank name so that typing continues after the
				// existing text.
				Selection.setSelection(etext, etext.length());
				break;
			case R.id.next_btn_ok:
				next();
				break;
			case R.id.iv_bank_card:
				// The card image and the retake control share this path: the first Runnable opens
				// the scan screen with request code 10011, and the second shows the settings
				// dialog.
				requestPermission(PERMISSION_DENIED, Manifest.permission.CAMERA, new Runnable() {
					@Override
					public void run() {
						Intent intent1 = new Intent(MyDataBankInfoActivity.this, GetCreditCardInfoActivity.class);
						startActivityForResult(intent1, 10011);
					}
				}, new Runnable() {
					@Override
					public void run() {
						showMissingPermissionDialog();
					}
				});
				break;
			case R.id.idcard_iv_bank_card_retake:
				requestPermission(PERMISSION_DENIED, Manifest.permission.CAMERA, new Runnable() {
					@Override
					public void run() {
						Intent intent1 = new Intent(MyDataBankInfoActivity.this, GetCreditCardInfoActivity.class);
						startActivityForResult(intent1, 10011);
					}
				}, new Runnable() {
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

	/**
	 * 显示系统权限设置Dialog
	 */
	private void showMissingPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MyDataBankInfoActivity.this);
		builder.setTitle(R.string.help);
		builder.setMessage(R.string.string_help_text);
		// 拒绝，关闭当前页面
		builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sets PERMISSION_DENIED as this page's result before closing, so a caller that
				// started it for a result can see the refusal.
				setResult(PERMISSION_DENIED);
				finish();
			}
		});
		builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startAppSettings();
			}
		});

		// The dialog cannot be dismissed without a choice. Quit returns PERMISSION_DENIED to the
		// caller and closes the page.
		builder.setCancelable(false);
		builder.show();
	}

	// 启动应用的设置
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Builds a "package:" URI with this app's package name so that the settings screen opens
		// on this app's own details page.
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
		startActivity(intent);
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is compared with 10011; any other result leaves the form unchanged.
		if (resultCode == 10011) {
			resultBitmapArray = data.getIntArrayExtra("PicR");


			char[] results = data.getCharArrayExtra("StringR");
			// Without the "StringR" char array nothing is filled in and frontnoNull keeps its
			// value. When it is present, the StringBN, StringCT and path extras are trimmed
			// directly, so each must be present or a NullPointerException is thrown.
			if (results != null) {

				setEditTextEditable(activity_edit_bank_addr, true);
				setEditTextEditable(activity_edit_bank_card_no, true);


				String resultS = String.valueOf(results);
				scan_bank= data.getStringExtra("StringBN").trim();
				stringCT = data.getStringExtra("StringCT").trim();

				scan_bank_no = resultS.trim();

				activity_edit_bank_addr.setText(data.getStringExtra("StringBN").trim());


				Editable etext = activity_edit_bank_addr.getText();
				activity_edit_bank_card_no.setFocusable(true);

				// The card number field is not filled from the scan and only gets a hint, so the
				// user types the number while scan_bank_no keeps the scanned value.
				activity_edit_bank_card_no.setHint("请填写银行卡卡号");
				Selection.setSelection(etext, etext.length());
				bankCardPath = data.getStringExtra("path").trim();
				// If PictureUtil returns no bitmap, the preview keeps its previous image.
				getBitmap(iv_bank_card, data.getStringExtra("path").trim());


				idcard_iv_bank_card_retake.setVisibility(View.VISIBLE);
				tv_idcard_iv_bank_card_ok.setText("已扫描");
				frontnoNull = true;


			}
		}

	}

	/**
	 * Holds the trimmed "StringCT" extra from the last scan; postInfo sends it as cardType.
	 */
	public String stringCT="";

	/**
	 * 校验输入后上传银行卡图片
	 */
	private void next() {
		// check() shows its own messages first; the scan check comes afterwards, which matters
		// when the fields were typed in after change_info without a scan.
		if (check()) {
			if (!frontnoNull) {
				Toast.makeText(mContext, "请先扫描银行卡正面", Toast.LENGTH_SHORT).show();
			} else {
				// The progress dialog must exist before the upload starts, because both an upload
				// failure and the form reply call finishDialogUtil.dismiss().
				finishDialog();
				uploadImage(iv_bank_card, 0, bankCardPath);
			}
		}
	}

	/**
	 * position names the temporary file and becomes msg.what, which the callback uses as the key
	 * in urls. For example, position 0 writes "/image0.png" and its URL is stored under "0", the
	 * key postInfo reads as bank_front.
	 */
	private void uploadImage(ImageView imageView, int position, String imagePath) {
		new Thread() {
			@Override
			public void run() {
				UploadFile params = new UploadFile();
				params.setType("image");
				File file = FileCache.getInstance().saveBitmapToFile(
						("/image" + position + ".png"),
						FileCache.getInstance().getImageFromLocal(imagePath));
				params.setFile(file);

				RequestParam requestParam = new RequestParam(
						WebSite.UploadFileUrl, params,
						mContext, 23, AppConfig.PFID);

				Message msg = new Message();
				msg.obj = requestParam;
				msg.what = position;
				// handler is created while the activity is constructed on the main thread, so the
				// callback, and the network call it starts, run there and not on this worker
				// thread.
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			RequestParam requestParam = (RequestParam) msg.obj;
			// Copied to a final local so that the response listener can use it as the urls key.
			final int position = msg.what;
			Connect.getInstance().httpUtil(requestParam, new Connect.OnResponseListener() {

				@Override
				public void onSuccess(Object response) {
					ResultUrl resultUrl = (ResultUrl) response;
					urls.put(position + "", resultUrl.getUrl());
					// Only slot 0 goes on to postInfo; any other slot would just store its URL.
					switch (position) {
						case 0:
							postInfo();
							break;
					}
				}

				@Override
				public void onFailure(String response) {
					Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					finishDialogUtil.dismiss();
				}
			});
			// Returning false lets the Handler's own handleMessage run as well, and a plain
			// Handler's version does nothing.
			return false;
		}
	};

	private Handler handler = new Handler(callback);

	/**
	 * 提交填写的信息
	 */
	private void postInfo() {
		// A new queue is made for each submission and stopped in both the success and the error
		// listener, so its threads do not outlive the request.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		Map<String, String> map = GetMap.getMap(this);
		// Starts from the map GetMap returns and adds the form: bank and bank_no come from the
		// editable fields, scan_bank and scan_bank_no from the scan, and bank_front is the
		// uploaded image URL.
		map.put("type", "2"); // 实名认证
		map.put("bank", activity_edit_bank_addr.getText().toString().trim());
		map.put("bank_no", activity_edit_bank_card_no.getText().toString().trim());
		map.put("scan_bank", scan_bank);
		map.put("scan_bank_no", scan_bank_no);
		map.put("bank_front", urls.get("0"));
		map.put("cardType", stringCT);
		GsonRequest<LoginInfo> gsonRequest = new GsonRequest<LoginInfo>(Request.Method.POST, WebSite.IMPROVE_INFORMATION_New, LoginInfo.class, new Response.Listener<LoginInfo>() {
			@Override
			public void onResponse(LoginInfo loginInfo) {
				finishDialogUtil.dismiss();
				requestQueue.stop();
				// Code 10000 means accepted. Any other code shows the server's message and leaves
				// the screen open for another try.
				if (loginInfo.getResult().getCode() == 10000) {

					Toast.makeText(mContext, "信息提交成功", Toast.LENGTH_SHORT).show();
					spConfig.saveUserInfo(loginInfo.getData());//保存新的用户信息
					// The stored user info is replaced first, so the credit status read here is
					// the fresh one. A value of "1" or "2" ends the flow; any other value opens a
					// follow-up screen.
					if (spConfig.getUserInfo().getProfile().getStatus_data_new().getCredit().equals("1")) {
						finish();
					} else {
						if (spConfig.getUserInfo().getProfile().getStatus_data_new().getCredit().equals("2")) {
							finish();
						} else {
							Intent intent;

							Bundle bundle = new Bundle();
							// zmrz_auth "1" leads to SafePayActivity. Otherwise
							// CreditCardTakePhotoActivity opens with is_ok true, upload_user_type
							// "1" and is_single true. Both screens get the same bank, name, card
							// number and account extras.
							if (spConfig.getUserInfo().getGlobal().getZmrz_auth().equals("1")) {
								intent = new Intent(MyDataBankInfoActivity.this, SafePayActivity.class);
							} else {
								bundle.putBoolean("is_ok", true);
								bundle.putString("upload_user_type", "1");
								bundle.putBoolean("is_single", true);
								intent = new Intent(MyDataBankInfoActivity.this, CreditCardTakePhotoActivity.class);
							}
							bundle.putString("bank_addr", activity_edit_bank_addr.getText().toString().trim());
							// When this page was started without extras the name comes from the
							// stored profile, or is empty if none is stored; otherwise it comes
							// from the launching Intent's "name" extra.
							if (getIntent().getExtras() == null) {
								if (spConfig.getUserInfo() != null) {
									user_info = spConfig.getUserInfo().getProfile();
									bundle.putString("name", user_info.getName());
								} else {
									bundle.putString("name", "");
								}
							} else {
								bundle.putString("name", getIntent().getExtras().getString("name"));
							}
							bundle.putString("bank_card_no", activity_edit_bank_card_no.getText().toString().trim());
							bundle.putString("account", spConfig.getUserInfo().getProfile().getMobile());

							intent.putExtras(bundle);
							// This page is not finished here, so it stays below the next screen.
							startActivity(intent);
						}

					}
				} else {
					Toast.makeText(mContext, loginInfo.getResult().getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A request error closes the dialog and tells the user; the screen stays open.
				finishDialogUtil.dismiss();
				requestQueue.stop();
				Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}, map);
		requestQueue.add(gsonRequest);
	}
	/**
	 * 显示上传进度对话框
	 */
	private void finishDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
		hint_content_tv = (TextView) v.findViewById(R.id.hint_content_tv);
		// The count is fixed at "1/1" because next() uploads only one image.
		hint_content_tv.setText("正在上传图片  1/1");
		finishDialogUtil = new DialogUtil(mContext, v);
	}

	/**
	 * 判断输入数据
	 *
	 * @return 输入是否完整
	 */
	private boolean check() {
		// Every check runs even after one fails, so each empty field shows its own toast; the
		// result is true only when both fields are non-empty.
		boolean bl = true;
		TextUtil textUtil = TextUtil.getInstance();

		if (textUtil.isEmpty(activity_edit_bank_addr.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.please_scan_bank_number), Toast.LENGTH_SHORT).show();
			bl = false;
		}
		String number =  activity_edit_bank_card_no.getText().toString();
		if (textUtil.isEmpty(number)) {
			Toast.makeText(this, getResources().getString(R.string.please_input_bank_number), Toast.LENGTH_SHORT).show();
			bl = false;
		}

		return bl;
	}

	/**
	 * 隐藏或显示加载状态的dialog
	 */
	private void isShowDialog(boolean isShow) {
		if (isShow) {
			// The loading dialog is created on first show and reused after that; hiding does
			// nothing if it was never created or is not showing.
			if (loadDialogUtil == null) {
				loadDialogUtil = new DialogUtil(MyDataBankInfoActivity.this);
			}
			loadDialogUtil.show();
		} else {
			if (loadDialogUtil != null) {
				if (loadDialogUtil.isShow()) {
					loadDialogUtil.dismiss();
				}
			}
		}
	}

	private void getBitmap(ImageView imageView, String imagePath) {
		Bitmap bitmap = PictureUtil.getSmallBitmap(imagePath);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}

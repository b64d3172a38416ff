/*
 * Drives the login screen: it restores saved credentials, waits for a location result, checks
 * location rules from stored platform settings and then posts the credentials to the server.
 * Pressing the login button shows a progress dialog that closes itself after 8000 ms and sets a
 * location listener; each result is stored in mapLocation and passed through mHandler (message
 * 1001) to loginmethod. When the platform settings are not stored yet, getMerchantData fetches and
 * saves them and calls loginmethod again. A successful login saves the account and profile,
 * registers a push alias and tags, then chains getLevelFree and getUserBank, which open the main
 * tab and cache bank data. The shared dialogUtil field is created only by the login button, and
 * most later steps dismiss it when they finish or fail.
 */
package com.br.zallenia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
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
import com.br.zallenia.application.YunfuApplication;
import com.br.zallenia.entity.AD_Data;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.MerChantCoorpationData;
import com.br.zallenia.entity.RateData;
import com.br.zallenia.entity.RegisterInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.UserBankinfo_Info;
import com.br.zallenia.util.ApplicationUtil;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.LocationUtil;
import com.br.zallenia.util.StatusBarUtils;
import com.br.zallenia.util.TextUtil;
import com.br.zallenia.util.log;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 登录
 */

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Progress dialog for a login attempt; it is replaced on each login press, so callbacks from
	 * an earlier attempt dismiss whichever dialog is current.
	 */
	private DialogUtil dialogUtil;
	private EditText loging_text_tel, loging_text_pwd;
	private ImageView  loging_img_select;
	private SPConfig spConfig;
	private Context mContext;
	/**
	 * Saved credentials read once in initview; the keys "username" and "password" fill the two
	 * input fields.
	 */
	private HashMap<String, String> accountInfo;
	/**
	 * Latest location result from the listener; read by mHandler and by the getMerchantData
	 * callback when it re-enters loginmethod, and null until the first result arrives.
	 */
	private AMapLocation mapLocation;
	/**
	 * Request code shared by the PermissionGen request and the annotated success and failure
	 * methods, which are matched by this value.
	 */
	private static final int BAIDU_READ_PHONE_STATE = 100;
	/**
	 * Set from checkPermission() on each login call and only logged there.
	 */
	private boolean isOpenPermission = false;// 是否开启定位权限

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loging);
		StatusBarUtils.setWindowStatusBarColor(LoginActivity.this,R.color.white);
		mContext = this;
		/**获取手机分辨率*/
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size is read and logged only; nothing else in this class uses it.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;  //宽
		int screenHeight = dm.heightPixels;  //高
		//这样就可以获取手机具体宽高了
		Log.e("宽高：", screenWidth+"x"+screenHeight);
		// initview must run first because it sets spConfig, which the banner callback uses to save
		// the ad data.
		initview();
		getBannerData();// 获取轮播图 地址
	}

	/**
	 * Asks for fine and coarse location under request code 100; the outcome returns through
	 * onRequestPermissionsResult and the annotated methods below.
	 */
	private void permissionMethod() {
		PermissionGen.with(LoginActivity.this)
				.addRequestCode(BAIDU_READ_PHONE_STATE)
				.permissions(
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION)
				.request();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {

		// Hands the system result to PermissionGen, which calls permissionGranted or
		// permissionDenied by matching the request code.
		PermissionGen.onRequestPermissionsResult(LoginActivity.this,
				requestCode, permissions, grantResults);

	}
	// 成功授权
	@PermissionSuccess(requestCode = BAIDU_READ_PHONE_STATE)
	public void permissionGranted() {

	}

	// 失败
	@PermissionFail(requestCode = BAIDU_READ_PHONE_STATE)
	private void permissionDenied() {
		// On denial, shows the blocking dialog with the location description taken from the stored
		// platform settings.
		showMissingPermissionDialog(spConfig.getBNS_url().getIs_location_desc());

	};

	/**
	 * Fetches banner data as request type 55 and replaces the cached copy, clearing the old one
	 * before saving the new; on failure only a toast appears and the cache is kept.
	 */
	private void getBannerData() {
		// 获取轮播图的地址
		RequestParam param = new RequestParam(WebSite.AD_URL, null, this, 55,
				AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {

			@Override
			public void onSuccess(Object result) {
				AD_Data ad_Data = (AD_Data) result;
				spConfig.clearAD_Data();
				spConfig.saveAD_Data(ad_Data);
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT)
						.show();
				return;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs the shared version check from BaseActivity each time the screen returns to the
		// foreground.
		checkVersion(this, false);
	}

	private void initview() {
		// spConfig must be set before anything in this method reads saved settings.
		spConfig = SPConfig.getInstance(getApplicationContext());
		accountInfo = spConfig.getAccountInfo();
		((TextView) findViewById(R.id.head_text_middle)).setText("登录");
		ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
		head_img_left.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.head_text_middle)).setTextColor(getResources().getColor(R.color.text_black_color));
		head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon));
		head_img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow opens the main tab and closes this screen instead of just
				// finishing.
				startIntent(LoginActivity.this, Main_Tab_Activity.class);
				finish();
			}
		});
		loging_text_tel = (EditText) findViewById(R.id.login_account_et);
		// The account is always prefilled, the password only when the keep-password flag is on,
		// because login saves both on every success.
		loging_text_tel.setText(accountInfo.get("username"));
		loging_text_pwd = (EditText) findViewById(R.id.login_passowrd_et);
		findViewById(R.id.keep_password).setOnClickListener(this);
		loging_img_select =  (ImageView) findViewById(R.id.loging_img_select);
		//是否保存了用户密码
		if (spConfig.getKeepPassword()) {
			loging_img_select.setBackgroundResource(R.drawable.select_up);
			loging_text_pwd.setText(accountInfo.get("password"));
		}else {
			loging_img_select.setBackgroundResource(R.drawable.select);
			loging_text_pwd.setText("");
		}
		TextView  text_reg = (TextView) findViewById(R.id.register_ok);
		TextView  text_not_account = (TextView) findViewById(R.id.tv_not_account);
		TextView  text_tel = (TextView) findViewById(R.id.service_tel);
		RelativeLayout top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		Button loging_btn_ok = (Button) findViewById(R.id.login_btn_ok);
		loging_btn_ok.setOnClickListener(this);
		TextView loging_text_forget = (TextView) findViewById(R.id.loging_text_forget);
		loging_text_forget.setOnClickListener(this);
		text_reg.setOnClickListener(this);
		/**
		 * EditText 右侧删除按钮点击监听
		 */
		findViewById(R.id.account_cancle_iv).setOnClickListener(this);
		findViewById(R.id.login_passwordcancle_iv).setOnClickListener(this);
		
		// If the platform settings or their phone number are absent, the exception is swallowed
		// and the service line keeps its layout text; an empty number blanks it, any other gets
		// the label prefix.
		try {
			String op_tel = spConfig.getBNS_url().getOp_tel();
			if (op_tel.equals("")) {
				text_tel.setText("");
			}else {
				text_tel.setText("客服电话 : " + op_tel);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_cancle_iv:
			loging_text_tel.setText("");
			break;
		case R.id.login_passwordcancle_iv:
			loging_text_pwd.setText("");
			break;
		// Each press makes a fresh progress dialog and schedules its dismissal 8000 ms later so a
		// stalled location or network step cannot leave it showing; the login itself starts only
		// when a non-null location result arrives.
		case R.id.login_btn_ok:
			dialogUtil = new DialogUtil(mContext);
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					dialogUtil.dismiss();// 对话框消失
				}
			}, 8000);
			getLocation();

			break;
		case R.id.keep_password:
			processKeepPassword();
			break;
		case R.id.loging_text_forget:
			// The forgot-password link and the register button open the same screen, told apart by
			// the "register" extra: 1 here, 0 for registration.
			Intent toRegisterActivity1 = new Intent(mContext,
					RegisterActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("register", 1);
			toRegisterActivity1.putExtras(bundle1);
			startActivity(toRegisterActivity1);
			break;
			
		case R.id.register_ok:
			Intent toRegisterActivity = new Intent(LoginActivity.this,
					RegisterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("register", 0);
			toRegisterActivity.putExtras(bundle);
			startActivity(toRegisterActivity);
			break;

		default:
			break;
		}
	}
	
	
	private void getLocation(){

		// The client comes from LocationUtil; every result delivered to this listener is stored
		// and, when non-null, sends message 1001, so each result can start a login attempt.
		AMapLocationClient  aMapLocationClient = LocationUtil.getInstance().getAMapLocationClient(LoginActivity.this);
		aMapLocationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation arg0) {

				mapLocation = arg0;
				if (arg0 != null) {
					Log.e("getLatitudearg0", arg0.getLatitude()+"");
					double getLatitude  = arg0.getLatitude();
					double getLorngtitude = arg0.getLongitude();
					String  getAddress = arg0.getAddress();
					// Coordinates are saved only for a result with error code 0; a failed result
					// still goes on to loginmethod, which inspects its error text.
					if (arg0.getErrorCode() == 0) {
						spConfig.saveLatLon(getLatitude,getLorngtitude,getAddress);
					}
					mHandler.sendEmptyMessage(1001);

					// The platform settings may not be stored yet; the login fetches them then.
					if (spConfig.getBNS_url() != null) {
						Log.e("getIs_location_auth()", "getIs_location_auth()"+spConfig.getBNS_url().getIs_location_auth());
						Log.e("getIs_location_type()", "getIs_location_type()"+spConfig.getBNS_url().getIs_location_type());
					}



				} else {
					// A null result ends the attempt here: the dialog closes and no login request
					// is made.
					dialogUtil.dismiss();
					ShowToast(LoginActivity.this, "获取定位失败无法登陆");
				}


			}
		});

	}


	/**
	 * Main-thread handler that takes message 1001 from the location listener and starts the rule
	 * check with the newest result; other message codes are ignored.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 1001:
					if(mapLocation != null){
						loginmethod(mapLocation);
					}
			}
		}
	};



	/**
	 * Applies the platform location rules before logging in. Example: with auth "1" and type "1",
	 * a result whose error text is the missing-permission message shows the settings dialog and
	 * stops; the same result with type "0" ends the process with System.exit(0); with auth "0" the
	 * login goes ahead whatever the result says.
	 */
	private void loginmethod(AMapLocation arg0){
		if (spConfig.getBNS_url() != null) {
			//支持所有因素的在此进行限制
			if (spConfig.getBNS_url().getIs_location_auth().equals("1")) {
				//代表必须打开定位功能
				if (spConfig.getBNS_url().getIs_location_type().equals("1")) {
					// The check depends on the exact error text from the location library, so any
					// other failure text falls through to a normal login.
					if (arg0.getErrorInfo().equals("缺少定位权限")) {
						showMissingPermissionDialog(spConfig.getBNS_url().getIs_location_desc());
						dialogUtil.dismiss();
						Log.e("dialogUtildialogUtil", arg0.getErrorInfo());
						Log.e("dialogUtildialogUtilgetErrorCode", arg0.getErrorCode() + "getErrorCode");

					} else if (arg0.getErrorInfo().equals("定位服务启动失败")) {
						showMissingPermissionDialog(spConfig.getBNS_url().getIs_location_desc());
						dialogUtil.dismiss();
					} else {
						login(loging_text_tel.getText().toString(), loging_text_pwd.getText().toString());
						Log.e("loginloginlogin", arg0.getErrorInfo());
					}
				} else {
					if (arg0.getErrorInfo().equals("定位服务启动失败") || arg0.getErrorInfo().equals("缺少定位权限")) {
						System.exit(0);
						Log.e("SystemSystem", arg0.getErrorInfo());

					} else {
						login(loging_text_tel.getText().toString(), loging_text_pwd.getText().toString());
						Log.e("loging_text_tel", arg0.getErrorInfo());

					}

				}
			} else {
				login(loging_text_tel.getText().toString(), loging_text_pwd.getText().toString());
			}

		} else {
			// Without stored settings the rules cannot be read, so they are fetched first and this
			// method runs again from the callback.
			getMerchantData();
		}



	}

	
	
	/**
	 * Request type 61; a non-null result is saved as the platform settings and loginmethod is
	 * re-entered with the current result, now taking the rule branch. A null result leaves the
	 * dialog to its 8000 ms timeout.
	 */
	private void getMerchantData(){
		RequestParam param = new RequestParam(
				WebSite.Get_merchant_coorpration_Url, null, LoginActivity.this, 61,
				AppConfig.PFID);
		Connect.getInstance().httpUtil(param,
				new Connect.OnResponseListener() {

					@Override
					public void onSuccess(Object result) {
						if (result != null ) {
							MerChantCoorpationData coorpationData = (MerChantCoorpationData) result;
							spConfig.saveBNS_url(coorpationData);
							loginmethod(mapLocation);
						}
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(LoginActivity.this,message, Toast.LENGTH_SHORT).show();
						dialogUtil.dismiss();
					}
				});
	}
	
	
	
	
	/**
	 * Validates the input, then posts mobile, password, OS label with app version, machine code,
	 * platform id and the last saved coordinates as request type 2.
	 */
	private void login(final String username, final String password) {
		if (loginJudge(username, password)) {
			RegisterInfo registerInfo = new RegisterInfo();
			registerInfo.setMobile(username);
			registerInfo.setPassword(password);
			registerInfo.setOs("Android " + ApplicationUtil.getLocalVersionName(this));
			registerInfo.setMachine_code(ApplicationUtil.getIMEI(this));
			registerInfo.setPfid(AppConfig.PFID);
			registerInfo.setLatitude(spConfig.getLatLon().get("is_keep_lat"));
			registerInfo.setLongitude(spConfig.getLatLon().get("is_keep_lon"));
			isOpenPermission = checkPermission();

			Log.e("isOpenPermission",isOpenPermission+"");

			RequestParam param = new RequestParam(WebSite.LoginUrl,
					registerInfo,this, 2, AppConfig.PFID);
			Connect.getInstance().httpUtil(param,
					new Connect.OnResponseListener() {

						@Override
						public void onSuccess(Object result) {
							// The global dialog flags are raised before the login data is stored.
							dialogUtil.dismiss();// 对话框消失
							YunfuApplication.isDiglog = true;
							YunfuApplication.isDiglog2 = true;
							LoginData loginData = (LoginData) result;
							Toast.makeText(mContext,getResources().getString(R.string.login_sucess),Toast.LENGTH_SHORT).show();
							// Credentials are saved on every success; initview later decides
							// whether the password is shown.
							spConfig.setAccountInfo(username, password);
							spConfig.saveUserInfo(loginData);
							// Push tags are the level name plus a status label: status "-1" maps
							// to status[4], any other value is parsed as an index, for example "3"
							// gives status[3].
							Set<String> set = new TreeSet<String>();
							set.add(loginData.getProfile().getLevel().getName());
							String staString  = loginData.getProfile().getStatus();
							if (staString.equals("-1")) {
								set.add(status[4]);
							}else{
							set.add(status[Integer.parseInt(staString)]);
							}
							// The username is the push alias; the callback only logs the result
							// code, alias and tags.
							JPushInterface.setAliasAndTags(getApplicationContext(), username,set,
									new TagAliasCallback() {

										@Override
										public void gotResult(int arg0, String arg1,
														  Set<String> tags) {
										log.e("arg0:" + arg0 + ",arg1:" + arg1
											+ "tag:" + tags.toString());

										}
									});
							// The login flow continues with the level fee lookup, which opens the
							// main tab.
							getLevelFree(loginData.getProfile().getLevel().getId());
							
						}

						@Override
						public void onFailure(String message) {
							log.e("message=" + message);
							dialogUtil.dismiss();// 对话框消失
							BaseActivity.ShowToast(LoginActivity.this,message);
						}
					});

		} else {
			// Failed validation already showed a toast, so only the dialog needs closing.
			dialogUtil.dismiss();
		}

	}

	/**
	 * 提示用户设置
	 */
	private void showMissingPermissionDialog(String is_location_desc) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				LoginActivity.this);
		builder.setTitle(R.string.help);
		builder.setMessage(is_location_desc);

		// 拒绝, 退出应用
		builder.setNegativeButton(R.string.quit,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						// After finishing, on SDK 8 and later the user is sent to the home screen
						// and the process ends; older versions restart the package through
						// ActivityManager.
						int sdk_Version = Build.VERSION.SDK_INT;// 获取当前的SDK版本,然后对版本号分别进行判断
						if (sdk_Version >= 8) {// 回到桌面，把应用放到后台
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
							System.exit(0);
						} else if (sdk_Version < 8) {
							// 先获取ActivityManager
							android.app.ActivityManager activityMgr = (android.app.ActivityManager) LoginActivity.this
									.getSystemService(Context.ACTIVITY_SERVICE);
							activityMgr.restartPackage(getPackageName());// 直接把当前应用的包名作为参数传进入
						}
					}
				});

		builder.setPositiveButton(R.string.settings,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startAppSettings();
					}
				});
		// Not cancelable, so back or an outside tap cannot skip the choice.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Requests both location permissions through RxPermissions, which reports each one separately;
	 * every granted permission triggers its own login call, while denials only show a toast.
	 */
	private void requestPermissions() {
		RxPermissions rxPermission = new RxPermissions(this);
		rxPermission.requestEach(Manifest.permission.ACCESS_FINE_LOCATION,
								 Manifest.permission.ACCESS_COARSE_LOCATION)
						.subscribe(new Consumer<Permission>() {
							@Override
							public void accept(Permission permission) throws Exception {
								if (permission.granted) {
									// 用户已经同意该权限
									Toast.makeText(getApplicationContext(),"没有权限,请手动开启定位权限11111111111",Toast.LENGTH_SHORT).show();
									login(loging_text_tel.getText().toString(),loging_text_pwd.getText().toString());
								} else if (permission.shouldShowRequestPermissionRationale) {
									Toast.makeText(getApplicationContext(),"没有权限,请手动开启定位权限22222222222222", Toast.LENGTH_SHORT).show();
									// 用户拒绝了该权限，但没有选中『不再询问』（Never ask again）,这时候需要向用户解释这个权限有什么作用
								} else {
									// 用户拒绝了该权限，也选中了『不再询问』（Never ask again）
									// 需要用户亲自去打开权限
									Toast.makeText(getApplicationContext(),"没有权限,请手动开启定位权限33333333", Toast.LENGTH_SHORT).show();
								}
							}
						});
	}

	// 启动应用的设置
	private void startAppSettings() {
		// 跳转GPS设置界面
		if (Build.VERSION.SDK_INT >= 23) {
			// On API 23 and later opens the system location source settings; lower versions try to
			// switch GPS directly.
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		} else{
			openGPS();// 低版本直接切换GPS
		}

	}

	public void openGPS() {
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			// The broadcast goes out through a PendingIntent; if it was canceled the exception is
			// only printed.
			PendingIntent.getBroadcast(this, 0, GPSIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}
	
	
	@SuppressWarnings({ "unchecked", "rawtypes"})
	private void getLevelFree(final String lfid){
		RegisterInfo registerInfo = new RegisterInfo();
		registerInfo.setLfid(lfid);
		registerInfo.setPfid(AppConfig.PFID);
		RequestParam param = new RequestParam(WebSite.SearchLevelFeeUrl,
				registerInfo, this, 5, AppConfig.PFID);
		Connect.getInstance().httpUtil(param,
				new Connect.OnResponseListener() {

					@Override
					public void onSuccess(Object result) {
						RateData rataData = (RateData) result;
						spConfig.setLevelFree(rataData);
						Intent toMainActivity = new Intent(mContext,Main_Tab_Activity.class);
						startActivity(toMainActivity);
						dialogUtil.dismiss();
						getUserBank();
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
						dialogUtil.dismiss();
						return;
					}
				});
		
	}

	/**
	 * Returns true only when both fields are non-empty according to TextUtil; the account is
	 * checked first, so with both empty only the account toast appears.
	 */
	private boolean loginJudge(String username, String password) {
		boolean isCanLogin = false;
		TextUtil textUtil = TextUtil.getInstance();
		if (textUtil.isEmpty(username)) {
			Toast.makeText(this, getResources().getString(R.string.account_null),Toast.LENGTH_SHORT).show();
		} else if (textUtil.isEmpty(password)) {
			Toast.makeText(this, getResources().getString(R.string.password_null),Toast.LENGTH_SHORT).show();
		} else {
			isCanLogin = true;
		}
		return isCanLogin;
	}
	

	// 记住密码样式修改
	private void processKeepPassword() {
		// Toggles the saved flag and its icon together; the password field itself is filled or
		// cleared only when initview runs again.
		if (spConfig.getKeepPassword()) {
			spConfig.setKeepPassword(false);
			loging_img_select.setBackgroundResource(R.drawable.select);
		} else {
			spConfig.setKeepPassword(true);
			loging_img_select.setBackgroundResource(R.drawable.select_up);
		}
	}

	/**
	 * Labels indexed by the profile status string in login; index 4 is also used for status "-1".
	 */
	private  String[] status = {"未审核","已开通","信息不全","初审通过","冻结"};
	/**
	 * 获取银行信息
	 * */
	private void getUserBank() {
		// Posts the parameters built by GetMap through a new Volley queue; result code 10000
		// stores the bank data, other codes show the server message, and network errors show the
		// Volley error text.
		RequestQueue queue = Volley.newRequestQueue(this);
		Map<String, String> map = GetMap.getMap(this);
		GsonRequest<UserBankinfo_Info> request = new GsonRequest<UserBankinfo_Info>(
				Request.Method.POST, WebSite.Get_Bank_url, UserBankinfo_Info.class,
				new Response.Listener<UserBankinfo_Info>() {
					@Override
					public void onResponse(UserBankinfo_Info response) {
						if (response.getResult().getCode() == 10000) {
							spConfig.saveUserBank(response.getData());
						}else {
							BaseActivity.ShowToast(LoginActivity.this, response.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						BaseActivity.ShowToast(LoginActivity.this, arg0.toString());
					}
				}, map);
		// 10 s timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 10 s.
		request.setRetryPolicy(new DefaultRetryPolicy(1000 * 10, 1, 1.0f));
		queue.add(request);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

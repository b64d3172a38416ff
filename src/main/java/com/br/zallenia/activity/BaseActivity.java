/*
 * Base for screens such as Bank_List_Activity and BillActivity. onCreate registers the activity
 * with ActivityManagerUtil, colours the status bar, starts crash reporting, registers a receiver
 * for Constant.RELOGIN and initialises the SMS SDK with the key and secret from ChangeStyleUtil.
 * onDestroy undoes those registrations and stops the Volley queue. Subclasses also get slide-back
 * touch handling and runtime-permission helpers that keep their callbacks in two maps keyed by
 * request code until onRequestPermissionsResult fires. Beyond that it offers screen-start and
 * toast shortcuts and an update check that shows the server's answer in DialogUtil dialogs.
 */
package com.br.zallenia.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.UpdataAppParams;
import com.br.zallenia.entity.updataData;
import com.br.zallenia.helper.SwipeWindowHelper;
import com.br.zallenia.util.ActivityManagerUtil;
import com.br.zallenia.util.ChangeStyleUtil;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.StatusBarUtils;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends FragmentActivity {
	private RequestQueue requestQueue;
	private HashMap<String, String> accountInfo;
	private SwipeWindowHelper mSwipeWindowHelper;
	private boolean isShow = false;
	private String[] status = { "未审核", "已开通", "信息不全", "初审通过", "冻结" };
	private SPConfig spConfig;
	private int targetSdkVersion;

	/**
	 * 动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
	 */
	private Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<Integer, Runnable>();
	/**
	 * Deny callbacks by request code. One is stored only when given, so an id can have an allow
	 * callback and no deny callback, and a null leaves any earlier entry for that id in place.
	 */
	private Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap<Integer, Runnable>();

	/**
	 * Below API 23, and on API 23+ when both permissionName and WRITE_EXTERNAL_STORAGE are already
	 * granted, allowableRunnable runs at once. Otherwise only permissionName is requested and
	 * onRequestPermissionsResult handles the answer. Example: CAMERA granted but storage not opens
	 * the request dialog for CAMERA, and granting it runs allowableRunnable. The same permissionId
	 * keys both maps, so a repeated id replaces the earlier callbacks.
	 */
	protected void requestPermission(int permissionId, String permissionName, Runnable allowableRunnable,
			Runnable disallowableRunnable) {
		// 入参空判断，正常传值不会有问题
		if (allowableRunnable == null) {
			throw new IllegalArgumentException("allowableRunnable == null");
		}

		// 添加到集合，供回调时判断
		allowablePermissionRunnables.put(permissionId, allowableRunnable);
		if (disallowableRunnable != null) {
			disallowablePermissionRunnables.put(permissionId, disallowableRunnable);
		}

		if (Build.VERSION.SDK_INT >= 23) {
			int location = ContextCompat.checkSelfPermission(this.getApplicationContext(), permissionName);
			int select = ActivityCompat.checkSelfPermission(getApplicationContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (location == PackageManager.PERMISSION_GRANTED && select == PackageManager.PERMISSION_GRANTED) {
				allowableRunnable.run();
			} else {
				ActivityCompat.requestPermissions(this, new String[] { permissionName }, permissionId);
			}
		} else {
			// Android 6.0 以下，不需要动态获取权限
			allowableRunnable.run();
		}
	}
	

	/**
	 * Reports whether ACCESS_FINE_LOCATION is held, and always returns true below API 23. If the
	 * package lookup fails, targetSdkVersion stays 0 and the PermissionChecker branch is taken;
	 * that branch also takes app ops into account for apps targeting below 23.
	 */
	protected boolean checkPermission() {
		try {
			final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			targetSdkVersion = info.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (Build.VERSION.SDK_INT >= 23) {
			if (targetSdkVersion >= Build.VERSION_CODES.M) {
				if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					return true;
				} else {
					return false;
				}
			} else {
				if (PermissionChecker.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					return true;
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only the first grant result is read, since requestPermission asks for one permission at a
	 * time. A grant runs the allow runnable stored under requestCode. A denial, or the empty
	 * result array of an interrupted request, runs the deny runnable if one was stored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// 允许权限
			Runnable allowRun = allowablePermissionRunnables.get(requestCode);
			allowRun.run();

		} else {
			// 不允许权限，拒绝回调可能未传入
			Runnable disallowRun = disallowablePermissionRunnables.get(requestCode);
			if (disallowRun != null) {
				disallowRun.run();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerUtil.getInstance().addActivity(this);
		StatusBarUtils.setWindowStatusBarColor(this,R.color.text);
		//蒲公英错误异常信息采集
		PgyCrashManager.register(this);
		spConfig = SPConfig.getInstance(this);
		IntentFilter intentF = new IntentFilter();
        intentF.addAction(Constant.RELOGIN);
		// This registration is paired with unregisterReceiver in onDestroy, so subclasses must
		// call through super in both methods.
		registerReceiver(receiver, intentF);
		ChangeStyleUtil.initPlatformData(this);
		SMSSDK.initSDK(this, ChangeStyleUtil.getMobAppKeyOrSecret(this, 0), ChangeStyleUtil.getMobAppKeyOrSecret(this, 1));
	}

	/**
	 * The helper is made on the first touch, once the window exists. If it consumes the event, the
	 * || short-circuits and the views never see it; otherwise normal dispatch runs.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!supportSlideBack()) {
			return super.dispatchTouchEvent(ev);
		}
		if (mSwipeWindowHelper == null) {
			mSwipeWindowHelper = new SwipeWindowHelper(getWindow());
		}
		return mSwipeWindowHelper.processTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	/**
	 * Subclasses return false to switch slide-back off and keep plain touch dispatch.
	 */
	public boolean supportSlideBack() {
		return true;
	}

	public static void ShowToast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	public static void startIntent(Context context, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	/**
	 * The entries of b are copied into the intent's extras before cls is started.
	 */
	public static void startIntentPost(Context context, Class<?> cls, Bundle b) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	/**
	 * 检查更新 is_update：0 无更新，1 和 2 有更新
	 * 
	 * @param isShowNo
	 *            无更新时是否提示
	 */
	protected void checkVersion(final Context context, Boolean isShowNo) {
		UpdataAppParams params = new UpdataAppParams();
		// Concatenating with "" turns the stored version code into text, and a missing entry
		// becomes the string "null".
		params.setVersion_code("" + SPConfig.getInstance(this).getVersionNameInfo().get("versioncode"));

		RequestParam param = new RequestParam(WebSite.UpdateUrl, params, context, 22, AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {

			@Override
			public void onSuccess(Object result) {
				final updataData updatainfo = (updataData) result;
				// An is_update of "0" shows the no-update dialog only when isShowNo is true. "1"
				// calls showUpdata with flag 2 and "2" with flag 1, the flag going on as
				// DialogUtil's third argument. Any other value shows nothing.
				if (updatainfo.getIs_update().equals("0")) {
					if (isShowNo) {
						DialogUtil dialog = new DialogUtil(context, "更新", 1,
								new DialogUtil.OnCancleAndConfirmListener() {

									@Override
									public void confirm() {
									}

									@Override
									public void cancle() {

									}
								});
						ScrollView scrollView = new ScrollView(context);
						TextView content = new TextView(context);

						content.setText("暂无更新");
						content.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
						scrollView.addView(content);
						dialog.setContent(scrollView);
					}
				} else if (updatainfo.getIs_update().equals("1")) {
					showUpdata(context, updatainfo, 2);
				} else if (updatainfo.getIs_update().equals("2")) {
					showUpdata(context, updatainfo, 1);
				}
			}

			@Override
			public void onFailure(String message) {
				// Failures show the message from Connect whatever isShowNo is, so even a silent
				// check reports errors.
				DialogUtil dialog = new DialogUtil(context, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {

					@Override
					public void confirm() {
					}

					@Override
					public void cancle() {

					}
				});
				ScrollView scrollView = new ScrollView(context);
				TextView content = new TextView(context);

				content.setText(message.toString());
				content.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
				scrollView.addView(content);
				dialog.setContent(scrollView);
			}
		});

	}

	/**
	 * The version description sits in a ScrollView so that long text scrolls, and LayoutParams -1
	 * means MATCH_PARENT. Confirm opens down_url with ACTION_VIEW in whichever app the system
	 * picks for that URL, and cancel does nothing.
	 */
	private void showUpdata(final Context context, final updataData info, int flag) {
		DialogUtil dialog = new DialogUtil(context, "更新", flag, new DialogUtil.OnCancleAndConfirmListener() {

			@Override
			public void confirm() {
				Intent intent = new Intent();
				intent.setData(Uri.parse(info.getDown_url()));
				Log.e("更新地址", info.getDown_url().toString());
				intent.setAction(Intent.ACTION_VIEW);
				context.startActivity(intent);
			}

			@Override
			public void cancle() {

			}
		});
		ScrollView scrollView = new ScrollView(context);
		TextView content = new TextView(context);

		content.setText(info.getVersion_desc());
		content.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		scrollView.addView(content);
		dialog.setContent(scrollView);
	}
	
	
	/** This screen's request queue: made on first use, stopped when the screen is destroyed. */
	protected RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	//释放程序里的资源
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue exists only if getRequestQueue was called; stopping it halts its cache and
		// network dispatcher threads.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		// Mirrors addActivity in onCreate, so ActivityManagerUtil keeps no reference to a
		// destroyed screen.
		ActivityManagerUtil.getInstance().removeActivity(this);
		unregisterReceiver(receiver);
	}
	
	/**
	 * Registered for Constant.RELOGIN in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
}

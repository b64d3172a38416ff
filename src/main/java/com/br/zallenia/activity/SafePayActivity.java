package com.br.zallenia.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.adapter.SafePayAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.NoScrollListView;
import com.br.zallenia.entity.CloseActivityEvent;
import com.br.zallenia.entity.GetZMXYEvent;
import com.br.zallenia.entity.GetZMXYInfo;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.UrlSchemeValue;
import com.br.zallenia.entity.ZMXYResultInfo;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Real-name verification screen. On start it fetches a jump URL from the server. After a warning
 * dialog it opens that URL through the alipays scheme, and it checks the outcome when a
 * GetZMXYEvent arrives.
 */
public class SafePayActivity extends BaseActivity implements View.OnClickListener{

	private ImageView img_left;
	private TextView text_title,head_text_right,tv_safe_pay_detial;
	private NoScrollListView listview_safe_pay_detial;
	private Button next_btn_ok;
	private  SPConfig spConfig;
	private ProgressDialog pbDialog;
	private String zmxy_url = "";
	private String name = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_pay);
		spConfig = SPConfig.getInstance(this);
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("加载中...");
		// Registered here and unregistered in onDestroy, so both onEventMainThread handlers
		// receive events only while this activity exists.
		EventBus.getDefault().register(this);
		initView();

        String url_scheme = getAppProcessName(this);
		getJumpUrl(url_scheme);
		// onNewIntent repeats this call for intents delivered to an instance that already exists.
		UrlSchemeValue.getUrlValue(getIntent(), SafePayActivity.class.getSimpleName(), this);
	}

    /**
     * 获取当前进程名
     */
    public String getAppProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * 获取芝麻信用跳转URL
     */
    private void getJumpUrl(String url_scheme) {
		// Both listeners dismiss this, so it stays up until the request succeeds, or fails after
		// its retry.
		pbDialog.show();
		Map<String, String> resultMap = GetMap.getMap(SafePayActivity.this);
        resultMap.put("url_scheme","yunfu://"+url_scheme+"/jump");
		GsonRequest<GetZMXYInfo> gsonRequest = new GsonRequest<GetZMXYInfo>(Request.Method.POST,
                WebSite.Get_ZMXY_URL, GetZMXYInfo.class, new Response.Listener<GetZMXYInfo>() {
					@Override
					public void onResponse(GetZMXYInfo response) {
						pbDialog.dismiss();
						// Any code other than "10000" is a failure. The server message is toasted,
						// and a message containing "登录失效" also opens the login dialog. zmxy_url
						// keeps its previous value, "" at first.
						if (!response.getResult().getCode().equals("10000")) {
							if (response.getResult().getMsg().contains("登录失效")) {
								ShowLoginDialog("登录失效，请重新登录");
							}
							ShowToast(SafePayActivity.this, response.getResult().getMsg());
							return;
						}
						// Read by the ShowDialog3 confirm; a confirm before this response arrives
						// passes the older value.
						zmxy_url = response.getData().getRequest_url();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						pbDialog.dismiss();


						ShowToast(SafePayActivity.this, "数据异常");
					}
				}, resultMap);
		// The initial timeout is 10 s with one retry. A multiplier of 1.0 grows the retry timeout
		// to 10000 + 10000 × 1.0 = 20000 ms, so a request can wait about 30 s in total.
		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f)); // 设置超时时间10秒,最多重试1次，重试策略1.0f
		getRequestQueue().add(gsonRequest);
	}
	/**
	 * Confirm opens LoginActivity; cancel leaves this screen as it is.
	 */
	void ShowLoginDialog(String content) {
		DialogUtil dialogUtil = new DialogUtil(this, "提示",
				1, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				startIntent(SafePayActivity.this, LoginActivity.class);
			}
			@Override
			public void cancle() {
			}
		});
		TextView text = new TextView(this);
		text.setText(content);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX , getResources().getDimension(R.dimen.x12));
		dialogUtil.setContent(text);
	}
	/**
	 * Confirm finishes this screen and posts CloseActivityEvent(true), so every registered
	 * subscriber that finishes on getMsg() true closes as well.
	 */
	void ShowDialog(String result) {
		DialogUtil dialogUtil = new DialogUtil(this, "提示",
				1, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				SafePayActivity.this.finish();
				EventBus.getDefault().post(new CloseActivityEvent(true));
			}

			@Override
			public void cancle() {
			}
		});
		TextView text = new TextView(this);
		text.setText(result);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
		dialogUtil.setContent(this,text ,result);
	}

	private void initView() {

		// 头部
		text_title = (TextView) findViewById(R.id.head_text_middle);
		head_text_right = (TextView) findViewById(R.id.head_text_right);
		head_text_right.setText("跳过");
		head_text_right.setVisibility(View.VISIBLE);
		text_title.setText("实名认证");
		img_left = (ImageView) findViewById(R.id.head_img_left);
		img_left.setOnClickListener(this);
		head_text_right.setOnClickListener(this);
		img_left.setVisibility(View.VISIBLE);
		listview_safe_pay_detial = (NoScrollListView) findViewById(R.id.listview_safe_pay_detial);
		next_btn_ok = (Button) findViewById(R.id.next_btn_ok);
		next_btn_ok.setOnClickListener(this);
		// When the intent has any extras, the name is taken from its "name" extra, or "" if that
		// key is absent. Only when there are no extras is the stored profile used.
		if (getIntent().getExtras() == null){
			if (spConfig.getUserInfo() != null){
				name  = spConfig.getUserInfo().getProfile().getName();
			}
		}else{
			name = getIntent().getExtras().getString("name","");
		}

		SafePayAdapter adapter = new SafePayAdapter(this,spConfig.getUserInfo() == null ? null : spConfig.getUserInfo().getGlobal().getFace_recognition(),name);
		listview_safe_pay_detial.setAdapter(adapter);
		text_title.setTextColor(getResources().getColor(R.color.text_black_color));
		img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		text_title.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.next_btn_ok:	// 开始验证
				ShowDialog3();
				break;
			case R.id.head_img_left:	// 返回
				finish();
				break;
			// Skipping opens the photo step without finishing this screen, so back returns here.
			case R.id.head_text_right:	// 跳过
				startIntent(this,CreditCardTakePhotoActivity.class);
				break;
			default:
				break;
		}
	}

	/**
	 * Only the confirm button starts verification, using whatever zmxy_url holds at the moment of
	 * the click.
	 */
	private void ShowDialog3() {
		DialogUtil dialogUtil = new DialogUtil(this, "重要提示",  "我不会这么做",
				1,5000,
				new DialogUtil.OnCancleAndConfirmListener() {
					@Override
					public void confirm() {
						doVerify(zmxy_url);
					}

					@Override
					public void cancle() {

					}
				});
		TextView tv = new TextView(this);
		tv.setText(spConfig.getUserInfo().getGlobal().getRisk_warning());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
		dialogUtil.setContent(this,tv,spConfig.getUserInfo().getGlobal().getRisk_warning());
	}

	/**
	 * The target URL is percent-encoded so that its own ?, & and = stay inside the url parameter.
	 * The one-argument URLEncoder.encode uses the platform default charset.
	 */
	private void doVerify(String url) {
		// 判断是否安装支付宝客户端
		if (hasApplication()) {
			Intent action = new Intent(Intent.ACTION_VIEW);
			action.setData(Uri
					.parse("alipays://platformapi/startapp?appId=20000067&url="
							+ URLEncoder.encode(url)));
			startActivity(action);
		} else {
			// 未安装支付宝客户端，引导安装
			new AlertDialog.Builder(this)
					.setMessage("是否下载并安装支付宝完成认证?")
					.setPositiveButton("好的",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									Intent action = new Intent(
											Intent.ACTION_VIEW);
									action.setData(Uri
											.parse("https://m.alipay.com"));
									startActivity(action);
								}
							})
					.setNegativeButton("算了",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();

		}
	}
	/**
	 * 检查是否可以跳转到支付宝认证页
	 */
	private boolean hasApplication() {
		PackageManager manager = getPackageManager();
		Intent action = new Intent(Intent.ACTION_VIEW);
		action.setData(Uri.parse("alipays://"));
		List<ResolveInfo> list = manager.queryIntentActivities(action,
				PackageManager.GET_RESOLVED_FILTER);
		return list != null && list.size() > 0;
	}
	/**
	 * @param event
	 *            用于认证完成后刷新用户信息
	 */
	public void onEventMainThread(GetZMXYEvent event) {
		// An event with an empty URL is ignored; any other URL is sent to the server for checking.
		if (!event.getZmxy_url().equals("")){
			postCheck(event.getZmxy_url());
		}

	}
	public void onEventMainThread(CloseActivityEvent event) {
		if (event.getMsg())
			finish();
	}

	/**
	 * The event URL is appended after "&", so its text becomes part of the check endpoint's query
	 * string.
	 */
	private void postCheck(String url){
		pbDialog.show();
		Map<String, String> resultMap = GetMap.getMap(SafePayActivity.this);
		GsonRequest<ZMXYResultInfo> gsonRequest = new GsonRequest<ZMXYResultInfo>(Request.Method.POST,
				WebSite.Get_ZMXY_CHECK_URL+"&"+url, ZMXYResultInfo.class, new Response.Listener<ZMXYResultInfo>() {
			@Override
			public void onResponse(ZMXYResultInfo response) {
				pbDialog.dismiss();
				// Local state changes only when the code is "10000" and passed is "true". Status
				// "1" stores credit "1" and status "1"; any other status stores credit "2" and
				// status "0". The profile is saved before the dialog is shown. The dialog shows
				// the remark, or the audit cycle text when the remark is empty.
				if (response.getResult().getCode().equals("10000")) {
					if (response.getData().getPassed().equals("true")){
						LoginData info = spConfig.getUserInfo();
						if (response.getData().getStatus().equals("1")){
							info.getProfile().getStatus_data_new().setCredit("1");
							info.getProfile().setStatus("1");
						}else{
							info.getProfile().getStatus_data_new().setCredit("2");
							info.getProfile().setStatus("0");
						}
						spConfig.saveUserInfo(info);
						if (response.getData().getRemark().equals("")) {
							ShowDialog(spConfig.getUserInfo().getGlobal().getAudit_cycle());
						}else {
							ShowDialog(response.getData().getRemark());
						}
					}else{
						// When not passed, an empty err_msg shows failed_reason in a dialog that
						// has no action. Otherwise err_msg is shown, and its confirm opens the
						// photo step.
						if (response.getData().getErr_msg().equals(""))
							ShowDialog4(response.getData().getFailed_reason());
						else
							ShowDialog2(response.getData().getErr_msg());
					}
				}else {
					// A failure code without "登录失效" in its message produces no feedback at all.
					if (response.getResult().getMsg().contains("登录失效")) {
						ShowLoginDialog("登录失效，请重新登录");
						return;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				pbDialog.dismiss();

				ShowToast(SafePayActivity.this, "数据异常");
			}
		}, resultMap);
		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f)); // 设置超时时间10秒,最多重试1次，重试策略1.0f
		getRequestQueue().add(gsonRequest);
	}

	/**
	 * Confirm opens the photo step and leaves this screen open.
	 */
	void ShowDialog2(String result) {
		DialogUtil dialogUtil = new DialogUtil(this, "提示",
				1, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				startIntent(SafePayActivity.this,CreditCardTakePhotoActivity.class);
			}
			@Override
			public void cancle() {
			}
		});
		TextView text = new TextView(this);
		text.setText(result);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
		dialogUtil.setContent(this,text ,result);
	}
	/**
	 * Informational dialog: both buttons do nothing beyond closing it.
	 */
	void ShowDialog4(String result) {
		DialogUtil dialogUtil = new DialogUtil(this, "提示",
				1, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
			}
			@Override
			public void cancle() {
			}
		});
		TextView text = new TextView(this);
		text.setText(result);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
		dialogUtil.setContent(this,text ,result);
	}

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        UrlSchemeValue.getUrlValue(intent, SafePayActivity.class.getSimpleName(), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}

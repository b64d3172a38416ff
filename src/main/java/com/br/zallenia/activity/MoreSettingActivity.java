/*
 * Builds the extra settings screen: it reads the cached user info from SPConfig to decide whether
 * the phone-change row is shown and to set the two notice switches, and sends row taps to other
 * activities, several of them given a URL built from stored global settings plus the user id.
 * Flipping either switch sets its field and the shared type, then updateStatus posts the change
 * through Volley. The response callbacks either write the new flag back into the stored user info
 * or roll the switch back to the stored flag. One ProgressDialog is shared by the version check
 * and the notice request.
 */
package com.br.zallenia.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.RoundImageView;
import com.br.zallenia.customview.SwitchView;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.ShowLoginUtil;

import java.util.List;
import java.util.Map;

/**
 * @fileName MoreSettingActivity.java
 * @description 更多设置
 */
public class MoreSettingActivity extends BaseActivity implements View.OnClickListener, SwitchView.OnStateChangedListener{


	private SwitchView profit_btn;
	private SwitchView get_money_btn;
	/**
	 * Last choice for the profit switch. The response callback reads it at response time, so a
	 * later flip before the reply changes what gets saved.
	 */
	private boolean profitOpen = false;
	private boolean get_moneyOpen = false;
	private ProgressDialog pbDialog;
	private SPConfig spConfig;
	private Context mContext;
	private RoundImageView my_head_icon;
	private String headPath;
	private boolean imgIsChange;
	private boolean isOK;
	private Bundle bundle;
	private String imageUrl;
	private TextView text_change_bank_tel;
	/**
	 * Code of the switch last changed: "1" for profit_btn, "2" for get_money_btn. updateStatus
	 * shadows it with its own final parameter, so each callback keeps the code of its own request.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_more);

		mContext = this;
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("请求中,请稍候...");
		// Not cancelable, so the dialog can only close through the dismiss calls in the click and
		// request handlers.
		pbDialog.setCancelable(false);
		spConfig = SPConfig.getInstance(this);
		
		// Must run after spConfig is set, because initView reads the stored user info straight
		// away.
		initView();
	}
	
	
	
	private void initView(){
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("更多设置");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);

		LinearLayout pesonal_setting_layout = (LinearLayout) findViewById(R.id.pesonal_setting_layout);
		LinearLayout explain_layout = (LinearLayout) findViewById(R.id.explain_layout);
		LinearLayout about_us_layout = (LinearLayout) findViewById(R.id.about_us_layout);
		LinearLayout check_new_version_layout = (LinearLayout) findViewById(R.id.check_new_version_layout);
		LinearLayout change_debit_card_layout = (LinearLayout)findViewById(R.id.change_debit_card_layout);
		LinearLayout change_tel_card_layout = (LinearLayout) findViewById(R.id.change_tel_card_layout);
		LinearLayout change_pwd_layout = (LinearLayout) findViewById(R.id.change_pwd_layout);
		LinearLayout new_hander = (LinearLayout) findViewById(R.id.new_hander);
		profit_btn = (SwitchView) findViewById(R.id.profit_btn);
		get_money_btn = (SwitchView) findViewById(R.id.get_money_btn);
		
		profit_btn.setOnStateChangedListener(this);
		get_money_btn.setOnStateChangedListener(this);
		
		pesonal_setting_layout.setOnClickListener(this);
		new_hander.setOnClickListener(this);
		change_debit_card_layout.setOnClickListener(this);
		change_tel_card_layout.setOnClickListener(this);
		about_us_layout.setOnClickListener(this);
		check_new_version_layout.setOnClickListener(this);
		change_pwd_layout.setOnClickListener(this);
		explain_layout.setOnClickListener(this);

		TextView text_v = (TextView) findViewById(R.id.tv_version);
		// The stored version name gets a "v" prefix, so "1.2" shows as "v1.2".
		text_v.setText("v" + SPConfig.getInstance(this).getVersionNameInfo().get("versionname"));

		text_title.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		// Only the exact string "1" shows the phone-change row; any other stored value hides it.
		if(spConfig.getUserInfo().getGlobal().getChange_mobile_auth().equals("1")){
			change_tel_card_layout.setVisibility(View.VISIBLE);
		}else{
			change_tel_card_layout.setVisibility(View.GONE);
		}

		// Both switches start from the saved profile flags, where "1" means on and anything else
		// means off.
		if(spConfig.getUserInfo().getProfile().getSplit_notice().equals("1")){
			profit_btn.toggleSwitch(true);
		}else{
			profit_btn.toggleSwitch(false);
		}
		
		if(spConfig.getUserInfo().getProfile().getPayment_notice().equals("1")){
			get_money_btn.toggleSwitch(true);
		}else{
			get_money_btn.toggleSwitch(false);
		}
		
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();

	}



	/**
	 * Finds the running process whose pid matches this one and returns its name. Returns an empty
	 * string when no entry matches. The bank card URL uses the result.
	 */
	public String getAppProcessName(Context context) {
		//当前应用pid
		int pid = android.os.Process.myPid();
		//任务管理类
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		//遍历所有运行中的进程
		List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : infos) {
			if (info.pid == pid)//得到当前应用
				return info.processName;//返回进程名
		}
		return "";
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		// 个人资料
		case R.id.pesonal_setting_layout:
			// is_ok is true when the profile already has a non-empty image URL, and false when it
			// is empty.
			if(!spConfig.getUserInfo().getProfile().getImg_url().isEmpty()) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_ok", true);

				startIntentPost(MoreSettingActivity.this, SettingPersonalActivity.class, bundle);
			}else{
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_ok",false);
				startIntentPost(MoreSettingActivity.this, SettingPersonalActivity.class, bundle);
			}
			break;
		case R.id.new_hander:
			Bundle bundle_new_user_link = new Bundle();
			// The id is joined with "&", so the stored base URL is expected to already hold a
			// query. A base of "…?a=b" and id 42 gives "…?a=b&usid=42".
			bundle_new_user_link.putString("url", spConfig.getUserInfo().getGlobal().getDeveloperworks() + "&usid="+spConfig.getUserInfo().getProfile().getId());
			bundle_new_user_link.putString("title","新手入门");
			bundle_new_user_link.putString("share_text",spConfig.getUserInfo().getGlobal().getHelp_title());
			startIntentPost(MoreSettingActivity.this, ShareH5WebViewActivity.class,bundle_new_user_link);
			break;
		case R.id.change_debit_card_layout:
			Bundle change_bankcard_url = new Bundle();
			// Adds the PFID constant, the user id and a return address to the stored URL. The
			// return address is the fixed scheme prefix, then the current process name, then
			// "/jump2".
			change_bankcard_url.putString("url", spConfig.getUserInfo().getGlobal().getChange_bankcard_url() + "&pfid=" + AppConfig.PFID + "&usid="+spConfig.getUserInfo().getProfile().getId() + "&url_scheme=yunfu://" + getAppProcessName(MoreSettingActivity.this) + "/jump2");
			change_bankcard_url.putString("title", "更换结算卡");
			startIntentPost(MoreSettingActivity.this, ChangeBankWebViewActivity.class, change_bankcard_url);
			break;
		// 更换手机卡
		case R.id.change_tel_card_layout:
			Bundle change_tel_url = new Bundle();
			// Unlike the bank card case, this URL is passed as stored, with no user id added.
			change_tel_url.putString("url", spConfig.getUserInfo().getGlobal().getChange_mobile_url());
			change_tel_url.putString("title", "更换手机号");
			startIntentPost(MoreSettingActivity.this, ChangeBankWebViewActivity.class, change_tel_url);
			break;
		// 密码安全
		case R.id.change_pwd_layout:
			startIntent(MoreSettingActivity.this, PwdSafetyActivity.class);
			break;
		// 使用说明
		case R.id.explain_layout:
			Bundle bundle_user_link = new Bundle();
			bundle_user_link.putString("url", spConfig.getUserInfo().getGlobal().getContent_use());
			bundle_user_link.putString("title", "使用说明");
			startIntentPost(MoreSettingActivity.this, MyWeiViewActivity.class, bundle_user_link);
			break;
		// 关于我们
		case R.id.about_us_layout:
			Bundle bundle_link = new Bundle();
			// Same "&usid=" joining as the beginner link, and the share text comes from the stored
			// about-us title.
			bundle_link.putString("url", spConfig.getUserInfo().getGlobal().getContent_us() + "&usid="+spConfig.getUserInfo().getProfile().getId());
			bundle_link.putString("title", "关于我们");
			bundle_link.putString("share_text",spConfig.getUserInfo().getGlobal().getAbout_us_title());
			startIntentPost(MoreSettingActivity.this, ShareH5WebViewActivity.class,bundle_link);
			break;
		// 检查新版本
		case R.id.check_new_version_layout:
			pbDialog.show();
			checkVersion(MoreSettingActivity.this,true);
			// The dismiss runs as soon as checkVersion returns, so the dialog only covers the time
			// that call spends on this thread.
			pbDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	

	/**
	 * The switch moves at once, but the stored profile changes only after the server returns
	 * 10000. On any other server code the switch and the saved flag can differ until the screen is
	 * rebuilt.
	 */
	@Override
	public void toggleToOn(View view) {
		switch (view.getId()) {
		case R.id.profit_btn:
			profit_btn.toggleSwitch(true);
			profitOpen = true;
			type = "1";
			updateStatus(profitOpen, type);
			break;
		case R.id.get_money_btn:
			get_money_btn.toggleSwitch(true);
			get_moneyOpen = true;
			type = "2";
			updateStatus(get_moneyOpen, type);
			break;
		default:
			break;
		}
	}


	@Override
	public void toggleToOff(View view) {
		// Mirrors toggleToOn, with the field set to false, so updateStatus posts notice_auth "0".
		switch (view.getId()) {
		case R.id.profit_btn:
			profit_btn.toggleSwitch(false);
			profitOpen = false;
			type = "1";
			updateStatus(profitOpen, type);
			break;
		case R.id.get_money_btn:
			get_money_btn.toggleSwitch(false);
			get_moneyOpen = false;
			type = "2";
			updateStatus(get_moneyOpen, type);
			break;
		default:
			break;
		}
		
	}
	

	/**
	 * Posts notice_auth "1" or "0" with the switch type. On code 10000 it saves the new flag into
	 * the stored user info. Any other code is passed with the server message to ShowLoginUtil. A
	 * network error closes the dialog, restores the switch to the stored flag and tells the user.
	 */
	private void updateStatus(boolean status, final String type){
		pbDialog.show();
		Map<String, String> map = GetMap.getMap(this);
		// The posted value comes from the status argument, while the success callback saves from
		// the profitOpen or get_moneyOpen field.
		if(status){
			map.put("notice_auth", "1");
		}else{
			map.put("notice_auth", "0");
		}
		map.put("type", type);

		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, WebSite.Set_Notice_Auth_Url, BaseInfo.class, new Response.Listener<BaseInfo>() {

			@Override
			public void onResponse(BaseInfo info) {
				pbDialog.dismiss();
				// The server reports success with code 10000. Only then does the stored profile
				// change.
				if (info.getResult().getCode() == 10000) {
					LoginData data = spConfig.getUserInfo();
					// Type "1" updates split_notice. Any other type, in practice "2", updates
					// payment_notice.
					if(type.equals("1")){
						if(profitOpen){
							data.getProfile().setSplit_notice("1");
						}else{
							data.getProfile().setSplit_notice("0");
						}
					}else{
						if(get_moneyOpen){
							data.getProfile().setPayment_notice("1");
						}else{
							data.getProfile().setPayment_notice("0");
						}
					}
					// Saves the whole user info object again, so later reads from SPConfig,
					// including initView on the next visit, see the new flag.
					spConfig.saveUserInfo(data);
					BaseActivity.ShowToast(MoreSettingActivity.this, "设置成功");
				}else{
					// For every non-success code, the server message goes to ShowLoginUtil. The
					// switch stays where the user put it.
					ShowLoginUtil.showLoginUtil(MoreSettingActivity.this, info.getResult().getMsg());
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pbDialog.dismiss();
				// On a network failure, the field and the switch are reset from the stored flag.
				// For example, a profit switch turned on while split_notice is still "0" goes back
				// to off.
				LoginData data = spConfig.getUserInfo();
				if(type.equals("1")){
					profitOpen = data.getProfile().getSplit_notice().equals("1");
					profit_btn.toggleSwitch(profitOpen);
				}else{
					get_moneyOpen = data.getProfile().getPayment_notice().equals("1");
					get_money_btn.toggleSwitch(get_moneyOpen);
				}
				BaseActivity.ShowToast(MoreSettingActivity.this, "数据异常");
			}
		},map);
		// Sets a 10000 ms timeout with one retry. Volley grows the timeout by the 1.0 multiplier,
		// so the retry waits about 20000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		getRequestQueue().add(request);
		
	}

}

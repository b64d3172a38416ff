/*
 * Asks for the phone number the user reserved at the bank, posts it to the server with the order
 * sn from the extras, and records the outcome. onCreate fills in the name and card from the stored
 * profile, and the verify button checks the length before check() sends a POST through the shared
 * Volley queue. On result code 10000, the stored profile's status_data mobile flag becomes 1 and
 * the server's message is shown. Any other code opens CheckReservedFailedActivity, and either way
 * the screen closes. A network error leaves it open for another try.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.Map;

/**
 * Verifies the phone number reserved at the bank for the user's settlement card before a WeChat
 * collection (extras sn, api, money). A match marks the mobile as verified in the stored profile;
 * a mismatch opens CheckReservedFailedActivity.
 */
public class CheckReservedMobileActivity extends BaseActivity {
	private EditText ed_mobile;
	private SPConfig spConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_reserved_mobile);
		spConfig = SPConfig.getInstance(this);
		((TextView) findViewById(R.id.head_text_middle)).setText("验证预留手机号");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		LoginData user = spConfig.getUserInfo();
		((TextView) findViewById(R.id.check_mobile_text_name)).setText(user.getProfile().getName());
		((TextView) findViewById(R.id.check_mobile_text_card)).setText(user.getProfile().getCard());
		ed_mobile = (EditText) findViewById(R.id.check_mobile_ed_mobile);
		ed_mobile.setHint("请输入银行预留手机号");
		Button btn_submit = (Button) findViewById(R.id.check_mobile_btn_submit);
		btn_submit.setText("验证");
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = ed_mobile.getText().toString().trim();
				// Only the trimmed length is checked, so any 11 characters go on to the server,
				// while "1380013800" (10 digits) is rejected here.
				if (mobile.length() != 11) {
					ShowToast(CheckReservedMobileActivity.this, "请输入正确的手机号");
				} else {
					check(mobile);
				}
			}
		});
	}

	private void check(String mobile) {
		// The map from GetMap.getMap is extended with mobile and order_sn; a missing sn extra is
		// sent as an empty string.
		Map<String, String> map = GetMap.getMap(this);
		map.put("mobile", mobile);
		map.put("order_sn", getIntent().getExtras().getString("sn", ""));
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST,
				WebSite.Check_Reserved_Mobile_Url, BaseInfo.class, new Response.Listener<BaseInfo>() {
					@Override
					public void onResponse(BaseInfo info) {
						if (info.getResult().getCode() == 10000) {
							// The profile is re-read, changed and saved back through SPConfig, so
							// screens that later read the stored user info see the verified
							// mobile.
							LoginData user = spConfig.getUserInfo();
							user.getProfile().getStatus_data().setMobile(1);
							spConfig.saveUserInfo(user);
							ShowToast(CheckReservedMobileActivity.this, info.getResult().getMsg());
						} else {
							startIntent(CheckReservedMobileActivity.this, CheckReservedFailedActivity.class);
						}
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(CheckReservedMobileActivity.this, "网络异常，请稍后再试");
					}
				}, map);
		getRequestQueue().add(request);
	}
}

/*
 * Shows the user's privacy setting as a switch and saves changes to the server. initView sets the
 * switch from the privacy value stored in SPConfig, where "0" means off. A toggle calls
 * postPrivacyStatus with the new state; success stores the server's value in the profile, and a
 * refused change or network error calls restoreSwitch to match the stored value again.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.SwitchView;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.Pravicy_Info;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.Map;

/*
 * 隐私设置界面
 */
public class PrivacySettingActivity extends BaseActivity implements View.OnClickListener, SwitchView.OnStateChangedListener {
	private SPConfig spConfig;
	private SwitchView switch_btn; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_setting);
		spConfig=SPConfig.getInstance(this);
		initView();
	}

	private void initView() {
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("隐私设置");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);
		switch_btn = (SwitchView) findViewById(R.id.switch_btn);
		switch_btn.setOnStateChangedListener(this);
		
		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		
		// Any stored value other than "0" turns the switch on.
		String privacy=spConfig.getUserInfo().getProfile().getPrivacy();
		Log.e("pravicyprivacyprivacy", privacy);
		if(privacy.equals("0"))
			{
			switch_btn.setOpened(false);
			}
		else
		{
			switch_btn.setOpened(true);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			
			finish();
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Posts privacy "1" for on or "0" for off, with type "privacy", added to the fields from
	 * GetMap.
	 */
	private void postPrivacyStatus(boolean isOpen)
	{
		Map<String, String> map = GetMap.getMap(this);
		if(isOpen)
		{
			
			map.put("privacy", "1");
		}
		else
		{
			map.put("privacy", "0");
		}
		map.put("type", "privacy");
		
		GsonRequest<Pravicy_Info>request=new GsonRequest<Pravicy_Info>(Request.Method.POST, WebSite.Modify_Url, Pravicy_Info.class, new Response.Listener<Pravicy_Info>() {
			
			@Override
			public void onResponse(Pravicy_Info info) {

				if(info.getResult().getCode()==10000)
				{
					
					LoginData user_info=spConfig.getUserInfo();
					// The stored value comes from the response rather than from isOpen, so it
					// follows what the server recorded.
					String privacy= info.getData().getPrivacy();
					
					Log.e("privacy", privacy);
					user_info.getProfile().setPrivacy(privacy);
					spConfig.saveUserInfo(user_info);
					ShowToast(PrivacySettingActivity.this, "修改成功");
				}
				else
				{
					ShowToast(PrivacySettingActivity.this, info.getResult().getMsg());
					restoreSwitch();
				}
				
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowToast(PrivacySettingActivity.this, "数据异常");
				restoreSwitch();
			}
		},map);
		// Timeout is 10000 ms per attempt; retry count and backoff multiplier stay at Volley's
		// defaults.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The request goes on the queue supplied by BaseActivity.
		getRequestQueue().add(request);
	}
	
	/**
	 * Reads the stored value again, so after a failed change the switch shows the last saved
	 * value.
	 */
	private void restoreSwitch()
	{
		String privacy=spConfig.getUserInfo().getProfile().getPrivacy();
		switch_btn.setOpened(!privacy.equals("0"));
	}
	
	@Override
	public void toggleToOn(View view) {
		// The switch moves before the server answers. The stored profile changes only when the
		// response code is 10000; otherwise the switch returns to the stored value.
		switch_btn.toggleSwitch(true);
		postPrivacyStatus(true);
	}
	@Override
	public void toggleToOff(View view) {
		// Same order as toggleToOn, sending privacy "0".
		switch_btn.toggleSwitch(false);
		postPrivacyStatus(false);
	}
}

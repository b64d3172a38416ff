/*
 * Edits the user's nickname: the field is prefilled from the stored profile, and saving POSTs it
 * to Modify_Url with type "nickname". On result code 10000 the nickname returned by the server is
 * written into the stored LoginData and the screen closes; any other code toasts the server
 * message.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.NickName_Info;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.Map;

public class NickNameActivity extends BaseActivity implements View.OnClickListener {
	private EditText nick_name_et;
	private TextView text_right;
	private ImageView nick_name_cancle_iv;
	private SPConfig spConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		getIntent();
		spConfig = SPConfig.getInstance(this);
		initView();
	}

	private void initView() {
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("昵称");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);
		text_right = (TextView) findViewById(R.id.head_text_right);
		text_right.setVisibility(View.VISIBLE);
		text_right.setText("保存");
		nick_name_cancle_iv = (ImageView) findViewById(R.id.nick_name_cancle_iv);
		nick_name_et = (EditText) findViewById(R.id.nick_name_et);
		// An empty stored nickname leaves the field blank and shows the hint instead.
		if (spConfig.getUserInfo().getProfile().getNickname().equals(""))
			nick_name_et.setHint("请输入昵称");
		else
			nick_name_et.setText(spConfig.getUserInfo().getProfile().getNickname());

		nick_name_cancle_iv.setOnClickListener(this);
		text_right.setOnClickListener(this);
		text_right.setTextColor(getResources().getColor(R.color.white));
		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The clear icon empties the field and restores the hint.
			case R.id.nick_name_cancle_iv:
				nick_name_et.setText("");
				nick_name_et.setHint("请输入昵称");
				break;
			case R.id.head_img_left:
				finish();
				break;
			case R.id.head_text_right:
				// Only an empty field is blocked with a toast; text made only of spaces is still
				// sent.
				if (nick_name_et.getText().toString().isEmpty() || nick_name_et.getText().toString().equals("")) {
					ShowToast(this, "请输入昵称");
				} else {
					postNickName();
				}
				break;

		}
	}

	/**
	 * Adds nickname and type to the common GetMap parameters and sends them on the shared queue
	 * from getRequestQueue.
	 */
	private void postNickName() {
		Map<String, String> map = GetMap.getMap(this);
		map.put("nickname", nick_name_et.getText().toString());
		map.put("type", "nickname");
		GsonRequest<NickName_Info> request = new GsonRequest<NickName_Info>(Request.Method.POST, WebSite.Modify_Url, NickName_Info.class, new Response.Listener<NickName_Info>() {
			@Override
			public void onResponse(NickName_Info info) {
				if (info.getResult().getCode() == 10000) {
					LoginData login = spConfig.getUserInfo();
					// Stores the nickname the server returns, not the typed text, and then saves
					// the whole LoginData back through SPConfig.
					login.getProfile().setNickname(info.getData().getNickname());
					spConfig.saveUserInfo(login);
					ShowToast(NickNameActivity.this, "修改成功");
					finish();
				} else {
					ShowToast(NickNameActivity.this, info.getResult().getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToast(NickNameActivity.this, "数据异常");
			}
		}, map);
		// A 10000 ms timeout with one retry and backoff 1.0 gives the retry 20000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(10000,1, 1.0f));
		getRequestQueue().add(request);
	}
}

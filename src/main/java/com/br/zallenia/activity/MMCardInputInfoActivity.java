/*
 * Prefills the name and ID boxes from the cached login profile, checks them when the header's
 * submit button is tapped and posts them with the common request parameters. On a response code of
 * 10000 it rewrites the MM card status in the cached profile and saves it before starting the
 * result screen, which reads that status back from SPConfig. Any other code shows the server's
 * message and leaves the form open.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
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
import com.br.zallenia.util.HeadBar;

import java.util.Map;

/**
 * MM卡资料: for a bound MM card (mm_status "1", or "4" to enter it again) the holder's name and ID
 * number, filled in from the profile, are submitted. Then the card's status is "2" (submitted)
 * and the result screen opens.
 */
public class MMCardInputInfoActivity extends BaseActivity implements View.OnClickListener {

	private EditText mm_name_et, mm_idcard_et;
	private SPConfig spConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmcard_input_info);
		spConfig = SPConfig.getInstance(this);
		HeadBar.show(this, "MM卡资料", this);
		HeadBar.right(this, "提交", this);
		mm_name_et = (EditText) findViewById(R.id.mm_name_et);
		mm_idcard_et = (EditText) findViewById(R.id.mm_idcard_et);
		mm_name_et.setText(spConfig.getUserInfo().getProfile().getName());
		mm_idcard_et.setText(spConfig.getUserInfo().getProfile().getCard_no());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.head_text_right:
			String name = mm_name_et.getText().toString().trim();
			String card_no = mm_idcard_et.getText().toString().trim();
			if (name.length() == 0) {
				ShowToast(this, "请输入姓名");
			} else if (!card_no.matches("\\d{17}[\\dXx]")) {
				ShowToast(this, "请输入正确的身份证号");
			} else {
				submit(name, card_no);
			}
			break;
		default:
			break;
		}
	}

	private void submit(String name, String card_no) {
		Map<String, String> map = GetMap.getMap(this);
		map.put("name", name);
		map.put("card_no", card_no);
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, WebSite.MM_CARD_INFO_URL,
				BaseInfo.class, new Response.Listener<BaseInfo>() {
					@Override
					public void onResponse(BaseInfo info) {
						if (info.getResult().getCode() == 10000) {
							// The status must be saved before the result screen starts, because
							// that screen reads it from SPConfig in onCreate.
							LoginData login = spConfig.getUserInfo();
							login.getProfile().getMmcard().setMm_status("2");
							spConfig.saveUserInfo(login);
							startActivity(new Intent(MMCardInputInfoActivity.this, MMCardResultInfoActivity.class));
							finish();
						} else {
							ShowToast(MMCardInputInfoActivity.this, info.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(MMCardInputInfoActivity.this, "数据异常");
					}
				}, map);
		// This is a 10 s timeout with one retry and a backoff of 1.0. Volley grows the timeout by
		// itself times the multiplier, so the retry waits up to 20 s.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		getRequestQueue().add(request);
	}
}

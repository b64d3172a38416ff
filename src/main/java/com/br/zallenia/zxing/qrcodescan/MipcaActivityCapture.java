package com.br.zallenia.zxing.qrcodescan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.activity.BaseActivity;
import com.br.zallenia.activity.ShareH5WebViewActivity;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.Map;

/**
 * The QR scanner (extra name, or MMcardName for an MM card scan). There is no camera here: the
 * device stand-in is the text field, and whatever text is "read" is handed on by handleDecode:
 * an MM card scan (extra MMcard "3") binds the card read for the user; otherwise a web address
 * opens in the app's web page screen, any other text is shown; the text is also returned as the
 * result "result" to a caller that asked for one.
 */
public class MipcaActivityCapture extends BaseActivity {
	private EditText ed_scan;
	private TextView text_result;
	private String title;
	private boolean mmCardScan;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		Bundle extras = getIntent().getExtras();
		title = "二维码扫描";
		if (extras != null) {
			title = extras.getString("name", extras.getString("MMcardName", title));
			mmCardScan = "3".equals(extras.getString("MMcard"));
		}
		((TextView) findViewById(R.id.head_text_middle)).setText(title);
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		ed_scan = (EditText) findViewById(R.id.capture_ed_text);
		text_result = (TextView) findViewById(R.id.capture_text_result);
		Button btn_scan = (Button) findViewById(R.id.capture_btn_scan);
		btn_scan.setText("识别");
		btn_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleDecode(ed_scan.getText().toString().trim());
			}
		});
	}

	/** Hands on what was read. */
	public void handleDecode(String text) {
		if (text.equals("")) {
			ShowToast(this, "扫描失败");
			return;
		}
		if (mmCardScan) {
			bindMMCard(text);
			return;
		}
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Bundle bundle = new Bundle();
			bundle.putString("url", text);
			bundle.putString("title", title);
			startIntentPost(this, ShareH5WebViewActivity.class, bundle);
			finish();
		} else {
			text_result.setText(text);
		}
	}

	/** Binds the MM card read for the user; the Me tab then reads it as bound (mm_status "1"). */
	private void bindMMCard(String card) {
		Map<String, String> map = GetMap.getMap(this);
		map.put("mm_no", card);
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, WebSite.MM_CARD_BIND_URL,
				BaseInfo.class, new Response.Listener<BaseInfo>() {
					@Override
					public void onResponse(BaseInfo info) {
						ShowToast(MipcaActivityCapture.this, info.getResult().getMsg());
						if (info.getResult().getCode() == 10000) {
							SPConfig spConfig = SPConfig.getInstance(getApplicationContext());
							LoginData login = spConfig.getUserInfo();
							login.getProfile().getMmcard().setMm_status("1");
							spConfig.saveUserInfo(login);
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(MipcaActivityCapture.this, "数据异常");
					}
				}, map);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		requestQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
}

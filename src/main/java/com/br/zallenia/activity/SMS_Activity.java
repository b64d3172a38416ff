/*
 * Shows an order's number, type and amount from the launching intent's extras and lets the user
 * send an SMS for it to an entered phone number. The pay button checks that the phone field is not
 * blank, then sendSms shows a non-cancelable progress dialog and posts the phone and order number
 * to an endpoint chosen by the api extra. On code 10000 the server message is shown and the screen
 * closes; otherwise the message or error text is shown and the user can retry.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.RcodeInfo;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.Map;

public class SMS_Activity extends BaseActivity{
	private ProgressDialog pbDialog;// 进度条
	private TextView text_pay;// 支付按钮
	private EditText edit_tel;
	private String api;
	private TextView text_no;
	private TextView text_type;
	private TextView text_money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms);
		// Not cancelable, so the user cannot dismiss it while a request is running; both response
		// paths dismiss it.
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("请求数据");
		pbDialog.setCancelable(false);
		initView();
	}

	void initView() {
		text_no = (TextView) findViewById(R.id.activity_sms_text_no);
		text_type = (TextView) findViewById(R.id.activity_sms_text_type);
		text_money = (TextView) findViewById(R.id.activity_sms_text_money);
		text_pay = (TextView) findViewById(R.id.activity_sms_text_pay);
		edit_tel = (EditText) findViewById(R.id.activity_sms_edit_tel);
		
		// Requires the intent to carry extras; missing sn shows an empty order number, and a
		// missing type_name defaults to the purchase label.
		text_no.setText("订单号："+getIntent().getExtras().getString("sn",""));
		((TextView)findViewById(R.id.activity_sms_text_type)).setText("交易类型："+getIntent().getExtras().getString("type_name","购买"));
		((TextView)findViewById(R.id.activity_sms_text_money)).setText("交易金额：￥"+getIntent().getExtras().getString("money",""));
		((TextView)findViewById(R.id.head_text_middle)).setText("短信收款");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		findViewById(R.id.activity_sms_text_pay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed, so a phone field of only spaces counts as empty and no request is sent.
				if(edit_tel.getText().toString().trim().equals("")){
					ShowToast(SMS_Activity.this, "请填写手机号");
				}else{
					sendSms();
				}
			}
		});
	}

	void sendSms() {
		pbDialog.show();
		Map<String, String> map = GetMap.getMap(SMS_Activity.this);
		map.put("mobile", edit_tel.getText().toString().trim());
		map.put("order_sn", getIntent().getExtras().getString("sn"));
		String url = WebSite.SEND_SMS_URL;
		// The api extra must be present; exactly "cmbc::sms" selects SEND_SMS_URL, and any other
		// value selects YL_ORDER_URL_CMUP_SMS.
		if (getIntent().getExtras().getString("api").equals("cmbc::sms")){
			url=WebSite.SEND_SMS_URL;
		}else {
			url=WebSite.YL_ORDER_URL_CMUP_SMS;
		}
		GsonRequest<RcodeInfo> request = new GsonRequest<RcodeInfo>(
				Request.Method.POST, url,
				RcodeInfo.class, new Response.Listener<RcodeInfo>() {

					@Override
					public void onResponse(RcodeInfo arg0) {
						pbDialog.dismiss();
						// 10000 is the success code; only then does the screen close.
						if (arg0.getResult().getCode() == 10000) {
							ShowToast(SMS_Activity.this, arg0.getResult().getMsg());
							finish();
						} else {
							ShowToast(SMS_Activity.this, arg0.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						pbDialog.dismiss();
						// Shows the VolleyError text itself, since no server message is available
						// on failure.
						ShowToast(SMS_Activity.this, arg0.toString());
					}
				}, map);
		getRequestQueue().add(request);
	}
}

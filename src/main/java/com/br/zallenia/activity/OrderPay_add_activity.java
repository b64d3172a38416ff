/*
 * Shows the summary of the bound card from the extras and, on 完成, refreshes the stored card list
 * before closing. The back arrow closes without that refresh. refreshCards posts only the base
 * parameters. A success code saves the returned cards and finishes, and any other result leaves
 * the screen open so 完成 can be tapped again.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.UserBankinfo_Info;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

/**
 * The card just bound by AddBankInfoActivity: extras tel, bank_info (UserbankInfo), name,
 * bank_type, bank_no, bank_time and idcard. 完成 reloads the stored cards from Get_Bank_url, so the
 * pay screen's card dialog lists the new card, and closes.
 */
public class OrderPay_add_activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_add);
		Bundle b = getIntent().getExtras();
		((TextView) findViewById(R.id.head_text_middle)).setText("绑卡成功");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		String bank_no = b.getString("bank_no", "");
		// Only the last four digits are shown: "6222020200112233" gives "2233". A number of four
		// characters or fewer, including an empty one, is shown whole.
		String tail = bank_no.length() > 4 ? bank_no.substring(bank_no.length() - 4) : bank_no;
		((TextView) findViewById(R.id.order_add_text_name)).setText(b.getString("name", ""));
		((TextView) findViewById(R.id.order_add_text_bank)).setText(b.getString("bank_type", "") + " 尾号" + tail);
		((TextView) findViewById(R.id.order_add_text_tel)).setText(b.getString("tel", ""));
		((TextView) findViewById(R.id.order_add_text_time)).setText(b.getString("bank_time", ""));
		Button btn_finish = (Button) findViewById(R.id.order_add_btn_finish);
		btn_finish.setText("完成");
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshCards();
			}
		});
	}

	private void refreshCards() {
		GsonRequest<UserBankinfo_Info> request = new GsonRequest<UserBankinfo_Info>(Request.Method.POST,
				WebSite.Get_Bank_url, UserBankinfo_Info.class, new Response.Listener<UserBankinfo_Info>() {
					@Override
					public void onResponse(UserBankinfo_Info response) {
						// Only code 10000 saves the cards and closes; any other code shows the
						// server's message and keeps the screen open.
						if (response.getResult().getCode() == 10000) {
							// The cards are saved before finish, so the returned list is stored by
							// the time this screen closes.
							SPConfig.getInstance(OrderPay_add_activity.this).saveUserBank(response.getData());
							finish();
						} else {
							ShowToast(OrderPay_add_activity.this, response.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only shows a toast; the screen stays open for another
						// tap.
						ShowToast(OrderPay_add_activity.this, "网络异常，请稍后再试");
					}
				}, GetMap.getMap(this));
		// No retry policy is set here, so Volley's default timeout and retry count apply.
		getRequestQueue().add(request);
	}
}

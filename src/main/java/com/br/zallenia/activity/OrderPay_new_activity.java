/*
 * Shows one order and its card, lets the user ask for an SMS code, then submits that code to pay.
 * Both buttons go through orderMap and post. The code button sends order_sn, mobile and credit_no
 * to code_url. The pay button adds code, and bank when show_bank is set, then sends to pay_url.
 * With show_bank set, the bank chooser loads a list from bank_url and keeps the picked id in
 * bank_id, which the pay step requires. A paid order closes the activity.
 */
package com.br.zallenia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.ResultInfo;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * The card pay form of a UnionPay channel (pt_type 2, or 6 with a bank to pick): it shows the
 * order and the chosen card, asks code_url for an SMS code to the card's phone and submits the
 * code to pay_url. Extras: sn, money, type_name, api, name, pt_name, idcard, bank_type, tel,
 * bank_no, pfid, show_bank, code_url, pay_url and, when show_bank is true, bank_url.
 */
public class OrderPay_new_activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read once from the extras in onCreate, each defaulting to an empty string, and sent
	 * unchanged with every request that uses them.
	 */
	private String sn, tel, bank_no, code_url, pay_url, bank_url;
	private boolean show_bank;
	/** Id of the bank picked from bank_url; required when show_bank is true. */
	private String bank_id = "";
	private EditText ed_code;
	private TextView text_select_bank;
	private ProgressDialog pbDialog;

	/** The bank list of bank_url. */
	static class BankListResult {
		ResultInfo result;
		Data data;

		static class Data {
			ArrayList<Bank> list;
		}

		static class Bank {
			String id;
			String name;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_new);
		Bundle b = getIntent().getExtras();
		sn = b.getString("sn", "");
		tel = b.getString("tel", "");
		bank_no = b.getString("bank_no", "");
		code_url = b.getString("code_url", "");
		pay_url = b.getString("pay_url", "");
		bank_url = b.getString("bank_url", "");
		show_bank = b.getBoolean("show_bank", false);
		// One non-cancelable progress dialog covers each post call; its response and error
		// handlers both dismiss it.
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("请稍等...");
		pbDialog.setCancelable(false);

		((TextView) findViewById(R.id.head_text_middle)).setText(b.getString("pt_name", "银联支付"));
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		((TextView) findViewById(R.id.order_new_text_sn)).setText("订  单  号：" + sn);
		((TextView) findViewById(R.id.order_new_text_money)).setText("¥" + b.getString("money", "") + "元");
		((TextView) findViewById(R.id.order_new_text_name)).setText(b.getString("name", ""));
		// Only the last four digits of the card are shown: "6222021234567890" becomes "7890",
		// while a number of four or fewer characters, including an empty one, is shown whole.
		String tail = bank_no.length() > 4 ? bank_no.substring(bank_no.length() - 4) : bank_no;
		((TextView) findViewById(R.id.order_new_text_bank)).setText(b.getString("bank_type", "") + " 尾号" + tail);
		((TextView) findViewById(R.id.order_new_text_tel)).setText(tel);
		text_select_bank = (TextView) findViewById(R.id.order_new_text_select_bank);
		text_select_bank.setText("请选择银行");
		text_select_bank.setOnClickListener(this);
		// Hidden unless show_bank is true, so in that case bank_id stays empty and is never sent.
		text_select_bank.setVisibility(show_bank ? View.VISIBLE : View.GONE);
		ed_code = (EditText) findViewById(R.id.order_new_ed_code);
		TextView btn_code = (TextView) findViewById(R.id.order_new_btn_code);
		btn_code.setText("获取验证码");
		btn_code.setOnClickListener(this);
		Button btn_pay = (Button) findViewById(R.id.order_new_btn_pay);
		btn_pay.setText("确认支付");
		btn_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.order_new_btn_code:
			post(code_url, orderMap(), "验证码已发送");
			break;
		case R.id.order_new_text_select_bank:
			getBanks();
			break;
		case R.id.order_new_btn_pay:
			// The bank is checked before the code, so with show_bank set and no bank chosen the
			// code toast is not reached; a code of only spaces counts as empty after trim.
			if (show_bank && bank_id.equals("")) {
				ShowToast(this, "请选择银行");
			} else if (ed_code.getText().toString().trim().equals("")) {
				ShowToast(this, "请输入验证码");
			} else {
				Map<String, String> map = orderMap();
				// trim is applied again here, so " 1234 " is sent as "1234".
				map.put("code", ed_code.getText().toString().trim());
				if (show_bank) {
					map.put("bank", bank_id);
				}
				post(pay_url, map, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The order fields are added to the map GetMap builds; the pay step then puts code and bank on
	 * top of the same returned map.
	 */
	private Map<String, String> orderMap() {
		Map<String, String> map = GetMap.getMap(this);
		map.put("order_sn", sn);
		map.put("mobile", tel);
		map.put("credit_no", bank_no);
		return map;
	}

	/** Posts the form; the server's message is shown either way, and a paid order closes the form. */
	private void post(String url, Map<String, String> map, final String okText) {
		pbDialog.show();
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, url, BaseInfo.class,
				new Response.Listener<BaseInfo>() {
					@Override
					public void onResponse(BaseInfo info) {
						pbDialog.dismiss();
						// Result code 10000 is treated as success. With okText set (the code
						// request) the fixed text is shown and the form stays open; with okText
						// null (the pay request) the server's message is shown and the activity
						// finishes.
						if (info.getResult().getCode() == 10000) {
							ShowToast(OrderPay_new_activity.this, okText != null ? okText : info.getResult().getMsg());
							if (okText == null) {
								finish();
							}
						} else {
							ShowToast(OrderPay_new_activity.this, info.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pbDialog.dismiss();
						ShowToast(OrderPay_new_activity.this, "网络异常，请稍后再试");
					}
				}, map);
		// A 10-second timeout with zero retries, so Volley does not resend a timed-out code or pay
		// request.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		getRequestQueue().add(request);
	}

	private void getBanks() {
		// No progress dialog here and no retry policy of its own, so Volley's default policy
		// applies to the bank list request.
		GsonRequest<BankListResult> request = new GsonRequest<BankListResult>(Request.Method.POST, bank_url,
				BankListResult.class, new Response.Listener<BankListResult>() {
					@Override
					public void onResponse(BankListResult info) {
						if (info.result.getCode() == 10000) {
							showBanks(info.data.list);
						} else {
							ShowToast(OrderPay_new_activity.this, info.result.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(OrderPay_new_activity.this, "网络异常，请稍后再试");
					}
				}, GetMap.getMap(this));
		getRequestQueue().add(request);
	}

	private void showBanks(final ArrayList<BankListResult.Bank> banks) {
		// names is filled in list order, so the dialog's which index points at the same Bank in
		// banks.
		String[] names = new String[banks.size()];
		for (int i = 0; i < banks.size(); i++) {
			names[i] = banks.get(i).name;
		}
		new AlertDialog.Builder(this).setTitle("请选择银行").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Picking a bank stores its id for the pay step and shows its name in place of the
				// prompt.
				bank_id = banks.get(which).id;
				text_select_bank.setText(banks.get(which).name);
			}
		}).show();
	}
}

package com.br.zallenia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.adapter.BankAddrAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.BankAddrListData;
import com.br.zallenia.entity.BankList;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索所在银行地址
 */
public class SearchBankAddrActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Field comments apply to SearchBankAddrActivity, which returns a chosen bank name and number
	 * to its caller via RESULT_OK.
	 */
	private ImageView search_icon_iv;
	private ImageView btn_cancel_search;
	private ListView search_result_listview;
	private EditText ed_search_bank_addr;
	private Button btn_search_icon;
	private TextView tv_find_no_result;
	private LinearLayout layout_find_no_result;
	/**
	 * Launching intent; every search reads its "bank_type", "province" and "city" extras.
	 */
	private Intent intent;
	private ProgressDialog pbDialog;
	private Button finish_icon_tv;
	/**
	 * True only after a search returns no results. While it is true, the finish button returns the
	 * typed text as the address.
	 */
	private boolean isClick = false;
	private ArrayList<BankList> bankaddrList = new ArrayList<>();

	private BankAddrAdapter bankAddrAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_bank_addr);
		intent = getIntent();
		initView();
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("加载中请稍候...");
	}

	private void initView() {
		search_icon_iv = (ImageView) findViewById(R.id.search_icon_iv);
		layout_find_no_result = (LinearLayout) findViewById(R.id.layout_find_no_result);
		btn_search_icon = (Button) findViewById(R.id.btn_search_icon);
		btn_cancel_search = (ImageView) findViewById(R.id.btn_cancel_search);
		tv_find_no_result = (TextView) findViewById(R.id.tv_find_no_result);
		finish_icon_tv = (Button) findViewById(R.id.finish_icon_tv);
		ed_search_bank_addr = (EditText) findViewById(R.id.ed_search_bank_addr);
		// Shows the soft keyboard for the search field 500 ms after setup; the task runs on the
		// Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) ed_search_bank_addr
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(ed_search_bank_addr, 0);
			}
		}, 500);
		search_result_listview = (ListView) findViewById(R.id.search_result_listview);
		finish_icon_tv.setTextColor(Color.GRAY);
		search_icon_iv.setOnClickListener(this);
		btn_search_icon.setOnClickListener(this);
		finish_icon_tv.setOnClickListener(this);
		btn_cancel_search.setOnClickListener(this);
		search_result_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Returns the tapped row's bank name as "addr" and its number as "bank_no".
				// Indexing uses bankaddrList, the same list given to the adapter.
				Intent intent = new Intent(SearchBankAddrActivity.this,
						MyDataOldActivity.class);
				intent.putExtra("addr", bankaddrList.get(position).getBank_name());
				intent.putExtra("bank_no", bankaddrList.get(position).getBank_no());
				SearchBankAddrActivity.this.setResult(Activity.RESULT_OK,
						intent);
				finish();
			}
		});

		ed_search_bank_addr.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Enter hides the keyboard and searches. Returning false leaves the key event
				// unconsumed, so the field still handles it.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					((InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					searchBankAddr();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_search:// 不更新，直接返回MyDataActivity

			finish();

			break;
		case R.id.finish_icon_tv:// 返回MyDataActivity＋更新地址

			// Enabled only after an empty result. The trimmed typed text goes back as "addr", and
			// "bank_no" is an empty string.
			if (isClick){
				Intent intent = new Intent(this, MyDataOldActivity.class);
				intent.putExtra("addr", ed_search_bank_addr.getText().toString().trim());
				intent.putExtra("bank_no", "");
				setResult(Activity.RESULT_OK,
						intent);
				finish();
			}

			break;
		case R.id.search_icon_iv:
			searchBankAddr();
			break;
		case R.id.btn_search_icon:
			searchBankAddr();
			break;
		}

	}

	/**
	 * 搜索银行
	 */
	private void searchBankAddr() {
		// Only a completely empty field is rejected; text of spaces alone is still sent as a
		// keyword.
		if (ed_search_bank_addr.getText().toString().isEmpty()) {
			ShowToast(this, "请输入关键字");
		} else {
			pbDialog.show();
			Map<String, String> resultMap;
			resultMap = GetMap.getMap(this);
			resultMap.put("bank_type", intent.getExtras().getString("bank_type"));
			// The request key is spelled "provance" while the intent extra is "province"; both
			// spellings must stay as they are.
			resultMap.put("provance", intent.getExtras().getString("province"));
			resultMap.put("city", intent.getExtras().getString("city"));
			resultMap.put("keyword", ed_search_bank_addr.getText().toString());
			GsonRequest<BankAddrListData> gsonRequest = new GsonRequest<>(
					Request.Method.POST, WebSite.Get_Search_Bank_Url,
					BankAddrListData.class,
					new Response.Listener<BankAddrListData>() {
						@Override
						public void onResponse(BankAddrListData response) {
							// The result code is compared as a number here, not as the string
							// "10000".
							if (response.getResult().getCode() == 10000) {
								bankaddrList = response.getData().getList();
								// A null or empty list shows the no-result layout and turns the
								// finish button white (usable). A non-empty list hides that layout
								// and turns the button gray.
								if (bankaddrList == null || bankaddrList.isEmpty()) {
									search_result_listview.setVisibility(View.GONE);
									layout_find_no_result.setVisibility(View.VISIBLE);
									isClick = true;
									finish_icon_tv.setTextColor(Color.WHITE);
								}else {
									bankaddrList = response.getData().getList();
									bankAddrAdapter = new BankAddrAdapter(SearchBankAddrActivity.this, bankaddrList);
									search_result_listview.setAdapter(bankAddrAdapter);
									search_result_listview.setVisibility(View.VISIBLE);
									layout_find_no_result.setVisibility(View.GONE);
									isClick = false;
									finish_icon_tv.setTextColor(Color.GRAY);
								}
								// The progress dialog is dismissed on the success, failure-code
								// and error paths alike.
								pbDialog.dismiss();
							} else {
								Toast.makeText(SearchBankAddrActivity.this,
										response.getResult().getMsg(),
										Toast.LENGTH_SHORT).show();
								pbDialog.dismiss();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// 出错信息
							Toast.makeText(SearchBankAddrActivity.this,
									volleyError.toString(), Toast.LENGTH_SHORT)
									.show();
							pbDialog.dismiss();
						}
					}, resultMap);
			// Same timing as elsewhere: a 10 s first attempt, then one retry with a 20 s timeout.
			gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f)); // 设置超时时间10秒,最多重试1次，重试策略1.0f
			getRequestQueue().add(gsonRequest);
		}
	}
}

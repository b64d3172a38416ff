/*
 * Shows the upgrade levels. onCreate shows a progress dialog and posts a level request. On success
 * the rows with is_show 1 are copied into the static fee_really_list, and message 1001 to mHandler
 * attaches them to the list view and dismisses the progress dialog a second later. Tapping any row
 * but the last opens Update_typeActivity with that level's data when its upgrade_show is "1".
 * Server errors close the progress dialog and either ask the user to log in again or toast the
 * message.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.br.zallenia.R;
import com.br.zallenia.adapter.Update_Adapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.Level_feeInfo_data;
import com.br.zallenia.entity.Level_free_pro;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class Update_Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * The five lists are filled side by side in the response loop, so index i in each matches
	 * fee_list entry i.
	 */
	private ArrayList<String> text_title = new ArrayList<String>();// 升级标题
	private ArrayList<String> text_rate = new ArrayList<String>();// 升级多少费率
	private ArrayList<String> fee_upgrade = new ArrayList<String>();// 升级多少金额
	private ArrayList<String> level_fee = new ArrayList<String>();// 升级多少商户费率
	private ArrayList<String> child_upgrade = new ArrayList<String>();// 推广多少人
	
	/**
	 * Static: the full list from the last successful response, reachable from other classes.
	 */
	public static ArrayList<Level_feeInfo_data>fee_list = new ArrayList<Level_feeInfo_data>();

	/**
	 * Static: the is_show == 1 subset that backs both the list view and the item click handler.
	 */
	public static ArrayList<Level_feeInfo_data>fee_really_list = new ArrayList<Level_feeInfo_data>();
	
	// 显示升级信息
	private ListView update_listview;

	private Update_Adapter update_adapter;


	private LinearLayout layout_all_fate, layout_profit_explain;

	private ProgressDialog pbDialog;

	private SPConfig spConfig;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("加载中...");
		initView();
		initData();
	}

	/** 请求升级规例 */
	private void initData() {


		// Cleared before each request so rows from an earlier visit are not added twice.
		if (fee_really_list != null) {
			fee_really_list.clear();
		}
		pbDialog.show();
		Map<String, String> map = GetMap.getMap(this);

		GsonRequest<Level_free_pro> request = new GsonRequest<Level_free_pro>(Request.Method.POST, WebSite.Get_upadate_level_up_Url,
				Level_free_pro.class, new Response.Listener<Level_free_pro>() {
			@Override
			public void onResponse(Level_free_pro info) {


				// Only code 10000 with a non-null list fills the lists; a null list sends no 1001
				// message, so the progress dialog stays up.
				if (info.getResult().getCode() == 10000) {
					if (info.getData().getList() != null) {

						fee_list = info.getData().getList();
						int leg = fee_list.size();
						for (int i = 0; i < leg; i++) {
							text_title.add(fee_list.get(i).getName());
							child_upgrade.add(fee_list.get(i).getChild_upgrade());
							fee_upgrade.add(fee_list.get(i).getFee_upgrade());
							// level_fee and split_rate must be numeric strings, or Double.valueOf
							// throws inside the listener.
							double strFate = Double.valueOf(fee_list.get(i).getLevel_fee());
							double strFate2 = Double.valueOf(fee_list.get(i).getSplit_rate());
							// Example: split_rate 0.125 formats as "12.5%" with one decimal, and
							// level_fee 0.0038 as "0.38%" with two.
							DecimalFormat df = new DecimalFormat("0.0%");
							String str_fate = df.format(strFate2);
							DecimalFormat df1 = new DecimalFormat("0.00%");
							String str_fate1 = df1.format(strFate);
							text_rate.add(str_fate);
							level_fee.add(str_fate1);

							if (fee_list.get(i).getIs_show() == 1) {
								fee_really_list.add(fee_list.get(i));
							}
						}
						// The list view is filled through mHandler, not directly here.
						mHandler.sendEmptyMessage(1001);
					}
				}
				else {
					pbDialog.dismiss();
					if(info.getResult().getMsg().contains("登录失效")){
						ShowLoginDialog("登录失效，请重新登录");
					} else {
						Toast.makeText(Update_Activity.this, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						pbDialog.dismiss();
						Toast.makeText(Update_Activity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}, map);
		getRequestQueue().add(request);
	}

	/**
	 * Created as a field during construction on the main thread, so messages are handled on the
	 * main looper.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1001:
					Update_Adapter update_adapter = new Update_Adapter(Update_Activity.this,
							fee_really_list);
					update_listview.setAdapter(update_adapter);
					// Dismissal waits 1000 ms; onDestroy removes this runnable if the activity
					// closes first.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							pbDialog.dismiss();
						}
					}, 1000);
					break;
				default:
					break;
			}
		}
	};

	/** 界面组件初始化 */
	private void initView() {
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		TextView head_text_right = (TextView) findViewById(R.id.head_text_right);
		ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
		spConfig = SPConfig.getInstance(this);
		update_listview = (ListView) findViewById(R.id.update_listview);
		head_text_right.setVisibility(View.GONE);
		head_text_right.setOnClickListener(this);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setOnClickListener(this);
		head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		text_title.setText("升级");
		head_text_right.setText("利润说明");

		text_title.setTextColor(getResources().getColor(R.color.white));
		head_text_right.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout head_top_bg=(RelativeLayout)findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundResource(R.color.text);
		update_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				// The last visible row never navigates; e.g. with 4 visible levels, positions 0 to
				// 2 may open a screen and position 3 does nothing.
				if (position != fee_really_list.size() - 1) {
					intent.putExtra("money", fee_really_list.get(position).getFee_upgrade());
					intent.putExtra("lfid", fee_really_list.get(position).getId());
					intent.putExtra("level", fee_really_list.get(position).getLevel());
					intent.putExtra("level_name", fee_really_list.get(position).getName());
					intent.putExtra("flag", "0");
					intent.putExtra("is_update",fee_really_list.get(position).getIs_update());
					// upgrade_show must be non-null; only "1" opens Update_typeActivity, and any
					// other value ignores the tap.
					if (fee_really_list.get(position).getUpgrade_show().equals("1")) {
						intent.setClass(Update_Activity.this, Update_typeActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}

	void ShowLoginDialog(String str){
		// Type 1 dialog whose confirm opens LoginActivity; cancel does nothing here.
		DialogUtil dialogUtil=new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				startIntent(Update_Activity.this, LoginActivity.class);
			}

			@Override
			public void cancle() {

			}
		});
		TextView content = new TextView(this);
		content.setText(str);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension from getDimension is used as
		// pixels.
		content.setTextSize(0, getResources().getDimension(R.dimen.x12));
		dialogUtil.setContent(content);
	}

	

	@Override
	protected void onDestroy() {
		// Drops the delayed dismiss and any pending 1001 message so neither runs after destroy.
		mHandler.removeCallbacksAndMessages(null);
		if (pbDialog.isShowing()) {
			pbDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.layout_all_fate:startIntent(this, FateDetialActivity.class);
				break;//利润明细
			case R.id.layout_profit_explain:
					Intent intent5 = new Intent(this, MyWeiViewActivity.class);
					Bundle bundle2 = new Bundle();
					// Reads the profit-explanation URL from the stored global config and passes it
					// with a title to MyWeiViewActivity.
					String url_income=spConfig.getUserInfo().getGlobal().getContent_income();
					log.e("url="+url_income);
					bundle2.putString("url",url_income);
					bundle2.putString("title","利润说明");
					intent5.putExtras(bundle2);
			        startActivity(intent5);
				break;//利润说明
			case R.id.head_img_left: Update_Activity.this.finish();
				break;

		}
	}

}

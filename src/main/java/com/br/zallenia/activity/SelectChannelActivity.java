/*
 * Lets the user pick a payment channel for an order. It reads the "sn" and "money" extras, POSTs
 * the user's level id to fetch channel info and filters the returned channel list. A tap forwards
 * sn, money and the chosen channel's type to Order_PayActivity, then closes this screen. The
 * adapter and the click handler both use pt_list_select, which keeps the first entry of each
 * pt_type other than 0, 1, 2, 5 and 6.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.SelectChannelAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.Pt_info;
import com.br.zallenia.entity.SelectChannelInfo;
import com.br.zallenia.entity.Up_Level;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectChannelActivity extends BaseActivity implements View.OnClickListener {
	private String sno;
	private String money;
	private ListView listview_linear_channel;
	private SPConfig spConfig;
	private String type_name;
	/**
	 * Receives a display name for every returned channel, with a note appended for the "cmup::sdk"
	 * api. Entries are appended on each reply and never cleared.
	 */
	private List<String> pay_type = new ArrayList<String>();
	private ProgressDialog pbDialog;
	private ArrayList<Pt_info> pt_list;
	private ArrayList<String> pt_list_type;
	/**
	 * Backs both the adapter and the click lookup, so a row position indexes it directly. It is
	 * null until a successful reply arrives.
	 */
	private ArrayList<Pt_info> pt_list_select;

    private SelectChannelInfo.DataBean data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_channel);
		spConfig = SPConfig.getInstance(SelectChannelActivity.this);

		// The non-cancelable dialog blocks input until the reply or error listener dismisses it.
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("请稍等...");
		pbDialog.setCancelable(false);
		initView();

	GetPayType();
	}

	private void GetPayType() {
		pbDialog.show();
		// A new Volley queue is created on every call.
		RequestQueue queue = Volley
				.newRequestQueue(SelectChannelActivity.this);
		String pay_type_url = "";
		Map<String, String> map = GetMap
				.getMap(SelectChannelActivity.this);
			pay_type_url = WebSite.GetUpInfo_URL_NEW;
			// The level id comes from the stored user profile, so user info must already be saved
			// in SPConfig.
			map.put("lfid", spConfig.getUserInfo().getProfile().getLevel().getId());

		GsonRequest<Up_Level> request = new GsonRequest<Up_Level>(
				Request.Method.POST, pay_type_url, Up_Level.class,
				new Response.Listener<Up_Level>() {

                    @Override
					public void onResponse(final Up_Level info) {

						pbDialog.dismiss();
						// Only result code 10000 fills the list; any other code leaves the
						// ListView without an adapter.
						if (info.getResult().getCode() == 10000) {
							pt_list = info.getData().getList().getPt_info();
							Log.e("更新列表数据",info+"");
						pt_list_type = new ArrayList<>();
						ArrayList<String> all_type = new ArrayList<>();
                            pt_list_select = new ArrayList<>();
                            for (int i = 0; i < pt_list.size(); i++) {
								all_type.add(pt_list.get(i).getPt_type());
								if(pt_list.get(i).getApi().equals("cmup::sdk")){
									pay_type.add(pt_list.get(i).getPt_name()+" (暂不支持交行)");
								}
								else
									pay_type.add(pt_list.get(i).getPt_name());
								// Keeps one channel per pt_type and skips types 0, 1, 2, 5 and 6.
								// Example: types [1, 3, 3, 4, 6] give pt_list_select = [first 3,
								// 4].
								if(!pt_list_type.contains(pt_list.get(i).getPt_type())&&!pt_list.get(i).getPt_type().equals("1")&&!pt_list.get(i).getPt_type().equals("0") && !pt_list.get(i).getPt_type().equals("2") && !pt_list.get(i).getPt_type().equals("6")&&!pt_list.get(i).getPt_type().equals("5")){
									pt_list_select.add(pt_list.get(i));
									pt_list_type.add(pt_list.get(i).getPt_type());
								}
								}
							Log.e("all_type",all_type.toString());
							Log.e("pt_list_type",pt_list_type.toString());
                            SelectChannelAdapter selectChannelAdapter = new SelectChannelAdapter(SelectChannelActivity.this,pt_list_select);
                            listview_linear_channel.setAdapter(selectChannelAdapter);

						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						pbDialog.dismiss();

					}
				}, map);
		// 10-second timeout, one retry, backoff multiplier 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		queue.add(request);
	}

	private void initView() {
		((TextView) findViewById(R.id.head_text_middle)).setText("选择支付类型");
		ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
		head_img_left.setOnClickListener(this);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		Bundle bundle = getIntent().getExtras();
		// Missing keys default to an empty string.
		sno = bundle.getString("sn", "");
		money = bundle.getString("money", "");
		listview_linear_channel = (ListView) findViewById(R.id.listview_linear_select_channel);
		listview_linear_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position comes from the adapter built over pt_list_select, so it maps straight
				// into that list.
				Pt_info pt_info = pt_list_select.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("sn", sno);
				bundle.putString("money", money);
				// type_name is fixed text; type_name2 and type come from the chosen channel.
				bundle.putString("type_name", "扫码支付");
				bundle.putString("type_name2",pt_info.getPt_type_name());
				bundle.putString("type",pt_info.getPt_type());
				Log.e("type_name",pt_info.getPt_type_name());
				// startIntentPost comes from BaseActivity, and finish keeps this screen out of the
				// back stack.
				startIntentPost(SelectChannelActivity.this, Order_PayActivity.class, bundle);
				finish();
			}
		});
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


	

}

/*
 * Shows the signed-in user's merchant levels as a pull-to-refresh list. onCreate binds the views,
 * wires the listeners, then calls getData, which posts the session map from GetMap to the
 * child-levels endpoint through the shared Volley queue. The response decides which of the list,
 * the loading strip and the no-data panel is visible, and it stores alist and info for the adapter
 * and for item clicks. Pull-to-refresh, the no-network panel and the no-data panel each call
 * getData again, and a tap on a row with direct members opens Merchant_LevelActivity for that
 * level.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.adapter.MerchantAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.entity.ChildLevelsInfo;
import com.br.zallenia.entity.ChildLevelsList;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.Map;

public class MerchantActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView text_title, merchant_num_total, exchang_merchant,
			text_no_data, text_total;
	private LinearLayout linear_load;
	private RelativeLayout rela_no_network, rela_no_data;
	private PullToRefreshListView pull_list;
	private ListView list;
	private MerchantAdapter adapter;
	/**
	 * Replaced on each successful response. Item clicks read rows from it by list position, so it
	 * must be the same list the current adapter shows.
	 */
	private ArrayList<ChildLevelsList> alist;
	/**
	 * The full response, kept so MerchantAdapter can read fields beyond the row list.
	 */
	private ChildLevelsInfo info;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant);
		StatusBarUtils.setWindowStatusBarColor(MerchantActivity.this,
				R.color.bill_bule);
		initView();
		SetMyListener();
		// Runs after initView and SetMyListener because the callbacks use the views they bind and
		// call pull_list.onRefreshComplete.
		getData();

	}

	/**
	 * 初始化控件
	 */
	void initView() {
		text_title = (TextView) findViewById(R.id.head_text_title);
		text_total = (TextView) findViewById(R.id.a_merchant_text_count);
		text_no_data = (TextView) findViewById(R.id.text_no_data);
		text_no_data.setText("暂无数据");
		text_title.setText("我的商户");
		pull_list = (PullToRefreshListView) findViewById(R.id.pull_container);
		// The inner ListView gets the adapter and the item-click listener, while the container
		// handles the pull gesture.
		list = pull_list.getList();
		linear_load = (LinearLayout) findViewById(R.id.load_linear_data);
		rela_no_network = (RelativeLayout) findViewById(R.id.no_network);
		rela_no_data = (RelativeLayout) findViewById(R.id.rela_no_data);
		// The no-data panel doubles as a retry button, handled in onClick.
		rela_no_data.setOnClickListener(this);

		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources()
				.getColor(R.color.bill_bule));

	}

	/**
	 * 设置监听
	 */
	void SetMyListener() {
		findViewById(R.id.head_img_left).setOnClickListener(this);
		pull_list
		.setOnChangeStateListener(new PullToRefreshListView.OnChangeStateListener() {

			@Override
			public void onChangeState(PullToRefreshListView container,
					int state) {
				// Only state 3 starts a reload, and every other state change is ignored.
				switch (state) {
				// 下拉刷新
				case 3:
					getData();
					break;

				default:
					break;
				}
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// direct_count is compared as a string. A row with "0" gets a toast, and a row
				// with "3" opens the next level.
				if (!alist.get(position).getDirect_count().equals("0")) {
					Bundle bundle = new Bundle();
					alist.get(position).getLfid();
					// Merchant_LevelActivity receives lfid, title and level as strings in the
					// bundle.
					bundle.putString("lfid", (alist.get(position).getLfid()));
					bundle.putString("title", alist.get(position).getLf_name());
					bundle.putString("level", alist.get(position).getLevel());
					startIntentPost(MerchantActivity.this,
							Merchant_LevelActivity.class, bundle);
				} else {
					ShowToast(MerchantActivity.this, "此等级无直接下级商户");
				}

			}
		});

		rela_no_network.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}

	private void getData() {
		// Shows the loading strip and hides the no-data panel before the request, so a retry from
		// either panel resets the screen.
		linear_load.setVisibility(View.VISIBLE);
		rela_no_data.setVisibility(View.GONE);
		Map<String, String> map = GetMap.getMap(MerchantActivity.this);
		GsonRequest<ChildLevelsInfo> request = new GsonRequest<ChildLevelsInfo>(
				Request.Method.POST, WebSite.ChildLevelsCount_URL,
				ChildLevelsInfo.class,

				new Response.Listener<ChildLevelsInfo>() {
					@Override
					public void onResponse(ChildLevelsInfo response) {
						// Only result code 10000 counts as success. Any other code shows the
						// no-data panel and leaves the old list and adapter in place.
						if (response.getResult().getCode() == 10000) {
							alist = response.getData().getList();
							info = response;
							// An empty list on success still shows the no-data panel, while alist
							// and info already point at the new, empty response.
							if (response.getData().getList().size() > 0) {
								adapter = new MerchantAdapter(
										MerchantActivity.this, alist, info);
								list.setAdapter(adapter);
								linear_load.setVisibility(View.GONE);
								rela_no_data.setVisibility(View.GONE);
								rela_no_network.setVisibility(View.GONE);
							} else {
								linear_load.setVisibility(View.GONE);
								rela_no_data.setVisibility(View.VISIBLE);
								rela_no_network.setVisibility(View.GONE);
							}
						} else {
							linear_load.setVisibility(View.GONE);
							rela_no_data.setVisibility(View.VISIBLE);
							rela_no_network.setVisibility(View.GONE);
						}
						// Called on every response path so the pull header returns to its idle
						// state.
						pull_list.onRefreshComplete();
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error also shows the no-data panel rather than the no-network panel,
				// so tapping it retries.
				pull_list.onRefreshComplete();
				linear_load.setVisibility(View.GONE);
				rela_no_data.setVisibility(View.VISIBLE);
				rela_no_network.setVisibility(View.GONE);
			}
		}, map);
		getRequestQueue().add(request);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.rela_no_data:// 重新请求
			getData();
			break;
		default:
			break;
		}
	}

}

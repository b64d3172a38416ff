/*
 * Bill list screen that pages records from WebSite.Bill_URL through Volley POST requests into a
 * pull-to-refresh list. getData loads page 1 at start and on every pull-refresh and replaces the
 * adapter. Scrolling to the end calls getMoreData, which appends the next page to the same list.
 * The page counter, the finish gate and hasData are shared by both loads; they decide when another
 * page may be requested and whether the no-data view replaces the list. The header buttons open
 * the bill search and bill detail screens.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.adapter.BillAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.entity.BillInfo;
import com.br.zallenia.entity.BillListInfo;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

/***
 * 
 * @Description:账单列表界面
 */
public class BillActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView pull_list;
	private ListView list;
	private BillAdapter adapter;
	/**
	 * Next page to request. It starts at 1 and goes up by one after each non-empty load, so after
	 * two loads it is 3, and a refresh sets it back to 1.
	 */
	private int page = 1;
	private ArrayList<BillListInfo> bill_lists;
	/**
	 * Load-more gate. It is set after a non-empty successful load and cleared before getMoreData
	 * and a pull refresh, so repeated scroll events send only one request. After an empty or
	 * failed page it stays false, and paging stops until a refresh succeeds; after a network
	 * error the next scroll asks for the same page again.
	 */
	private boolean finish = false;
	// 网络是否正常
	private RelativeLayout rela_no_network, rela_no_data;
	// 正在加载中进度条
	private LinearLayout linear_load;
	// 是否已经获取到有效数据,当网络断开 刷新时就有利于用户体验
	private boolean hasData = false;
	private TextView text_right;
	private TextView text_no_data;
	private ImageView head_img_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_listview_new);

		initView();
		setOnListener();
		getData();

	}

	/***
	 * 
	 * @Description:初始化控件
	 */
	void initView() {
		TextView text_title;
		text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("账单");
		head_img_right = (ImageView) findViewById(R.id.head_img_right);
		head_img_right.setVisibility(View.VISIBLE);
		head_img_right.setOnClickListener(this);
		head_img_right.setBackgroundResource(R.drawable.search_white_icon);
		text_right = (TextView) findViewById(R.id.head_text_right);
		text_right.setText("明细");
		text_right.setVisibility(View.VISIBLE);
		text_right.setOnClickListener(this);
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BillActivity.this.finish();
			}
		});
		pull_list = (PullToRefreshListView) findViewById(R.id.pull_container);
		list = pull_list.getList();
		linear_load = (LinearLayout) findViewById(R.id.load_linear_data);
		rela_no_network = (RelativeLayout) findViewById(R.id.no_network);
		rela_no_data = (RelativeLayout) findViewById(R.id.rela_no_data);
		rela_no_data.setOnClickListener(this);
		text_no_data = (TextView) findViewById(R.id.text_no_data);
		text_no_data.setText("暂无记录");
		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
	}

	private void setOnListener() {
		pull_list.setOnChangeStateListener(new PullToRefreshListView.OnChangeStateListener() {

			@Override
			public void onChangeState(PullToRefreshListView container, int state) {
				// Only state 3 reloads. page and the gate are reset before getData, so no scroll
				// can ask for a further page until the new first page has loaded.
				switch (state) {
				case 3:
					page = 1;
					finish = false;
					getData();
					break;
				}
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row reaches the end, or when every row fits on
				// screen. Example: first 15, visible 5, total 20 gives 20 >= 20.
				if ((firstVisibleItem + visibleItemCount >= totalItemCount || visibleItemCount >= totalItemCount)
						&& BillActivity.this.finish) {
					finish = false;
					getMoreData();
				}
			}
		});
	}

	// 获取数据
	private void getData() {
		Map<String, String> map = GetMap.getMap(this);
		// p carries the page number on top of the base parameters from GetMap.
		map.put("p", page + "");
		GsonRequest<BillInfo> request = new GsonRequest<BillInfo>(Request.Method.POST, WebSite.Bill_URL,
				BillInfo.class, new Response.Listener<BillInfo>() {
					@Override
					public void onResponse(BillInfo bill_info) {
						// Code 10000 marks success. A non-empty page gets a new adapter, and that
						// is how a refresh discards older pages. A successful but empty page shows
						// the no-data view even when rows were shown before, while a failure code
						// keeps the old rows once hasData is set.
						if (bill_info.getResult().getCode() == 10000) {
							bill_lists = bill_info.getData().getList();
							if (bill_lists != null && bill_lists.size() > 0) {
								adapter = new BillAdapter(BillActivity.this, bill_lists);
								list.setAdapter(adapter);
								page += 1;
								pull_list.onRefreshComplete();
								finish = true;
								hasData = true;
								pull_list.setVisibility(View.VISIBLE);
								rela_no_data.setVisibility(View.GONE);
							} else {
								rela_no_data.setVisibility(View.VISIBLE);
								pull_list.setVisibility(View.GONE);
								pull_list.onRefreshComplete();
								ShowToast(BillActivity.this, "查无数据");
							}
						} else {
							if (!hasData) {
								rela_no_data.setVisibility(View.VISIBLE);
								pull_list.setVisibility(View.GONE);
							}
							pull_list.onRefreshComplete();
							ShowToast(BillActivity.this, "查无数据");
						}

					}

				}, new Response.ErrorListener() {

					// Network errors end the refresh, show a message and leave finish false.
					@Override
					public void onErrorResponse(VolleyError error) {
						pull_list.onRefreshComplete();
						ShowToast(BillActivity.this, "网络异常，请稍后再试");
					}
				}, map);
		getRequestQueue().add(request);
	}

	// 上拉自动加载
	private void getMoreData() {
		Map<String, String> map = GetMap.getMap(this);
		map.put("p", page + "");
		GsonRequest<BillInfo> request = new GsonRequest<BillInfo>(Request.Method.POST, WebSite.Bill_URL,
				BillInfo.class, new Response.Listener<BillInfo>() {
					@Override
					public void onResponse(BillInfo bill_info) {
						if (bill_info.getResult().getCode() == 10000) {
							if (bill_info.getData().getList() != null && bill_info.getData().getList().size() > 0) {
								// Appends to bill_lists, the list held by the adapter that getData
								// built, so notifyDataSetChanged shows the new rows. getMoreData
								// is reached only after getData has loaded a non-empty page,
								// because finish starts false and only such a page first sets it.
								bill_lists.addAll(bill_info.getData().getList());
								adapter.notifyDataSetChanged();
								page += 1;
								finish = true;
								hasData = true;
								pull_list.setVisibility(View.VISIBLE);
								rela_no_data.setVisibility(View.GONE);
							} else {
								// An empty further page keeps pages already shown; the no-data
								// view appears only when nothing was loaded.
								if (!hasData) {
									rela_no_data.setVisibility(View.VISIBLE);
									pull_list.setVisibility(View.GONE);
								}
							}
						} else {
							if (!hasData) {
								rela_no_data.setVisibility(View.VISIBLE);
								pull_list.setVisibility(View.GONE);
							}
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						finish = true;
						ShowToast(BillActivity.this, "网络异常，请稍后再试");
					}
				}, map);
		getRequestQueue().add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_img_right:
			// Opens bill search with current set to 3, while the details text on the right opens
			// the bill detail tabs.
			Intent intent2 = new Intent(this, BillDetailSearchActivityNew.class);
			intent2.putExtra("current", 3);
			startActivity(intent2);
			break;	
		case R.id.head_text_right:
			Intent intent = new Intent(this, BillDetailTabNewActivity.class);
			startActivity(intent);
			break;
		}

	}

}

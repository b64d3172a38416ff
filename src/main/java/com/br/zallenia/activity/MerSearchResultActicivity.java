/*
 * Shows the results of a merchant search as a paged list. getData loads the first page behind a
 * progress dialog and creates the adapter. After that, the scroll listener calls GetMoreData,
 * which appends each later page to the same list. The two share the next page number p and the
 * isLoadingMore flag, which blocks new loads while it is true. Depending on the outcome, the
 * layout switches between the loading, no-data and no-network views.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.adapter.MerchantLevelAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.ChildInfo;
import com.br.zallenia.entity.User_Chhild_Info;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * 下级商家搜索
 * 
 */
public class MerSearchResultActicivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout linear_load, linear_foot, layout_all, layout_verify,
			layout_uncomplete, layout_certification, layout_not_pass;
	/**
	 * The next page number to request. It starts at 1 and goes up by one after each non-empty
	 * page.
	 */
	private int p = 1;
	private RelativeLayout rela_no_data, rela_no_network;
	private String name = "", mobile = "", lfid = "", level;
	private ListView listview;
	private ProgressDialog pbDialog;
	private MerchantLevelAdapter adapter;
	/**
	 * Starts true, so scroll events that fire before the first page arrives do not trigger a load.
	 * It becomes false only after a non-empty page. It is true again while a load runs, and stays
	 * true after an empty page or an error, which stops further paging.
	 */
	private boolean isLoadingMore = true;
	/**
	 * list is the list the adapter shows and that later pages are added to. add_list holds only
	 * the most recent page.
	 */
	private ArrayList<User_Chhild_Info> list,add_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mer_search_result);
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("加载中...");
		name = getIntent().getExtras().getString("name");
		mobile = getIntent().getExtras().getString("account");
		lfid = getIntent().getExtras().getString("lfid");
		level = getIntent().getExtras().getString("level");
		initView();
		// The listeners are attached after the first request is queued. Volley delivers its
		// response later on the main thread, so they are in place before any result appears.
		getData();
		SetOnMyListener();
	}

	private void SetOnMyListener() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
			}
		});

		// Tapping the no-data or no-network view runs getData again with the current p.
		rela_no_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});

		rela_no_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The footer counts in totalItemCount. For example, with firstVisibleItem 0,
				// visibleItemCount 11 and totalItemCount 11, the sum reaches the total and a load
				// starts. The second test covers a list short enough to fit on screen. The flag is
				// set before the call so that further scroll callbacks do not queue duplicate
				// requests.
				if (!isLoadingMore) {
					if ((firstVisibleItem + visibleItemCount >= totalItemCount)
							|| (visibleItemCount >= totalItemCount)) {
						isLoadingMore = true;
						GetMoreData();
					}
				}
			}
		});

	}

	void GetMoreData() {
		// The footer stays visible during the request and is hidden in both callbacks.
		linear_foot.setVisibility(View.VISIBLE);
		Map<String, String> map = GetMap.getMap(this);
		map.put("lfid", lfid);
		map.put("p", "" + p);
		map.put("name", "" + name);
		map.put("mobile", "" + mobile);
		GsonRequest<ChildInfo> request = new GsonRequest<ChildInfo>(
				Method.POST, WebSite.CHILDINFOLIST_URL, ChildInfo.class,
				new Response.Listener<ChildInfo>() {
					@Override
					public void onResponse(ChildInfo response) {

						// Only code 10000 counts as success. Any other code leaves isLoadingMore
						// true, which ends paging.
						if (response.getResult().getCode() == 10000) {
							add_list = response.getData().getList();
							add_list = response.getData().getList();
							if (add_list != null && add_list.size() > 0) {
								// This adds rows to the same list the adapter holds, so
								// notifyDataSetChanged is enough to show them. It runs only after
								// getData has built the adapter, because isLoadingMore becomes
								// false only there or here.
								list.addAll(add_list);
								adapter.notifyDataSetChanged();
								p++;
								isLoadingMore = false;
							} else {
								// An empty page means there are no more results. Paging stops and
								// the footer is hidden below.
								linear_load.setVisibility(View.GONE);
								rela_no_data.setVisibility(View.GONE);
								rela_no_network.setVisibility(View.GONE);
								isLoadingMore = true;
							}
						}
						linear_foot.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						linear_foot.setVisibility(View.GONE);
						// After a failed request the flag stays true, so scrolling no longer loads
						// pages.
						isLoadingMore = true;
					}
				}, map);
		getRequestQueue().add(request);
	}

	private void getData() {
		pbDialog.show();
		Map<String, String> map = GetMap.getMap(this);
		// lfid is read from the intent again here. onCreate stores the same value in the field
		// that GetMoreData uses.
		map.put("lfid", getIntent().getExtras().getString("lfid"));
		map.put("p", "" + p);
		map.put("name", "" + name);
		map.put("mobile", "" + mobile);
		GsonRequest<ChildInfo> request = new GsonRequest<ChildInfo>(
				Method.POST, WebSite.CHILDINFOLIST_URL, ChildInfo.class,
				new Response.Listener<ChildInfo>() {
					@Override
					public void onResponse(ChildInfo response) {
						pbDialog.dismiss();
						if (response.getResult().getCode() == 10000) {
							// This replaces any earlier list. The adapter is built from this list
							// and the total count returned by the server.
							list = response.getData().getList();
							if (list != null && list.size() > 0) {
								adapter = new MerchantLevelAdapter(
										MerSearchResultActicivity.this, list,
										level, response.getData().getCount(),
										false);
								p++;
								isLoadingMore = false;
								listview.setAdapter(adapter);
								linear_load.setVisibility(View.GONE);
								rela_no_data.setVisibility(View.GONE);
								rela_no_network.setVisibility(View.GONE);
							} else {
								linear_load.setVisibility(View.GONE);
								rela_no_data.setVisibility(View.VISIBLE);
								rela_no_network.setVisibility(View.GONE);
								isLoadingMore = true;
							}
						} else {
							// A non-success code shows the no-data view, and tapping that view
							// retries the request.
							linear_load.setVisibility(View.GONE);
							rela_no_data.setVisibility(View.VISIBLE);
							rela_no_network.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pbDialog.dismiss();
						// A network failure shows the no-network view, and tapping that view
						// retries the request.
						linear_load.setVisibility(View.GONE);
						rela_no_data.setVisibility(View.GONE);
						rela_no_network.setVisibility(View.VISIBLE);
						isLoadingMore = true;
					}
				}, map);
		getRequestQueue().add(request);
	}

	private void initView() {
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("搜索结果");
		this.findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		this.findViewById(R.id.head_img_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {// 返回
						MerSearchResultActicivity.this.finish();
					}
				});
		linear_load = (LinearLayout) this.findViewById(R.id.load_linear_data);
		rela_no_network = (RelativeLayout) this.findViewById(R.id.no_network);
		rela_no_data = (RelativeLayout) this.findViewById(R.id.rela_no_data);
		// The footer is inflated without a parent and added before any adapter is set, an order
		// that older platform versions require.
		View foot = LayoutInflater.from(MerSearchResultActicivity.this)
				.inflate(R.layout.load_foot, null);
		TextView text_no_data = (TextView) this.findViewById(R.id.text_no_data);
		text_no_data.setText("查无结果");
		// The footer's inner layout, which GetMoreData shows while a page loads.
		linear_foot = (LinearLayout) foot.findViewById(R.id.load_foot);
		listview = (ListView) this.findViewById(R.id.merchant_item_list);
		listview.addFooterView(foot);
		
		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg=(RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}

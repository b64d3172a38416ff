/*
 * Shows a paged list of daily profit-share details for the date passed in the "time" extra,
 * fetched with Volley from the day-profit endpoint. The fields page and isFinish are shared by
 * three paths: pull-to-refresh resets page to 1, the scroll listener asks for the next page, and
 * the response handlers move both fields forward. isFinish starts false and is set true only after
 * a response, so scroll loads cannot begin until the first request ends, and only one request is
 * in flight at a time.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.ReturnsDetiledItemAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.entity.ReturnsDetailedItem;
import com.br.zallenia.entity.ReturnsDetailedItemInfo;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

/** 每日分润明细
 * 
 * */
public class ReturnsDetailProfitActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView pull_list;
	//显示数据的ListView
	private ListView listGathering;
	
	//加载动画Linear
	private LinearLayout linear_load;
	//没有网络
	private RelativeLayout rela_no_network;
	//没有数据 
	private RelativeLayout rela_no_data;
	//sp对象
	private SPConfig spConfig;
	//当前用户等级
	public static String nameLv;
	//页码
	private int page = 1;
	/**
	 * Gate for loading more rows: true after a non-empty page or an error, cleared just before a
	 * scroll-triggered request.
	 */
	private boolean isFinish = false;
	private DialogUtil loadDialogUtil;
	private RequestQueue requestQueue;

	//adapter
	private ReturnsDetiledItemAdapter adapter;
	//数据集合
	private ArrayList<ReturnsDetailedItem> billList = new ArrayList<ReturnsDetailedItem>();
	//点击项
	private int position = 0;
	/**
	 * 日期
	 */
	private String date = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returns_detail_profit);
		// 获取sp文件的实例
		spConfig = SPConfig.getInstance(this);
		// 获取当前用户等级
		nameLv = spConfig.getUserInfo().getProfile().getLevel().getLevel();
		// The launching intent must carry extras, otherwise getExtras() returns null and this line
		// throws.
		date = this.getIntent().getExtras().getString("time");
		//初始化控件
		initView();
		position = 0;
		//请求数据
		postGetGatherInfo();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		findViewById(R.id.img_left).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(
				R.color.bill_bule));
		TextView title = (TextView) findViewById(R.id.head_text_middle);
		title.setTextColor(getResources().getColor(R.color.white));
		title.setVisibility(View.VISIBLE);
		title.setText("每日分润明细");

		// 分页控件实例
		pull_list = (PullToRefreshListView) findViewById(R.id.pull_container);
		// 从分页控件里面获取ListView,用来展示数据
		listGathering = pull_list.getList();
		// 实例化adapter
		adapter = new ReturnsDetiledItemAdapter(this, billList);
		// 给listView指定适配器
		listGathering.setAdapter(adapter);
		// 加载控件
		linear_load = (LinearLayout) findViewById(R.id.load_linear_data);
		// 无网络提示控件
		rela_no_network = (RelativeLayout) findViewById(R.id.no_network);
		// 无数据提示控件
		rela_no_data = (RelativeLayout) findViewById(R.id.rela_no_data);
		rela_no_data.setOnClickListener(this);

		pull_list
				.setOnChangeStateListener(new PullToRefreshListView.OnChangeStateListener() {

					@Override
					public void onChangeState(
							PullToRefreshListView container, int state) {
						switch (state) {
						// State 3 restarts from the first page; the old rows stay visible until
						// the response clears them.
						case 3:
							// 设置为第一页
							page = 1;
							postGetGatherInfo();
							break;
						default:
							break;
						}
					}

					
				});

		// 给ListView 添加滑动监听事件，用来实现上滑刷新更多数据的功能
		listGathering.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滑动到列表底部且上一页已加载完成时，加载下一页
				if (firstVisibleItem + visibleItemCount >= totalItemCount
						|| visibleItemCount >= totalItemCount) {
					if (isFinish) {
						isFinish = false;
						// 获取数据
						postGetGatherInfo();
					}
				}
			}
		});
		findViewById(R.id.img_left).setOnClickListener(this);
	}

	
	/**
	 * 获取数据
	 */
	private void postGetGatherInfo() {

				// Only the first page shows the blocking dialog; later pages load quietly.
				if (page == 1) {
					this.isShowDialog(true);
				}
				if (requestQueue == null) {
					requestQueue = Volley
							.newRequestQueue(ReturnsDetailProfitActivity.this);
				}
				Map<String, String> mapData = GetMap.getMap(ReturnsDetailProfitActivity.this);
				// The server receives the page number, the chosen date, and a fixed type of "1".
				mapData.put("p", page + "");
				mapData.put("date", date + "");
				mapData.put("type", "1");

				GsonRequest<ReturnsDetailedItemInfo> dataGson = new GsonRequest<ReturnsDetailedItemInfo>(
						0x001, WebSite.GET_DAY_PROFIT,
						ReturnsDetailedItemInfo.class,
						new Response.Listener<ReturnsDetailedItemInfo>() {

							@Override
							public void onResponse(
									ReturnsDetailedItemInfo arg0) {
								isShowDialog(false);
								// A first-page reply ends the refresh animation and drops the old
								// rows before the new ones are added.
								if (page == 1) {
									pull_list.onRefreshComplete();
									billList.clear();
								}
								// Any code other than 10000 adds nothing, and on page 1 the list
								// stays cleared.
								if (arg0.getResult().getCode() == 10000) {
									ArrayList<ReturnsDetailedItem> tempBillList = arg0
											.getData().getList();
									if (tempBillList != null
											&& tempBillList.size() > 0) {
										// page advances only when rows arrive; an empty page
										// leaves isFinish false, which stops further scroll loads.
										page++;
										billList.addAll(tempBillList);
										isFinish = true;
									}
									if(adapter != null){
										adapter.notifyDataSetChanged();
									}
								}
								
								

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								isShowDialog(false);
								pull_list.onRefreshComplete();
								// page is unchanged on error, so the next scroll asks for the same
								// page again.
								isFinish = true;

							}
						}, mapData);
				requestQueue.add(dataGson);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the dialog lazily on first show and reuses it; hiding does nothing if it was never
	 * created or is already hidden.
	 */
	private void isShowDialog(boolean isShow) {
		if (isShow) {
			if (loadDialogUtil == null) {
				loadDialogUtil = new DialogUtil(this);
			}
			loadDialogUtil.show();
		} else {
			if (loadDialogUtil != null && loadDialogUtil.isShow()) {
				loadDialogUtil.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue ends pending requests; nulling it lets postGetGatherInfo build a new
		// one if it is called again.
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}

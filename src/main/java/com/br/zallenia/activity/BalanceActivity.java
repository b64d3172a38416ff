/*
 * Shows the user's withdrawable balance and accumulated total as animated counters, plus a paged
 * list of bill records. onCreate calls getData before initView; this works because Volley delivers
 * the account response later on the main thread, after the views are bound. A successful account
 * response chains into setData, which posts the list response to mHandler through the shared
 * detailGatherInfo field. The fields page, isFinish and hasData together drive paging,
 * scroll-triggered loading and the empty view.
 */
package com.br.zallenia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.BalanceDetailGetMoneyAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.CountView;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.entity.Account_Info;
import com.br.zallenia.entity.BillDetailGatherInfo;
import com.br.zallenia.entity.BillDetailGatherItem;
import com.br.zallenia.entity.User_account_paytypeInfo;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.ShowLoginUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {
	private SPConfig spConfig;
	/**
	 * Next page to request; starts at 1 and only grows when a page returns items.
	 */
	private int page = 1;
	private PullToRefreshListView pull_list;
	private ListView mListView;
	private RelativeLayout rela_no_network, rela_no_data;
	private TextView text_no_data;
	private ArrayList<BillDetailGatherItem> balanceList = new ArrayList<BillDetailGatherItem>();
	private BalanceDetailGetMoneyAdapter adapter;
	public static String type = "88";
	private LinearLayout layout_view_log;
	private GatheringReceiver receiver = null;
	/**
	 * Gate for scroll-triggered loading: set true when a page brings items, cleared just before a
	 * scroll load is sent.
	 */
	private boolean isFinish = false;
	/**
	 * Makes the counters animate only on the first successful account response.
	 */
	private boolean isFirst = true;
	/**
	 * Becomes true once any page has returned items, so later empty pages do not bring back the
	 * empty view.
	 */
	private boolean hasData = false;
	private DialogUtil loadDialogUtil; // 加载走马灯
	private BillDetailGatherInfo detailGatherInfo;
	private TextView tv_balance_title;
	/**
	 * Date range sent with every list request; empty until GatheringReceiver sets it.
	 */
	private String startDate = "", endDate = "";
	private String money_total;
	private TextView balance_share_get_money;
	private String cash_limit;
	private ArrayList<User_account_paytypeInfo> paytype;
	private CountView balance_num, balance_add_total;
	private String split_usable;
	private float moneyStr;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001: // 获取列表数据成功
				// Page 1 means a fresh load (first load, pull refresh or new date range), so the
				// old rows are cleared before appending.
				if (page == 1) {
					isShowDialog(false);
					pull_list.onRefreshComplete();
					balanceList.clear();
				}
				if (detailGatherInfo.getResult().getCode() == 10000) {
					ArrayList<BillDetailGatherItem> tempArray = detailGatherInfo
							.getData().getList();
					if (null != tempArray && tempArray.size() > 0) {
						// An empty page leaves both page and isFinish unchanged, so scrolling
						// stops requesting more. For example, if page 3 comes back empty, page
						// stays 3 and isFinish stays false.
						page++;
						Log.e("page", "" + page);
						balanceList.addAll(tempArray);
						isFinish = true;
						hasData = true;
						rela_no_data.setVisibility(View.GONE);
						pull_list.setVisibility(View.VISIBLE);
					} else {
						if (!hasData) {
							rela_no_data.setVisibility(View.VISIBLE);
							pull_list.setVisibility(View.GONE);
						}
					}
					// initView already creates the adapter, so usually only the notify branch
					// runs.
					if (null != adapter) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new BalanceDetailGetMoneyAdapter(BalanceActivity.this,
								balanceList);
						mListView.setAdapter(adapter);
					}
				} else {
					if (!hasData) {
						rela_no_data.setVisibility(View.VISIBLE);
						pull_list.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		((TextView) findViewById(R.id.head_text_middle)).setText("余额");
		spConfig = SPConfig.getInstance(this);
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						finish();
					}
				});

		getData();
		initView();
		
		onlistener();

	}

	private void getData() {

		String url = WebSite.AccountUrl;
		// 新建一个请求队列并启动。
		RequestQueue mQueue = Volley.newRequestQueue(this);
		GsonRequest<Account_Info> gsonRequest;
		Map<String, String> map = GetMap.getMap(this);
		map.put("lfid", spConfig.getUserInfo().getProfile().getLevel().getId());
		gsonRequest = new GsonRequest<Account_Info>(Method.POST, url,
				Account_Info.class, new Response.Listener<Account_Info>() {
					@Override
					public void onResponse(Account_Info response) {
						// The list request is only sent after the account request succeeds, so a
						// failed account load leaves the list empty.
						if (response.getResult().getCode() == 10000) {
							setData();
							paytype = response.getData().getPaytype();
							money_total = response.getData().getTotal()
									.getFtf_total();
							ArrayList<String> name_paytype = new ArrayList<String>();
							ArrayList<User_account_paytypeInfo> array = response
									.getData().getPaytype();
							Float money = 0f;
							// Adds up the money strings of every pay type whose ptid is not "-1".
							// A non-numeric amount throws NumberFormatException inside the
							// listener.
							for (int i = 0; i < array.size(); i++) {
								if (!array.get(i).getPtid().equals("-1")) {
									float moneyItem=Float.parseFloat(array.get(i).getMoney());
									money+=moneyItem;
								}
							}
							split_usable = response.getData().getTotal().getSplit_usable();
							// BigDecimal takes the float's exact binary value, then rounds half-up
							// to two places. For example, 0.125 + 0.5 = 0.625 becomes 0.63.
							BigDecimal   b   =   new BigDecimal(money);  
							moneyStr = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue(); 
							isShowDialog(false);

							// A later getData from onRestart refreshes paytype, split_usable and
							// moneyStr but leaves the displayed counters as they were.
							if (isFirst) {
								balance_num.setText("" + moneyStr);
								balance_num.showNumberWithAnimation(moneyStr);
								balance_add_total.setText(""+Float.parseFloat(money_total));
								balance_add_total.showNumberWithAnimation(Float.parseFloat(money_total));
								isFirst = false;
							}
						} else {
							ShowLoginUtil.showLoginUtil(BalanceActivity.this,
									response.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.ShowToast(BalanceActivity.this, "数据异常");

					}
				}, map);
		// 10-second timeout, one retry, backoff multiplier 1.0.
		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		mQueue.add(gsonRequest);
	}
	
	
	/**
	 * Dialog whose confirm button opens LoginActivity. The text size unit 0 means raw pixels taken
	 * from the x12 dimension.
	 */
	void ShowLoginDialog(String text) {
		DialogUtil mDialogUtil = new DialogUtil(BalanceActivity.this, "提示",
				1,
				new DialogUtil.OnCancleAndConfirmListener() {

					@Override
					public void confirm() {
				
						BaseActivity.startIntent(BalanceActivity.this,
								LoginActivity.class);

					}

					@Override
					public void cancle() {

					}
				});
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextSize(0, getResources().getDimension(R.dimen.x12));
		mDialogUtil.setContent(view);
	}
   @Override
protected void onRestart() {
	   super.onRestart();
	   // Returning to the screen reloads the account, which also requests the list again at the
	   // current page value.
	   getData();
}
	private void setData() {
		// The loading dialog is shown only for page-1 loads; scroll loads fetch quietly.
		if (page == 1) {
			isShowDialog(true);
		}
		String url = WebSite.BILL_DETAIL_GATHERING;
		GsonRequest<BillDetailGatherInfo> gsonRequest;
		Map<String, String> map = GetMap.getMap(BalanceActivity.this);
		map.put("p", page + "");
		// A null date from the receiver's extras becomes the text "null" here.
		map.put("starttime", startDate + "");
		map.put("endtime", endDate + "");
		gsonRequest = new GsonRequest<BillDetailGatherInfo>(Method.POST, url,
				BillDetailGatherInfo.class,
				new Response.Listener<BillDetailGatherInfo>() {

					@Override
					public void onResponse(BillDetailGatherInfo response) {
						if (null != response) {
							// The response is handed over through a field, so the handler always
							// reads the most recent one.
							detailGatherInfo = response;
							mHandler.sendEmptyMessage(1001);
						} else {
							isShowDialog(false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure isFinish is not restored, so scroll loading stays off until a
						// page-1 load succeeds.
						isShowDialog(false);
						pull_list.onRefreshComplete();

					}
				}, map);
		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				10000, 1, 1.0f));
		getRequestQueue().add(gsonRequest);
	}

	/**
	 * Creates one dialog lazily and reuses it; dismiss is only called while it is showing.
	 */
	private void isShowDialog(boolean isShow) {
		if (isShow) {
			if (null == loadDialogUtil) {
				loadDialogUtil = new DialogUtil(BalanceActivity.this);
			}
			loadDialogUtil.show();
		} else {
			if (null != loadDialogUtil && loadDialogUtil.isShow()) {
				loadDialogUtil.dismiss();
			}
		}

	}

	private void initView() {

		tv_balance_title = (TextView) findViewById(R.id.tv_balance_title);
		balance_num = (CountView) findViewById(R.id.balance_num);
		balance_add_total = (CountView) findViewById(R.id.balance_add_total);
		tv_balance_title.setText("当前可提现余额");

		balance_share_get_money = (TextView) findViewById(R.id.balance_share_get_money);

		balance_share_get_money.setOnClickListener(this);

		pull_list = (PullToRefreshListView) findViewById(R.id.pull_container);
		mListView = pull_list.getList();
		rela_no_network = (RelativeLayout) findViewById(R.id.no_network);
		rela_no_data = (RelativeLayout) findViewById(R.id.rela_no_data);
		text_no_data = (TextView) findViewById(R.id.text_no_data);
		text_no_data.setText("暂无记录");

		// The adapter wraps balanceList itself, so the handler's clear and addAll show up after
		// notifyDataSetChanged.
		adapter = new BalanceDetailGetMoneyAdapter(this, balanceList);
		mListView.setAdapter(adapter);

		// 暂无数据监听
		rela_no_data.setOnClickListener(this);

		layout_view_log = (LinearLayout) findViewById(R.id.balance_layout_view_log);

		RelativeLayout re_head = (RelativeLayout) findViewById(R.id.head_top_bg);
		re_head.setBackgroundResource(R.color.transparent);

		cash_limit = spConfig.getUserInfo().getProfile().getLevel()
				.getCash_limit();

	}

	private void onlistener() {

		layout_view_log.setOnClickListener(this);

		pull_list
				.setOnChangeStateListener(new PullToRefreshListView.OnChangeStateListener() {

					@Override
					public void onChangeState(PullToRefreshListView paramView,
							int paramInt) {
						switch (paramInt) {
						case 3: // 下拉刷新
							// Resetting to page 1 makes the handler clear the list before new rows
							// arrive.
							page = 1;
							setData();
							break;
						}

					}
				});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 列表已显示到底部，加载下一页
				if (((visibleItemCount + firstVisibleItem) >= totalItemCount
						|| visibleItemCount >= totalItemCount) && isFinish) {
					isFinish = false;
					setData();
				}
			}
		});

	}

	/**
	 * Listens for the "search_key" broadcast that carries a date range.
	 */
	private void registReceiver() {
		if (null == receiver) {
			receiver = new GatheringReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("search_key");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.balance_share_get_money: // 提现
				// Compares against the counter's displayed text, not moneyStr.
				if (balance_num.getText().toString().equals("0.00")) {
					ShowNoMoneyDialog("余额不足,不能结算");
					return;
				}
				check();
			break;
		case R.id.balance_layout_view_log: // 明细
			BaseActivity.startIntent(BalanceActivity.this,
					BillDetailTabActivity.class);
			break;
		case R.id.rela_no_data: // 空布局
			// Tapping the empty view retries the list at the current page.
			setData();
			break;
		default:
			break;
		}

	}

	/**
	 * Information-only dialog; both buttons simply close it.
	 */
	void ShowNoMoneyDialog(String text) {
		DialogUtil mDialogUtil = new DialogUtil(BalanceActivity.this, "提示",
				1,
				new DialogUtil.OnCancleAndConfirmListener() {

					@Override
					public void confirm() {

					}

					@Override
					public void cancle() {
				
					}
				});
		TextView view = new TextView(this);
		view.setText(text);
	
		mDialogUtil.setContent(view);
	}
	
	
	/**
	 * 检查是否信息完善
	 */
	private void check() {
		// The status comes from the cached user info, so it reflects the profile state when that
		// info was last stored.
		String status = spConfig.getUserInfo().getProfile().getStatus();
		
		if (status.equals("2")) { // 未完善信息
			ShowDialog("您的资料未完善，请先完善资料");
		} else if(status.equals("3")){ 
			//未通过审核信息
			ShowDialog("您的基本信息审核不通过，请重新完善资料");
		} else {
			 String open_taste=spConfig.getUserInfo().getProfile().getOpen_taste();
			// Only "1" opens the withdrawal channel screen, with the pay types and split_usable
			// from the last getData. "0" asks the user to complete the profile, and any other
			// value does nothing.
			if (open_taste.equals("1")) {
				Intent intent = new Intent();
				// paytype is still null if no account response has succeeded yet.
				intent.putExtra("paytype", paytype);
				intent.putExtra("split_usable", split_usable);
				intent.setClass(BalanceActivity.this, SelectChannelGetMoneyActivity.class);
				startActivity(intent);
			}
			else if (open_taste.equals("0")) {
				ShowDialog("您的资料未完善，请先完善资料");
			}
			
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when registReceiver has created the receiver.
		if (null != receiver) {
			unregisterReceiver(receiver);
		}
	}

	public class GatheringReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to -1 and is ignored. Only 0 applies the new range and
			// reloads from page 1.
			int current = intent.getIntExtra("current", -1);
			if (current == 0) {
				startDate = intent.getStringExtra("start_date");
				endDate = intent.getStringExtra("end_date");
				page = 1;
				setData();
			}
		}
	}
	
	
	void ShowDialog(String text) {
		DialogUtil mDialogUtil = new DialogUtil(BalanceActivity.this, "提示",
				1,
				new DialogUtil.OnCancleAndConfirmListener() {

					@Override
					public void confirm() {

						// Confirm picks one of four profile screens. It first checks whether
						// authentication_auth is "1", then checks the matching status info: a
						// string "0" for the new flow, an int 0 for the old one.
						if (spConfig.getUserInfo().getGlobal()
								.getAuthentication_auth().equals("1")) {
							if (spConfig.getUserInfo().getProfile()
									.getStatus_data_new().getInfo()
									.equals("0")) {
								BaseActivity
										.startIntent(BalanceActivity.this,
												MyDataNewWayActivity.class);
							} else {
								BaseActivity
										.startIntent(BalanceActivity.this,
												My_Info_ListActivity.class);
							}

						} else {
							if (spConfig.getUserInfo().getProfile()
									.getStatus_data().getInfo() == 0) {
								BaseActivity.startIntent(BalanceActivity.this,
										MyDataOldActivity.class);
							} else {
								BaseActivity
										.startIntent(BalanceActivity.this,
												My_Info_ListActivityOld.class);
							}
						}
					

					}

					@Override
					public void cancle() {

					}
				});
		TextView view = new TextView(this);
		view.setText(text);
		mDialogUtil.setContent(view);
	}

}

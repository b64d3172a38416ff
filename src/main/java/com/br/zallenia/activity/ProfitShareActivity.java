/*
 * Shows the signed-in user's profit share and gates withdrawal of it. On creation the views are
 * bound, then getData posts an account request; its response fills today's and yesterday's profit
 * and keeps the pay types, the total and the withdrawable amount, animating the two counters on
 * the first response and afterwards only when the app-wide refresh flag is set, which the response
 * then clears. onResume repeats the fetch while that flag is set. Tapping withdraw checks
 * bank-card and profile verification, then opens BenefitGetmoneyActivity with the fee data of the
 * pay type whose ptid is -1. The handler's list-paging branch shares page, profitList and the
 * isFirst and hasData flags.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.br.zallenia.R;
import com.br.zallenia.adapter.DetailProfitAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.application.YunfuApplication;
import com.br.zallenia.customview.CountView;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.entity.Account_Info;
import com.br.zallenia.entity.BillDetailProfitInfo;
import com.br.zallenia.entity.BillDetailProfitItem;
import com.br.zallenia.entity.User_account_paytypeInfo;
import com.br.zallenia.entity.fee_rateInfo;
import com.br.zallenia.fragment.ProfitFragment;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 *  分润页面
 */
public class ProfitShareActivity extends BaseActivity implements View.OnClickListener{
	private TextView yesterday_profit;
	private TextView today_profit;
	private TextView head_text_right;
	/**
	 * Animated counters: profit_num shows the withdrawable amount (split_usable), and onClick
	 * reads its displayed text; profit_add_total shows the running total (split_total).
	 */
	private CountView profit_num,profit_add_total;
	public  static String type = "88";
	private String[] typeList = {"3","6","8"};
	private RelativeLayout rela_no_data;
	private RelativeLayout rela_no_network;
	private TextView layout_view_log;
	private PullToRefreshListView pull_list;
	private ListView mListView;
	/**
	 * Next page of profit items to load; the handler resets the list while it is 1 and moves it
	 * forward only when a page returns items.
	 */
	private int page = 1;
	private TextView tv_profit_title;
	private ArrayList<BillDetailProfitItem> profitList = new ArrayList<>();
	private DetailProfitAdapter adapter;
	private String phone = "";
	private ProfitFragment.ProfitReceiver receiver = null;
	private BillDetailProfitInfo billDetailProfitInfo;
	/**
	 * Set by the first account response (or the first list message), so later responses animate
	 * the counters only when the app-wide refresh flag asks for it.
	 */
	private boolean isFinish = false;
	private boolean isFirst = true;
	/**
	 * Becomes true once any list page has returned items; after that an empty page no longer swaps
	 * the list for the no-data view.
	 */
	private boolean hasData = false;
	private DialogUtil loadDialogUtil;
	private SPConfig spConfig ;
	private String split_total;//累计分润
	private String split_usable;//可提取分润
	private TextView profit_share_get_money;
	/**
	 * Pay types from the last successful account response; it stays null until one arrives, and
	 * check() searches it for ptid -1.
	 */
	private ArrayList<User_account_paytypeInfo> paytype;
	/**
	 * Sets the status-bar colour and the back arrow, then binds views before fetching, because the
	 * fetch response writes straight into the views that initView finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit_share);
		// initView sets the status bar again afterwards, so its colour is the one that stays.
		StatusBarUtils.setWindowStatusBarColor(this, R.color.bill_bule);
		TextView tv_head_title = (TextView) findViewById(R.id.head_text_middle);
		tv_head_title.setText("我的分润");
		spConfig=SPConfig.getInstance(this);
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		getData();
	}

	/**
	 * POSTs the common request map plus the user's level id to the account endpoint and handles
	 * the parsed Account_Info on the main thread through Volley. Code 10000 is success; any other
	 * code shows the server message as a toast, and a network or parse failure shows a generic
	 * toast. It needs spConfig to hold user info with a profile level, or building the map fails.
	 */
	private void getData(){
		Map<String, String> map = GetMap.getMap(this);
		// lfid identifies the user's level; a missing profile or level makes this chain throw
		// before the request is queued.
		map.put("lfid",spConfig.getUserInfo().getProfile().getLevel().getId());
		GsonRequest<Account_Info> request = new GsonRequest<Account_Info>(Request.Method.POST,
				WebSite.AccountUrl, Account_Info.class,
				new Response.Listener<Account_Info>() {
					@Override
					public void onResponse(Account_Info cashout) {
						if(cashout.getResult().getCode()==10000){
							paytype = cashout.getData().getPaytype();
							split_total = cashout.getData().getTotal().getSplit_total();
							today_profit.setText(cashout.getData().getTotal().getProfit_today());
							yesterday_profit.setText(cashout.getData().getTotal().getProfit_yesterday());
							split_usable = cashout.getData().getTotal().getSplit_usable();
							// Message 1002 has no case in mHandler's switch and ends in its
							// default branch.
							mHandler.sendEmptyMessage(1002);
							// Float.parseFloat throws on a null or non-numeric amount. For
							// split_usable "100" the counter text becomes "100.0" and then
							// animates to 100.0.
							if (isFirst) {
								profit_num.setText(Float.parseFloat(split_usable)+"");
								profit_num.showNumberWithAnimation(Float.parseFloat(split_usable));
								profit_add_total.setText(Float.parseFloat(split_total)+"");
								profit_add_total.showNumberWithAnimation(Float.parseFloat(split_total));
								isFirst = false;
							}else{
								// After the first load the counters change only when the app-wide
								// refresh flag is set, and clearing it here stops onResume from
								// fetching again.
								if(YunfuApplication.isFreash()){
									profit_num.setText(Float.parseFloat(split_usable)+"");
									profit_num.showNumberWithAnimation(Float.parseFloat(split_usable));
									profit_add_total.setText(Float.parseFloat(split_total)+"");
									profit_add_total.showNumberWithAnimation(Float.parseFloat(split_total));
									YunfuApplication.setFreash(false);
								}
							}
						}else{
							// A session-expired message also raises the login dialog, and the
							// toast below still shows the same message.
							if(cashout.getResult().getMsg().contains("登录失效")) {
								ShowLoginDialog("登录失效，请重新登录");
							}
							ShowToast(ProfitShareActivity.this,cashout.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowToast(ProfitShareActivity.this,"数据异常");
			}
		},map);
		getRequestQueue().add(request);
	}
	/**
	 * Builds a type-1 dialog whose body is a TextView sized from R.dimen.x12 in pixels; confirming
	 * opens LoginActivity and cancelling does nothing.
	 */
	void ShowLoginDialog(String content) {
		DialogUtil dialog = new DialogUtil(this, "提示",1, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				BaseActivity.startIntent(ProfitShareActivity.this,
						LoginActivity.class);
			}
			@Override
			public void cancle() {
			}
		});
		TextView tex = new TextView(this);
		tex.setText(content);
		tex.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.x12));
		dialog.setContent(tex);
	}
	/**
	 * Fetches again only while the app-wide refresh flag is set, so returning from another screen
	 * without that flag leaves the displayed numbers as they are.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(YunfuApplication.isFreash()){
			getData();
		}
	}
	/**
	 * Creates the loading dialog lazily on the first show; hiding is skipped when it was never
	 * created or is not showing.
	 */
	private void isShowDialog(boolean isShow) {
		if (isShow) {
			if (loadDialogUtil == null) {
				loadDialogUtil = new DialogUtil(this);
			}
			loadDialogUtil.show();
		} else {
			if (loadDialogUtil != null) {
				if (loadDialogUtil.isShow())
					loadDialogUtil.dismiss();
			}
		}
	}
	/**
	 * Created without a Looper, so it binds to the thread that builds the activity (the main
	 * thread), and its UI work runs there.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Message 1001 always dismisses the loading dialog, whichever branch runs; it
				// reads billDetailProfitInfo, which must be set before the message is sent.
				case 1001:
					if (isFirst) {
						isShowDialog(false);
						isFirst = false;
					}else{
						isShowDialog(false);
					}
					isShowDialog(false);
					// On the first page a pull-to-refresh completes and the old items are dropped,
					// so a refresh replaces the list instead of appending to it.
					if (page == 1) {
						pull_list.onRefreshComplete();
						profitList.clear();
					}
					if (billDetailProfitInfo.getResult().getCode() == 10000) {
						ArrayList<BillDetailProfitItem> all = billDetailProfitInfo.getData()
								.getList();
						// A non-empty page is appended and advances page, e.g. page 1 with 20
						// items becomes page 2; an empty page changes nothing unless no items have
						// ever arrived.
						if (all != null && all.size() > 0){
							++page;
							profitList.addAll(all);
							isFinish = true;
							hasData = true;
						} else {
							if (!hasData) {
								rela_no_data.setVisibility(View.VISIBLE);
								pull_list.setVisibility(View.GONE);
							}
						}
						// The adapter holds profitList itself, so after the first page only a
						// change notification is needed.
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}else{
							adapter = new DetailProfitAdapter(ProfitShareActivity.this, profitList);
							mListView.setAdapter(adapter);
						}
					}else {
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

	/**
	 * Binds the header, profit labels and counters, sets the fixed titles and wires the withdraw
	 * button and the right header button to onClick.
	 */
	private void initView() {
		StatusBarUtils.setWindowStatusBarColor(this, R.color.yunfu_blue);
		tv_profit_title  = (TextView) findViewById(R.id.tv_profit_title);
		head_text_right  = (TextView) findViewById(R.id.head_text_right);
		yesterday_profit = (TextView) findViewById(R.id.yesterday_profit);//昨日分润
		today_profit = (TextView) findViewById(R.id.today_profit);
		head_text_right = (TextView) findViewById(R.id.head_text_right);
		profit_num = (CountView) findViewById( R.id.profit_num );
		profit_add_total = (CountView) findViewById( R.id.profit_add_total );
		tv_profit_title.setText("当前可提现分润");
		head_text_right.setText("收益明细");
		head_text_right.setVisibility(View.VISIBLE);
		profit_share_get_money = (TextView) findViewById(R.id.profit_share_get_money);
		profit_share_get_money.setOnClickListener(this);
		onlistener();
		RelativeLayout head_top_bg  = (RelativeLayout) findViewById( R.id.head_top_bg );
		head_top_bg.setBackgroundResource( R.color.yunfu_blue );
	}

	private void onlistener() {
		head_text_right.setOnClickListener(this);
	}

	/**
	 * Withdrawal first requires profile status other than "0" (bank card verified), then a
	 * non-zero displayed balance, then the checks in check(); the header button opens the income
	 * detail screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.profit_share_get_money://提现
				if(spConfig.getUserInfo().getProfile().getStatus().equals("0")){
					ShowNoMoneyDialog("您暂未进行银行卡认证，需进行银行卡认证且通过之后才能正常提取分润。");
				}else {
					// Only the exact text "0.00" counts as an empty balance; the balance is judged
					// from what the counter shows, not from split_usable.
					if (profit_num.getText().toString().equals("0.00")) {
						ShowNoMoneyDialog("分润余额不足,不能结算");
					} else {
						check();
					}
				}
				break;
			case R.id.head_text_right://收益明细
				startIntent(ProfitShareActivity.this,ReturnsDetailedActivity.class);
				break;

		}
	}
	/**
	 * Same dialog layout as the login prompt, but both buttons only close it.
	 */
	void ShowNoMoneyDialog(String content) {
		DialogUtil dialog = new DialogUtil(this, "提示",1, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
			}

			@Override
			public void cancle() {
			}
		});
		TextView tex = new TextView(this);
		tex.setText(content);
		tex.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.x12));
		dialog.setContent(tex);
	}
	/**
	 * Picks the verification rule and then looks up the withdrawal fee. With authentication_auth
	 * "1", either the new bank and info flags or the old image-step and info flags must pass.
	 * Otherwise status_flag "1" selects the new flags alone and any other value the old flags
	 * alone. Failing the rule opens the profile prompt.
	 */
	private void check(){
		spConfig.getUserInfo().getProfile().getStatus();
		if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){//用新认证流程
			// && binds tighter than ||, so this passes when both new flags are "1" or when both
			// old checks pass.
			if(spConfig.getUserInfo().getProfile().getStatus_data_new().getBank().equals("1")
					&& spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("1")  ||
					spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("1")
							&& spConfig.getUserInfo().getProfile().getStatus_data().getInfo()==1) {
				Intent in = new Intent();
				// check() relies on paytype having been filled by a successful getData response; until
				// then the tap does nothing.
				// Each ptid must parse as an int or parseInt throws.
				for (int i = 0; paytype != null && i < paytype.size(); i++) {
					String ptid = paytype.get(i).getPtid();
					int pt = Integer.parseInt(ptid);
					log.e("pt=" + pt);
					ArrayList<fee_rateInfo> fee_rate = paytype.get(i).getFee_rate();
					fee_rate.size();
					// Only the first pay type with ptid -1 is used; e.g. ptids ["1","-1"] skip
					// index 0 and launch from index 1. If none matches, the tap does nothing.
					if (pt == -1) {
						if (fee_rate.size() > 0) {
							in.putExtra("ptid", ptid);
							in.putExtra("ct_name", fee_rate.get(0).getCt_name());
							in.putExtra("ctid", fee_rate.get(0).getCtid());
							// The withdrawable amount is sent as both the limit ("max") and the
							// amount ("money"), with the first fee-rate entry's type, rate and
							// fixed fee.
							in.putExtra("max", split_usable);
							in.putExtra("fate", fee_rate.get(0).getFee_rate());
							in.putExtra("fee", fee_rate.get(0).getFee_static());
							in.putExtra("money",split_usable);
							in.setClass(ProfitShareActivity.this, BenefitGetmoneyActivity.class);
							startActivity(in);
						} else {
							ShowToast(getApplicationContext(), "分润费率未维护请联系客服");
						}
						// Stops after the first -1 entry whether it launched or toasted, so a
						// later -1 entry is never tried.
						break;
					}
				}
			}else{
				ShowDialog("您的资料未完善，请先完善资料","确定");
			}
		}
	else {
			// With the old authentication setting, status_flag decides whether the new or the old
			// verification flags are checked.
			if (spConfig.getUserInfo().getProfile().getStatus_flag().equals("1")) {
				if(spConfig.getUserInfo().getProfile().getStatus_data_new().getBank().equals("1")
						&& spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("1") ) {
					Intent in = new Intent();
					for (int i = 0; paytype != null && i < paytype.size(); i++) {
						String ptid = paytype.get(i).getPtid();
						int pt = Integer.parseInt(ptid);
						log.e("pt=" + pt);
						ArrayList<fee_rateInfo> fee_rate = paytype.get(i).getFee_rate();
						fee_rate.size();
						if (pt == -1) {
							if (fee_rate.size() > 0) {
								in.putExtra("ptid", ptid);
								in.putExtra("ct_name", fee_rate.get(0).getCt_name());
								in.putExtra("ctid", fee_rate.get(0).getCtid());
								in.putExtra("max", split_usable);
								in.putExtra("fate", fee_rate.get(0).getFee_rate());
								in.putExtra("fee", fee_rate.get(0).getFee_static());
								in.putExtra("money",split_usable);
								in.setClass(ProfitShareActivity.this, BenefitGetmoneyActivity.class);
								startActivity(in);
							} else {
								ShowToast(getApplicationContext(), "分润费率未维护请联系客服");
							}
							break;
						}
					}
				}else{
					ShowDialog("您的资料未完善，请先完善资料","确定");
				}
			} else {
				// The old flags need img_step1 equal to "1" and the numeric info equal to 1.
				if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("1")
						&& spConfig.getUserInfo().getProfile().getStatus_data().getInfo()==1) {
					Intent in = new Intent();
					for (int i = 0; paytype != null && i < paytype.size(); i++) {
						String ptid = paytype.get(i).getPtid();
						int pt = Integer.parseInt(ptid);
						log.e("pt=" + pt);
						ArrayList<fee_rateInfo> fee_rate = paytype.get(i).getFee_rate();
						fee_rate.size();
						if (pt == -1) {
							if (fee_rate.size() > 0) {
								in.putExtra("ptid", ptid);
								in.putExtra("ct_name", fee_rate.get(0).getCt_name());
								in.putExtra("ctid", fee_rate.get(0).getCtid());
								in.putExtra("max", split_usable);
								in.putExtra("fate", fee_rate.get(0).getFee_rate());
								in.putExtra("fee", fee_rate.get(0).getFee_static());
								in.putExtra("money",split_usable);
								in.setClass(ProfitShareActivity.this, BenefitGetmoneyActivity.class);
								startActivity(in);
							} else {
								ShowToast(getApplicationContext(), "分润费率未维护请联系客服");
							}
							break;
						}
					}
				}else{
					ShowDialog("您的资料未完善，请先完善资料","确定");
				}
			}
		}
	}
	/**
	 * Type-2 dialog that carries the message and button label itself; confirming opens the
	 * matching profile screen.
	 */
	void ShowDialog(String content,String action) {
		new DialogUtil(this, "提示", 2,content, action, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				// Routing follows authentication_auth alone, not the status_flag used in check():
				// an info value of "0" or 0 opens the form for entering data, any other value
				// opens the list screen.
				if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){//用新认证流程
					if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("0")) {
						startIntent(ProfitShareActivity.this, MyDataNewWayActivity.class);
					}else{
						startIntent(ProfitShareActivity.this, My_Info_ListActivity.class);
					}
				}else {
					if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 0) {
						startIntent(ProfitShareActivity.this, MyDataOldActivity.class);
					} else {
						startIntent(ProfitShareActivity.this, My_Info_ListActivityOld.class);
					}
				}
			}
			@Override
			public void cancle() {
			}
		});
	}
	/**
	 * Type-1 variant with a TextView body sized from R.dimen.x12; confirming routes exactly like
	 * the two-argument ShowDialog.
	 */
	void ShowDialog(String content) {
		DialogUtil dialog = new DialogUtil(this, "提示",1, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){//用新认证流程
					if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("0")) {
						startIntent(ProfitShareActivity.this, MyDataNewWayActivity.class);
					}else{
						startIntent(ProfitShareActivity.this, My_Info_ListActivity.class);
					}
				}else {
					if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 0) {
						startIntent(ProfitShareActivity.this, MyDataOldActivity.class);
					} else {
						startIntent(ProfitShareActivity.this, My_Info_ListActivityOld.class);
					}
				}
			}
			@Override
			public void cancle() {
			}
		});
		TextView tex = new TextView(this);
		tex.setText(content);
		tex.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.x12));
		dialog.setContent(tex);
	}
}

/*
 * Lets the user pick a payment channel for an order whose number and amount arrive as intent
 * extras, then sends them to the matching payment path. GetPayType loads the channel list from the
 * server into pt_list and the parallel pay_* lists. A tap on a row runs payMethod, which does one
 * of three things: shows a toast, opens the bank-card dialog (ShowBankDialog, then selectPayWays),
 * or fetches a QR code URL and hands it to WX_QR_NEW2Activity. Most successful paths start another
 * screen and finish this one. An EventBus subscription, registered in onCreate and released in
 * onDestroy, lets other screens close it through CloseActivityEvent.
 */
package com.br.zallenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.Order_PayAdapter;
import com.br.zallenia.adapter.YunpayItemAdapter;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.MyScrollView;
import com.br.zallenia.customview.NoScrollListView;
import com.br.zallenia.entity.Ali_Pay_Info;
import com.br.zallenia.entity.CloseActivityEvent;
import com.br.zallenia.entity.PayParams;
import com.br.zallenia.entity.Pt_info;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.Up_Level;
import com.br.zallenia.entity.UserBankData;
import com.br.zallenia.entity.UserbankInfo;
import com.br.zallenia.entity.Wx_Pay_Info;
import com.br.zallenia.util.ChangeStyleUtil;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.Connect.OnResponseListener;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.Share_Leon;
import com.unionpay.UPPayAssistEx;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that the header back button, the pay text and the share dialog
 * buttons built in share() all route through the single onClick switch.
 */
@SuppressWarnings("unused")
public class Order_PayActivity extends BaseActivity implements OnClickListener {
	private TextView text_no, text_type, text_money, text_total, text_title;
	private NoScrollListView listview;
	private YunpayItemAdapter adapter;
	private SPConfig spConfig;
	private ArrayList<Pt_info> pt_list;

	
	/**
	 * Maps each list position to its selected flag and is handed to YunpayItemAdapter. GetPayType
	 * fills every position with false and then forces position 0 to true.
	 */
	private HashMap<Integer, Boolean> pay_select = new HashMap<Integer, Boolean>();
	private List<String> pay_type = new ArrayList<String>();
	private List<String> pay_api = new ArrayList<String>();
	private List<String> pay_day_max = new ArrayList<String>();
	/**
	 * Share link filled by WX_Pay before share() opens the dialog whose buttons read it in
	 * onClick, so those buttons only work after a successful WX_Pay response.
	 */
	private String wx_url;
	private ProgressDialog pbDialog;
	/**
	 * Api key of the current channel. It starts as the first channel's api after loading and is
	 * overwritten by payMethod, so later steps (PayToNext URL choice, the extras passed on) use
	 * the last tapped row.
	 */
	private String api = "";
	private String money;
	private String sno;
	private String pt_type;
	private String pt_name;
	private String pt_name2;
	/**
	 * type_name and scan_pay_type come from intent extras in onCreate and are shown in the header
	 * or forwarded to the adapter and next screens.
	 */
	private String type, type_name, scan_pay_type;
	//银行对应选择
	private String Bank_JH = "105";
	private String Bank_YL = "999";
	/**
	 * Sent as the bank field of PayParams in PayToNext and starts as Bank_YL.
	 */
	private String Bank_id = Bank_YL;
	/**
	 * Return codes of UPPayAssistEx.startPay that Pay_Plugin compares against; any other value
	 * needs no install prompt.
	 */
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	
	private Order_PayAdapter order_PayAdapter;
	private ArrayList<UserbankInfo> list;
	/**
	 * Share dialog built by share(). It is dismissed in onClick after a share, so it must exist
	 * before the share buttons can be tapped.
	 */
	private Dialog dialog;
	private String msg = "你有一笔微信收款";
	/**
	 * Status read from the stored profile in onResume. It stays null until the profile carries
	 * both the alipay data and its app part, and payMethod and selectPayWays branch on it.
	 */
	private String ali_status;
	/**
	 * Copy of the last pt_url chosen in payMethod. selectPayWays case "4" uses it instead of its
	 * own pturl argument.
	 */
	private String mPt_url;
	/**
	 * Set only once ShowBankDialog has run, which is why onResume checks it for null before
	 * attaching the refreshed adapter.
	 */
	private ListView list_bank;// Dialog中银行卡列表

	/**
	 * Reads the intent extras, so the launching intent must carry a Bundle. Missing keys fall back
	 * to defaults: an empty order number and amount, the default type name and scan type "1". Only
	 * after the views and listeners exist does it start the channel request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		EventBus.getDefault().register(this);
		sno = getIntent().getExtras().getString("sn", "");
		money = getIntent().getExtras().getString("money", "");
		type_name = getIntent().getExtras().getString("type_name", "购买");
		scan_pay_type = getIntent().getExtras().getString("type", "1");
		Log.e("type_name111111", type_name);
		spConfig = SPConfig.getInstance(this);
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("请稍等...");
		pbDialog.setCancelable(false);
		initView();
		setOnListener();
		// Channels are requested only here, once per creation. GetPayType appends to its lists
		// without clearing them, so calling it again would duplicate the rows.
		GetPayType();
		sp = getSharedPreferences("IS_ORDER", Activity.MODE_PRIVATE);
	}
	
	/**
	 * Runs after onCreate and each time the user comes back, for example from the add-card screens
	 * opened by ShowBankDialog. This refreshes the status and the card list so that an open bank
	 * dialog shows newly added cards.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Both nested objects are checked first because either can be absent in the stored
		// profile. In that case ali_status keeps its previous value.
		if(spConfig.getUserInfo().getProfile().getAlipay_data()!=null&&
				spConfig.getUserInfo().getProfile().getAlipay_data().getApp()!=null){
			ali_status=spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus();
		}
		// Mirrors the card count into the cached profile as a string, so three cards are stored as
		// "3".
		list = spConfig.getUserBank().getList();
		if(list != null){
			spConfig.getUserInfo().getProfile().setBank_num(list.size()+"");
		}
		order_PayAdapter=new Order_PayAdapter(Order_PayActivity.this, list);
		// Only attaches the adapter when the bank dialog has been built at least once. Otherwise
		// the new adapter stays unattached until ShowBankDialog makes its own.
		if(list_bank != null){			
			list_bank.setAdapter(order_PayAdapter);
		}
		order_PayAdapter.notifyDataSetChanged();
	}

	void initView() {
		((MyScrollView) findViewById(R.id.scrollview_layout_order_pay))
				.setOverScrollMode(View.OVER_SCROLL_NEVER);
		text_no = (TextView) findViewById(R.id.activity_order_pay_text_no);
		text_type = (TextView) findViewById(R.id.activity_order_pay_text_type);
		text_money = (TextView) findViewById(R.id.activity_order_pay_text_money);
		text_total = (TextView) findViewById(R.id.activity_order_pay_text_total);
		listview = (NoScrollListView) findViewById(R.id.activity_order_pay_list_type);
		text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("选择通道");
		text_no.setText("订  单  号：" + sno);
		text_type.setText("交易类型：" + type_name);
		text_money.setText("¥" + money + "元");
		text_total.setText("总金额：¥" + money + "元");
		// The total line is filled in but hidden, so only the large amount text shows the money.
		text_total.setVisibility(View.GONE);

		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
	}

	/**
	 * Wires the channel list, the pay text and the header back button. The list listener depends
	 * on pt_list, which exists only after GetPayType's response arrives.
	 */
	void setOnListener() {
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Channels flagged with show_points "1" first show their pt_points notice.
				// payMethod runs only when the user confirms, and cancelling leaves the selection
				// unchanged.
				if(pt_list.get(position).getShow_points().equals("1")){
					DialogUtil dialog = new DialogUtil(
							Order_PayActivity.this, "提示",
							 2,
							new DialogUtil.OnCancleAndConfirmListener() {
								// 确定 点击事件
								@Override
								public void confirm() {
									payMethod(position);
								}

								// 取消 点击事件
								@Override
								public void cancle() {
								}
							});
					TextView content = new TextView(Order_PayActivity.this);
					content.setText(pt_list.get(position).getPt_points());
					content.setTextSize(0, getResources().getDimension(
							R.dimen.x12));
					dialog.setContent(content);
				
				}else{
					payMethod(position);
				}
			}
		});
		findViewById(R.id.activity_order_pay_text_pay).setOnClickListener(this);
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);
	}
	
	
	
	//选择支付方式
	private void payMethod(int position){
		// Every value below is read by the same position as the tapped row. This works because
		// GetPayType fills pay_type in the same order as pt_list.
		api = pt_list.get(position).getApi();
		// pt_name comes from the display list, so for a "cmup::sdk" channel it includes the
		// appended suffix text. That suffixed name is what later screens receive as their title.
		pt_name = pay_type.get(position);
		final String need_bank_card = pt_list.get(position).getNeed_bank_card();
		pt_type = pt_list.get(position).getPt_type(); 
		String code_url = pt_list.get(position).getCode_url();
		String pt_url = pt_list.get(position).getPt_url();
		String bank_url = pt_list.get(position).getBanklist_url();
		mPt_url = pt_url;
		// need_bank_card chooses the flow. "0" means not open, "1" means pick a stored card first,
		// and "2" means branch directly on pt_type. Any other value does nothing.
		if(need_bank_card.equals("0")){
			Toast.makeText(getApplicationContext(), "该支付通道暂未开放！", Toast.LENGTH_LONG).show();
		}
		else if(need_bank_card.equals("1")){
			ShowBankDialog(pt_url, pt_type, code_url, bank_url);
		}
		else if(need_bank_card.equals("2")){
			// With no card needed, types "3" and "4" request a QR code and "0" shows a toast.
			// Types "1", "2", "5" and "6" do nothing here. Any unlisted type falls to default and
			// also requests a QR code.
			switch (pt_list.get(position).getPt_type()) {
			case "0":
				Toast.makeText(getApplicationContext(), "该支付通道暂未开放！", Toast.LENGTH_LONG).show();
				break;
			case "1":
				break;
			case "2":
				break;
			case "3":
				// A mobile status of 0 sends the user to verify the reserved phone number first.
				// Every other value, including 1, calls Wx_QR_Code with the same URL.
				int mobile = spConfig.getUserInfo().getProfile().getStatus_data().getMobile();
				if(mobile == 0){
					ShowWXDialog("根据监管部门要求，微信支付必须实名认证，请验证您办理银行卡时预留的手机号码");
				}else{
					if(mobile == 1){
						Wx_QR_Code(AppConfig.SERVER_HOST+pt_url);
					}else{
						Wx_QR_Code(AppConfig.SERVER_HOST+pt_url);
					}
				}
				break;
			case "4":
				// Status "1", "0" or "3" goes straight to Alipay_Code, and "2" shows the first
				// AlipayStatus message. A null or other status does nothing, because the
				// constant-first equals calls accept null.
				if("1".equals(ali_status)){
					Alipay_Code(AppConfig.SERVER_HOST + pt_url);
				}else if("2".equals(ali_status)){
					ShowAlipayDialog(Constant.AlipayStatus[0]);
				}else if("0".equals(ali_status)){
					Alipay_Code(AppConfig.SERVER_HOST + pt_url);
				}else if("3".equals(ali_status)){
					Alipay_Code(AppConfig.SERVER_HOST + pt_url);
				}
				break;
			case "5":
				break;
			case "6":
				
				break;
			default:
				Wx_QR_Code(AppConfig.SERVER_HOST+pt_url);
				break;
			}
		}

	}

	// 提示信息
	void ShowWXDialog(String message) {
		// Confirming forwards the order number, the current api and the amount to
		// CheckReservedMobileActivity and closes this screen. Cancelling leaves the user on the
		// channel list.
		DialogUtil dialog = new DialogUtil(Order_PayActivity.this, "温馨提示",
				"前往验证", "取消", 2,
				new DialogUtil.OnCancleAndConfirmListener() {
					// 确定 点击事件
					@Override
					public void confirm() {
						Bundle bundle = new Bundle();
						bundle.putString("sn", sno);
						bundle.putString("api", api);
						bundle.putString("money", money);
						startIntentPost(Order_PayActivity.this,
								CheckReservedMobileActivity.class, bundle);
						finish();
					}

					// 取消 点击事件
					@Override
					public void cancle() {
					}
				});
		TextView content = new TextView(this);
		content.setText(message);
		content.setTextSize(0, getResources().getDimension(R.dimen.x12));
		dialog.setContent(content);
	}
	
	// 显示支付宝状态
	void ShowAlipayDialog(String message) {
		// Only confirm acts. Statuses "2" and "3" open AlipayDataActivity and finish, while "1"
		// does nothing.
		DialogUtil dialog = new DialogUtil(Order_PayActivity.this, "提示",
				2,
				new DialogUtil.OnCancleAndConfirmListener() {
					// 确定 点击事件
					@Override
					public void confirm() {
						if(ali_status.equals("2")){
							startIntent(Order_PayActivity.this, AlipayDataActivity.class);
							finish();
						}else if(ali_status.equals("1")){
							
						}else if(ali_status.equals("3")){
							startIntent(Order_PayActivity.this, AlipayDataActivity.class);
							finish();
						}
						
					}

					// 取消 点击事件
					@Override
					public void cancle() {
					}
				});
		TextView content = new TextView(this);
		content.setText(message);
		content.setTextSize(0, getResources().getDimension(R.dimen.x12));
		dialog.setContent(content);
	}
	
	//显示通道
	void GetPayType() {
		// The progress dialog is not cancelable, so the screen stays blocked until either callback
		// dismisses it.
		pbDialog.show();
		final RequestQueue queue = Volley.newRequestQueue(this);
		Map<String, String> map = GetMap.getMap(this);
		String pay_type_url = WebSite.GetUpInfo_URL_NEW;
		// The server filters channels by the user's level id, which is added to the shared base
		// parameters from GetMap.
		map.put("lfid",spConfig.getUserInfo().getProfile().getLevel().getId());
		GsonRequest<Up_Level> request = new GsonRequest<Up_Level>(Method.POST,
				pay_type_url, Up_Level.class,
				new Listener<Up_Level>() {
					@Override
					public void onResponse(final Up_Level info) {
						pbDialog.dismiss();
						// Each call builds its own RequestQueue, and stopping it here ends that
						// queue once the single request completes.
						queue.stop();
						if (info.getResult().getCode() == 10000) {
							pt_list = info.getData().getList().getPt_info();
							Log.e("更新列表数据", info+"");
							// Builds three lists aligned by index with pt_list (display name, api
							// and day limit) and marks every position unselected. Index i in any
							// of them refers to the same channel.
							for (int i = 0; i < pt_list.size(); i++) {
								if(pt_list.get(i).getApi().equals("cmup::sdk")){
									pay_type.add(pt_list.get(i).getPt_short_name()+" (暂不支持交行)");
								}else{
									pay_type.add(pt_list.get(i).getPt_short_name());
								}
								pay_api.add(pt_list.get(i).getApi());
								pay_day_max.add(pt_list.get(i).getDay_limit());
								pay_select.put(i, false);
							}
							// Position 0 is set selected after the loop, so the first row starts
							// highlighted. The default api is taken only when at least one channel
							// exists.
							pay_select.put(0, true);
							if(pt_list.size() > 0){
								api = pt_list.get(0).getApi();
							}
							String status = spConfig.getUserInfo().getProfile().getTaste_status().toString();
							adapter = new YunpayItemAdapter(
									Order_PayActivity.this, pay_type, pt_list, pay_select, 
									getIntent().getExtras().getString("type_name2", "当面付"),
									status, scan_pay_type);
							listview.setAdapter(adapter);
						}				
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						pbDialog.dismiss();
						queue.stop();
					}
				}, map);
		// Sets a 10 s timeout with one retry. Volley grows the timeout by the 1.0 multiplier, so
		// the retry waits 20 s.
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		queue.add(request);
	}

	// 支付
	void PayToNext() {
		// The URL starts as the default order endpoint and is swapped by api. "cmbc::sdk" and
		// "cmup::sdk" get their own endpoints, and "upmp::sdk" or any other api keeps the default.
		pbDialog.show();
		PayParams payParams = new PayParams();
		payParams.setOrder_sn(sno);
		payParams.setBank(Bank_id);
		String url = WebSite.YL_ORDER_URL_NEW;
		if(api.equals("cmbc::sdk")){
			url = WebSite.MS_ORDER_URL_NEW;
		}else if(api.equals("upmp::sdk")){
			url = WebSite.YL_ORDER_URL_NEW;
		}else if(api.equals("cmup::sdk")){
			url = WebSite.YL_ORDER_URL_CMUP_SDK;
		}
		RequestParam param = new RequestParam(url, payParams,
				this, 42,AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new OnResponseListener() {

			@Override
			public void onSuccess(Object result) {
				// The Connect result is cast to a String and passed to startPay as its transaction
				// argument. The returned code goes to Pay_Plugin, which reacts only to the install
				// or upgrade codes.
				int ret = UPPayAssistEx.startPay(Order_PayActivity.this, null,
						null, (String) result, "00");
				pbDialog.dismiss();
				Pay_Plugin(ret);
			}

			@Override
			public void onFailure(String message) {
				ShowToast(Order_PayActivity.this, message);
				pbDialog.dismiss();
			}
		});
	}

	// 安装插件
	void Pay_Plugin(int ret) {
		// For PLUGIN_NEED_UPGRADE (2) or PLUGIN_NOT_INSTALLED (-1) it asks whether to install the
		// payment plugin. Any failure while building the dialog is caught and only logged.
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			log.e("comint");
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				// The negative button carries the install action and the positive one only
				// dismisses, so the labels and actions must be kept together if the buttons are
				// swapped.
				builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UPPayAssistEx.installUPPayPlugin(Order_PayActivity.this);
								dialog.dismiss();
							}
						});

				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog adlg = builder.create();
				adlg.show();
			} catch (Exception e) {
				Log.e("dd222222", e + "");
			}
		}
	}

	SharedPreferences sp;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Posts the order number. On code 10000 it stores the returned URL in wx_url and opens the
	 * share sheet; any other code toasts the server message.
	 */
	void WX_Pay() {
		pbDialog.show();
		RequestQueue queue = Volley.newRequestQueue(this);
		Map<String, String> map = GetMap.getMap(this);
		map.put("order_sn", sno);
		GsonRequest<Wx_Pay_Info> request = new GsonRequest<Wx_Pay_Info>(
				Method.POST, WebSite.WX_PAY_URL, Wx_Pay_Info.class,
				new Listener<Wx_Pay_Info>() {
					@Override
					public void onResponse(Wx_Pay_Info info) {
						pbDialog.dismiss();
						if (info.getResult().getCode() == 10000) {
							// Must be set before share(), because the share buttons in onClick
							// send wx_url as the link.
							wx_url = info.getData().getUrl();
							share();
						} else {
							Toast.makeText(Order_PayActivity.this,
									info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						pbDialog.dismiss();
						Toast.makeText(Order_PayActivity.this,
								"哎呀，出错了", Toast.LENGTH_SHORT).show();
					}
				}, map);
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		queue.add(request);

	}

	/**
	 * Posts the order number to the full channel URL that callers build from SERVER_HOST and
	 * pt_url. A code of 10000 opens the QR screen with the returned URL and the amount.
	 */
	private void Wx_QR_Code(String pt_url) {
		pbDialog.show();
		RequestQueue queue = Volley.newRequestQueue(this);
		Map<String, String> map = GetMap.getMap(this);
		map.put("order_sn", sno);
		String url = pt_url;
		GsonRequest<Wx_Pay_Info> request = new GsonRequest<Wx_Pay_Info>(
				Method.POST, url, Wx_Pay_Info.class,
				new Listener<Wx_Pay_Info>() {
					@Override
					public void onResponse(Wx_Pay_Info info) {
						pbDialog.dismiss();
						if (info.getResult().getCode() == 10000) {
							String wx_qr_url = info.getData().getUrl();
							Bundle bundle = new Bundle();
							bundle.putString("url", wx_qr_url);
							bundle.putString("money", money);
							startIntentPost(Order_PayActivity.this,
									WX_QR_NEW2Activity.class, bundle);
							// The QR screen replaces this one. A server or network failure goes
							// through ShowDialog(String), whose buttons also finish this activity.
							finish();
						} else {
							ShowDialog(info.getResult().getMsg().toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						pbDialog.dismiss();
						ShowDialog("哎呀，出错了");
					}
				}, map);
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		queue.add(request);
	}
	
	/**
	 * Works like Wx_QR_Code and uses the same QR screen, but handles failures with a separate
	 * branch for messages containing "ALIPAY".
	 */
	private void Alipay_Code(String pt_url) {
		pbDialog.show();
		RequestQueue queue = Volley.newRequestQueue(this);
		Map<String, String> map = GetMap.getMap(this);
		map.put("order_sn", sno);
		String url = pt_url;
		GsonRequest<Ali_Pay_Info> request = new GsonRequest<Ali_Pay_Info>(
				Method.POST, url, Ali_Pay_Info.class,
				new Listener<Ali_Pay_Info>() {
					@Override
					public void onResponse(Ali_Pay_Info info) {
						pbDialog.dismiss();
						if (info.getResult().getCode() == 10000) {
							String ali_qr_url = info.getData().getUrl();
							Bundle bundle = new Bundle();
							bundle.putString("url", ali_qr_url);
							bundle.putString("money", money);
							startIntentPost(Order_PayActivity.this,
									WX_QR_NEW2Activity.class, bundle);
							finish();
						} else {
							String notice = info.getResult().getMsg();
							// For such messages the first six characters are dropped before
							// display. For example, a 20-character message shows characters 6
							// through 19 in ShowMerOrPerDialog.
							if(info.getResult().getMsg().contains("ALIPAY")){
								String s = notice.substring(6, notice.length());
								ShowMerOrPerDialog(s);
							}else{
								ShowDialog(info.getResult().getMsg().toString());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						pbDialog.dismiss();
						ShowDialog("获取二维码失败请稍后再试");
					}
				}, map);
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		queue.add(request);
	}
	
	//支付宝提示信息
	void ShowMerOrPerDialog(String message){
		// Confirm leads to AlipayDataActivity and cancel simply closes, so this screen finishes
		// either way.
		DialogUtil dialog = new DialogUtil(this, "温馨提示",
				2,
				new DialogUtil.OnCancleAndConfirmListener() {
					// 确定 点击事件
					@Override
					public void confirm() {
						startIntent(Order_PayActivity.this, AlipayDataActivity.class);
						finish();
					}

					// 取消 点击事件
					@Override
					public void cancle() {
						finish();
					}
				});
		TextView content = new TextView(this);
		content.setText(message);
		content.setTextSize(0, getResources().getDimension(R.dimen.x12));
		dialog.setContent(content);
	}

	/**
	 * The share buttons belong to the dialog from share(). Those two cases rely on wx_url and
	 * dialog having been set by WX_Pay and share().
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;

		// Both share cases send the same link, icon, app name and message text, and differ only in
		// the last argument, 0 or 1. Each then closes the share sheet.
		case R.id.addregisterweixin:
			Share_Leon.getInstance().ShareToWx_web(
					Order_PayActivity.this,
					wx_url,
					R.drawable.ic_launcher,
					getResources()
							.getString(R.string.app_name), msg,
					0);
			dialog.dismiss();
			break;
		case R.id.addregisterfriend:
			Share_Leon.getInstance().ShareToWx_web(
					Order_PayActivity.this,
					wx_url,
					R.drawable.ic_launcher,
					getResources()
							.getString(R.string.app_name), msg,
					1);
			dialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a bottom-anchored, full-width sheet. It hides the message, QQ and goods sections, so
	 * only the two share targets routed in onClick remain visible.
	 */
	private void share() {
		dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.addpopwindow,
				null);
		view.findViewById(R.id.qq_share_iv).setOnClickListener(this);
		view.findViewById(R.id.addregistersms).setOnClickListener(this);
		// When the platform share app id is an empty string, both share rows are hidden.
		if (ChangeStyleUtil.getPlatformData().getWxshareappid().equals("")) {
			view.findViewById(R.id.pengyouquan).setVisibility(View.GONE);
			view.findViewById(R.id.layout_weixin).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.pengyouquan).setVisibility(View.VISIBLE);
			view.findViewById(R.id.layout_weixin).setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.addregisterweixin).setOnClickListener(this);
		view.findViewById(R.id.layout_message).setVisibility(View.GONE);
		view.findViewById(R.id.layout_qq).setVisibility(View.GONE);
		view.findViewById(R.id.addregisterfriend).setOnClickListener(this);
		TextView goods_tv = (TextView) view.findViewById(R.id.goods_tv);
		goods_tv.setVisibility(View.GONE);
		LinearLayout about_good_ll = (LinearLayout) view
				.findViewById(R.id.about_good_ll);
		about_good_ll.setVisibility(View.GONE);
		window.setContentView(view);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * Shows a fixed notice whose buttons do nothing, so the user stays on this screen.
	 */
	void ShowDialog() {
		DialogUtil dialog = new DialogUtil(Order_PayActivity.this, "提示",
				1,
				new DialogUtil.OnCancleAndConfirmListener() {
					// 确定 点击事件
					@Override
					public void confirm() {
					}

					// 取消 点击事件
					@Override
					public void cancle() {
					}
				});
		TextView content = new TextView(this);
		content.setText("首次开通支付，首笔交易，请务必用本人在注册时拍照提交的信用卡刷卡交易一笔1元。通过银行实名大数据审核认证后，即可开通，资金方可正常到账，否则将延迟清算。");
		content.setTextSize(0, getResources().getDimension(R.dimen.x12));
		dialog.setContent(content);
	}

	/**
	 * Shows the given message at the default text size, and both buttons only close the dialog.
	 */
	void ShowDialogAlipay(String message) {
		DialogUtil dialog = new DialogUtil(Order_PayActivity.this, "提示",
				2,
				new DialogUtil.OnCancleAndConfirmListener() {
					// 确定 点击事件
					@Override
					public void confirm() {
					}

					// 取消 点击事件
					@Override
					public void cancle() {
					}
				});
		TextView content = new TextView(this);
		content.setText(message);
		dialog.setContent(content);
	}

	// 提示信息
	void ShowDialog(String message) {
		// Used for QR request failures. Both buttons finish the activity, so an error always
		// returns the user to the previous screen.
		DialogUtil dialog = new DialogUtil(Order_PayActivity.this, "提示",
				1,
				new DialogUtil.OnCancleAndConfirmListener() {
					// 确定 点击事件
					@Override
					public void confirm() {
						finish();
					}

					// 取消 点击事件
					@Override
					public void cancle() {
						finish();
					}
				});
		TextView content = new TextView(this);
		content.setText(message);
		content.setTextSize(0, getResources().getDimension(R.dimen.x12));
		dialog.setContent(content);
	}

	/**
	 * position indexes the stored card list. That list is the same one ShowBankDialog gave to the
	 * dialog's adapter, so the tapped row matches the card. pt_type then decides between an H5
	 * page, the card-payment screen and a QR request.
	 */
	private void selectPayWays(final String pturl, final String pt_type, int position,
			String code_url, String bank_url) {
		// Each field is read again from the stored bank data on every call. The list must still
		// hold the tapped position when this runs.
		String name = spConfig.getUserBank().getList().get(position).getName();
		String idcard = spConfig.getUserBank().getList().get(position).getCard_no();
		String bank_type = spConfig.getUserBank().getList().get(position).getCredit_type();
		String tel = spConfig.getUserBank().getList().get(position).getMobile();
		spConfig.getUserBank().getList().get(position).getCredit_year();
		spConfig.getUserBank().getList().get(position).getCredit_month();
		String bank_no = spConfig.getUserBank().getList().get(position).getCredit_no();
		Bundle bundle = new Bundle();
		switch (pt_type) {
		case "0":
			Toast.makeText(getApplicationContext(), "该支付通道暂未开放！", Toast.LENGTH_LONG).show();
			break;
		case "1":
			// Query pairs are joined with "&", so pturl is expected to carry its own "?" part. For
			// example, pturl "/p?a=1" with order "S1" gives SERVER_HOST +
			// "/p?a=1&order_sn=S1&credit_no=…&pfid=…&mobile=…".
			String url = AppConfig.SERVER_HOST+pturl+"&order_sn="+sno+"&credit_no="+bank_no+"&pfid="+AppConfig.PFID+"&mobile="+tel;
			log.e("银联H5方式 order_sn="+sno);
			bundle.putString("url", url);
			bundle.putString("title", pt_name);
			startIntentPost(Order_PayActivity.this, ShareH5WebViewActivity.class, bundle);
			finish();
			break;
		case "2":
				bundle.putString("sn", sno);
				bundle.putString("money", money);
				bundle.putString("type_name", type_name);
				bundle.putString("api", api);
				bundle.putString("name", name);
				bundle.putString("pt_name", pt_name);
				bundle.putString("idcard", idcard);
				bundle.putString("bank_type", bank_type);
				bundle.putString("tel", tel);
				bundle.putString("bank_no", bank_no);
				bundle.putString("pfid", AppConfig.PFID);
				// Type "2" opens OrderPay_new_activity with show_bank false and no bank_url. Type
				// "6" sends the same extras but sets show_bank true and adds bank_url.
				bundle.putBoolean("show_bank", false);
				bundle.putString("code_url", AppConfig.SERVER_HOST+code_url);
				bundle.putString("pay_url", AppConfig.SERVER_HOST+pturl);
				startIntentPost(Order_PayActivity.this, OrderPay_new_activity.class, bundle);
				finish();
			break;
		case "3":
			int mobile = spConfig.getUserInfo().getProfile().getStatus_data().getMobile();
			if(mobile == 0){
				ShowWXDialog("根据监管部门要求，微信支付必须实名认证，请验证您办理银行卡时预留的手机号码");
			}else{
				if(mobile == 1){
					Wx_QR_Code(AppConfig.SERVER_HOST+pturl);
				}else{
					Wx_QR_Code(AppConfig.SERVER_HOST+pturl);
				}
			}
			break;
		case "4":
			// Unlike payMethod, only status "1" requests a code here. Statuses "2", "0" and "3"
			// show the AlipayStatus messages at indexes 0, 1 and 3.
			if(ali_status.equals("1")){
				Alipay_Code(AppConfig.SERVER_HOST + mPt_url);
			}else if(ali_status.equals("2")){
				ShowAlipayDialog(Constant.AlipayStatus[0]);
			}else if(ali_status.equals("0")){
				ShowAlipayDialog(Constant.AlipayStatus[1]);
			}else if(ali_status.equals("3")){
				ShowAlipayDialog(Constant.AlipayStatus[3]);
			}
			break;
		case "5":
			break;
		case "6":
			bundle.putString("sn", sno);
			bundle.putString("money", money);
			bundle.putString("type_name", type_name);
			bundle.putString("api", api);
			bundle.putString("name", name);
			bundle.putString("pt_name", pt_name);
			bundle.putString("idcard", idcard);
			bundle.putString("bank_type", bank_type);
			bundle.putString("tel", tel);
			bundle.putString("bank_no", bank_no);
			bundle.putString("pfid", AppConfig.PFID);
			bundle.putBoolean("show_bank", true);
			bundle.putString("code_url", AppConfig.SERVER_HOST+code_url);
			bundle.putString("bank_url", AppConfig.SERVER_HOST+bank_url);
			bundle.putString("pay_url", AppConfig.SERVER_HOST+pturl);
			startIntentPost(Order_PayActivity.this, OrderPay_new_activity.class, bundle);
			finish();
			break;

		default:
			Wx_QR_Code(AppConfig.SERVER_HOST+pturl);
			break;
		}
	}
	
	/**
	 * Lists the stored cards in a dialog. Tapping a card dismisses the dialog and calls
	 * selectPayWays with that row's position and the channel values passed in. The add-card
	 * buttons lead to other screens, and onResume refreshes the list when the user returns.
	 */
	void ShowBankDialog(final String pt_url, final String pt_type, final String code_url, final String bank_url) {
		final Dialog bank_dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window window = bank_dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(
				R.layout.bank_dailog_new, null);
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);  
		  wm.getDefaultDisplay().getHeight();
		  wm.getDefaultDisplay().getWidth();
		LinearLayout linear_bank = (LinearLayout) view.findViewById(R.id.layout_bank); 
		TextView btn_add_bank_card = (TextView) view.findViewById(R.id.btn_add_bank_card);
		TextView btn_add_bank_card_other = (TextView) view.findViewById(R.id.btn_add_bank_card_other);
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout_dailog_bank);
		// Stored in the field so that onResume can attach a refreshed adapter after a card is
		// added.
		list_bank  = (ListView) view.findViewById(R.id.dailog_linear_bank);
		RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.dailog_rela_add);
		
		btn_add_bank_card.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users with authentication_auth "1" go to the credit-card form with isback "1",
				// and everyone else goes to the bank-card form. The dialog closes in both cases.
				if(spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){
					Bundle bundle = new Bundle();
					bundle.putString("isback", "1");
					startIntentPost(Order_PayActivity.this, AddCreditCardActivity.class, bundle);
				}else{					
					startIntent(Order_PayActivity.this, AddBankCardActivity.class);
				}
				bank_dialog.dismiss();
			}
		});
		btn_add_bank_card_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("pt_url", pt_url);
				bundle.putString("pt_type", pt_type);
				bundle.putString("code_url", code_url);
				bundle.putString("bank_url", bank_url);
				bundle.putString("pt_name", pt_name);
				bundle.putString("sno", sno);
				startIntentPost(Order_PayActivity.this, AddOtherCreditActivity.class, bundle);
				bank_dialog.dismiss();
			}
		});
		UserBankData userbank = spConfig.getUserBank();
		ArrayList<UserbankInfo> bank_list = userbank.getList();
		list = spConfig.getUserBank().getList();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linear_bank.getLayoutParams();
		// With five or more cards the container is capped at five row heights and the list
		// scrolls. For example, seven cards give a height of 5 × y32. Fewer cards wrap their
		// content.
		if(bank_list != null && bank_list.size() >= 5){
			lp.height = ((int)getResources().getDimension(R.dimen.y32))*5;
		}else{
			lp.height = LayoutParams.WRAP_CONTENT;
		}
		order_PayAdapter=new Order_PayAdapter(Order_PayActivity.this, list);		
		list_bank.setAdapter(order_PayAdapter);
		list_bank.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The dialog is closed before selectPayWays, because that method may start another
				// activity and finish this one.
				bank_dialog.dismiss();
				selectPayWays(pt_url, pt_type, position, code_url, bank_url);
			}
		});
		window.setContentView(view);
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bank_dialog.show();
	}
	
	/**
	 * Unregistering pairs with the register call in onCreate, so no events reach a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);	
	}
	
	/**
	 * EventBus delivers this on the main thread. The screen closes only when the event's message
	 * flag is true.
	 */
	public void onEventMainThread(CloseActivityEvent event){
		if(event.getMsg()){
			finish();
		}
	}

}

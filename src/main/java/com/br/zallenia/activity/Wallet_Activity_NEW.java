/*
 * Loads the account summary with a POST keyed by the profile level id, fills four totals, and
 * keeps the returned pay-type list and usable split amount in fields for the click handlers to
 * read later. Both header buttons first check the cached profile. Status "2" with neither info nor
 * image filled, or status "3" with info unfilled, opens a prompt whose confirm goes to a profile
 * editing screen. Otherwise an open_taste of "1" lets the first button start ProfitShareActivity
 * and the second start BalanceActivity. The bank dialog and the pay-method dialog pass a chosen
 * pay type and fee rate on to BenefitGetmoneyActivity, and each can reopen the other.
 */
package com.br.zallenia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.br.zallenia.R;
import com.br.zallenia.adapter.WalletBankAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.Account_Info;
import com.br.zallenia.entity.User_account_paytypeInfo;
import com.br.zallenia.entity.fee_rateInfo;
import com.br.zallenia.util.ChangeStyleUtil;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

/**
 * Wallet screen. It shows account totals loaded by setData and routes withdrawals either to
 * ProfitShareActivity (pay type -1) or, through two dialogs, to BenefitGetmoneyActivity.
 */
public class Wallet_Activity_NEW extends BaseActivity {

	/**
	 * Pay types from the last successful account response; null until that response arrives.
	 */
	private ArrayList<User_account_paytypeInfo> paytype;
	private TextView text_total_money, text_total_profit, text_get_money,
			text_get_profit;
	/**
	 * Server string for the total split amount, kept only for display.
	 */
	private String split_total;
	private SPConfig spConfig;
	/**
	 * Usable split amount as the server string, null until data loads; for ptid -1 it is sent as
	 * both max and money, for other pay types only as max.
	 */
	private String split_usable;
	private ListView listview;
	private WalletAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_new);
		initView();
		setData();
	}

	void initView() {

		// Assigned first because both click handlers and setData read the cached profile through
		// it.
		spConfig = SPConfig.getInstance(this);
		TextView text_middle = (TextView) findViewById(R.id.head_text_middle);
		text_middle.setText("钱包");
		text_total_money = (TextView) findViewById(R.id.wallet_text_total_getmoney);
		text_total_profit = (TextView) findViewById(R.id.wallet_text_total_getprofit);
		text_get_money = (TextView) findViewById(R.id.wallet_text_getmoney);
		text_get_profit = (TextView) findViewById(R.id.wallet_text_getprofit);
		LinearLayout layout_wallet_one = (LinearLayout) findViewById(R.id.layout_wallet_one);
		findViewById(R.id.wallet_img_go).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String status = spConfig.getUserInfo().getProfile().getStatus();
						// Both header buttons use the same gate: status "2" with info and img both
						// 0, or status "3" with info 0, shows a prompt instead of continuing; any
						// other combination falls through to the open_taste check.
						if (status.equals("2")&&spConfig.getUserInfo().getProfile().getStatus_data().getInfo()==0&&spConfig.getUserInfo().getProfile().getStatus_data().getImg()==0){
							ShowDialog("您的资料未完善，请先完善资料");
						}else if(status.equals("3")&&spConfig.getUserInfo().getProfile().getStatus_data().getInfo()==0){
							ShowDialog("您的基本信息审核不通过，请重新完善资料");
						}else {

							// open_taste "1" continues and "0" shows the prompt; any other value
							// does nothing on click.
							if (spConfig.getUserInfo().getProfile().getOpen_taste().equals("1")) {
								Intent intent = new Intent();
								// The scan stops at the first entry whose ptid parses to -1,
								// because of the return below; if none matches, or paytype is
								// still null, the click does nothing.
								for (int i = 0; paytype != null && i < paytype.size(); i++) {
									String ptid = paytype.get(i).getPtid();
									int pt = Integer.parseInt(ptid);
									log.e("pt=" + pt);
									ArrayList<fee_rateInfo> fee_rate = paytype
											.get(i).getFee_rate();
									int size = fee_rate.size();
									if (pt == -1) {
										// Only the first fee rate is used, supplying the name, id,
										// rate and static fee; with no fee rates a toast is shown
										// and no screen opens.
										if (size > 0) {
											intent.putExtra("ptid", ptid);
											intent.putExtra("ct_name",
													fee_rate.get(0).getCt_name());
											intent.putExtra("ctid", fee_rate
													.get(0).getCtid());
											// max and money both carry split_usable, so the next
											// screen gets the same usable amount as its cap and
											// its amount.
											intent.putExtra("max", split_usable);
											intent.putExtra("fate", fee_rate
													.get(0).getFee_rate());
											intent.putExtra("fee", fee_rate
													.get(0).getFee_static());
											intent.putExtra("money", split_usable);
											intent.setClass(
													Wallet_Activity_NEW.this,
													ProfitShareActivity.class);
											startActivity(intent);
										} else {
											ShowToast(getApplicationContext(),
													"分润费率未维护请联系客服");
										}
										return;
									}

								}
							} else if (spConfig.getUserInfo().getProfile().getOpen_taste().equals("0")) {
								ShowDialog("您的资料未完善，请先完善资料");
							}
						}

					}
				});
		findViewById(R.id.wallet_img_go_select).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same gate as the first button, but a passing profile opens
						// BalanceActivity directly without looking at paytype.
						String status = spConfig.getUserInfo().getProfile().getStatus();
						if (status.equals("2")&&spConfig.getUserInfo().getProfile().getStatus_data().getInfo()==0&&spConfig.getUserInfo().getProfile().getStatus_data().getImg()==0){
							ShowDialog("您的资料未完善，请先完善资料");
						}else if(status.equals("3")&&spConfig.getUserInfo().getProfile().getStatus_data().getInfo()==0){
							ShowDialog("您的基本信息审核不通过，请重新提交审核");
						}else if (spConfig.getUserInfo().getProfile().getOpen_taste().equals("1")) {

							startIntent(Wallet_Activity_NEW.this, BalanceActivity.class);
						}  else if (spConfig.getUserInfo().getProfile().getOpen_taste().equals("0")) {
							ShowDialog("您的资料未完善，请先完善资料");
						}
					}
				});
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		ChangeStyleUtil.selectStyleMethod(this, 1, new ViewGroup[] {
				head_top_bg, layout_wallet_one });

	}

	/**
	 * Shows a confirm/cancel prompt whose body is a TextView holding title. Confirm routes by
	 * status_data info: 1 opens My_Info_ListActivity, any other value opens MyDataOldActivity.
	 * Cancel runs no code here.
	 */
	void ShowDialog(String title){
		DialogUtil commonDialog = new DialogUtil(this, "提示",
				1,
				new DialogUtil.OnCancleAndConfirmListener() {
					@Override
					public void confirm() {
						//跳转界面
						if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo()==1){
							startIntent(Wallet_Activity_NEW.this, My_Info_ListActivity.class);
						}else {
							//正常完善资料
							startIntent(Wallet_Activity_NEW.this, MyDataOldActivity.class);
						}
					}

					@Override
					public void cancle() {

					}
				});

		TextView msg = new TextView(this);
		msg.setText(title);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension because it returns
		// pixels.
		msg.setTextSize(0, getResources().getDimension(R.dimen.x12));
		commonDialog.setContent(msg);
	}

	/**
	 * Lists every pay type through WalletBankAdapter. Picking an entry closes this dialog and,
	 * when that entry has money to withdraw, opens the pay-method dialog for it.
	 */
	void ShowWalletBankDialog() {
		final Dialog wallet_dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window window = wallet_dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(
				R.layout.wallet_select_dailog, null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();
		ListView listview_linear_wallet = (ListView) view
				.findViewById(R.id.listview_linear_wallet);
		LinearLayout linear_wallet = (LinearLayout) view
				.findViewById(R.id.dailog_linear_wallet);
		ImageView back_icon = (ImageView) view.findViewById(R.id.wallet_back_icon);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linear_wallet.getLayoutParams();
		// Six or more pay types cap the list container at six rows of y40 height, so the list
		// scrolls inside a fixed box; fewer entries let it wrap its content.
		if ( 6 <= paytype.size() && paytype != null) {
			lp.height = (int) getResources().getDimension(R.dimen.y40) * 6;
		} else {
			lp.height = LayoutParams.WRAP_CONTENT;
		}

		back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wallet_dialog.dismiss();
			}
		});
		WalletBankAdapter walletBankAdapter = new WalletBankAdapter(Wallet_Activity_NEW.this,paytype);
		listview_linear_wallet.setAdapter(walletBankAdapter);
		listview_linear_wallet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				User_account_paytypeInfo useAccountPaytypeInfo = paytype.get(position);
				final ArrayList<fee_rateInfo> fee_rate = useAccountPaytypeInfo.getFee_rate();

				// A money value that parses to 0, such as "0.00", only shows a toast; the dialog
				// is dismissed in either case.
				if (Float.parseFloat(paytype.get(position).getMoney()) == 0){
					ShowToast(Wallet_Activity_NEW.this,"没有可提现的余额！");
				}else {
					ShowPayMethodDialog(fee_rate,useAccountPaytypeInfo);
				}
				wallet_dialog.dismiss();
			}
		});

		window.setContentView(view);
		window.setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		wallet_dialog.show();
	}

	/**
	 * Lists the fee rates of one pay type. Picking a rate starts BenefitGetmoneyActivity for that
	 * pay type; the back icon returns to the bank dialog.
	 */
	void ShowPayMethodDialog(final ArrayList<fee_rateInfo> fee_rate,final User_account_paytypeInfo info) {

		final Dialog wallet_pay_dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window window = wallet_pay_dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.wallet_select_pay_way_dailog,null);
		LinearLayout layout =(LinearLayout)view.findViewById(R.id.dailog_linear_wallet_pay_way);
		ImageView back_icon = (ImageView) view.findViewById(R.id.wallet_pay_way_back_icon);
		ListView listview_wallet_pay_way = (ListView) view.findViewById(R.id.listview_wallet_pay_way);
		WalletAdapter walletAdapter = new WalletAdapter(fee_rate);
		listview_wallet_pay_way.setAdapter(walletAdapter);
		listview_wallet_pay_way.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				String ptid1 = info.getPtid();
				int pt = Integer.parseInt(ptid1);
				log.e("pt="+pt);
				// For a ptid of -1 the click only closes the dialog, because that pay type is
				// handled by the first header button instead.
				if (pt!=-1){
					intent.putExtra("ptid", info.getPtid());
					String ct_name = fee_rate.get(position).getCt_name();
					intent.putExtra("ct_name", ct_name);
					intent.putExtra("ctid",fee_rate.get(position).getCtid());
					intent.putExtra("max", split_usable);
					// money is the chosen pay type's own balance, while max is the account-wide
					// split_usable.
					intent.putExtra("money", info.getMoney());
					intent.putExtra("fate",fee_rate.get(position).getFee_rate());
					intent.putExtra("fee", fee_rate.get(position).getFee_static());
					// This putExtra overload compiles only because User_account_paytypeInfo is
					// Serializable or Parcelable.
					intent.putExtra("useAccountPaytypeInfo", info);
					intent.setClass(Wallet_Activity_NEW.this, BenefitGetmoneyActivity.class);
					startActivity(intent);
				}
				wallet_pay_dialog.dismiss();
			}
		});
		back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bank dialog is rebuilt from the current paytype before this dialog closes.
				ShowWalletBankDialog();
				wallet_pay_dialog.dismiss();
			}
		});
		window.setContentView(view);
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		wallet_pay_dialog.show();
	}

	/**
	 * POSTs the shared parameter map plus lfid to AccountUrl and parses the reply as Account_Info.
	 * Only result code 10000 updates the fields and labels; other codes leave the screen
	 * unchanged, and network or parse errors show a toast.
	 */
	private void setData() {
		Map<String, String> map = GetMap.getMap(this);
		String id = spConfig.getUserInfo().getProfile().getLevel().getId();
		map.put("lfid", id);
		GsonRequest<Account_Info> request = new GsonRequest<>(
				Method.POST, WebSite.AccountUrl, Account_Info.class,
				new Response.Listener<Account_Info>() {

					@Override
					public void onResponse(Account_Info info) {
						if (info.getResult().getCode() == 10000) {
							paytype = info.getData().getPaytype();
							text_total_money.setText("￥" + info.getData().getTotal().getFtf_total());
							split_total = info.getData().getTotal().getSplit_total();
							text_total_profit.setText("￥" + split_total);
							split_usable = info.getData().getTotal().getSplit_usable();
							// split_usable is parsed to float before display, so "12.50" appears
							// as ￥12.5, while the two totals above show the server strings
							// unchanged.
							text_get_profit.setText("￥" + Float.parseFloat(split_usable));
							new ArrayList<User_account_paytypeInfo>();
							ArrayList<User_account_paytypeInfo> pay_list = info.getData().getPaytype();
							Float money = 0f;
							// Sums money over every pay type except ptid -1; for example 10.10 and
							// 5.40 add to about 15.5 in float.
							for (int i = 0; i < pay_list.size(); i++) {
								if (!pay_list.get(i).getPtid().equals("-1")) {
									float parseFloat = Float
											.parseFloat(pay_list.get(i).getMoney());
									money += parseFloat;
								}
							}
							// The float sum carries binary error, so it is rounded half-up to two
							// places; doubleValue then drops trailing zeros, so 15.50 displays as
							// ￥15.5.
							BigDecimal bd = new BigDecimal(money);
							bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
							double moneyStr = bd.doubleValue();
							text_get_money.setText("￥"+moneyStr);

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(Wallet_Activity_NEW.this, "数据异常");
					}
				}, map);
		getRequestQueue().add(request);

	}

	@Override
	protected void onRestart() {
		// Reloads the totals each time the activity returns from the stopped state, so amounts
		// changed on the withdrawal screens show up here.
		super.onRestart();
		setData();
	}

	/**
	 * Adapter over one pay type's fee rates that shows each rate's ct_name. The click handler
	 * reads fee_rate by position and does not go through getItem or getItemId.
	 */
	public class WalletAdapter extends BaseAdapter {
		private ArrayList<fee_rateInfo> fee_rate;

		public WalletAdapter(ArrayList<fee_rateInfo> fee_rate) {
			this.fee_rate = fee_rate;
		}
		@Override
		public int getCount() {
			return fee_rate.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in the tag, so the inflate and findViewById
			// calls run only for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(Wallet_Activity_NEW.this)
						.inflate(R.layout.select_wallet_pay_way_item, null);
				holder.rela_item = (RelativeLayout) convertView
						.findViewById(R.id.dailog_rela_bankitem_pay_way);
				holder.text_name = (TextView) convertView
						.findViewById(R.id.dailog_text_bankname_pay_way);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text_name.setText(fee_rate.get(position).getCt_name());
			return convertView;
		}

		class ViewHolder {
			private RelativeLayout rela_item;
			private TextView text_name;
		}
	}

}

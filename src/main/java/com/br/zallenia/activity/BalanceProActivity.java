/*
 * Shows the signed-in user's account balances and routes them toward withdrawal. onCreate reads
 * stored user data through SPConfig, posts an account request, and fills two animated CountView
 * totals from the reply. onResume repeats that request only while YunfuApplication.isFreash() is
 * set, and the reply clears the flag after redrawing. Tapping the settle text either warns about a
 * zero balance or calls check(), which passes the pay types and split_usable on to
 * SelectChannelGetMoneyActivity. Helper methods build centered dialogs four fifths of the screen
 * width for a code, a password and an ID number, each paired with a POST that creates its own
 * Volley queue.
 */
package com.br.zallenia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.application.YunfuApplication;
import com.br.zallenia.customview.CountView;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.entity.Account_Info;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.BillDetailGatherInfo;
import com.br.zallenia.entity.BillDetailGatherItem;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.User_account_paytypeInfo;
import com.br.zallenia.util.BaseTools;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.ShowLoginUtil;
import com.br.zallenia.util.StatusBarUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

/**
 * Its one onClick dispatches by view id for the header, the settle text and the dialog buttons;
 * getCode, setPwd and InputIdCard each overwrite title_tv, and the first two also share the dialog
 * field.
 */
public class BalanceProActivity extends BaseActivity implements View.OnClickListener{
	private int page=1;
	private ArrayList<BillDetailGatherItem> balanceList = new ArrayList<BillDetailGatherItem>();
	private PullToRefreshListView pull_list;
	private boolean isFinish = false;
	private DialogUtil loadDialogUtil;
	private BillDetailGatherInfo detailGatherInfo;
	private boolean isFirst = true;
	private boolean hasData = false;
	private CountView balance_num;
	private CountView balance_add_total;
	private TextView balance_share_get_money;
	/**
	 * Raw total string from the last successful reply; it is parsed with Float.parseFloat for
	 * display, so a non-numeric value throws inside the response listener.
	 */
	private String money_total;
	/**
	 * Sum of every pay type's money except ptid "-1", rounded half-up to two decimals.
	 */
	private float moneyStr;
	private String startDate="";
	private String endDate = "";
	/**
	 * Holds whichever of the code or password dialogs was built last; the close buttons of both
	 * dismiss this same field.
	 */
	private Dialog dialog;
	private SPConfig spConfig;
	private EditText pswView;
	/**
	 * Screen width in pixels, captured in onCreate before any dialog can be built.
	 */
	private int width;
	private String cash_limit;
	private EditText codeView;
	private boolean isFirstPwd = true;
	private String firstPwd;
	private Dialog dialogIdcard;
	private EditText  ed_idcardnum_check;
	private TextView title_tv;
	/**
	 * Pay types from the last successful reply; it stays null until one arrives, and check()
	 * forwards it as is.
	 */
	private ArrayList<User_account_paytypeInfo> paytype;
	private String split_usable;
	private TextView tv_balance_title;
	private TextView layout_view_log;
	private TextView text_no_data;
    public static  String type="88";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_four_version);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.bill_bule);
		spConfig = SPConfig.getInstance(this);
		// getData() runs before initView(); this works because Volley delivers the reply on the
		// main thread after onCreate returns, by which time balance_num and balance_add_total are
		// bound.
		getData();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
	}

	/**
	 * Posts the base parameter map plus the stored level id to WebSite.AccountUrl and refreshes
	 * the balance fields from the reply.
	 */
	private void getData(){
		Map<String,String> map = GetMap.getMap(this);
		map.put("lfid", spConfig.getUserInfo().getProfile().getLevel().getId());
		GsonRequest<Account_Info> request = new GsonRequest<Account_Info>(Request.Method.POST, WebSite.AccountUrl,
				Account_Info.class, new Response.Listener<Account_Info>() {
			@Override
			public void onResponse(Account_Info arg0) {
				// Only result code 10000 takes this branch; any other code hands the server
				// message to ShowLoginUtil and leaves the fields unchanged.
				if (arg0.getResult().getCode() == 10000) {
					paytype = arg0.getData().getPaytype();
					money_total = arg0.getData().getTotal().getFtf_total();
					ArrayList<User_account_paytypeInfo> pay_list = new ArrayList<User_account_paytypeInfo>();
					pay_list = arg0.getData().getPaytype();
					Float money = 0.00f;
					// Adds up the money of each pay type whose ptid is not "-1"; for example,
					// entries of "10.50", "2.25" and a "-1" entry of "5" give 12.75.
					for (int i=0;i<pay_list.size();i++){
						if (!pay_list.get(i).getPtid().equals("-1")){
							float parseFloat = Float.parseFloat(pay_list.get(i).getMoney());
							money+=parseFloat;
						}
					}
					split_usable=arg0.getData().getTotal().getSplit_usable();

					// BigDecimal takes the float's exact binary value; setScale(2, HALF_UP) then
					// rounds it, so a sum of 3.456 is shown as 3.46.
					BigDecimal bd = new BigDecimal(money);
					moneyStr = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					isShowDialog(false);
					// The first reply always draws the totals. A later reply draws only when
					// YunfuApplication's flag is set, and it clears the flag, so each refresh
					// request redraws once.
					if (isFirst){
						balance_num.setText(moneyStr +"");
						balance_num.showNumberWithAnimation(moneyStr);
						balance_add_total.setText(Float.parseFloat(money_total)+"");
						balance_add_total.showNumberWithAnimation(Float.parseFloat(money_total));
						isFirst = false;
					}else if (YunfuApplication.isFreash()){
						balance_num.setText(moneyStr +"");
						balance_num.showNumberWithAnimation(moneyStr);
						balance_add_total.setText(Float.parseFloat(money_total)+"");
						balance_add_total.showNumberWithAnimation(Float.parseFloat(money_total));
						YunfuApplication.setFreash(false);
					}

				} else {
					ShowLoginUtil.showLoginUtil(BalanceProActivity.this, arg0.getResult().getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowToast(BalanceProActivity.this, "数据异常");
			}
		}, map);
		// A 10 s timeout and one retry; with multiplier 1.0, Volley adds the current timeout to
		// itself, so the retry waits up to 20 s.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		// Uses the queue supplied by BaseActivity, whereas the post methods below each create a
		// new queue.
		getRequestQueue().add(request);
	}
	/**
	 * Shows a one-message prompt whose confirm opens LoginActivity and whose cancel does nothing;
	 * the text size comes from the x12 dimension in pixels.
	 */
	void ShowLoginDialog(String msg){
		DialogUtil dialog = new DialogUtil(BalanceProActivity.this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				startIntent(BalanceProActivity.this, LoginActivity.class);
				return;
			}


			@Override
			public void cancle() {
			}
		});
		TextView content = new TextView(BalanceProActivity.this);
		content.setText(msg);
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
		dialog.setContent(content);
	}


	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so if the flag is already set a second request goes
		// out: the first reply draws via isFirst, and the second draws again and clears the flag.
		if (YunfuApplication.isFreash()){
			getData();
		}
	}
	/**
	 * 是否显示加载进度的dialog
	 */
	private void isShowDialog(boolean is){
		// The loader is created lazily on first show; dismissing happens only when it exists and
		// is showing, so a call with false before any show is harmless.
		if (is){
			if (loadDialogUtil==null){
				loadDialogUtil = new DialogUtil(this);
			}
			loadDialogUtil.show();
		}else{
			if (loadDialogUtil!=null && loadDialogUtil.isShow()){
				loadDialogUtil.dismiss();
			}
		}
	}
	private void initView(){
		// Runs after the color set in onCreate, so the status bar ends with this color.
		StatusBarUtils.setWindowStatusBarColor(this, R.color.yunfu_blue);
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("我的账户");
		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        final TextView head_text_right = (TextView) findViewById(R.id.head_text_right);
		head_text_right.setText("付款明细");
		head_text_right.setVisibility(View.VISIBLE);
		balance_num = (CountView) findViewById(R.id.balance_num);

		head_text_right.setTextColor(getResources().getColor(R.color.white));

		balance_add_total = (CountView) findViewById(R.id.balance_add_total);
		balance_share_get_money = (TextView) findViewById(R.id.balance_share_get_money);
		balance_share_get_money.setOnClickListener(this);
		head_text_right.setOnClickListener(this);
         RelativeLayout head_top_bg=(RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundResource(R.color.yunfu_blue);
		  // Withdrawal limit read from the stored profile at setup; later changes to the stored
		  // data are not picked up here.
		  cash_limit = spConfig.getUserInfo().getProfile().getLevel().getCash_limit();
	}
	/**
	 * Builds the verification-code dialog into the shared dialog field, which replaces any earlier
	 * reference held there.
	 */
	private void getCode(){
		dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_code, null);
		// Not cancelable, so back or an outside tap won't close it; only btn_close_code or a
		// successful postCode dismisses it.
		dialog.setCancelable(false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.content_ll);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		title_tv.setText("请输入手机验证码");
		View confirm_tv = view.findViewById(R.id.confirm1_tv);
		confirm_tv.setOnClickListener(this);
		ImageView  btn_close_code = (ImageView) view.findViewById(R.id.btn_close_code);
		btn_close_code.setOnClickListener(this);
		view.findViewById(R.id.confirm1_tv).setVisibility(View.VISIBLE);
		window.setContentView(view);
		window.setGravity(Gravity.CENTER);
		// Integer division runs first: a 1080 px width gives 1080 / 5 * 4 = 864 px.
		window.setLayout(width / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private void setPwd(){
		dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pwd, null);
		dialog.setCancelable(false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.content_ll);
		pswView = (EditText) view.findViewById(R.id.pswView);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		title_tv.setText("请设置提现密码");
		ImageView  btn_close_pwd = (ImageView) view.findViewById(R.id.btn_close_pwd);
		btn_close_pwd.setOnClickListener(this);
		View confirm_tv = view.findViewById(R.id.confirm1_tv);
		confirm_tv.setOnClickListener(this);
		view.findViewById(R.id.confirm1_tv).setVisibility(View.VISIBLE);
		window.setContentView(view);
		window.setGravity(Gravity.CENTER);
		window.setLayout(width / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.balance_share_get_money:
				// Compares the CountView's current text with the literal "0.00"; any other text
				// goes on to check().
				if (balance_num.getText().toString().equals("0.00")){
					ShowNoMoneyDialog("余额不足,不能结算");
				}else {
					check();
				}
				break;

			case R.id.btn_close_code:
				dialog.dismiss();
				break;
		case R.id.btn_close_idcard:
			dialogIdcard.dismiss();
			break;
		case R.id.idcard_confirm_tv:
			// An empty ID field shows a toast and returns before any request is sent.
			if (ed_idcardnum_check.getText().toString().equals("")){
				ShowToast(this, "请输入身份证号");
				return;
			}
			postIdcard();
			break;
		case R.id.btn_close_pwd:
			dialog.dismiss();
			break;

			case R.id.head_text_right:
	            BaseActivity.startIntent(this, BillDetailTabActivity.class);
				break;
			default:
				break;
		}
	}

	//提交验证码
	private void postCode(){
		// A new queue is created on every call, in contrast to getData's shared queue.
		RequestQueue queue = Volley.newRequestQueue(this);
		Map<String,String> param = GetMap.getMap(this);
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, WebSite.Check_CodeUrl,
				BaseInfo.class, new Response.Listener<BaseInfo>() {
			@Override
			public void onResponse(BaseInfo arg0) {
				// On success the code dialog is dismissed before setPwd() reuses the dialog field
				// for the password dialog.
				if (arg0.getResult().getCode()==10000){
					dialog.dismiss();
					setPwd();
				}else {
					// A message containing the login-expired phrase also opens the login prompt;
					// the server message is toasted in every failure case.
					if (arg0.getResult().getMsg().contains("登录失效")){
						ShowLoginDialog("登录失效，请重新登录");
					}
					ShowToast(BalanceProActivity.this,arg0.getResult().getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowToast(BalanceProActivity.this, "数据异常");
			}
		}, param);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		queue.add(request);
	}
	//提交新密码
	private void postPwd(String psw){
		RequestQueue queue = Volley.newRequestQueue(this);
		Map<String,String> param = GetMap.getMap(this);
		// The password goes to WebSite.Set_Cash_PwdUrl as cash_password, together with the base
		// map from GetMap.
		param.put("cash_password", psw);
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, WebSite.Set_Cash_PwdUrl,
				BaseInfo.class, new Response.Listener<BaseInfo>() {
			@Override
			public void onResponse(BaseInfo arg0) {
				if (arg0.getResult().getCode()==10000){
					// Marks the stored profile as having a cash password and saves it, so later
					// reads from SPConfig see "1".
					LoginData data=spConfig.getUserInfo();
					data.getProfile().setCash_password_set("1");
					spConfig.saveUserInfo(data);
					dialog.dismiss();
					// After the password is set, this repeats the settle tap's balance test, so a
					// non-zero balance continues straight to check().
					if (balance_num.getText().toString().equals("0.00")){
						ShowNoMoneyDialog("余额不足,不能结算");
					}else {
						check();
					}
				}else {
					if (arg0.getResult().getMsg().contains("登录失效")){
						ShowLoginDialog("登录失效，请重新登录");
					}
					ShowToast(BalanceProActivity.this,arg0.getResult().getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowToast(BalanceProActivity.this, "数据异常");
			}
		}, param);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		queue.add(request);
	}
	//提交身份证号码
	private void postIdcard(){
		RequestQueue queue = Volley.newRequestQueue(this);
		Map<String,String> param = GetMap.getMap(this);
		// The ID text is sent as typed; the only check is the empty test in onClick.
		param.put("card_no", ed_idcardnum_check.getText().toString());
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, WebSite.Check_IdcardUrl,
				BaseInfo.class, new Response.Listener<BaseInfo>() {
			@Override
			public void onResponse(BaseInfo arg0) {
				// Success just closes the ID dialog; the account data is not reloaded.
				if (arg0.getResult().getCode()==10000){
					dialogIdcard.dismiss();

				}else {
					if (arg0.getResult().getMsg().contains("登录失效")){  //如果是登录失效
						ShowLoginDialog("登录失效，请重新登录");
					}
					ShowToast(BalanceProActivity.this,arg0.getResult().getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ShowToast(BalanceProActivity.this, "数据异常");
			}
		}, param);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		queue.add(request);
	}
	//填写身份证号码
	private void InputIdCard(){
		// Builds the ID-number dialog in its own dialogIdcard field, so it can be shown alongside
		// the shared code or password dialog.
		dialogIdcard = new Dialog(this, R.style.MyDialgoStyle);
		Window window = dialogIdcard.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_idcard, null);
		dialogIdcard.setCancelable(false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.content_ll);
		ed_idcardnum_check = (EditText) view.findViewById(R.id.ed_idcardnum_check);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		title_tv.setText("请输入身份证号码");
		ImageView  btn_close_idcard = (ImageView) view.findViewById(R.id.btn_close_idcard);
		btn_close_idcard.setOnClickListener(this);
		 TextView view1 =(TextView) view.findViewById(R.id.idcard_confirm_tv);
		View confirm_tv = view.findViewById(R.id.idcard_confirm_tv);
		confirm_tv.setOnClickListener(this);

		window.setContentView(view);
		window.setGravity(Gravity.CENTER);
		window.setLayout(width / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogIdcard.show();
	}
	/**
	 * An informational prompt: both confirm and cancel do nothing beyond the dialog closing.
	 */
	void  ShowNoMoneyDialog(String msg){
		DialogUtil dialog = new DialogUtil(BalanceProActivity.this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
			}
			@Override
			public void cancle() {
			}
		});
		TextView content = new TextView(BalanceProActivity.this);
		content.setText(msg);
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
		dialog.setContent(content);
	}
	private void check(){
		// A stored profile status of "-1" shows the frozen-account notice and stops here; any
		// other status opens the channel screen.
		if (spConfig.getUserInfo().getProfile().getStatus().equals("-1")){ //被冻结
			BaseTools.ShowDialog(this, "您的账号已被冻结，请联系客服",new DialogUtil.OnCancleAndConfirmListener() {
				@Override
				public void confirm() {}
				@Override
				public void cancle() {}
			});
		}else{ //没被冻结
			Intent intent=new Intent();
				// paytype and split_usable come from the most recent successful account reply.
				intent.putExtra("paytype",paytype);
				intent.putExtra("split_usable",split_usable);
				intent.setClass(BalanceProActivity.this, SelectChannelGetMoneyActivity.class);
				startActivity( intent);

		}
	}





	/**
	 * The confirm button routes by stored flags: authentication_auth "1" checks the new status
	 * info string against "0", otherwise the old status info is compared as the number 0. Each
	 * case picks one of four data activities.
	 */
	void ShowDialog(String msg){
		DialogUtil dialog = new DialogUtil(BalanceProActivity.this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){

					if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("0")){
						startIntent(BalanceProActivity.this, MyDataNewWayActivity.class);
					}else {
						startIntent(BalanceProActivity.this, My_Info_ListActivity.class);
					}
				}else {
					if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo()==0){
						startIntent(BalanceProActivity.this, MyDataOldActivity.class);
					}else {
						startIntent(BalanceProActivity.this, My_Info_ListActivityOld.class);
					}
				}
				return;
			}


			@Override
			public void cancle() {
			}
		});
		TextView content = new TextView(BalanceProActivity.this);
		content.setText(msg);
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
		dialog.setContent(content);
	}

}

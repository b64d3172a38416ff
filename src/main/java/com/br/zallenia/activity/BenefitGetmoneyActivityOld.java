/*
 * Runs a withdrawal screen. initView reads the balance, fee rate, fixed fee, channel ids and
 * minimum amount from the Intent extras and the stored profile. When ptid is "-1" it shows one
 * submit layout; otherwise getMoneyMethod lists fee-rate options. Typing an amount runs count,
 * which stores the parsed amount in t_money and the net amount in my_money. Choosing an option
 * overwrites ctid, fate and fee, then either asks for the cash password, or runs the ID card, SMS
 * code and password-setting chain, or goes straight to getCash. getCash checks the limits, and
 * submitMoneyMethod posts the request and opens a success dialog.
 */
package com.br.zallenia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.br.zallenia.R;
import com.br.zallenia.adapter.GetMoneyWaysAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.application.YunfuApplication;
import com.br.zallenia.customview.RoundImageView;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.RcodeInfo;
import com.br.zallenia.entity.User_account_paytypeInfo;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.entity.fee_rateInfo;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.DialogUtil.OnCancleAndConfirmListener;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class BenefitGetmoneyActivityOld extends BaseActivity implements
		OnClickListener {

	/**
	 * Source of the stored user info that gives the profile, the cash limit, the password flags
	 * and the masked card, mobile and name.
	 */
	private SPConfig spConfig;

	private TextView forget_pwd_tv, title_tv, dialog_money, tv_balance,
			tv_balance_get_all, tv_cash_warning, tv_cash_limit;
	private Button getmoney_text_ok, getmoney_text_finish;
	/**
	 * pswView, codeView and ed_idcardnum_check are rebound each time their dialog is built, so the
	 * click handlers always read from the dialog created most recently.
	 */
	private EditText pswView, codeView, edit_money, ed_idcardnum_check;
	private TextView activity_getmoney;
	
	private LinearLayout layout_benefit_submit, layout_t0_or_t1;
	/**
	 * dialog is reused for the password, SMS code and set-password dialogs, and the close cases in
	 * onClick dismiss whichever of these was built last. The ID card dialog has its own field, so
	 * it can be open while dialog still refers to the previous one.
	 */
	private Dialog dialog, wallet_submit, dialogIdcard;
	/**
	 * postPwd resets firstPwd and isFirstPwd to empty and true after a successful set.
	 */
	private String firstPwd;
	private boolean isFirstPwd = true;
	/**
	 * Screen width in pixels. Dialogs use width / 5 * 4 with integer division first, e.g. 1080
	 * gives 216 * 4 = 864 and 1079 gives 215 * 4 = 860.
	 */
	private int width;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * String values taken from the extras. fate is a fraction of the amount (count uses 1 - fate),
	 * fee is a fixed amount, and money is the available balance. Option clicks overwrite fate, fee
	 * and ctid.
	 */
	private String max, fate, fee, ptid, ctid, ct_name, money,
			str_fate, str_fee;

	/**
	 * t_money is the last parsed input, Realy_money is the net amount before formatting, and total
	 * is the balance parsed again in getCash.
	 */
	private Float Realy_money = 0.00f, t_money = 0.00f, total = 0.00f;
	/**
	 * my_money holds the two-decimal net amount shown in the dialogs. format holds the formatted
	 * gross amount.
	 */
	private String my_money, ct_name_title,format;
	private ArrayList<User_account_paytypeInfo> paytype;
	/**
	 * Minimum amount per withdrawal, parsed from the profile's level.
	 */
	private Integer  cashLimit;
	private ProgressDialog pbDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getmoney_benefit);
		spConfig = SPConfig.getInstance(this);
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("正在提交申请中...");
		
		// Width is read with the older Display API. It is only used to size the dialogs.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		imageLoader = ImageLoader.getInstance();
		// ImageLoader must be initialised before showDialogSuccess calls displayImage for the head
		// picture.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this)); // 初始化ImageLoader
		// The default head drawable stands in while loading, for an empty URI and on failure, and
		// loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.yg_head)
				.showImageForEmptyUri(R.drawable.yg_head)
				.showImageOnFail(R.drawable.yg_head).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// initView binds the views that setOnListener attaches listeners to, so it has to run
		// first.
		initView();
		setOnListener();

	}

	private void setOnListener() {
		edit_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s == null || s.equals("")) {
					return;
				} else {
					// count ignores an empty string, so clearing the field leaves t_money and
					// my_money at their previous values.
					count(s.toString().trim());
				}

			}
		});

		// Only emptiness is checked here. getCash then uses t_money as last set by count from the
		// text watcher.
		getmoney_text_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edit_money.getText().toString().isEmpty()){
					ShowToast(BenefitGetmoneyActivityOld.this, "请输入提现金额");
				}else{
					getCash();
				}
			}

		});
		tv_balance_get_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Float's toString is used, so a balance of "100" is written as "100.0". setText
				// fires the watcher, so count runs on the full balance.
				edit_money.setText(""+Float.parseFloat(money));
			}
		});
	}

	/**
	 * Computes the net amount as amount * (1 - fate) - fee. Example: 1000 with fate "0.006" and
	 * fee "2" gives 994 - 2 = 992, so my_money is "992.00".
	 */
	void count(String money) {
		if (!money.equals("")) {
			try {
				// For unparsable input t_money becomes 0 and my_money keeps its old value.
				t_money = Float.parseFloat(money);
			} catch (NumberFormatException e) {
				t_money = 0f;
				return;
			}
			if (t_money != null && t_money >= 0) {
				// If the fixed fee exceeds the amount after the rate, the result is negative. For
				// example, 1 with fate 0 and fee 2 gives -1.00.
				Realy_money = t_money * (1 - Float.parseFloat(fate))
						- Float.parseFloat(fee);
				// Truncates toward zero at two decimals rather than rounding, so 12.349 becomes
				// (int) 1234.9 = 1234, which gives 12.34.
				float fMoney = (int) (Realy_money * 100) / 100f;
				if (100 * fMoney % 100 == 0) {
					fMoney = (int) fMoney;
				}
				// %.2f always prints two decimals, so a whole value cast to int above still shows
				// as "992.00".
				my_money = String.format("%.2f", fMoney);
			}
		}

	}

	// 提现申请
	void getCash() {
		// The Integer limit is unboxed. An amount equal to the limit passes, and only a smaller
		// one is rejected.
		if (t_money < cashLimit) {
			ShowToast(this, "结算金额必须大于" + cashLimit + "元");
		} else {
			 // The balance is parsed again on each call, and any amount above it is rejected.
			 total=Float.parseFloat(money);
			if (t_money > total) {
				ShowToast(this, "结算金额超过可结算金额");
			} else {
				submitMoneyMethod();
			}

		}
	}

	// 显示对话框
	private void showDialogMethod() {
		// Builds a confirmation dialog showing the gross amount, rate, fixed fee, net amount and
		// masked card.
		wallet_submit = new Dialog(this, R.style.MyDialgoStyle);
		Window window = wallet_submit.getWindow();
		View view = LayoutInflater.from(this).inflate(
				R.layout.wallet_sumbit_dailog, null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.dailog_linear_submit);
		LinearLayout btn_ok = (LinearLayout) view.findViewById(R.id.btn_ok);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		TextView jiesuanTitle = (TextView) view.findViewById(R.id.tv_jiesuan); // 结算标题
		TextView tv_bank_card = (TextView) view.findViewById(R.id.tv_bank_card); // 银行卡号

		TextView tv_withdrawal_fate = (TextView) view
				.findViewById(R.id.tv_withdrawal_fate); // 提现费率
		User_profile info = spConfig.getUserInfo().getProfile();
		TextView jiesuanMoney = (TextView) view
				.findViewById(R.id.tv_jiesuan_money);
		// With an empty field the gross amount falls back to the full balance. The "#.00" pattern
		// has no required integer digit, so 0.5 prints ".50" and 1234.5 prints "1234.50".
		if(edit_money.getText().toString().isEmpty()){
			Float.parseFloat(money);
		     DecimalFormat df = new DecimalFormat("#.00");
		      double amount = Double.valueOf(money);
		      format = df.format(amount);
			jiesuanMoney.setText("¥" + format);
		}else{
			DecimalFormat df = new DecimalFormat("#.00");
		      double amount = Double.valueOf(edit_money.getText().toString());
		      format = df.format(amount);
			jiesuanMoney.setText("¥"+format);
		    Float.parseFloat(edit_money.getText().toString());

		}
		
		
		
		jiesuanTitle.setText(ct_name_title);
	
		TextView tv_withdrawal_fee = (TextView) view
				.findViewById(R.id.tv_withdrawal_fee);
		// The fixed fee is shown with two decimals and a currency unit.
		str_fee = String.format("%.2f", Float.parseFloat(fee))+ "元";
		tv_withdrawal_fee.setText(str_fee);
		// 实际到账
		TextView tv_actual_money = (TextView) view
				.findViewById(R.id.tv_actual_money);
		 // 获取传入的小数
		    double strFate = Double.valueOf(fate);
		    // 返回浮点型的百分比字符串
		    DecimalFormat df = new DecimalFormat("0.00%");
		    // The percent pattern multiplies by 100, so a fate of "0.006" is shown as "0.60%".
		    str_fate = df.format(strFate);
        
		tv_withdrawal_fate.setText(str_fate);
		// Shows the net amount from the most recent count.
		tv_actual_money.setText("¥"+my_money);
		tv_bank_card.setText(SubBank(info.getBank_no()));

		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming posts the same request that getCash sends after its checks.
				submitMoneyMethod();
			}
		});

		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wallet_submit.dismiss();
			}
		});
		window.setContentView(view);
		window.setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		wallet_submit.show();
	}

	// 显示对话框成功结算
	private void showDialogSuccess() {
		// Shown after a successful response. It uses full width and wrap-content height.
		Dialog wallet_succssed = new Dialog(this, R.style.MyDialgoStyle);
		Window window = wallet_succssed.getWindow();
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_getmoney_success, null);

		User_profile info = spConfig.getUserInfo().getProfile();

		TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
		TextView tv_account = (TextView) view.findViewById(R.id.tv_account);
		TextView get_money_tv = (TextView) view.findViewById(R.id.get_money_tv);
		TextView tv_withdrawal_fee = (TextView) view
				.findViewById(R.id.tv_withdrawal_fee);
		TextView tv_getmoney_time = (TextView) view
				.findViewById(R.id.tv_getmoney_time);
		TextView tv_getmoney_actul = (TextView) view
				.findViewById(R.id.tv_getmoney_actul);
		TextView tv_handling_charge = (TextView) view
				.findViewById(R.id.tv_handling_charge);
		TextView tv_getmoney_account = (TextView) view
				.findViewById(R.id.tv_getmoney_account);
        ImageView bg_get_money_succeed= (ImageView) view.findViewById(R.id.bg_get_money_succeed);
		RoundImageView get_money_top_head = (RoundImageView) view
				.findViewById(R.id.get_money_top_head);
		if (spConfig.getUserInfo().getProfile() != null) {
			String img_url = spConfig.getUserInfo().getProfile().getHeadpic();
			// The head picture is loaded only when its URL contains ".png". Otherwise the view
			// keeps its layout default.
			if (img_url.contains(".png")) {
				String head_img = spConfig.getUserInfo().getProfile()
						.getHeadpic();
				String headPath = head_img;
				imageLoader.displayImage(headPath, get_money_top_head, options);
			}
		}
		getmoney_text_finish = (Button) view
				.findViewById(R.id.getmoney_text_finish);
		tv_username.setText(SubName(info.getName()));
		tv_account.setText(SubMoblie(info.getMobile()));
		// Same fallback as the confirmation dialog: with an empty field the full balance is shown
		// as the gross amount.
		if(edit_money.getText().toString().isEmpty()){
			 DecimalFormat df = new DecimalFormat("#.00");
		      double amount = Double.valueOf(money);
		      format = df.format(amount);
		}else{
			DecimalFormat df = new DecimalFormat("#.00");
		      double amount = Double.valueOf(edit_money.getText().toString());
		      format = df.format(amount);

		}
		get_money_tv.setText("¥"+format);
		tv_getmoney_time.setText(TimeUtil.getTime());
		tv_getmoney_actul.setText("¥"+my_money);
		// The fixed fee is shown as the raw extra or option string, without the two-decimal
		// formatting used in the confirmation dialog.
		tv_withdrawal_fee.setText(fee + "元");
	    double strFate = Double.valueOf(fate);
	    // 返回浮点型的百分比字符串
	    DecimalFormat df = new DecimalFormat("0.00%");
	    str_fate = df.format(strFate);
		tv_handling_charge.setText(str_fate);
		tv_getmoney_account.setText(SubBank(info.getBank_no()));
		// A ptid of "-1" chooses the profit-sharing success icon; any other ptid chooses the
		// regular one.
		if(ptid.equals("-1")){
			bg_get_money_succeed.setImageResource(R.drawable.get_share_profit_success_icon);
		}else{
			bg_get_money_succeed.setImageResource(R.drawable.get_money_success_icon);
		}

		getmoney_text_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the application-wide refresh flag to true before closing this screen.
				YunfuApplication.setFreash(true);
				finish();
			}
		});
		window.setContentView(view);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		wallet_succssed.show();
	}

	/**
	 * Keeps the first six and last four characters, e.g. "1234567890123456" gives "123456 ****
	 * ***** 3456". Inputs of four characters or fewer become just the mask.
	 */
	public String SubBank(String num) {
		String str = "", sub1 = "", sub2 = "";
		int leg = num.length();
		if (leg > 4) {
			sub1 = num.substring(0, 6);
			sub2 = num.substring(leg - 4, leg);
		}
		str = sub1 + " **** ***** " + sub2;
		return str;
	}

	/**
	 * Keeps the first three and last four characters, e.g. "12345678901" gives "123 **** 8901".
	 */
	public String SubMoblie(String num) {
		String str = "", sub1 = "", sub2 = "";
		int leg = num.length();
		if (leg > 4) {
			sub1 = num.substring(0, 3);
			sub2 = num.substring(leg - 4, leg);
		}
		str = sub1 + " **** " + sub2;

		return str;
	}

	/**
	 * Keeps only the first UTF-16 character of the name, followed by the mask.
	 */
	public String SubName(String name) {
		String str = name.substring(0, 1) + " ** ";
		return str;

	}

	// 提现申请
	private void submitMoneyMethod() {
		// The progress dialog is closed in both the response and error callbacks. One queue is
		// shared by every call.
		pbDialog.show();
		// GetMap supplies the common request parameters, and this call adds the channel ids and
		// the amount.
		Map<String, String> map = GetMap.getMap(this);
		map.put("ptid", ptid);
		map.put("ctid", ctid);
		// The typed gross amount is sent, not the net amount computed by count.
		map.put("money", edit_money.getText().toString().trim());
		String getCashUrl = WebSite.getCashUrl;
		String url;
		// ptid "-1" posts to GET_CASH, and every other ptid posts to getCashUrl.
		if (ptid.equals("-1")) {
			url = WebSite.GET_CASH;
		} else {
			url = WebSite.getCashUrl;
		}
		GsonRequest<RcodeInfo> request = new GsonRequest<RcodeInfo>(
				Method.POST, url, RcodeInfo.class,
				new Response.Listener<RcodeInfo>() {

					@Override
					public void onResponse(RcodeInfo response) {
					    pbDialog.dismiss();
						// Result code 10000 counts as success. Any other code shows the server
						// message in a dialog.
						if (response.getResult().getCode() == 10000) {
							showDialogSuccess();
						} else {
							ShowDialog(response.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(BenefitGetmoneyActivityOld.this, error.toString());
						pbDialog.dismiss();
					}
				}, map);
		// Allows a 10-second timeout, with Volley's default retry count and backoff multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(request);
	}

	/**
	 * Wraps the message in a TextView, sized in pixels from the x12 dimension, and hands it to a
	 * DialogUtil in mode 1 whose buttons do nothing.
	 */
	void ShowDialog(String message) {
		DialogUtil dialogUtil = new DialogUtil(this, "温馨提示",
				1, new OnCancleAndConfirmListener() {

					@Override
					public void cancle() {
					}

					@Override
					public void confirm() {
					}
				});
		TextView content = new TextView(this);
		content.setText(message);
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				this.getResources().getDimension(R.dimen.x12));
		dialogUtil.setContent(content);

	}

	// 初始化view
	private void initView() {
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		// getExtras() is dereferenced directly, so the Intent must carry extras. Missing keys fall
		// back to "0", or to a default title for ct_name.
		max = getIntent().getExtras().getString("max", "0");
		fate = getIntent().getExtras().getString("fate", "0");
		fee = getIntent().getExtras().getString("fee", "0");
		ptid = getIntent().getExtras().getString("ptid", "0");
		ctid = getIntent().getExtras().getString("ctid", "0");
		ct_name = getIntent().getExtras().getString("ct_name", "结算");
		money = getIntent().getExtras().getString("money", "0");
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_balance_get_all = (TextView) findViewById(R.id.tv_balance_get_all);
        tv_cash_warning=(TextView) findViewById(R.id.tv_cash_warning);
        tv_cash_limit=(TextView) findViewById(R.id.tv_cash_limit);
        getmoney_text_ok=(Button)findViewById(R.id.getmoney_text_ok);
    	edit_money = (EditText) findViewById(R.id.activity_getmoney_edit);
    	activity_getmoney=(TextView) findViewById(R.id.activity_getmoney);
        layout_benefit_submit=(LinearLayout) findViewById(R.id.layout_benefit_submit);
        layout_t0_or_t1=(LinearLayout) findViewById(R.id.layout_t0_or_t1);
        String cash_limit =spConfig.getUserInfo().getProfile().getLevel().getCash_limit();
        // Integer.valueOf needs an integer string: "100" works, while "100.5" throws
        // NumberFormatException.
        cashLimit = Integer.valueOf(cash_limit);
        tv_cash_limit.setText("每笔结算金额不能低于"+cash_limit+"元");
        
        // ptid "-1" shows the single submit layout and a fixed title. Any other ptid shows the
        // option list built by getMoneyMethod.
        if(ptid.equals("-1")){
        	layout_benefit_submit.setVisibility(View.VISIBLE);
        	layout_t0_or_t1.setVisibility(View.GONE);
        	text_title.setText("分润结算");
        }else{
        	layout_benefit_submit.setVisibility(View.GONE);
        	layout_t0_or_t1.setVisibility(View.VISIBLE);
        	text_title.setText(ct_name);
        	getMoneyMethod();
        }
        
		// The balance is printed through Float's toString, so "100" is shown as "100.0".
		tv_balance.setText("余额 ¥"+Float.parseFloat(money));
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		
		 @SuppressWarnings("deprecation")
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		 head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
	}

	private void getMoneyMethod() {
		// Needs a serializable useAccountPaytypeInfo extra. Its fee_rate list drives the option
		// list.
		final User_account_paytypeInfo info = (User_account_paytypeInfo)getIntent().getExtras().getSerializable("useAccountPaytypeInfo");
		final ArrayList<fee_rateInfo> fee_rate =  info.getFee_rate();
		// When ms_channel is "1" the amount is fixed to the whole balance: the field is filled
		// (which runs count) and hidden, and the channel remark is shown instead.
		if(info.getMs_channel().equals("1")){
	    	activity_getmoney.setText("¥ "+Float.parseFloat(money));
	    	edit_money.setText(""+Float.parseFloat(money));
			tv_cash_warning.setText(info.getMs_remark());
			tv_cash_warning.setVisibility(View.VISIBLE);
	        edit_money.setVisibility(View.GONE);
	    }else{
	    	edit_money.setVisibility(View.VISIBLE);
	    	tv_cash_warning.setVisibility(View.GONE);
	    }
		
		ListView listview_getmoney_pay_way = (ListView) findViewById(R.id.listview_getmoney_pay_way);
		GetMoneyWaysAdapter moneyWaysAdapter = new GetMoneyWaysAdapter(this,fee_rate);
		listview_getmoney_pay_way.setAdapter(moneyWaysAdapter);
		listview_getmoney_pay_way
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// An amount has to be entered before an option is chosen, because count
						// and the later checks read the field.
						if(edit_money.getText().toString().isEmpty()){
							ShowToast(BenefitGetmoneyActivityOld.this, "请输入提现金额");				
						}else{
						  // The ptid from the pay-type info is parsed as an int. For -1 a click
						  // does nothing further.
						  int pt = Integer.parseInt(info.getPtid());
						  log.e("pt="+pt);
						  if(pt != -1){
							// The chosen option's name, ctid, rate and fixed fee replace the
							// shared fields before count runs, so the net amount and the request
							// use that option.
							ct_name_title =fee_rate.get(position).getCt_name();
							ctid = fee_rate.get(position).getCtid();
							fate = fee_rate.get(position).getFee_rate();
							fee = fee_rate.get(position).getFee_static();
							count(edit_money.getText().toString());
							// If the global flag requires a cash password, a user who has set one
							// is asked for it, and any other user must first pass the ID card, SMS
							// code and set-password steps. Without the flag getCash runs at once.
							if(spConfig.getUserInfo().getGlobal().getSet_cashpassword_auth().equals("1")){
								if (spConfig.getUserInfo().getProfile().getCash_password_set().equals("1")) {
									inputPwd(edit_money.getText().toString());
								}else{
									InputIdCard();
								}
							}else{
							   getCash();
							}
						  }
						}
					}
				});
	}

	/**
	 * Non-cancellable dialog showing the amount string passed in. Close and forget are routed to
	 * the activity's onClick.
	 */
	private void inputPwd(String money) {
		dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_input_pwd, null);
		dialog.setCancelable(false);
		pswView = (EditText) view.findViewById(R.id.pswView);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		dialog_money = (TextView) view.findViewById(R.id.dialog_money);
		forget_pwd_tv = (TextView) view.findViewById(R.id.forget_pwd_tv);
		dialog_money.setText("¥" + money);
		title_tv.setText("请输入提现密码");
		TextView btn_close_input_pwd = (TextView) view
				.findViewById(R.id.btn_close_input_pwd);
		btn_close_input_pwd.setOnClickListener(this);
		forget_pwd_tv.setOnClickListener(this);
		view.findViewById(R.id.finish_btn_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entered password is checked on the server. Only on success does the
				// withdrawal continue.
				checkPwd(pswView.getText().toString());
			}
		});

		window.setContentView(view);
		window.setGravity(Gravity.CENTER);
		window.setLayout(width / 5 * 4, LayoutParams.WRAP_CONTENT);
		dialog.show();

	}

	/**
	 * On success it dismisses the password dialog and calls getCash, which applies the amount
	 * checks again.
	 */
	private void checkPwd(String psw) {
		Map<String, String> map = GetMap.getMap(this);
		map.put("cash_password", psw);
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(
				Method.POST, WebSite.Check_Cash_PwdUrl, BaseInfo.class,
				new Response.Listener<BaseInfo>() {

					@Override
					public void onResponse(BaseInfo info) {
						if (info.getResult().getCode() == 10000) {
							ShowToast(BenefitGetmoneyActivityOld.this, "提现密码验证成功");
							dialog.dismiss();
							getCash();
						} else {
							// A session-expiry message also opens the login prompt, and the server
							// message is toasted in either case.
							if (info.getResult().getMsg().contains("登录失效")) {
								ShowLoginDialog("登录失效，请重新登录");
							}
							ShowToast(BenefitGetmoneyActivityOld.this, info.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(BenefitGetmoneyActivityOld.this, "数据异常");
					}
				}, map);
		request.setRetryPolicy(new DefaultRetryPolicy(10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(request);
	}

	/**
	 * Shared click handler for buttons inside the dialogs built by inputPwd, getCode, setPwd and
	 * InputIdCard.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_close_code:

			dialog.dismiss();
			break;			
		// confirm1_tv reaches this case only from the code dialog, because setPwd gives its own
		// confirm1_tv a separate listener.
		case R.id.confirm1_tv:
			if (codeView.getText().toString().equals("")) {
				ShowToast(this, "请输入手机验证码");
			} else {
				postCode();
			}
			break;
		case R.id.btn_close_idcard:

			dialogIdcard.dismiss();
			break;
		case R.id.idcard_confirm_tv:
			if (ed_idcardnum_check.getText().toString().equals("")) {
				ShowToast(this, "请输入身份证号");
			} else {
				postIdcard();
			}
			break;
		// InputIdCard fills dialogIdcard, not dialog, so the following dismiss closes the password
		// dialog.
		case R.id.forget_pwd_tv:
			InputIdCard();
			dialog.dismiss();
			break;
		case R.id.btn_close_input_pwd:

			dialog.dismiss();
			break;
		case R.id.btn_close_pwd:

			dialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the SMS code. On success it moves on to setPwd, the step after getCode.
	 */
	private void postCode() {
		Map<String, String> map = GetMap.getMap(this);
		map.put("code", codeView.getText().toString());
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(
				Method.POST, WebSite.Check_CodeUrl, BaseInfo.class,
				new Response.Listener<BaseInfo>() {

					@Override
					public void onResponse(BaseInfo info) {
						if (info.getResult().getCode() == 10000) {
							dialog.dismiss();
							setPwd();
						} else {
							if (info.getResult().getMsg().contains("登录失效")) {
								ShowLoginDialog("登录失效，请重新登录");
							}
							ShowToast(BenefitGetmoneyActivityOld.this, info.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(BenefitGetmoneyActivityOld.this, "数据异常");
					}
				}, map);
		request.setRetryPolicy(new DefaultRetryPolicy(10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(request);
	}

	/**
	 * Last step of the chain started by InputIdCard. It reuses the dialog field and the shared
	 * pswView.
	 */
	private void setPwd() {
		dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pwd, null);
		dialog.setCancelable(false);
		pswView = (EditText) view.findViewById(R.id.pswView);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		title_tv.setText("请设置提现密码");
		ImageView btn_close_pwd = (ImageView) view
				.findViewById(R.id.btn_close_pwd);
		btn_close_pwd.setOnClickListener(this);
		view.findViewById(R.id.confirm1_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postPwd(pswView.getText().toString());
			}
		});
		view.findViewById(R.id.confirm1_tv).setVisibility(View.VISIBLE);

		window.setContentView(view);
		window.setGravity(Gravity.CENTER);
		window.setLayout(width / 5 * 4, LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private void postPwd(final String psw) {
		Map<String, String> map = GetMap.getMap(this);
		map.put("cash_password", psw);
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(
				Method.POST, WebSite.Set_Cash_PwdUrl, BaseInfo.class,
				new Response.Listener<BaseInfo>() {

					@Override
					public void onResponse(BaseInfo info) {
						if (info.getResult().getCode() == 10000) {
							ShowToast(BenefitGetmoneyActivityOld.this, "密码设置成功");
							LoginData userInfo = spConfig.getUserInfo();
							// Marks the password as set in stored user info, so the next option
							// click asks for it through inputPwd. The withdrawal is not resumed
							// here.
							userInfo.getProfile().setCash_password_set("1");
							spConfig.saveUserInfo(userInfo);
							dialog.dismiss();
							isFirstPwd = true;
							firstPwd = "";

						} else {
							if (info.getResult().getMsg().contains("登录失效")) {
								ShowLoginDialog("登录失效，请重新登录");
							}
							ShowToast(BenefitGetmoneyActivityOld.this, info.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(BenefitGetmoneyActivityOld.this, "数据异常");
					}
				}, map);
		request.setRetryPolicy(new DefaultRetryPolicy(10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(request);
	}

	/**
	 * Sends the ID card number. On success it opens the SMS code dialog through getCode.
	 */
	private void postIdcard() {
		Map<String, String> map = GetMap.getMap(this);
		map.put("card_no", ed_idcardnum_check.getText().toString());
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(
				Method.POST, WebSite.Check_IdcardUrl, BaseInfo.class,
				new Response.Listener<BaseInfo>() {

					@Override
					public void onResponse(BaseInfo info) {
						if (info.getResult().getCode() == 10000) {
							dialogIdcard.dismiss();
							getCode();
						} else {
							if (info.getResult().getMsg().contains("登录失效")) {
								ShowLoginDialog("登录失效，请重新登录");
							}
							ShowToast(BenefitGetmoneyActivityOld.this, info.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(BenefitGetmoneyActivityOld.this, "数据异常");
					}
				}, map);
		request.setRetryPolicy(new DefaultRetryPolicy(10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(request);
	}

	// 弹出验证码
		private void getCode() {
			dialog = new Dialog(this, R.style.MyDialgoStyle);
			Window window = dialog.getWindow();
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_code,
					null);
			dialog.setCancelable(false);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.content_ll);
			codeView = (EditText) view.findViewById(R.id.codeView);
			title_tv = (TextView) view.findViewById(R.id.title_tv);
			title_tv.setText("请输入手机验证码");
			// Confirm and close are routed to onClick, which reads codeView and dismisses dialog.
			view.findViewById(R.id.confirm1_tv).setOnClickListener(this);
			ImageView btn_close_code = (ImageView) view
					.findViewById(R.id.btn_close_code);
			btn_close_code.setOnClickListener(this);
			view.findViewById(R.id.confirm1_tv).setVisibility(View.VISIBLE);

			window.setContentView(view);
			window.setGravity(Gravity.CENTER);
			window.setLayout(width / 5 * 4, LayoutParams.WRAP_CONTENT);
			dialog.show();

		}

		/**
		 * First step of the password-setting chain. The next step is postIdcard, triggered through
		 * onClick.
		 */
		private void InputIdCard() {
			dialogIdcard = new Dialog(this, R.style.MyDialgoStyle);
			Window window = dialogIdcard.getWindow();
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_idcard, null);
			dialogIdcard.setCancelable(false);
			ed_idcardnum_check = (EditText) view
					.findViewById(R.id.ed_idcardnum_check);
			title_tv = (TextView) view.findViewById(R.id.title_tv);
			title_tv.setText("请输入身份证号码");
			ImageView btn_close_idcard = (ImageView) view
					.findViewById(R.id.btn_close_idcard);
			btn_close_idcard.setOnClickListener(this);
			view.findViewById(R.id.idcard_confirm_tv).setOnClickListener(this);

			window.setContentView(view);
			window.setGravity(Gravity.CENTER);
			window.setLayout(width / 5 * 4, LayoutParams.WRAP_CONTENT);
			dialogIdcard.show();

		}
		
		/**
		 * Same layout as ShowDialog, but confirming opens LoginActivity.
		 */
		void ShowLoginDialog(String message) {
			DialogUtil dialogUtil = new DialogUtil(this, "提示",
					1, new OnCancleAndConfirmListener() {

						@Override
						public void cancle() {
						}

						@Override
						public void confirm() {
							startIntent(BenefitGetmoneyActivityOld.this, LoginActivity.class);
						}
					});
			TextView content = new TextView(this);
			content.setText(message);
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					this.getResources().getDimension(R.dimen.x12));
			dialogUtil.setContent(content);
		}

}

/*
 * Collects the reserved phone number, validity period and SMS code for a bank card whose bank name
 * and number arrive in the launching intent's extras, then submits them together with the stored
 * user profile. Requesting a code starts a 180-second countdown: a java.util.Timer posts an empty
 * message each second to a Handler, and its callback decrements the shared time field and relabels
 * the button, resetting everything at zero. Submitting is gated by check() and sends a Volley
 * POST. On result code 10000 the card data is forwarded in a Bundle to OrderPay_add_activity and
 * this screen finishes. onDestroy stops the timer and clears the handler so no tick reaches the
 * views afterwards.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.RcodeInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.UserbankInfo;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.TextUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加银行卡信息 页面
 */
public class AddBankInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText edit_tel;
	private TextView edit_cardtype;
	private TextView get_confirmation_tv;
	private EditText edit_code;
	private EditText edit_time;

	private ProgressDialog pbDialog;
	private SPConfig spConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbankcardinfo);
		spConfig = SPConfig.getInstance(this);
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("请稍候...");
		initView();

	}

	@Override
	protected void onDestroy() {
		// The timer is stopped first so no new messages are queued, then
		// removeCallbacksAndMessages(null) drops any tick already waiting, since a null token
		// matches every message.
		stopTimeMeter();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	void initView() {
		this.edit_cardtype = (TextView) findViewById(R.id.activity_bank_type);
		this.edit_time = (EditText) findViewById(R.id.activity_edit_time);
		this.edit_tel = (EditText) findViewById(R.id.activity_edit_bank_tel);
		this.edit_code = (EditText) findViewById(R.id.activity_edit_code);
		this.get_confirmation_tv = (TextView) findViewById(R.id.a_text_getcode);
		// The activity must be started with extras holding "bank_name": getExtras() returns null
		// without extras and this line would throw. The same extra is read back later as
		// credit_type.
		this.edit_cardtype.setText(getIntent().getExtras().getString(
				"bank_name"));

		TextView topTitle = (TextView) findViewById(R.id.head_text_title);
		topTitle.setText("添加银行卡信息");


		findViewById(R.id.head_img_left).setOnClickListener(this);
		findViewById(R.id.a_text_getcode).setOnClickListener(this);
		findViewById(R.id.activity_add_text_ok).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.activity_add_text_ok:
			AddCard();
			break;
		case R.id.a_text_getcode:
			getIdentifyingCode();
			break;
		case R.id.head_img_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Seconds left in the countdown, shared by getIdentifyingCode (which resets it) and the
	 * handler callback (which counts it down).
	 */
	private int time = 180;
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * 倒计时，每秒刷新一次按钮文字
	 */
	private Callback callback = new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The first tick arrives with no delay, so time goes from 180 to 179 at once. After
			// 179 more ticks it reaches 0, the timer is stopped, the label is restored and time is
			// set back to 180. Returning false lets the Handler fall through to its own empty
			// handleMessage.
			time--;
			get_confirmation_tv.setText(time + "秒后重新获取");
			if (time == 0) {
				stopTimeMeter();
				get_confirmation_tv.setText("获取验证码");
				time = 180;
				get_confirmation_tv.setClickable(true);
			}
			return false;
		}
	};

	/**
	 * Field initializers run in text order, so callback is already set when this Handler is built.
	 * It is created on the main thread, so its messages run there and may touch views.
	 */
	private Handler handler = new Handler(callback);

	/**
	 * 发送并获取验证码
	 */
	private void getIdentifyingCode() {
		// Resetting here makes a new request always count a full 180 seconds, even if an earlier
		// countdown was still running.
		time = 180;
		final String phone = edit_tel.getText().toString();

		// 如果电话不为空，则将验证码发送到服务器
		if (!TextUtil.getInstance().isEmpty(phone)) {
			// The button stays unclickable until the countdown reaches zero or the request fails.
			get_confirmation_tv.setClickable(false);
			get_confirmation_tv.setVisibility(View.VISIBLE);
			get_confirmation_tv.setText(time + "秒后重新获取");
			Toast.makeText(this, getResources().getString(R.string.send_hint),
					Toast.LENGTH_SHORT).show();

			timeMeter();

			RequestParam param = new RequestParam();
			param.setParams(phone);
			param.setType("bankCode");
			param.setContext(this);
			param.setUrl(WebSite.Add_Bank_SendCode_url);
			param.setFlag(43);
			Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
				@Override
				public void onSuccess(Object result) {
					Toast.makeText(AddBankInfoActivity.this, (String) result,
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(String message) {
					Toast.makeText(AddBankInfoActivity.this, message,
							Toast.LENGTH_SHORT).show();
					get_confirmation_tv.setClickable(true);
				}
			});
		}
	}

	/**
	 * 倒计时
	 */
	private void timeMeter() {
		// Cancelling any running timer first keeps a single ticker. Two timers would count down
		// twice per second.
		stopTimeMeter();
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		// Starts with no delay and repeats every 1000 ms. The task runs on the Timer's own thread,
		// so it only sends a message and never touches views itself.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * 停止计时
	 */
	private void stopTimeMeter() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			// timer and timerTask are set together in timeMeter, so they become null together
			// here.
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
		}
	}

	/**
	 * Only the phone is validated: it must be non-empty and exactly 11 characters long, so a
	 * 10-character number fails. The code and validity fields are not checked.
	 */
	private boolean check() {
		boolean iscorrect = true;
		TextUtil textUtil = TextUtil.getInstance();
		// 预留手机号
		String phone = edit_tel.getText().toString();
		if (textUtil.isEmpty(phone)) {
			Toast.makeText(this,
					getResources().getString(R.string.please_input_phone),
					Toast.LENGTH_SHORT).show();
			iscorrect = false;
		} else if (phone.length() != 11) {
			Toast.makeText(this,
					getResources().getString(R.string.correct_phone),
					Toast.LENGTH_SHORT).show();
			iscorrect = false;
		}

		return iscorrect;
	}
	/**
	 * 添加银行卡
	 */
	void AddCard() {
		if (check()) {

			pbDialog.show();
			// GetMap supplies the base parameters, and the card fields are added on top of them.
			Map<String, String> map = GetMap.getMap(this);
			map.put("code", edit_code.getText().toString());
			map.put("name", spConfig.getUserInfo().getProfile().getName());
			map.put("card_no", spConfig.getUserInfo().getProfile().getCard_no());
			map.put("validDate", edit_time.getText().toString());
			map.put("credit_no", getIntent().getExtras().getString("card", ""));
			map.put("credit_type", edit_cardtype.getText().toString());
			map.put("mobile", edit_tel.getText().toString());

			GsonRequest<RcodeInfo> request = new GsonRequest<RcodeInfo>(
					Method.POST, WebSite.Add_Bank_url, RcodeInfo.class,
					new Response.Listener<RcodeInfo>() {

						@Override
						public void onResponse(RcodeInfo response) {
							// 10000 is treated as success. Any other code shows the server's
							// message and the user stays on this screen.
							if (response.getResult().getCode() == 10000) {
								UserbankInfo user_bank_info=new UserbankInfo();
								user_bank_info.setCard_no(spConfig.getUserInfo().getProfile().getCard_no());
								// The UserbankInfo carries the same values that were just
								// submitted, with no CVV.
								user_bank_info.setCredit_cvv(null);
								user_bank_info.setCredit_no(getIntent().getExtras().getString("card", ""));
								user_bank_info.setCredit_type(getIntent().getExtras().getString("bank_name"));
								user_bank_info.setMobile(edit_tel.getText().toString());
								user_bank_info.setName(spConfig.getUserInfo().getProfile().getName());
								user_bank_info.setCredit_year(edit_time.getText().toString());
								Bundle b=new Bundle();

								b.putString("tel",edit_tel.getText().toString());
								b.putSerializable("bank_info",user_bank_info);
								b.putString("name",spConfig.getUserInfo().getProfile().getName());
								b.putString("bank_type", getIntent().getExtras().getString("bank_name"));
								b.putString("bank_no", getIntent().getExtras().getString("card",""));
								b.putString("bank_time",edit_time.getText().toString());
								b.putString("idcard",spConfig.getUserInfo().getProfile().getCard_no());
								startIntentPost(AddBankInfoActivity.this, OrderPay_add_activity.class,b);
								// Finishing means Back from the next screen does not return here.
								AddBankInfoActivity.this.finish();
							} else {
								ShowToast(AddBankInfoActivity.this, response
										.getResult().getMsg());
							}
							// Runs on both branches, including after finish() on success.
							pbDialog.dismiss();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ShowToast(AddBankInfoActivity.this,
									error.toString());
							pbDialog.dismiss();
						}
					}, map);

			getRequestQueue().add(request);
		}
	}
}

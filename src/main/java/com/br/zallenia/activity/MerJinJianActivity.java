/*
 * Collects a merchant entry form and posts it to the server: merchant name, a three-level
 * category, province and city, an address with coordinates picked on LocalActivity, a contact
 * name, a phone number and an SMS code. onCreate starts two Connect requests whose results are
 * turned into the nested maps the category and region picker dialogs read. Picker callbacks and
 * onActivityResult store the choices in fields. check() validates those fields, and
 * postInfoMethod() sends them with Volley. On success it opens SelectSettleWaysActivity with the
 * returned merid, and the page finishes when a CloseActivityEvent with a true message arrives over
 * EventBus.
 */
package com.br.zallenia.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.AlipayCategoryList;
import com.br.zallenia.entity.AlipaySecondList;
import com.br.zallenia.entity.AlipayThirdList;
import com.br.zallenia.entity.CityList;
import com.br.zallenia.entity.City_list;
import com.br.zallenia.entity.CloseActivityEvent;
import com.br.zallenia.entity.MerInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.util.CheckPhoneNumUtil;
import com.br.zallenia.util.CommonUtils;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.TextUtil;
import com.example.android.dialog.picker.CategoryPickerDialog;
import com.example.android.dialog.picker.RegionPickerDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every clickable view uses this activity as its listener, and onClick dispatches on the view id.
 */
public class MerJinJianActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_province_and_city;
	private TextView tv_industry_category;
	private Button mer_jinjian_getcode;

	private LinearLayout layout_select_industry_category;
	private LinearLayout layout_select_province_and_city;
	private LinearLayout layout_location;

	/**
	 * Holds the chosen path as "first/second/third". It stays empty until the category picker
	 * returns, so check() rejects the form until a category is picked.
	 */
	private String strCategory = "";
	/**
	 * Holds province and city joined with no separator. It is set together with
	 * mCurrentProviceName and mCurrentCityName, so a non-empty value means both names are set.
	 */
	private String strPandC = "";

	/**
	 * Maps each first-level name to a map of second-level names, each holding its list of
	 * third-level names. The outer LinkedHashMap keeps server order, but the inner HashMap built
	 * in getPayList does not keep any order.
	 */
	private Map<String, Map<String, List<String>>> DATAs = new LinkedHashMap<String, Map<String, List<String>>>();

	private View view;
	private Context mContext;
	private MyCountDownTimer myCountDownTimer;
	private SPConfig spConfig;
	private ProgressDialog pbDialog;

	// 网络返回数据
	private ArrayList<AlipayCategoryList> categoryList;
	private TextView ed_mer_name;
	private EditText ed_detail_addr;
	private EditText ed_input_phone;
	private EditText input_duanxin_edit;
	private EditText input_contract_name;

	// 地址选择
	private TextView tv_addr;
	private ArrayList<CityList> cityList;
	private ArrayList<City_list> city;

	private DialogUtil loadDialogUtil;

	private Timer timer;
	private TimerTask timerTask;
	private Dialog dialog;
	/**
	 * Third-level number from category[3] of the picker result, sent as ali_category_code.
	 */
	private String mThirdNameNumber = "";
	/**
	 * Maps a third-level name to its number. Because it is keyed by name alone, a name that
	 * appears under two branches keeps only the number put last.
	 */
	private Map<String, String> DATAsId = new HashMap<String, String>();

	// 选择地址
	private static Map<String, List<String>> ProvienceCityDATAs = new LinkedHashMap<String, List<String>>();
	// 当前的省份地址

	private String mCurrentProviceName;
	/**
	 * Both fields stay null until the region picker returns, and postInfoMethod sends them without
	 * a further check.
	 */
	private String mCurrentCityName;

	/**
	 * Address sent to the server: the picked address text followed directly by the detail text. It
	 * is rebuilt in both check() and postInfoMethod().
	 */
	private String mLccationStr;

	/**
	 * Filled from the LocalActivity result; without a pick they keep 0.0, and postInfoMethod sends
	 * them as "0.0".
	 */
	private double latitude;
	private double longitude;
	private String stringAddr;
	private ImageView iv_location_map;

	// 判断验证码倒计时

	private int time = 60;

	/**
	 * Runs once per handler message from timeMeter, so roughly once a second. Starting from 60,
	 * the first message shows 59. When time reaches 0, the timer is stopped and the button is
	 * restored.
	 */
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			time--;
			mer_jinjian_getcode.setText(time + "秒后重新获取");
			if (time == 0) {
				stopTimeMeter();
				mer_jinjian_getcode.setVisibility(View.VISIBLE);
				mer_jinjian_getcode.setText("获取验证码");
				mer_jinjian_getcode.setClickable(true);
			}
			return false;
		}
	};
	/**
	 * Created while the activity is constructed on the main thread, so the callback runs there
	 * even though the TimerTask posts from the Timer thread.
	 */
	private Handler handler = new Handler(callback);

	/**
	 * The progress dialog has to exist before getPayList and getProvinceAndCityList run, because
	 * both show it. initView reads the "title" extra, so the starting Intent must carry extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mer_jinjian);
		EventBus.getDefault().register(this);
		spConfig = SPConfig.getInstance(this);
		pbDialog = new ProgressDialog(this);
		mContext = this;
		pbDialog.setMessage("加载中请稍候...");
		pbDialog.setCanceledOnTouchOutside(false);
		initView();
		getPayList();
		// 获取城市
		getProvinceAndCityList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the bus no longer delivers events to this
		// finished instance.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls methods with this name on the main thread; the page closes only when getMsg()
	 * is true.
	 */
	public void onEventMainThread(CloseActivityEvent event) {
		// 接收到关闭事件后结束页面
		if (event.getMsg()) {
			finish();
		}
	}

	/**
	 * 
	 * 获取城市地址
	 */
	private void getProvinceAndCityList() {
		// Shares pbDialog with getPayList; each request dismisses it when it completes, whether it
		// succeeds or fails.
		pbDialog.show();
		RequestParam param = new RequestParam(WebSite.Get_City_Url, null, this,
				45, AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {

			@Override
			public void onSuccess(Object result) {
				// On failure, cityList stays null, and the next click on the region row starts
				// this request again instead of opening the picker.
				cityList = (ArrayList<CityList>) result;

				Log.e("城市列表", String.valueOf(cityList));
				if (null != cityList) {

					// For each province, collects its city names in server order.
					// ProvienceCityDATAs is static, so entries persist across instances, and a
					// repeated province name replaces the earlier list.
					for (int i = 0; i < cityList.size(); i++) {
						List<String> data = new ArrayList<String>();
						String province = cityList.get(i).getProvance_name();
						int size = cityList.get(i).getCity().size();
						city = cityList.get(i).getCity();

						for (int j = 0; j < size; j++) {

							data.add(city.get(j).getCity_name());

						}

						ProvienceCityDATAs.put(province, data);
					}
				}
				pbDialog.dismiss();
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(MerJinJianActivity.this, message, Toast.LENGTH_SHORT).show();
				pbDialog.dismiss();
			}
		});

	}

	// 支付宝类目

	private void getPayList() {
		// Fetches the category tree; on success categoryList is non-null, which is what onClick
		// checks before opening the picker.
		pbDialog.show();
		RequestParam param = new RequestParam(WebSite.Get_Alipay_Type_Url,
				null, this, 47, AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {

			@Override
			public void onSuccess(Object result) {
				categoryList = (ArrayList<AlipayCategoryList>) result;

				Log.e("支付宝类目表", String.valueOf(categoryList));
				if (null != categoryList) {

					// Builds three levels from the response. For example, first "A" holding second
					// "B" with thirds "C" numbered 1 and "D" numbered 2 gives DATAs {A={B=[C, D]}}
					// and adds C→1 and D→2 to DATAsId.
					for (int i = 0; i < categoryList.size(); i++) {
						Map<String, List<String>> JSONDATAs = new HashMap<String, List<String>>();
						Map<String, List<String>> JSONDATAsId = new HashMap<String, List<String>>();
						String first = categoryList.get(i).getFirst();
						int size = categoryList.get(i).getSecond_list().size();
						ArrayList<AlipaySecondList> second_list = categoryList
								.get(i).getSecond_list();
						for (int j = 0; j < size; j++) {
							List<String> secondMap = new ArrayList<String>();
							List<String> secondMapId = new ArrayList<String>();
							String second = second_list.get(j).getSecond();
							ArrayList<AlipayThirdList> third_list = second_list
									.get(j).getThird_list();
							for (int k = 0; k < third_list.size(); k++) {
								secondMap.add(third_list.get(k).getThird());
								secondMapId.add(third_list.get(k).getNumber());
								DATAsId.put(third_list.get(k).getThird(),
										third_list.get(k).getNumber());
							}

							// A repeated second-level name under the same first level replaces its
							// earlier list.
							JSONDATAs.put(second, secondMap);
						}
						DATAs.put(first, JSONDATAs);
					}
				}
				pbDialog.dismiss();
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(MerJinJianActivity.this, message, Toast.LENGTH_SHORT).show();
				pbDialog.dismiss();
			}

		});

	}

	/**
	 * 
	 * 初始化视图
	 */
	private void initView() {
		// Binds views and registers click listeners. The header title comes from the Intent, and
		// the back image finishes the page through onClick.
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		String title = getIntent().getExtras().getString("title");
		text_title.setText(title);
		ImageView img_left = (ImageView) findViewById(R.id.head_img_left);
		img_left.setOnClickListener(this);
		img_left.setVisibility(View.VISIBLE);
		text_title.setTextColor(getResources().getColor(R.color.white));
		img_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		tv_province_and_city = (TextView) findViewById(R.id.tv_province_and_city);
		tv_industry_category = (TextView) findViewById(R.id.tv_industry_category);
		ed_mer_name = (TextView) findViewById(R.id.ed_mer_name);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		TextView btn_next = (TextView) findViewById(R.id.btn_next);
		mer_jinjian_getcode = (Button) findViewById(R.id.mer_jinjian_getcode);
		iv_location_map = (ImageView) findViewById(R.id.iv_location_map);

		ed_detail_addr = (EditText) findViewById(R.id.ed_detail_addr);
		ed_input_phone = (EditText) findViewById(R.id.ed_input_phone);
		input_duanxin_edit = (EditText) findViewById(R.id.input_duanxin_edit);
		input_contract_name = (EditText) findViewById(R.id.input_contract_name);

		layout_select_industry_category = (LinearLayout) findViewById(R.id.layout_select_industry_category);
		layout_select_province_and_city = (LinearLayout) findViewById(R.id.layout_select_province_and_city);
		layout_location = (LinearLayout) findViewById(R.id.layout_location);
		layout_select_industry_category.setOnClickListener(this);
		layout_select_province_and_city.setOnClickListener(this);
		layout_location.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		mer_jinjian_getcode.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mer_jinjian_getcode:

			// isFastDoubleClick filters rapid repeat taps. Only an empty phone field is rejected
			// here, and no format check is made.
			if (!CommonUtils.isFastDoubleClick()) {
				if (ed_input_phone.getText().toString().equals("")) {
					Toast.makeText(MerJinJianActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else {
					// 获取验证码
					myCountDownTimer = new MyCountDownTimer(60000, 1000);
					myCountDownTimer.start();
					getIndentifyCode();
				}
			}

			break;
		case R.id.btn_next:
			next();
			break;
		case R.id.head_img_left:
			finish();
			break;
		case R.id.layout_select_industry_category:

			// While the list is still null, a tap retries the download instead of opening an empty
			// picker.
			if ((categoryList == null)) {
				getPayList();
			} else {
				showDialogCategory();
			}
			break;
		case R.id.layout_select_province_and_city:
			if ((cityList == null)) {
				getProvinceAndCityList();
			} else {

				showDialogRegion();
			}
			break;
		// Request code 1; the chosen address and coordinates come back in onActivityResult.
		case R.id.layout_location:// 选择地址
			Intent intent = new Intent(mContext, LocalActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "选择地址");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);

			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getIndentifyCode() {
		// Sends the phone number with flag 0 to the merchant code endpoint, and shows the server's
		// result string as a toast on success.
		String phone = ed_input_phone.getText().toString();
		int flag = 0;

		if (!TextUtil.getInstance().isEmpty(phone)) {
			// 提示发送语句
			Toast.makeText(mContext, getResources().getString(R.string.send_hint), Toast.LENGTH_SHORT)
					.show();
			RequestParam param = new RequestParam();
			param.setParams(phone);
			param.setContext(mContext);
			param.setPfid(AppConfig.PFID);
			param.setUrl(WebSite.GetMerChantCode_URL);
			param.setFlag(flag);
			Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {

				@Override
				public void onSuccess(Object result) {
					// 显示验证码发送成功
					Toast.makeText(mContext, (String) result, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(String msg) {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					// 失败之后恢复按钮并结束倒计时
					mer_jinjian_getcode.setClickable(true);
					// CountDownTimer.cancel does not call onFinish, so onFinish is called directly
					// to reset the button text to "re-get code" and make it clickable.
					myCountDownTimer.cancel();
					myCountDownTimer.onFinish();
				}
			});
		}

	}

	// 通过短信SDK获取验证码
	private void getIdentifyingMobCode() {
		// Uses the Timer/Handler countdown instead of MyCountDownTimer. The button is locked and
		// the timer starts before the phone check, and the SDK request goes out with country code
		// 86 only when checkPhone accepts the number.
		time = 60;
		String phone = ed_input_phone.getText().toString();

		if (!TextUtil.getInstance().isEmpty(phone)) {

			// 获取验证码

			mer_jinjian_getcode.setClickable(false);
			mer_jinjian_getcode.setVisibility(View.VISIBLE);
			mer_jinjian_getcode.setText(time + "秒后重新获取");
			Toast.makeText(mContext, getResources().getString(R.string.send_hint), Toast.LENGTH_SHORT)
					.show();

			timeMeter();

			if (CheckPhoneNumUtil.checkPhone(this, phone)) {
				SMSSDK.getVerificationCode("86", phone);

			}

		}
	}

	/**
	 * 时间控制器时间器停止
	 */
	private void stopTimeMeter() {
		// The task is cancelled only when a timer exists, and both references are cleared so that
		// a later timeMeter call starts fresh.
		if (timer != null) {
			timer.cancel();
			timer = null;
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
		}
	}

	/**
	 * 时间控制器时间器
	 */
	private void timeMeter() {
		// Delay 0 and period 1000 ms, so the first tick arrives at once and each one posts message
		// 0 to the handler that counts time down.
		timer = new Timer();
		timer.schedule(timerTask = new TimerTask() {
			@Override
			public void run() {
				// 发送消息给handler
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);

	}

	/**
	 * 获取验证码
	 * */
	private void getIdentifyingCode() {

		// Same flow as getIdentifyingMobCode but sends the request through Connect. On failure,
		// only clickability is restored, and the running timer keeps counting until time reaches
		// 0.
		time = 60;
		String phone = ed_input_phone.getText().toString();

		if (!TextUtil.getInstance().isEmpty(phone)) {

			// 获取验证码

			mer_jinjian_getcode.setClickable(false);
			mer_jinjian_getcode.setVisibility(View.VISIBLE);
			mer_jinjian_getcode.setText(time + "秒后重新获取");
			Toast.makeText(mContext, getResources().getString(R.string.send_hint), Toast.LENGTH_SHORT)
					.show();

			timeMeter();

			RequestParam param = new RequestParam();
			param.setParams(phone);
			param.setContext(mContext);
			param.setPfid(AppConfig.PFID);
			param.setUrl(WebSite.GetMerChantCode_URL);
			param.setFlag(0);
			Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {

				@Override
				public void onSuccess(Object result) {

				}

				@Override
				public void onFailure(String message) {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					mer_jinjian_getcode.setClickable(true);

				}
			});

		}
	}

	/**
	 * 下一步
	 */
	private void next() {
		if (check()) {
			postInfoMethod();

		}
	}

	/**
	 * Drives the button label between start and finish; the seconds value is integer division, so
	 * 59999 ms left shows as 59.
	 */
	private class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Re-locks the button on every tick, in case it was made clickable elsewhere while
			// counting.
			mer_jinjian_getcode.setClickable(false);
			mer_jinjian_getcode.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}

		@Override
		public void onFinish() {
			mer_jinjian_getcode.setText("重新获取验证码");
			mer_jinjian_getcode.setClickable(true);
		}
	}

	/**
	 * 检查输入
	 */
	private boolean check() {
		// The else-if chain stops at the first empty field, so the user sees exactly one toast.
		// The order is: name, category, province and city, detail address, contact name, phone,
		// SMS code. A duration of 0 equals Toast.LENGTH_SHORT.
		boolean flag = true;
		TextUtil textUtil = TextUtil.getInstance();
		// 对地址进行判断
		String str_category = strCategory.toString();

		mLccationStr = tv_addr.getText().toString().trim()
				+ ed_detail_addr.getText().toString().trim();

		if (textUtil.isEmpty(ed_mer_name.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.mer_name), Toast.LENGTH_SHORT)
					.show();
			flag = false;

		} else if (textUtil.isEmpty(str_category)) {
			Toast.makeText(this,
					getResources().getString(R.string.industry_category), 0)
					.show();
			flag = false;
		} else if (textUtil.isEmpty(strPandC.toString())) {
			Toast
					.makeText(this,
							getResources().getString(R.string.province_and_city),
							0).show();
			flag = false;

		}

		else if (textUtil.isEmpty(ed_detail_addr.getText().toString())) {

			Toast.makeText(this, getResources().getString(R.string.detail_add),
					0).show();

			flag = false;
		}

		else if (textUtil.isEmpty(mLccationStr.toString())) {
			Toast.makeText(this, getResources().getString(R.string.detail_add),
					0).show();
			flag = false;
		} else if (textUtil.isEmpty(input_contract_name.getText().toString())) {
			Toast.makeText(this,
					getResources().getString(R.string.faren_name), 0).show();
			flag = false;
		} else if (textUtil.isEmpty(ed_input_phone.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.phone_text),
					0).show();
			flag = false;
		} else if (textUtil.isEmpty(input_duanxin_edit.getText().toString())) {

			Toast.makeText(this, getResources().getString(R.string.duanxin), Toast.LENGTH_SHORT)
					.show();
			flag = false;

		}

		return flag;

	}

	// 提交进件信息
	private void postInfoMethod() {

		// The loading dialog stays up until either the response or the error listener hides it.
		isShowDialog(true);
		// Starts from the common parameters returned by GetMap and adds the form fields. The "" +
		// prefix turns each value into a String, so a null name becomes "null".
		Map<String, String> map = GetMap.getMap(this);
		map.put("mobile", "" + ed_input_phone.getText().toString().trim());
		map.put("code", "" + input_duanxin_edit.getText().toString().trim());
		map.put("merchant_name",
				"" + ed_mer_name.getText().toString().trim());
		map.put("ali_category_code", "" + mThirdNameNumber);
		map.put("provance_name", "" + mCurrentProviceName);
		map.put("city_name", "" + mCurrentCityName);
		mLccationStr = tv_addr.getText().toString().trim()
				+ ed_detail_addr.getText().toString().trim();
		map.put("address", mLccationStr);
		map.put("longitude", "" + longitude);
		map.put("latitude", "" + latitude);
		map.put("username",
				"" + input_contract_name.getText().toString().trim());

		GsonRequest<MerInfo> request = new GsonRequest<MerInfo>(
				Request.Method.POST, WebSite.putMerJinJian_URL,
				MerInfo.class, new Response.Listener<MerInfo>() {

					@Override
					public void onResponse(MerInfo response) {
						isShowDialog(false);
						// Only result code 10000 counts as success; any other code shows the
						// server's message and keeps the user on this page.
						if (response.getResult().getCode() == 10000) {
							Toast.makeText(mContext, "验证成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(MerJinJianActivity.this,
									SelectSettleWaysActivity.class);
							Bundle bundle = new Bundle();
							// The next page gets the merid the server returned for this entry.
							bundle.putString("merid", response.getData().getMerid());
							intent.putExtras(bundle);

							startActivity(intent);
						} else {
							Toast.makeText(mContext,
									response.getResult().getMsg(), 0).show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or parse error only hides the loading dialog; no message is
						// shown.
						isShowDialog(false);
					}
				}, map);

		// 10-second timeout, one retry, backoff multiplier 1.0, so the retry also waits 10
		// seconds.
		request.setRetryPolicy(new DefaultRetryPolicy(
				10 * 1000,
				1, 1.0f));
		getRequestQueue().add(request);

	}

	/**
	 * 显示dialog
	 */
	private void isShowDialog(boolean isShow) {

		// The DialogUtil is created on first use and reused after that. Hiding is skipped when it
		// was never created or is not showing.
		if (isShow) {

			if (null == loadDialogUtil) {
				loadDialogUtil = new DialogUtil(MerJinJianActivity.this);
			}
			loadDialogUtil.show();

		} else {
			if (null != loadDialogUtil && loadDialogUtil.isShow()) {
				loadDialogUtil.dismiss();
			}
		}
	}

	/**
	 * 选择类目
	 */
	private void showDialogCategory() {
		// The picker returns category[0..2] as the three level names and category[3] as the third
		// level's number, which it can look up through DATAsId.
		CategoryPickerDialog.Builder builder = new CategoryPickerDialog.Builder(
				this, DATAs, DATAsId);
		CategoryPickerDialog dialog = builder
				.setOnCategorySelectedListener(
						new CategoryPickerDialog.OnCategorySelectedListener() {

							@Override
							public void onCategorySelected(String[] category) {
								Toast.makeText(
										getApplicationContext(),
										category[0] + '/' + category[1] + '/'
												+ category[2], 0).show();

								strCategory = category[0] + "/" + category[1]
										+ "/" + category[2];
								// Only the label is shortened: a 20-character path shows its first
								// 13 characters plus ".....", while strCategory keeps the full
								// path that check() tests.
								if (strCategory.length() > 13) {
									tv_industry_category.setText(strCategory
											.substring(0, 13) + ".....");
								} else {
									tv_industry_category.setText(strCategory);
								}

								tv_industry_category
										.setTextColor(getResources().getColor(
												R.color.text));
								mThirdNameNumber = category[3];
							}
						}).create();
		dialog.show();
	}

	// 选择省份和城市

	private void showDialogRegion() {
		// Builds the picker from the static ProvienceCityDATAs; region[0] is the province and
		// region[1] the city.
		RegionPickerDialog.Builder builder = new RegionPickerDialog.Builder(
				this, ProvienceCityDATAs);
		RegionPickerDialog dialog = builder
				.setOnRegionSelectedListener(new RegionPickerDialog.OnRegionSelectedListener() {
					@Override
					public void onRegionSelected(String[] region) {
						Toast.makeText(getApplicationContext(),
								region[0] + region[1], 0).show();
						strPandC = region[0] + region[1];
						// Uses the same 13-character cut as the category label; the stored
						// strPandC stays complete.
						if (strPandC.length() > 13) {
							tv_province_and_city.setText(strPandC.substring(0,
									13) + ".....");
						} else {
							tv_province_and_city.setText(strPandC);
						}

						tv_province_and_city.setTextColor(getResources()
								.getColor(R.color.text));

						mCurrentProviceName = region[0];
						mCurrentCityName = region[1];

					}
				}).create();

		dialog.show();
	}

	// 接收选择地址页面返回的结果并显示
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK is accepted without checking requestCode, since this page starts only one
		// activity for a result. "des", "lat" and "lng" fill the address label and the coordinates
		// later sent by postInfoMethod, and the map icon is hidden once an address is set.
		if (resultCode == RESULT_OK) {

			stringAddr = data.getStringExtra("des");
			latitude = data.getExtras().getDouble("lat");
			longitude = data.getExtras().getDouble("lng");

			tv_addr.setText(stringAddr);
			tv_addr.setTextColor(getResources().getColor(R.color.text));
			iv_location_map.setVisibility(View.GONE);

		}

	}
}

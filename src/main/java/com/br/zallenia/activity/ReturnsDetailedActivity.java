/*
 * Shows a paged list of income entries for a date range, defaulting to the last seven days, and
 * lets the user pick start and end dates with two pop-up pickers. postProfitInfo posts the current
 * page and range; its response handler clears the list and total on page 1, appends each non-empty
 * page, advances page and sets isFinish so the scroll listener can fetch the next page once the
 * list bottom is visible. The pickers share startTimestamp, endTimestamp and isStart; when both
 * dates are set and ordered they reset page to 1 and refetch. Tapping an entry opens a detail
 * screen with that entry's converted time.
 */
package com.br.zallenia.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePopupWindow;
import com.br.zallenia.R;
import com.br.zallenia.adapter.ReturnDetailedAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.MyDatePicker;
import com.br.zallenia.entity.ReturnsDeailed_Info;
import com.br.zallenia.entity.ReturnsDetailedInfo;
import com.br.zallenia.util.ConvertTime;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.StatusBarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 收益明细
 * 
 */
public class ReturnsDetailedActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView list_result;// 列表
	private Dialog selectDateDialog;// 选择时间对话框
	private MyDatePicker timerPicker;// 自定义时间控件
	private SimpleDateFormat sDateFormat;// 时间格式化
	/**
	 * 1-based page sent as p; reset to 1 for every new range and incremented only after a
	 * successful non-empty page.
	 */
	private int page = 1;// 当前请求页
	/**
	 * Picked start date as yyyy-MM-dd text; empty until chosen, and only copied into startDate
	 * after validation against endTimestamp.
	 */
	private String startTimestamp = "";// 开始时间
	private String endTimestamp = "";// 结束时间
	private ReturnDetailedAdapter returnDetailAdapter;// 收益明细列表适配器
	private ArrayList<ReturnsDetailedInfo> profitList = new ArrayList<ReturnsDetailedInfo>();// 收益明细
	/**
	 * Values actually sent as start_time and end_time; both are set to the last seven days before
	 * the first request.
	 */
	private String startDate = "";// 开始时间
	private String endDate = "";// 结束时间
	private DialogUtil loadDialogUtil;// 加载对话框
	/**
	 * Scroll guard: true only after a non-empty page was appended, so each bottom-of-list event
	 * triggers at most one request.
	 */
	private boolean isFinish = false;// 加载是否完成
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView current_total_money;// 当前总金额
	/**
	 * Holds income_sum from the first page only; later pages do not change it.
	 */
	private float currentMoney;// 总金额
	private TextView no_data;// 无数据显示的textview

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returns_detailed);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.bill_bule);
		initView();
	}

	private void initView() {
		findViewById(R.id.img_left).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.back_icon_new));// title左边的按钮设为返回

		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);// 头部的主布局
		head_top_bg.setBackgroundColor(getResources().getColor(
				R.color.bill_bule));

		TextView title = (TextView) findViewById(R.id.head_text_middle);// 在头部中间的textview
		TextView head_text_right = (TextView) findViewById(R.id.head_text_right);

		title.setTextColor(getResources().getColor(R.color.white));
		head_text_right.setTextColor(getResources().getColor(R.color.white));

		title.setVisibility(View.VISIBLE);
		head_text_right.setVisibility(View.VISIBLE);

		title.setText("收益明细");// 头部的标题
		head_text_right.setText("全部");// 头部右边的按钮

		list_result = (ListView) findViewById(R.id.list_result);// 显示收益明细的列表
		tvStartTime = (TextView) findViewById(R.id.tv_starttime);// 选择开始时间
		current_total_money = (TextView) findViewById(R.id.current_total_money);// 显示当前总金额
		no_data = (TextView) findViewById(R.id.no_data);// 无数据时显示的控件
		tvEndTime = (TextView) findViewById(R.id.tv_endtime);// 选择结束时间

		tvStartTime.setOnClickListener(this);
		head_text_right.setOnClickListener(this);
		no_data.setOnClickListener(this);

		findViewById(R.id.img_left).setOnClickListener(this);// 返回键点击监听
		tvEndTime.setOnClickListener(this);// 选择结束时间监听

		// Reset here so the first request below always takes the page-1 path that clears the list
		// and shows the loading dialog.
		page = 1;
		list_result.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {// 收益列表滑动监听

				// Example: firstVisibleItem 5, visibleItemCount 10, totalItemCount 15 gives 15 >=
				// 15, so the bottom is reached; the second test covers a list shorter than the
				// screen.
				if ((firstVisibleItem + visibleItemCount >= totalItemCount || visibleItemCount >= totalItemCount)
						&& isFinish) {// 滑动到列表底部且上次加载已完成时，加载下一页收益数据
					// Cleared before the call because onScroll fires repeatedly; without it each
					// scroll event would send another request for the same page.
					isFinish = false;
					postProfitInfo();
				}
			}
		});
		list_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Position indexes profitList directly, which is the same list the adapter
				// displays.
				bundle.putString("time", ConvertTime.converttime5(profitList.get(position).getAddtime()));
				startIntentPost(ReturnsDetailedActivity.this, ReturnsDetailProfitActivity.class, bundle);
			}
		});
		// 默认显示一周的时间
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// 当前日期
		sDateFormat.format(new java.util.Date());
		Calendar calendar = Calendar.getInstance();
		String mCurrentDay = sDateFormat.format(calendar.getTime());
		// Calendar is lenient, so a day number of 7 or less rolls into the previous month: day 3
		// becomes day -4, which is four days before the previous month's last day.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 7);
		// 7天之前的日期
		String mDay = sDateFormat.format(calendar.getTime());

		startDate = mDay;
		endDate = mCurrentDay;
		// Sent before the adapter exists; the response handler checks returnDetailAdapter for null
		// for that reason.
		postProfitInfo();

		// The adapter receives the same profitList instance, so clear and addAll in the response
		// followed by notifyDataSetChanged update the rows.
		returnDetailAdapter = new ReturnDetailedAdapter(this, profitList);
		list_result.setAdapter(returnDetailAdapter);

		pwTime1 = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime2 = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		// 设置时间回调监听器
		pwTime1.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// startDate changes at once, before validation, so a scroll-triggered page request
				// can use it with the old endDate.
				tvStartTime.setText(getTime(date));
				startDate = getTime(date);
				// isStart is set by the start label's click; choosing a start clears the end, so a
				// new end must be picked before any request.
				if (isStart) {
					tvStartTime.setText(getTime(date));
					startTimestamp = tvStartTime.getText().toString().trim();
					tvEndTime.setText("选择结束日期");
					endDate = "";
					endTimestamp = "";
				}
				// Both strings use yyyy-MM-dd, so parse succeeds for picker output; equal dates
				// pass the check and fetch a single day.
				if (!startTimestamp.equals("") && !endTimestamp.equals("")) {
					try {
						Date beginTime = sDateFormat.parse(startTimestamp);
						Date endTime = sDateFormat.parse(endTimestamp);

						if (beginTime.getTime() <= endTime.getTime()) {// 开始时间戳小于等于结束时间戳，请求数据
							page = 1;
							startDate = startTimestamp;
							endDate = endTimestamp;
							postProfitInfo();
						} else {// 否则显示提示框
							ShowToast(ReturnsDetailedActivity.this, "起始日期不能大于结束日期");
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		pwTime2.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				tvEndTime.setText(getTime(date));
				endDate = getTime(date);
				// Only records endTimestamp when the end label opened the picker; the start text
				// is left as is.
				if (!isStart) {
					tvEndTime.setText(getTime(date));
					endTimestamp = tvEndTime.getText().toString().trim();
				}
				if (!startTimestamp.equals("") && !endTimestamp.equals("")) {
					try {
						Date beginTime = sDateFormat.parse(startTimestamp);
						Date endTime = sDateFormat.parse(endTimestamp);
						
						if (beginTime.getTime() <= endTime.getTime()) {// 开始时间戳小于等于结束时间戳，请求数据
							page = 1;
							startDate = startTimestamp;
							endDate = endTimestamp;
							postProfitInfo();
						} else {// 否则显示提示框
							ShowToast(ReturnsDetailedActivity.this, "起始日期不能大于结束日期");
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});

		tvStartTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isStart = true;
				pwTime1.showAtLocation(tvStartTime, Gravity.BOTTOM, 0, 0, new Date());
			}
		});

		tvEndTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isStart = false;
				pwTime2.showAtLocation(tvEndTime, Gravity.BOTTOM, 0, 0, new Date());
			}
		});
		
	}
	private boolean isStart;
	private TimePopupWindow pwTime1;
	private TimePopupWindow pwTime2;
	
	/**
	 * Builds a new formatter on each call; output matches the yyyy-MM-dd pattern used by
	 * sDateFormat for parsing.
	 */
	public static String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_text_right:// 顶部右边的按钮
			startIntent(this, BillDetailTabProfitShareActivity.class);
			break;

		case R.id.img_left:// 返回
			finish();
			break;

		case R.id.cancel_dia_btn:// 取消
			selectDateDialog.dismiss();
			break;

		// Same validation as the pop-up pickers, but a missing date also shows a toast here.
		case R.id.sure_dia_btn:// 确定
			selectDateDialog.dismiss();

			String date = timerPicker.getDate();

			if (isStart) {
				tvStartTime.setText(date);
				startTimestamp = tvStartTime.getText().toString().trim();
				tvEndTime.setText("选择结束日期");
				endDate = "";
				endTimestamp = "";
			} else {
				tvEndTime.setText(date);
				endTimestamp = tvEndTime.getText().toString().trim();
			}
			if (!startTimestamp.equals("") && !endTimestamp.equals("")) {// 开始时间和结束时间都不为空时比较两者并请求数据
				try {
					Date beginTime = sDateFormat.parse(startTimestamp);
					Date endTime = sDateFormat.parse(endTimestamp);

					if (beginTime.getTime() <= endTime.getTime()) {// 开始时间戳小于等于结束时间戳，请求数据
						page = 1;
						startDate = startTimestamp;
						endDate = endTimestamp;
						postProfitInfo();
					} else {// 否则显示提示框
						ShowToast(ReturnsDetailedActivity.this,"起始日期不能大于结束日期");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else {// 否则显示提示框
				ShowToast(ReturnsDetailedActivity.this,"请选择结束日期");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求收益明细数据
	 */
	private void postProfitInfo() {
		// Only page 1 shows the dialog; follow-up pages load silently at the list bottom.
		if (page == 1) {
			isShowDialog(true);
			isFinish = false;
		}
		// GetMap supplies the shared base parameters; the four below are added per request.
		Map<String, String> map = GetMap.getMap(this);
		map.put("p", page + "");// 参数p
		map.put("type", "2");// 参数type
		map.put("start_time", startDate + "");// 参数开始时间
		map.put("end_time", endDate + "");// 参数结束时间
		GsonRequest<ReturnsDeailed_Info> request = new GsonRequest<ReturnsDeailed_Info>(
				Request.Method.POST, WebSite.GET_DAY_PROFIT,
				ReturnsDeailed_Info.class,
				new Response.Listener<ReturnsDeailed_Info>() {

					@Override
					public void onResponse(ReturnsDeailed_Info info) {
						isShowDialog(false);
						// A first-page response resets the list and the total even when the code
						// is not 10000. With code 10000, a missing or non-numeric income_sum
						// throws at Float.valueOf.
						if (page == 1) {// 如果当前页是1时，收益明细列表数据清空用于装新请求的数据
							profitList.clear();
							currentMoney = 0;
							if (info.getResult().getCode() == 10000) {
								currentMoney = Float.valueOf(info.getData()
										.getIncome_sum());
							}
							current_total_money.setText("¥" + currentMoney);
						}
						if (info.getResult().getCode() == 10000) {// code==10000时访问成功
							ArrayList<ReturnsDetailedInfo> list = info
									.getData().getList();// 返回收益明细集合

							// An empty or null list leaves page and isFinish unchanged, so
							// scrolling stops requesting further pages for this range.
							if (list != null && list.size() > 0) {
								page++;
								profitList.addAll(list);// 请求完后，每次将所有收益明细数据保留
								isFinish = true;
							}

							if (returnDetailAdapter != null) {// 根据数据适配是否刷新
								returnDetailAdapter.notifyDataSetChanged();
							}
							// Visibility follows the accumulated list, not the latest page, so an
							// empty later page keeps earlier rows shown.
							if (profitList.size() > 0) {
								list_result.setVisibility(View.VISIBLE);
								no_data.setVisibility(View.GONE);
							} else {
								no_data.setVisibility(View.VISIBLE);
								list_result.setVisibility(View.GONE);
							}
						} else {
							// A non-10000 code keeps rows already loaded and only toasts.
							if (profitList.size() > 0) {
								no_data.setVisibility(View.GONE);
								list_result.setVisibility(View.VISIBLE);
							} else {
								no_data.setVisibility(View.VISIBLE);
								list_result.setVisibility(View.GONE);
							}
							Toast.makeText(ReturnsDetailedActivity.this, "查无数据",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// isFinish is not set here, so paging stays stopped until a new range
						// resets page to 1.
						isShowDialog(false);
					}
				}, map);
		getRequestQueue().add(request);
	}

	/**
	 * 加载框显示加载对话框
	 */
	private void isShowDialog(boolean isShow) {

		if (isShow) {
			// The dialog helper is created once and reused for every later request.
			if (null == loadDialogUtil) {
				loadDialogUtil = new DialogUtil(this);
			}
			loadDialogUtil.show();
		} else {

			// Dismisses only when currently showing, so calling with false twice is harmless.
			if (null != loadDialogUtil && loadDialogUtil.isShow()) {
				loadDialogUtil.dismiss();
			}

		}
	}
}

/*
 * Message center screen with one row per message kind (income, platform notice, SEO teaching,
 * holiday notice), each showing a scrolling Marquee preview. onCreate sets the layout, registers
 * with EventBus and calls intview, which wires the rows, registers a broadcast receiver for three
 * push actions and requests the latest previews from the server. The three notice rows are filled
 * from that response; the income row is filled from stored push messages each time an IsReadEvent
 * arrives. The edit, read, delete and message/subject tab clicks share the isedit and flag state
 * with the list adapter, and onDestroy undoes both registrations.
 */
package com.br.zallenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.adapter.MessageAdapter;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.Marquee;
import com.br.zallenia.entity.GetMessageLastInfo;
import com.br.zallenia.entity.IsReadEvent;
import com.br.zallenia.entity.PushMessage;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * @fileName MessageCenterActivity.java
 * @description  消息中心页面
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	/**
	 * Messages as last read from SPConfig, replaced wholesale by the receiver and by
	 * onEventMainThread.
	 */
	private ArrayList<PushMessage> list;
	private Marquee tv_benefit_income, tv_platform_notice, tv_baidu_seo_teach, tv_holiday_notice;
	private RelativeLayout rela_no_network;//网络错误页面
	private RelativeLayout rela_no_data;  // 暂无数据
	private LinearLayout linear_load;
	private LinearLayout layout_benefit_income, layout_platform_notice, layout_baidu_seo_teach,layout_holiday_notice;

	private TextView text_title;

	/**
	 * True while edit mode is on; the edit button and the subject tab both reset it and pass it to
	 * the adapter.
	 */
	private boolean isedit = false;
	private TextView  right_tv;
	private ImageView head_img_left;
	private TextView head_text_title;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_center_activity);
		mContext = this;
		// Must be paired with the unregister in onDestroy, or the bus keeps delivering events to a
		// finished activity.
		EventBus.getDefault().register(this);
		intview();
	}

	/**
	 * 初始化
	 */
	private void intview() {

		head_text_title=(TextView)findViewById(R.id.head_text_title);
		head_text_title.setText("消息");
		head_img_left= (ImageView) findViewById(R.id.head_img_left);
		// The back arrow is hidden here, so the head_img_left case in onClick is only reached if
		// another path makes it visible.
		head_img_left.setVisibility(View.GONE);
		head_img_left.setImageResource(R.drawable.previous);
		head_img_left.setOnClickListener(this);
		head_text_title.setTextColor(getResources().getColor(R.color.white));

		tv_benefit_income= (Marquee) findViewById(R.id.tv_benefit_income);
		tv_platform_notice= (Marquee) findViewById(R.id.tv_platform_notice);
		tv_baidu_seo_teach= (Marquee) findViewById(R.id.tv_baidu_seo_teach);
		tv_holiday_notice= (Marquee) findViewById(R.id.tv_holiday_notice);

		linear_load = (LinearLayout) findViewById(R.id.load_linear_data);
		layout_benefit_income= (LinearLayout) findViewById(R.id.layout_benefit_income);
		layout_platform_notice= (LinearLayout) findViewById(R.id.layout_platform_notice);
		layout_baidu_seo_teach= (LinearLayout) findViewById(R.id.layout_baidu_seo_teach);
		layout_holiday_notice= (LinearLayout) findViewById(R.id.layout_holiday_notice);

		rela_no_network =  (RelativeLayout) findViewById(R.id.no_network);
		rela_no_data =  (RelativeLayout) findViewById(R.id.rela_no_data);
		layout_benefit_income.setOnClickListener(this);
		layout_platform_notice.setOnClickListener(this);
		layout_baidu_seo_teach.setOnClickListener(this);
		layout_holiday_notice.setOnClickListener(this);

		// Sets the title a second time, so the string resource replaces the "消息" text set above.
		head_text_title = (TextView) findViewById(R.id.head_text_title);
		head_text_title.setText(getResources().getString(R.string.message_center));
		right_tv = (TextView) findViewById(R.id.ritht_tv);
		right_tv.setText("编辑");
		// The edit button starts hidden; only the message tab click (when flag is not already 0)
		// makes it visible.
		right_tv.setVisibility(View.GONE);
		right_tv.setOnClickListener(this);

		// The receiver listens for the income, order and other push actions; onDestroy unregisters
		// it, so registering here, which always runs from onCreate, keeps that call valid.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.MY_INCOME);
		intentFilter.addAction(Constant.ORDER_FORM_MANAGE);
		intentFilter.addAction(Constant.OTHER);
		registerReceiver(receiver, intentFilter);
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));

		getLastMsg();
	}
	
	/**
	 * 获取最新消息
	 */
	private void getLastMsg(){
		Map<String, String> map = GetMap.getMap(this);
		map.put("pfid", AppConfig.PFID);
		GsonRequest<GetMessageLastInfo> request = new GsonRequest<GetMessageLastInfo>(Request.Method.POST, WebSite.PUSH_MESSAGE_TYPE_LAST, GetMessageLastInfo.class, new Response.Listener<GetMessageLastInfo>() {

			@Override
			public void onResponse(GetMessageLastInfo messageInfo) {
				// 10000 is the success code; any other code shows the server's message and leaves
				// the previews unchanged.
				if (messageInfo.getResult().getCode() == 10000) {
					tv_platform_notice.setText(messageInfo.getData().getPlatformInfo());
					tv_baidu_seo_teach.setText(messageInfo.getData().getSeoInfo());
					tv_holiday_notice.setText(messageInfo.getData().getVacationInfo());
				} else {
					Toast.makeText(MessageCenterActivity.this,messageInfo.getResult().getMsg(),Toast.LENGTH_SHORT).show();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MessageCenterActivity.this,error.toString(),Toast.LENGTH_SHORT).show();
			}
		},map);
		// 10000 ms timeout, one retry and backoff multiplier 1.0, so the retry also waits 10000
		// ms, about 20 seconds at most in all.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		getRequestQueue().add(request);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
			// 编辑
		case R.id.ritht_tv:
			// Toggles edit mode: the label flips between 编辑 and 取消, the bottom bar shows or hides,
			// and the adapter is told, when it exists.
			if (!isedit) {
				right_tv.setText("取消");
				bottom_ll.setVisibility(View.VISIBLE);
				isedit = true;
				if (adapter != null) {
					adapter.updateEdit(isedit);
				}
			} else {
				right_tv.setText("编辑");
				bottom_ll.setVisibility(View.GONE);
				isedit = false;
				if (adapter != null) {
					adapter.updateEdit(isedit);
				}
			}
			break;
			// 标为已读
		case R.id.read_tv:
			adapter.tab();

			break;
			// 删除
		case R.id.delete_tv:
			adapter.delete();
			break;
			// 消息
		case R.id.message_tv:
			// flag 0 means the message tab is selected; the views change only when switching from
			// another tab, so a repeated tap does nothing.
			if (flag != 0) {
				right_tv.setVisibility(View.VISIBLE);

				flag = 0;
				message_bottom_tv.setVisibility(View.VISIBLE);
				subject_bottom_tv.setVisibility(View.GONE);
			}

			break;
			// 主题
		case R.id.subject_tv:
			// Switching to the subject tab always leaves edit mode first, even when the subject
			// tab is already selected.
			right_tv.setText("编辑");
			bottom_ll.setVisibility(View.GONE);
			isedit = false;
			if (adapter != null) {
				adapter.updateEdit(isedit);
			}
			if (flag != 1) {
				right_tv.setVisibility(View.GONE);

				flag = 1;

				message_bottom_tv.setVisibility(View.GONE);
				subject_bottom_tv.setVisibility(View.VISIBLE);
			}

			break;
		// Only the income and platform-notice rows open another screen; the SEO and holiday rows
		// fall through to default.
		case R.id.layout_benefit_income:
			startIntent(this,MessageProActivity.class);

			break;
			
		case R.id.layout_platform_notice:
			startIntent(this,NoticeActivity.class);
			break;
			
			default:break;
		}
	}

	/*
	 * Bottom
	 */
	private LinearLayout bottom_ll;
	private TextView read_tv, delete_tv;
	/*
	 * Title
	 */
	private LinearLayout message_ll, subject_ll;
	private TextView message_tv, subject_tv, message_bottom_tv, subject_bottom_tv;

	private ListView xiaoxilist;
	/**
	 * Selected tab: 0 for messages (the initial value), 1 for subjects.
	 */
	private int flag = 0;
	private MessageAdapter adapter;
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Stored messages are reloaded only while the message tab is selected; the rows
			// themselves are not refreshed here.
			if (flag == 0) {
				list = SPConfig.getInstance(getApplicationContext()).getMessage();
			}
		}
	};

	public void showDot(ArrayList<PushMessage> list) {
		// When SPConfig reports messages as unread, a red dot drawable is loaded and sized to its
		// own minimum width and height.
		boolean isred = SPConfig.getInstance(mContext).isRead();
		if (!isred) {
			Drawable right_icon = null;
			right_icon = getResources().getDrawable(R.drawable.point_sel_red);
			right_icon.setBounds(0, 0, right_icon.getMinimumWidth(), right_icon.getMinimumHeight());
		}

	}

	
	/**
	 * greenrobot EventBus delivers events to this method name on the main thread (registered in
	 * onCreate). The income row shows the newest stored message, if any.
	 */
	public void onEventMainThread(IsReadEvent event){
		// getMessage is expected to return a non-null list, since isEmpty is called on it without
		// a check.
		list = SPConfig.getInstance(mContext).getMessage();
		if (!list.isEmpty()) {
			tv_benefit_income.setText(list.get(0).getContent());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both EventBus and the receiver are released after super.onDestroy; each was registered
		// exactly once in onCreate and intview.
		EventBus.getDefault().unregister(this);
		unregisterReceiver(receiver);
	}

}

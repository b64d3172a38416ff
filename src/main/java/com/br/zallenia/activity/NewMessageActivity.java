/*
 * Shows the message center: push messages are read from SPConfig local storage and listed through
 * a NewMessageAdapter in a ListViewForScrollView. onCreate sets the layout and registers with
 * EventBus. Each onResume runs intview, which binds views, registers the broadcast receiver and
 * loads the list through getMessage. The list is reloaded again from three places: broadcasts,
 * IsReadEvent posts handled in onEventMainThread, and tab clicks. The fields flag (0 = messages, 1
 * = subjects) and isedit are shared with the adapter and decide what the click handlers do.
 * onDestroy unregisters from EventBus and drops the receiver.
 */
package com.br.zallenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.MsgImagePagerAdapter;
import com.br.zallenia.adapter.NewMessageAdapter;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.application.YunfuApplication;
import com.br.zallenia.bannerview.CircleFlowIndicator;
import com.br.zallenia.bannerview.ViewFlow;
import com.br.zallenia.customview.AlwaysMarqueeTextView;
import com.br.zallenia.customview.ListViewForScrollView;
import com.br.zallenia.entity.AD_DataInfo;
import com.br.zallenia.entity.IsReadEvent;
import com.br.zallenia.entity.PushMessage;
import com.br.zallenia.entity.PushMessageLastInfo;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.StatusBarUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 功能：  消息中心 
 */
public class NewMessageActivity extends BaseActivity implements View.OnClickListener {
	private ImageView head_img_left;
	private TextView head_text_title;
	private TextView right_tv, right_tv1;
	private AlwaysMarqueeTextView notice_msg_tv;
	private TextView text_title, text_no_data;
	private ListViewForScrollView xiaoxilist;
	private TextView read_tv, delete_tv;
	private ArrayList<PushMessage> list;// 推送list
	private NewMessageAdapter adapter;
	/**
	 * Besides choosing the tab, flag is passed to the adapter, put into the detail-screen Bundle,
	 * and checked by the receiver.
	 */
	private int flag = 0;// fla为0代表消息中心 为1 代表主题订阅
	private LinearLayout bottom_ll;
	/**
	 * True while edit mode is on; at those times bottom_ll with the read and delete actions is
	 * visible and right_tv reads 取消.
	 */
	private boolean isedit = false;
	private RelativeLayout rela_no_data, rela_no_network;
	private Context mContext;
	private SPConfig spConfig;
	private LinearLayout linear_load; // 显示加载中图片
	private ArrayList<AD_DataInfo> adlist;// 广告位list
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	/**
	 * imageUrlList, linkUrlArray and titleList are parallel lists handed together to
	 * MsgImagePagerAdapter in initBanner.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	ArrayList<String> linkUrlArray = new ArrayList<String>();
	private ArrayList<String> titleList = new ArrayList<>();
	private LinearLayout message_ll, subject_ll;
	private TextView message_tv, subject_tv, message_bottom_tv, subject_bottom_tv;
	private LinearLayout jump_notice_activity_layout;
	@Override
	public boolean supportSlideBack() {
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_message_activity);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.bill_bule);
		mContext = this;
		spConfig = SPConfig.getInstance(this);
		EventBus.getDefault().register(this);
	}
	/**
	 * Sets up an infinitely looping banner whose side buffer is the real image count. The start
	 * position is count × 1000; with 3 images that is 3000, a multiple of the count far from zero,
	 * which leaves room to scroll backward before auto-play starts.
	 */
	private void initBanner(ArrayList<String> imageUrlList) {
		mViewFlow.setAdapter(new MsgImagePagerAdapter(this, imageUrlList, linkUrlArray, titleList).setInfiniteLoop(true));
		mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数，
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan(3000);
		mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
	}
	/**
	 * Runs from onResume, so views are looked up and listeners attached on every resume. It ends
	 * with getMessage, which reloads the list from SPConfig each time the screen returns.
	 */
	private void intview() {
		head_text_title = (TextView) findViewById(R.id.head_text_title);
		head_img_left = (ImageView) findViewById(R.id.head_img_left);
		// The back arrow starts hidden, but its listener is still set, so the head_img_left case
		// finishes the screen if the arrow is shown.
		head_img_left.setVisibility(View.GONE);
		head_img_left.setImageResource(R.drawable.back_icon_new);
		head_img_left.setOnClickListener(this);
		head_text_title.setTextColor(getResources().getColor(R.color.white));
		head_text_title = (TextView) findViewById(R.id.head_text_title);
		head_text_title.setText(getResources().getString(R.string.message_center));
		text_no_data = (TextView) findViewById(R.id.text_no_data);
		text_no_data.setText("暂无消息");
		linear_load = (LinearLayout) findViewById(R.id.load_linear_data);
		rela_no_network = (RelativeLayout) findViewById(R.id.no_network);
		rela_no_data = (RelativeLayout) findViewById(R.id.rela_no_data);
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.bill_bule));
		right_tv = (TextView) findViewById(R.id.ritht_tv);
		right_tv1 = (TextView) findViewById(R.id.ritht_tv1);
		right_tv.setText("编辑");
		right_tv1.setText("清空");
		right_tv.setVisibility(View.VISIBLE);
		right_tv1.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(this);
		right_tv1.setOnClickListener(this);
		right_tv.setTextColor(getResources().getColor(R.color.white));
		right_tv1.setTextColor(getResources().getColor(R.color.white));
		bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
		bottom_ll.setVisibility(View.GONE);
		jump_notice_activity_layout = (LinearLayout) findViewById(R.id.jump_notice_activity_layout);
		jump_notice_activity_layout.setOnClickListener(this);
		xiaoxilist = (ListViewForScrollView) findViewById(R.id.xiaoxilist);
		xiaoxilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// On the message tab the position goes to adapter.tabOne before SPConfig is asked
				// whether all messages are read. If they are, the app-wide read flag is set and an
				// IsReadEvent is posted, which this activity also receives and answers by
				// reloading.
				if (flag == 0) {
					adapter.tabOne(position);
					boolean isAllRead = SPConfig.getInstance(mContext).isRead();
					if (!isAllRead) {
						Drawable draw = getResources().getDrawable(R.drawable.point_sel_red);
						draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
					} else {
						YunfuApplication.setRead(true);
						EventBus.getDefault().post(new IsReadEvent(true));
					}
				}
				Intent intent = new Intent(mContext, MessageCenterContentActivity.class);
				Bundle bunle = new Bundle();
				// The position indexes list, the same list the adapter was given or updated with.
				// The PushMessage is passed as a Serializable under "message" together with the
				// current flag.
				bunle.putSerializable("message", (Serializable) list.get(position));
				bunle.putInt("flag", flag);
				intent.putExtras(bunle);
				startActivity(intent);
			}
		});
		read_tv = (TextView) findViewById(R.id.read_tv);
		read_tv.setOnClickListener(this);
		delete_tv = (TextView) findViewById(R.id.delete_tv);
		delete_tv.setOnClickListener(this);
		// The receiver registered here for these three actions is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.MY_INCOME);
		filter.addAction(Constant.ORDER_FORM_MANAGE);
		filter.addAction(Constant.OTHER);
		registerReceiver(receiver, filter);
		getMessage();
	}

	/**
	 * POSTs the common GetMap parameters plus pfid to PUSH_MESSAGE_LAST on a new request queue.
	 * Result code 10000 means success and puts "title:content" into the marquee. Any other code
	 * toasts the server message, and a Volley error toasts the error text.
	 */
	private void getLastMsg() {
		RequestQueue mQueue = Volley.newRequestQueue(this);
		Map<String, String> map = GetMap.getMap(this);
		map.put("pfid", AppConfig.PFID);
		GsonRequest<PushMessageLastInfo> laststrInfoRequest = new GsonRequest<PushMessageLastInfo>(Request.Method.POST, WebSite.PUSH_MESSAGE_LAST, PushMessageLastInfo.class, new Response.Listener<PushMessageLastInfo>() {
			@Override
			public void onResponse(PushMessageLastInfo info) {
				if (info.getResult().getCode() == 10000) {
					notice_msg_tv.setText(info.getData().getTitle() + ":" + info.getData().getContent());
				} else {
					Toast.makeText(NewMessageActivity.this, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(NewMessageActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
			}
		}, map);
		// Volley's DefaultRetryPolicy uses a 10000 ms first timeout with one retry and backoff
		// 1.0, so the retry waits 10000 + 10000 × 1.0 = 20000 ms.
		laststrInfoRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		mQueue.add(laststrInfoRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		intview();
		// After intview has reloaded, the read state is pushed app-wide when SPConfig reports
		// everything read.
		boolean isAllRead = SPConfig.getInstance(mContext).isRead();
		if (isAllRead) {
			YunfuApplication.setRead(true);
			EventBus.getDefault().post(new IsReadEvent(true));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.jump_notice_activity_layout:
				startIntent(this,NoticeActivity.class);
				break;
		case R.id.head_img_left:
			finish();
			break;

		// Toggles edit mode. The adapter is null when no messages have loaded yet, hence the
		// guard.
		case R.id.ritht_tv:
			if (!isedit) {
				right_tv.setText("取消");
				bottom_ll.setVisibility(View.VISIBLE);
				isedit = true;
				if (adapter != null)
					adapter.updateEdit(isedit);
			} else {
				right_tv.setText("编辑");
				bottom_ll.setVisibility(View.GONE);
				isedit = false;
				if (adapter != null)
					adapter.updateEdit(isedit);
			}
			break;
		case R.id.ritht_tv1:
			// Clearing is offered only when there are messages, and it asks for confirmation
			// through ShowDialog first.
			if (list == null || list.size() == 0) {}
			else {
				ShowDialog("是否清空全部消息");
			}
			break;
		case R.id.rela_no_data:
			getMessage();
			break;
		case R.id.read_tv:
			if (list == null || list.size() == 0) {}
			else {
				adapter.tab();
			}
			break;
		case R.id.delete_tv:
			if (list == null || list.size() == 0) {}
			else {
				adapter.delete();
			}
			break;
		// Switching back to the message tab reloads only when coming from the subject tab.
		case R.id.message_tv:
			if (flag != 0) {
				right_tv.setVisibility(View.VISIBLE);
				flag = 0;
				getMessage();
				message_bottom_tv.setVisibility(View.VISIBLE);
				subject_bottom_tv.setVisibility(View.GONE);
			}
			break;
		// Entering the subject tab always leaves edit mode first. Only on an actual switch does it
		// hide the edit button and move the underline.
		case R.id.subject_tv:
			right_tv.setText("编辑");
			bottom_ll.setVisibility(View.GONE);
			isedit = false;
			if (adapter != null)
				adapter.updateEdit(isedit);
			if (flag != 1) {
				right_tv.setVisibility(View.GONE);
				flag = 1;
				message_bottom_tv.setVisibility(View.GONE);
				subject_bottom_tv.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Confirming empties the adapter through delectAll, shows the no-data view and marks
	 * everything read. The posted IsReadEvent makes onEventMainThread reload from SPConfig. The
	 * message text is sized in pixels from R.dimen.x12.
	 */
	void ShowDialog(String str) {
		DialogUtil dialogUtil = new DialogUtil(this, "提示", 2, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				adapter.delectAll();
				rela_no_data.setVisibility(View.VISIBLE);
				YunfuApplication.setRead(true);
				EventBus.getDefault().post(new IsReadEvent(true));
			}
			@Override
			public void cancle() {

			}
		});
		TextView content = new TextView(this);
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
		content.setText(str);
		dialogUtil.setContent(content);
	}

	/**
	 * Reads synchronously from SPConfig, so the loading view is shown and hidden within this one
	 * call. A null or empty result shows the no-data view and swaps in an empty list, so later
	 * size checks and receiver updates never meet null. The adapter is created once with the
	 * current flag and isedit; after that only update(list, flag) is called.
	 */
	private void getMessage() {
		rela_no_data.setVisibility(View.GONE);
		linear_load.setVisibility(View.VISIBLE);
		list = SPConfig.getInstance(getApplicationContext()).getMessage();
		boolean b = SPConfig.getInstance(getApplicationContext()).isRead();
		if (!b) {
			Drawable draw = getResources().getDrawable(R.drawable.point_sel_red);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		}
		linear_load.setVisibility(View.GONE);
		if (list == null || list.size() == 0) {
			rela_no_data.setVisibility(View.VISIBLE);
			list = new ArrayList<>();
		} else {
			if (adapter == null) {
				adapter = new NewMessageAdapter(mContext, list, flag, isedit, this);
				xiaoxilist.setAdapter(adapter);
				// The prompt to clear when there are more than 1000 messages appears only when the
				// adapter is first created, not on later reloads.
				if (list.size() > 1000) {
					ShowDialog2("消息内容过多，请先清空消息谢谢！");
				}
			} else {
				adapter.update(list, flag);
			}
		}
	}

	/**
	 * Same confirm action as ShowDialog, but DialogUtil is built with type 1 instead of 2.
	 */
	void ShowDialog2(String str) {
		DialogUtil dialogUtil = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				adapter.delectAll();
				rela_no_data.setVisibility(View.VISIBLE);
				YunfuApplication.setRead(true);
				EventBus.getDefault().post(new IsReadEvent(true));
			}
			@Override
			public void cancle() {

			}
		});
		TextView content = new TextView(this);
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
		content.setText(str);
		dialogUtil.setContent(content);
	}

	public void showDot(ArrayList<PushMessage> mylist) {
		boolean b = SPConfig.getInstance(mContext).isRead();
		if (!b) {
			Drawable draw = getResources().getDrawable(R.drawable.point_sel_red);
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		}
	}
	/**
	 * Refreshes from SPConfig only while the message tab is shown. Without an adapter yet,
	 * getMessage is run so that one is created for the new messages.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (flag == 0) {
				list = SPConfig.getInstance(getApplicationContext()).getMessage();
				if (adapter != null) {
					adapter.update(list, flag);
					rela_no_data.setVisibility(View.GONE);
				} else {
					getMessage();
				}
			}
		}
	};
	/**
	 * Both branches reload, so any IsReadEvent, including those this activity posts itself,
	 * refreshes the list. EventBus calls this method on the main thread because of its name.
	 */
	public void onEventMainThread(IsReadEvent event) {
		boolean msg = event.getMsg();
		if (msg)
			getMessage();
		else
			getMessage();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		unregisterReceiver(receiver);
	}
}

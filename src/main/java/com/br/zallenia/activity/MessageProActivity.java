/*
 * Shows the message center: a list of push messages read from SPConfig, with header buttons for
 * edit mode and clearing, a bottom bar for bulk actions, and a notice strip that opens
 * NoticeActivity. onCreate registers with EventBus and calls intview, which binds views, registers
 * a broadcast receiver and calls getMessage to load the stored list into a MessageProAdapter.
 * Broadcasts, IsReadEvent posts and tab switches all lead back into getMessage or adapter.update,
 * so the list field and the adapter rows must stay in step. The flag field selects the tab and
 * isedit tracks edit mode, and both are handed to the adapter. onDestroy undoes the EventBus and
 * receiver registrations made during creation.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.br.zallenia.adapter.MessageProAdapter;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * 消息中心
 */
public class MessageProActivity extends BaseActivity implements OnClickListener {
    /**
     * Set to this in onCreate so anonymous listeners and receivers can reach the activity context.
     */
    private Context mContext;
    //消息
    private LinearLayout jump_notice_activity_layout;
    private AlwaysMarqueeTextView notice_msg_tv;
    /**
     * Made visible at the start of getMessage and hidden again before it returns, since the load
     * reads local storage within the same call.
     */
    private LinearLayout linear_load;//加载数据
    private TextView head_text_title, message_tv, subject_tv, right_tv, right_tv1, text_no_data,
            message_bottom_tv, subject_bottom_tv;
    private ListViewForScrollView xiaoxilist;
    /**
     * Messages last read from SPConfig; the list view position indexes into it on item click, so
     * it must be the list the adapter shows. getMessage replaces a null or empty result with a new
     * empty list.
     */
    private ArrayList<PushMessage> list;
    private TextView read_tv, delete_tv;
    private MessageProAdapter adapter;
    private RelativeLayout rela_no_data, rela_no_network;
    private LinearLayout bottom_ll;
    /**
     * True while edit mode is on; toggled by ritht_tv, reset by subject_tv, and each change is
     * forwarded to adapter.updateEdit.
     */
    private boolean isedit = false;
    private LinearLayout message_ll, subject_ll;
    private ImageView head_img_left;

    /**
     * Obtained once in onCreate; the other methods call SPConfig.getInstance again instead of
     * using this field.
     */
    private SPConfig spConfig;

    // 轮播相关
    private ViewFlow mViewFlow;
    private CircleFlowIndicator mFlowIndicator;

    // 轮播使用
    private ArrayList<AD_DataInfo> adlist;
    // 轮播使用
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    ArrayList<String> linkUrlArray = new ArrayList<String>();
    private ArrayList<String> titleList = new ArrayList<String>();

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_message_activity);
        mContext = this;
        spConfig = SPConfig.getInstance(this);
        // Paired with the unregister in onDestroy; onEventMainThread receives IsReadEvent posts,
        // including the ones this activity posts itself.
        EventBus.getDefault().register(this);
        intview();

    }

    /**
     * Tab selector, 0 for messages and 1 for subjects; it starts at 0 so the first getMessage
     * loads the message tab, and it is passed to the adapter and to MessageCenterContentActivity
     * as the "flag" extra.
     */
    private int flag = 0;

    // 消息中心，主题消息 1:主题 0:消息
    private void intview() {
        head_text_title = (TextView) findViewById(R.id.head_text_title);
        head_text_title.setText("消息");

        head_img_left = (ImageView) findViewById(R.id.head_img_left);
        head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        head_img_left.setVisibility(View.VISIBLE);

        head_img_left.setOnClickListener(this);

        text_no_data = (TextView) findViewById(R.id.text_no_data);
        text_no_data.setText("暂无消息");

        linear_load = (LinearLayout) findViewById(R.id.load_linear_data);
        rela_no_network = (RelativeLayout) findViewById(R.id.no_network);
        rela_no_data = (RelativeLayout) findViewById(R.id.rela_no_data);

        // This title replaces the literal set a few lines above, since both write to the same
        // TextView.
        head_text_title = (TextView) findViewById(R.id.head_text_title);
        head_text_title.setText(getResources().getString(R.string.message_center));
        head_text_title.setTextColor(getResources().getColor(R.color.white));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        notice_msg_tv = (AlwaysMarqueeTextView) findViewById(R.id.notice_msg_tv);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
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
        // The bottom bar with the read and delete actions stays hidden until edit mode is switched
        // on.
        bottom_ll.setVisibility(View.GONE);
        jump_notice_activity_layout = (LinearLayout) findViewById(R.id.jump_notice_activity_layout);
        jump_notice_activity_layout.setOnClickListener(this);
        xiaoxilist = (ListViewForScrollView) findViewById(R.id.xiaoxilist);
        xiaoxilist.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only on the message tab: the tapped row is marked read, and if SPConfig then
                // reports everything read, the app-wide flag is set and IsReadEvent(true) is
                // posted, which returns to onEventMainThread and reloads the list.
                if (flag == 0) {
                    adapter.tabOne(position);// 标记为已读

                    //刷新未读消息小红点
                    boolean isReadOfNew = SPConfig.getInstance(mContext).isRead();
                    if (!isReadOfNew) {
                        Drawable drawable = getResources().getDrawable(R.drawable.point_sel_red);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    } else {
                        // 设置为已读
                        YunfuApplication.setRead(true);
                        EventBus.getDefault().post(new IsReadEvent(true));
                    }

                }

                // The tapped PushMessage travels as a Serializable under "message" together with
                // the current tab; list.get(position) depends on list matching the adapter rows.
                Intent intent = new Intent(mContext, MessageCenterContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", list.get(position));
                bundle.putInt("flag", flag);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
        read_tv = (TextView) findViewById(R.id.read_tv);
        read_tv.setOnClickListener(this);
        delete_tv = (TextView) findViewById(R.id.delete_tv);
        delete_tv.setOnClickListener(this);

        // The receiver listens for three Constant actions; it is registered here and unregistered
        // in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.MY_INCOME);
        filter.addAction(Constant.ORDER_FORM_MANAGE);
        filter.addAction(Constant.OTHER);
        registerReceiver(receiver, filter);
        // 默认消息
        getMessage();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts reload only the message tab. If no adapter exists yet, getMessage reloads
            // the list and builds the adapter.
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
     * 重新获取最新消息
     */
    private void getLastMsg() {
        // Posts the GetMap parameters plus pfid to PUSH_MESSAGE_LAST; a result code of 10000 puts
        // "title:content" into the marquee, any other code toasts the server message, and a
        // network error toasts the error text. A new RequestQueue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(this);
        Map<String, String> map = GetMap.getMap(this);
        map.put("pfid", AppConfig.PFID);
        GsonRequest<PushMessageLastInfo> request = new GsonRequest<PushMessageLastInfo>(Request.Method.POST,
                WebSite.PUSH_MESSAGE_LAST, PushMessageLastInfo.class, new Response.Listener<PushMessageLastInfo>() {
            @Override
            public void onResponse(PushMessageLastInfo response) {
                if (response.getResult().getCode() == 10000) {
                    notice_msg_tv.setText(response.getData().getTitle() + ":" + response.getData().getContent());
                } else {
                    Toast.makeText(MessageProActivity.this, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MessageProActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }, map);
        // A 10000 ms timeout with one retry; Volley grows the timeout by the multiplier, so with
        // 1.0 the retry waits 20000 ms after the first 10000 ms attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000, 1,
                1.0f));
        queue.add(request);
    }

    @Override
    protected void onResume() {
        // When SPConfig reports everything read, the app-wide flag is set and IsReadEvent(true) is
        // posted; this activity receives that event too, so returning from the detail screen
        // reloads the list through getMessage.
        super.onResume();
        //刷新未读消息小红点
        boolean isReadOfNew = SPConfig.getInstance(mContext).isRead();
        if (isReadOfNew) {
            // 设置为已读
            YunfuApplication.setRead(true);
            EventBus.getDefault().post(new IsReadEvent(true));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jump_notice_activity_layout:
                startIntent(MessageProActivity.this, NoticeActivity.class);
                break;
            case R.id.head_img_left:
                finish();
                break;
            case R.id.ritht_tv:
                // Toggles edit mode, switching the label between 编辑 and 取消; the null check is
                // needed because the adapter only exists once a non-empty list has been loaded.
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
            case R.id.ritht_tv1:
                // Clearing is ignored when nothing is loaded; otherwise a confirmation dialog
                // decides whether the adapter clears everything.
                if (list == null || list.size() == 0) {
                    return;
                }
                ShowDialog("是否清空全部消息");
                break;
            case R.id.rela_no_data:
                getMessage();
                break;
            case R.id.read_tv:
                // A non-empty list also guarantees the adapter exists, because getMessage builds
                // it whenever it loads a non-empty list and the receiver falls back to getMessage
                // when there is no adapter.
                if (list == null || list.size() == 0) {
                    return;
                }
                adapter.tab();
                break;
            case R.id.delete_tv:
                if (list == null || list.size() == 0) {
                    return;
                }
                adapter.delete();
                break;
            case R.id.message_tv:
                // Returning to the message tab restores the edit button, reloads the stored
                // messages and moves the tab underline.
                if (flag != 0) {
                    right_tv.setVisibility(View.VISIBLE);
                    flag = 0;
                    getMessage();
                    message_bottom_tv.setVisibility(View.VISIBLE);
                    subject_bottom_tv.setVisibility(View.GONE);
                }
                break;
            case R.id.subject_tv:
                // Switching to the subject tab leaves edit mode first, even when already on that
                // tab, then hides the edit button and sets flag to 1 without reloading the list.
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
            default:
                break;
        }
    }

    // dialog
    void ShowDialog(String id) {
        DialogUtil dialog = new DialogUtil(this, "提示", 2, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                adapter.delectAll();// 删除消息
                rela_no_data.setVisibility(View.VISIBLE);
                YunfuApplication.setRead(true);
                EventBus.getDefault().post(new IsReadEvent(true));
            }

            @Override
            public void cancle() {

            }
        });
        TextView cenrent = new TextView(this);
        cenrent.setText(id);
        // COMPLEX_UNIT_PX is used because getDimension already returns a size in pixels.
        cenrent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialog.setContent(cenrent);
    }

    /**
     * Reads the stored messages and the read state from SPConfig. An empty or null result shows
     * the empty view and leaves list as a new empty list. A non-empty one creates the adapter on
     * the first load, passing flag, isedit and this, and later loads call adapter.update with the
     * current tab.
     */
    private void getMessage() {

        rela_no_data.setVisibility(View.GONE);
        linear_load.setVisibility(View.VISIBLE);

        list = SPConfig.getInstance(getApplicationContext()).getMessage();
        boolean isReadOfNew = SPConfig.getInstance(getApplicationContext()).isRead();
        if (!isReadOfNew) {
            Drawable drawable = getResources().getDrawable(R.drawable.point_sel_red);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        linear_load.setVisibility(View.GONE);
        if (list == null || list.size() == 0) {
            rela_no_data.setVisibility(View.VISIBLE);
            list = new ArrayList<PushMessage>();
        } else {
            if (adapter == null) {
                adapter = new MessageProAdapter(mContext, list, flag, isedit, this);
                xiaoxilist.setAdapter(adapter);
            } else {
                adapter.update(list, flag);
            }
        }
    }

    /**
     * Reads only SPConfig's read state and, when unread, loads the red dot drawable and sets its
     * bounds to its minimum size.
     */
    public void showDot(ArrayList<PushMessage> mlist) {
        boolean isReadOfNew = SPConfig.getInstance(mContext).isRead();
        if (!isReadOfNew) {
            Drawable drawable = getResources().getDrawable(R.drawable.point_sel_red);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

    }


    /**
     * Delivered on the main thread by EventBus because of the MainThread suffix; either value of
     * the event reloads the list through getMessage.
     */
    public void onEventMainThread(IsReadEvent event) {
        boolean isRead = event.getMsg();
        if (isRead) {
            getMessage();
        }else{
            getMessage();
        }

    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration from onCreate and the receiver registration from
        // intview; unregisterReceiver needs that earlier registration to have happened.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
    }
}

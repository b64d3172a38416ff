/*
 * Shows the push messages stored through SPConfig in an XListView, ten at a time. onRefresh resets
 * the paging counters and calls getMessage. getMessage reloads the whole list, cuts it into pages
 * in map through getCurrentList and getPageData, and shows page 0; onLoadMore then appends the
 * next cached page through getMoreMessage while page is below sum. These methods and the broadcast
 * receiver share page, index, sum, list, listCurrent and map, so index is set to 0 before pages
 * are rebuilt. Read state travels over EventBus as IsReadEvent, which this activity both posts and
 * receives, and the clear-all dialog sets isclear so its own event does not reload the emptied
 * list.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.adapter.MessageAdapter;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.application.YunfuApplication;
import com.br.zallenia.entity.IsReadEvent;
import com.br.zallenia.entity.PushMessage;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener and as the XListView's listener for pull-to-refresh and load
 * more.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private ImageView head_img_left;
    private TextView head_text_title, message_tv, subject_tv, right_tv, read_tv,
            delete_tv;
    private TextView right_tv1;
    private XListView xiaoxilist;
    private TextView no_data, text_no_data;
    private MessageAdapter adapter;
    private SPConfig spConfig;
    /**
     * list holds every stored message as last read from SPConfig; listCurrent holds only the pages
     * shown so far and is what the adapter is given.
     */
    private ArrayList<PushMessage> list = new ArrayList<PushMessage>(),
                                   listCurrent = new ArrayList<PushMessage>();
    /**
     * Ids gathered for SPConfig.deleteMessage during clear-all, emptied right after use.
     */
    private ArrayList<Integer> delete = new ArrayList<Integer>();
    /**
     * Selected tab: 0 for messages, 1 for notices; only tab 0 marks an item read on click and
     * reacts to broadcasts.
     */
    private int flag = 0;
    /**
     * page is the map key of the next page to show, so it is 1 once page 0 is on screen; index is
     * the next position in list that getPageData takes; sum is the page count set by
     * getCurrentList.
     */
    private int page = 0, index = 0, sum = 0;
    private TextView text_title;
    /**
     * isedit drives the adapter's edit mode and the bottom bar; isclear is true from clear-all
     * until the next broadcast and makes IsReadEvent skip the refresh.
     */
    private boolean isedit = false, isclear = false;
    private Context mContext;
    private TextView subject_bottom_tv, message_bottom_tv;
    private LinearLayout bottom_ll;
    private LinearLayout jump_notice_activity_layout;
    private LinearLayout linear_load;
    private LinearLayout message_ll;
    private LinearLayout subject_ll;
    private ProgressDialog pbDialog;
    //按页缓存的消息，每页10条
    private HashMap<Integer, ArrayList<PushMessage>> map=new HashMap<Integer, ArrayList<PushMessage>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        mContext = this;
        spConfig = SPConfig.getInstance(this);
        // Shown at the start of each load and dismissed in every branch of getMessage and
        // getMoreMessage.
        pbDialog=new ProgressDialog(this);
        pbDialog.setMessage("加载中...");
        pbDialog.setCanceledOnTouchOutside(false);
        // Registered before intview because intview starts the first load; both registrations are
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        intview();
    }

    /**
     * Fills map with pages of ten under keys 0 to sum - 1, reading list in order through
     * getPageData, so index must be 0 when this starts.
     */
    private void getCurrentList() {
        //数量要根据页数来设置
        if(list!=null) {
            // Page count rounded up: 23 messages give 23 % 10 = 3, so sum = 23 / 10 + 1 = 3, with
            // pages of 10, 10 and 3.
            if(list.size()%10==0) {
                sum=list.size()/10;
            }else {
                sum=list.size()/10+1;
            }
            // Each getPageData call advances the shared index, so page i receives items 10*i to
            // 10*i+9.
            for(int i=0;i<sum;i++) {
                map.put(i,getPageData());
            }
            Log.e("map",""+map.toString());
            Log.e("map..get(page)",""+String.valueOf(map.get(page)));
        }

    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }
    
    private void intview() {
        head_text_title = (TextView) findViewById(R.id.head_text_title);
        head_img_left = (ImageView) findViewById(R.id.head_img_left);
        head_img_left.setVisibility(View.GONE);
        head_img_left.setImageResource(R.drawable.back_icon_new);
        head_img_left.setOnClickListener(this);
        head_text_title.setTextColor(getResources().getColor(R.color.white));

        head_text_title = (TextView) findViewById(R.id.head_text_title);
        head_text_title.setText(getResources().getString(R.string.message_center));
        no_data = (TextView) findViewById(R.id.no_data);
        no_data.setText("暂无消息");
        no_data.setOnClickListener(this);
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.bill_bule));
        right_tv = (TextView) findViewById(R.id.ritht_tv);
        right_tv1 = (TextView) findViewById(R.id.ritht_tv1);
        right_tv.setText("编辑");
        right_tv1.setText("清空");
        right_tv.setVisibility(View.GONE);
        right_tv1.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);
        right_tv1.setOnClickListener(this);
        right_tv.setTextColor(getResources().getColor(R.color.white));
        right_tv1.setTextColor(getResources().getColor(R.color.white));
        xiaoxilist = (XListView) findViewById(R.id.xiaoxilist);
        // Load more stays enabled; onLoadMore itself decides whether another page exists.
        xiaoxilist.setPullLoadEnable(true);
        xiaoxilist.setXListViewListener(this);
        xiaoxilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                if (flag == 0) {
                    // arg2 - 1, one less than the list view position, is the index used both here
                    // and in listCurrent below.
                    adapter.tabOne(arg2 - 1);
                    //已经设置完已读状态，判断是否还有未读的
                    boolean isAllRead=SPConfig.getInstance(mContext).isRead();
                    // When SPConfig now reports every message read, the application flag is set
                    // and IsReadEvent(true) is posted; as this activity is registered, that event
                    // also reaches onEventMainThread here and reloads from page 0 unless isclear
                    // is set.
                    if(!isAllRead) {
                        Drawable drawable= getResources().getDrawable(R.drawable.point_sel_red);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    }else {
                        YunfuApplication.setRead(true);
                        //让我的undo消失
                        EventBus.getDefault().post(new IsReadEvent(true));
                    }
                }
                // The detail screen opens on both tabs and receives the tab in flag.
                Intent it1 = new Intent(mContext, MessageCenterContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", listCurrent.get(arg2 - 1));
                bundle.putInt("flag", flag);
                it1.putExtras(bundle);
                startActivity(it1);
            }
        });
        read_tv = (TextView) findViewById(R.id.read_tv);
        read_tv.setOnClickListener(this);
        delete_tv = (TextView) findViewById(R.id.delete_tv);
        delete_tv.setOnClickListener(this);
        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        bottom_ll.setVisibility(View.GONE);
        // Each of these three actions reloads the messages through the receiver below.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.MY_INCOME);
        filter.addAction(Constant.ORDER_FORM_MANAGE);
        filter.addAction(Constant.OTHER);
        this.registerReceiver(receiver, filter);
        // The first load runs here, at the end of onCreate.
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //全部已读时将我的页面的undo图标去掉
        boolean isAllRead=SPConfig.getInstance(mContext).isRead();
        // Runs on each return to this screen; the event posted here also triggers onRefresh
        // through onEventMainThread unless isclear is set.
        if(isAllRead) {
            YunfuApplication.setRead(true);
            EventBus.getDefault().post(new IsReadEvent(true));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_data:
                onRefresh();
                break;
            case R.id.head_img_left:
                finish();
                break;
            // Toggles edit mode: the label switches between edit and cancel, the bottom bar with
            // mark-read and delete shows or hides, and an existing adapter gets the new mode.
            case R.id.ritht_tv://编辑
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
                // With no messages the tap does nothing; otherwise a confirmation is asked first.
                if (list != null && list.size() != 0) {
                    ShowDialog("是否清空全部消息");
                }
                break;
            case R.id.read_tv://已读
                if (list != null && list.size() != 0) {

                    if (adapter != null) {
                        adapter.tab();
                    }

                }

                break;
            case R.id.delete_tv://删除
                if (list != null && list.size() != 0) {

                    if (adapter != null) {
                        adapter.delete();
                    }

                }
                break;
            case R.id.message_tv://消息
                if (flag != 0) {
                    right_tv.setVisibility(View.VISIBLE);
                    flag = 0;
                    onRefresh();
                    message_bottom_tv.setVisibility(View.VISIBLE);
                    subject_bottom_tv.setVisibility(View.GONE);
                }
                break;
            // Choosing notices always leaves edit mode, even when that tab is already selected.
            case R.id.subject_tv://公告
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

    /**
     * Shows a confirm dialog with msg as its body; confirming deletes every stored message and
     * puts the screen in its empty state.
     */
    void ShowDialog(String msg) {
        DialogUtil dialog = new DialogUtil(this, "提示",
                2,
                new DialogUtil.OnCancleAndConfirmListener() {

                    @Override
                    public void confirm() {
                        Log.e("77777777777777777","11111");
                        //删除记录中的全部消息
                        int num=0;
                        ArrayList<PushMessage> tempList=new ArrayList<PushMessage>();
                        for(int i=0;i<list.size();i++) {
                            PushMessage message=list.get(i);
                            num++;
                            // A non-numeric id makes Integer.parseInt throw inside the loop,
                            // before SPConfig.deleteMessage runs, so nothing gets deleted.
                            delete.add(Integer.valueOf(Integer.parseInt(message.getId())));
                            tempList.add(message);
                            list.get(i).setRead(true);
                        }
                        // num counts the collected messages, so storage is touched only when there
                        // was at least one.
                        if(num!=0) {
                            SPConfig.getInstance(mContext.getApplicationContext()).deleteMessage(delete);
                            list.removeAll(tempList);
                            delete.clear();
                        }
                                adapter.delectAll();
                                //清空
                                map.clear();
                                // Resetting map, index and page makes the next getMessage rebuild
                                // pages from the start.
                                index=0;
                                page=0;
                                // isclear must be set before the IsReadEvent below is posted,
                                // since that event comes back to onEventMainThread here, which
                                // skips onRefresh while isclear is true.
                                isclear = true;
                                listCurrent.clear();
                                list.clear();
                                adapter.update(listCurrent, flag);
                                adapter.notifyDataSetChanged();
                                no_data.setVisibility(View.VISIBLE);
                                xiaoxilist.setVisibility(View.GONE);
                                YunfuApplication.setRead(true);
                                //让我的undo消失
                                EventBus.getDefault().post(new IsReadEvent(true));
                    }

                    @Override
                    public void cancle() {

                    }
                });
        TextView tex = new TextView(this);
        tex.setText(msg);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning pixels.
        tex.setTextSize(0, getResources().getDimension(R.dimen.x12));
        dialog.setContent(tex);
    }

    /**
     * Called only from onRefresh, so page is 0: reloads all messages, rebuilds map, shows only
     * page 0, then advances page so load more continues at page 1.
     */
    private void getMessage() {
        Log.e("66666666666666666666","11111");
        pbDialog.show();
        no_data.setVisibility(View.GONE);
        list = SPConfig.getInstance(getApplicationContext()).getMessage();
        getCurrentList();
        if(listCurrent!=null&&adapter!=null) {
            // Shown pages are dropped before page 0 is added, so a refresh never appends to the
            // old contents.
            listCurrent.clear();
            adapter.notifyDataSetChanged();
        }
        if(list!=null&&listCurrent!=null&&map.size()>0) {
        	listCurrent.addAll(map.get(page));
            Log.e("map.get(page)",""+String.valueOf(map.get(page)));
        }
        Log.e("listCurrent",""+listCurrent.toString());
        //判断是否有未读的消息
        if(!SPConfig.getInstance(getApplicationContext()).isRead()) {
            Drawable drawable= getResources().getDrawable(R.drawable.point_sel_red);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // With nothing on the first page the empty view replaces the list and page stays 0, so
        // onLoadMore only stops the footer.
        if (listCurrent != null && listCurrent.size() != 0) {
            if (adapter == null) {
                adapter = new MessageAdapter(mContext, listCurrent, flag,
                        isedit, this,list);
                xiaoxilist.setAdapter(adapter);
                // Page 0 is now on screen, so the next load more takes page 1.
                page++;
                xiaoxilist.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
                pbDialog.dismiss();
                onLoad();
            } else {
                //更新数据
                adapter.update(listCurrent, flag);
                xiaoxilist.setVisibility(View.VISIBLE);

                no_data.setVisibility(View.GONE);
                page++;
                pbDialog.dismiss();
                onLoad();
            }
        } else {
            onLoad();
            pbDialog.dismiss();
            no_data.setVisibility(View.VISIBLE);
            xiaoxilist.setVisibility(View.GONE);
            listCurrent = new ArrayList<PushMessage>();
        }
    }
    /**
     * Takes up to ten messages from list starting at index and moves index past them; once index
     * reaches list.size() the page comes back short or empty, e.g. with 23 messages the third call
     * returns 3 items and leaves index at 23.
     */
    private ArrayList<PushMessage> getPageData(){
    	ArrayList<PushMessage> mList=new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			if(index<list.size())
			mList.add(list.get(index++));
		}
		Log.e("index",""+index);
		return mList;
    }

    //判断未读状态
    public void showDot(ArrayList<PushMessage> listCurrent) {
         //判断是否有未读的消息
        boolean isAllRead=SPConfig.getInstance(mContext).isRead();
        if(!isAllRead) {
            Drawable drawable= getResources().getDrawable(R.drawable.point_sel_red);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
    }

    //已读状态变化时，未清空则刷新列表
    public void onEventMainThread(IsReadEvent event) {
        // True and false events are treated alike: both reload through onRefresh unless clear-all
        // has set isclear.
        boolean msg=event.getMsg();
         if(msg) {
             Log.e("44444444444444444","11111");
             if(!isclear)
                 onRefresh();
        }else {
            Log.e("555555555555555555","11111");
            if(!isclear)
                 onRefresh();
        }
    }

    /**
     * For the messages tab, reloads list, rebuilds map from index 0 and clears isclear.
     * listCurrent and page are left as they were, so the adapter is re-fed the pages already shown
     * and new pages reach the screen through load more or the next refresh.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (flag == 0) {
                list = SPConfig.getInstance(getApplicationContext()).getMessage();
                index=0;
                getCurrentList();
                isclear = false;
                Log.e("list",""+list.toString());
                Log.e("listsize",""+list.size());
                Log.e("map.get(page)map.get(page)",""+String.valueOf(map.get(page)));
                Log.e("page",""+page);
                Log.e("listCurrent",""+listCurrent.toString());
                if (adapter != null) {
                    adapter.update(listCurrent, flag);
                    no_data.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
    }

    @Override
    public void onRefresh() {
        Log.e("3333333333333333333333","11111");
        // index has to be reset before getMessage, because getCurrentList reads list from index
        // onward.
        page=0;
        index=0;
        getMessage();
    }

    @Override
    public void onLoadMore() {
        Log.e("222222222222222222","11111");
        Log.e("page",page+"和"+sum);
        // page > 0 means page 0 is shown and page < sum means map still holds an unshown page;
        // with 23 messages, sum is 3, refresh leaves page at 1, two load-mores show pages 1 and 2,
        // and a third finds page == sum and just stops the footer.
        if(page>0&&page<sum) {
            Log.e("page",page+"和"+sum);
            getMoreMessage();
        }else {
            //数据加载完毕，或者看到底了，隐藏加载更多的提示View
            onLoad();
        }
    }

    private void getMoreMessage() {
        Log.e("11111111111111111111111","11111");
        pbDialog.show();
        // list is reloaded but map is not rebuilt, so the appended page comes from the map built
        // at the last refresh or broadcast.
        list = SPConfig.getInstance(getApplicationContext()).getMessage();
        Log.e("listlist",""+list.toString());
        Log.e("mapgetMoreMessage",""+String.valueOf(map.get(page)));
       // Appends instead of replacing, so listCurrent grows by one page per call.
       listCurrent.addAll(map.get(page));

        //判断是否有未读的消息，如果第一页全是已读而第二页有未读
        if(!SPConfig.getInstance(getApplicationContext()).isRead()) {
            Drawable drawable= getResources().getDrawable(R.drawable.point_sel_red);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        if (listCurrent != null && listCurrent.size() != 0) {
            if (adapter == null) {
                adapter = new MessageAdapter(mContext, listCurrent, flag,
                        isedit, this,list);
                xiaoxilist.setAdapter(adapter);
                // Moves to the following page for the next load more.
                page++;
                onLoad();
                pbDialog.dismiss();
            } else {
                //隐藏加载更多的提示View
                onLoad();
                adapter.update(listCurrent, flag);
                page++;
                pbDialog.dismiss();
            }
        } else {
            //数据加载完毕，或者看到底了，隐藏加载更多的提示View
            onLoad();
            no_data.setVisibility(View.VISIBLE);
            listCurrent = new ArrayList<PushMessage>();
            pbDialog.dismiss();
        }
    }

    /**
     * Ends both the refresh and load-more indicators and sets the refresh time label; every load
     * path calls it, including the one where no page is left.
     */
    private void onLoad() {
        try {
            xiaoxilist.stopRefresh();
            xiaoxilist.stopLoadMore();
            xiaoxilist.setRefreshTime("刚刚");
        } catch (Exception e) {
        }
    }

}

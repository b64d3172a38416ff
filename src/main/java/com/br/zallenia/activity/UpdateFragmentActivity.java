/*
 * Shows one pager page for each shown level, with a scrolling strip of tab titles kept in step
 * with the pager. initView binds the views and then calls initData, which posts a request on its
 * own Volley queue. A successful response with a list collects the shown levels and their titles,
 * then initTabColumn builds the tabs and initFragment builds one FateDetialFragment per title. Tab
 * taps move the pager, and page changes call selectTab to highlight and center the matching tab.
 * The progress dialog closes two seconds after the pages are built, or at once on a failure, and
 * onDestroy cancels that timer and stops the queue.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.FragmentAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.ColumnHorizontalScrollView;
import com.br.zallenia.entity.Level_feeInfo;
import com.br.zallenia.entity.Level_free;
import com.br.zallenia.fragment.FateDetialFragment;
import com.br.zallenia.util.BaseTools;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.TextSizeUtil;

import java.util.ArrayList;
import java.util.Map;

public class UpdateFragmentActivity extends FragmentActivity {

    private ColumnHorizontalScrollView mColumnHorizontalScrollView;// 顶部选择栏
    LinearLayout mRadioGroup_content;//所有tab选项
    RelativeLayout rl_column;
    private ViewPager mViewPager;// 填充内容
    private FragmentAdapter mAdapetr;
    public ImageView shade_left;//导航左滑动图标
    public ImageView shade_right;//导航右滑动图标
    private TextView columnTextView;
    private ArrayList<String> text_title = new ArrayList<String>();
    public static final int CHANNELREQUEST = 1;
    public static final int CHANNELRESULT = 10;
    /**
     * Static, as in UpdateActivity; here too fee_really_list keeps only the shown levels.
     */
    public static ArrayList<Level_feeInfo> fee_really_list = new ArrayList<Level_feeInfo>();
    public static ArrayList<Level_feeInfo> fee_list = new ArrayList<Level_feeInfo>();
    private ProgressDialog pbDialog;
    /**
     * Holds only the delayed dismiss posted by initFragment, so onDestroy can cancel it without
     * touching other callbacks.
     */
    private final Handler dismissHandler = new Handler();
    private RequestQueue queue;
    //默认选择的tab
    private int columnSelectIndex = 0;
    //屏幕宽度
    private int mScreenWidth = 0;
    //每个字块的宽度
    private int mItemWidth = 0;
    //所有fragment.
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    //tab随页卡的改变而改变
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        // Runs when the user swipes, or when a tab tap moves the pager to a different page, so
        // both paths end in selectTab.
        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_update);
        TextView tv_title = (TextView) findViewById(R.id.head_text_middle);
        tv_title.setText("升级");
        // The dialog and the screen width are set before initView. initView starts initData, which
        // shows the dialog, and the tabs built later from the response size themselves from
        // mScreenWidth.
        pbDialog = new ProgressDialog(UpdateFragmentActivity.this);
        pbDialog.setMessage("加载中...");
        mScreenWidth = BaseTools.getWindowsWidth(this);
        initView();
        MyListener();
    }

    private void initView() {
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
        initData();
    }


    private void MyListener() {
    }

    /**
     * 选择频道返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only CHANNELREQUEST together with CHANNELRESULT rebuilds the tabs and pages, using the
        // titles already held. Any other result goes straight to the superclass.
        switch (requestCode) {
            case CHANNELREQUEST:
                if (resultCode == CHANNELRESULT) {
                    setChangelView();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 当栏目项发生变化时候调用
     */
    private void setChangelView() {
        // Builds the tabs first, then the pages. Both read text_title, so they get the same count.
        initTabColumn();
        initFragment();
    }

    private void initData() {

        pbDialog.show();
        // A new queue is created for each load and kept in the field so onDestroy can stop it.
        queue = Volley.newRequestQueue(UpdateFragmentActivity.this);
        Map<String, String> map = GetMap.getMap(UpdateFragmentActivity.this);
        GsonRequest<Level_free> request = new GsonRequest<>(Request.Method.POST,
                WebSite.LEVEL_FREE, Level_free.class,
                new Response.Listener<Level_free>() {
                    @Override
                    public void onResponse(Level_free info) {
                        // A non-success code or a null list only closes the dialog, with no
                        // message. A Volley error also shows a toast.
                        if (info.getResult().getCode() == 10000) {
                            if (info.getData().getList() != null) {
                                fee_list = info.getData().getList();
                                fee_really_list.clear();
                                int leg = fee_list.size();
                                for (int i = 0; i < leg; i++) {
                                    // Titles and fee_really_list both come only from levels with
                                    // is_show == 1, in server order, so tab i pairs the i-th
                                    // shown title with the i-th shown level.
                                    if (fee_list.get(i).getIs_show() == 1) {
                                        text_title.add(fee_list.get(i).getName());
                                        fee_really_list.add(fee_list.get(i));
                                    }

                                }
                                initTabColumn();
                                initFragment();
                            } else {
                                pbDialog.dismiss();
                            }
                        } else {
                            pbDialog.dismiss();
                        }


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbDialog.dismiss();
                Toast.makeText(UpdateFragmentActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }, map);
        queue.add(request);
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Removing the old tabs first makes a rebuild replace the strip instead of adding to it.
        mRadioGroup_content.removeAllViews();
        int count = text_title.size();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        // Up to four tabs split the screen width; with more, each stays at a quarter and the strip
        // scrolls. For example, 1080 px with 3 tabs gives 360 px each, and 6 tabs give 270 px each
        // in a 1620 px strip. With no titles, no tabs are added.
        if (count >= 4) {
            mItemWidth = mScreenWidth / 4;
        } else if (count > 0) {
            mItemWidth = mScreenWidth / count;
        }
        for (int i = 0; i < count; i++) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            columnTextView.setPadding(5, 5, 5, 5);
            // The id equals the tab's index, which is also its child position in
            // mRadioGroup_content.
            columnTextView.setId(i);
            columnTextView.setText(text_title.get(i));
            columnTextView.setTextColor(getResources().getColor(R.color.text));
            columnTextView.setTextSize(TextSizeUtil.getFontSize(this, 16));
            // columnSelectIndex starts at 0 and is updated by selectTab, so a rebuild highlights
            // the tab that was last selected.
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects only the tapped child and moves the pager to its index. If the page
                    // changes, the pager calls onPageSelected, which repeats the selection through
                    // selectTab and scrolls the strip.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v) localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            // Scroll offset that centers the tab: its left edge plus half its measured width,
            // minus half the screen. A tab at left 810 px, 270 px wide, on a 1080 px screen gives
            // 810 + 135 - 540 = 405.
            int i2 = l + k / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            // Only the tab at tab_postion ends up selected, and every other tab is cleared.
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }



    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Old fragments are dropped so each call builds pages only for the current titles.
        fragments.clear();// 清空
        int count = text_title.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            // Page i takes its arguments from fee_really_list entry i, so that list must have at
            // least as many entries as text_title.
            data.putString("child_upgrade", fee_really_list.get(i).getChild_upgrade());
            data.putString("ftf_upgrade", fee_really_list.get(i).getFtf_upgrade());
            data.putString("fee_upgrade", fee_really_list.get(i).getFee_upgrade());
            data.putString("lfid", fee_really_list.get(i).getId());
            data.putString("level", fee_really_list.get(i).getLevel());
            data.putString("level_name", fee_really_list.get(i).getName());
            data.putInt("is_update", fee_really_list.get(i).getIs_update());
            // Every page also carries the id of the first level in fee_list, shown or not.
            data.putString("first_id", fee_list.get(0).getId());
            FateDetialFragment fragment = new FateDetialFragment();
            fragment.setArguments(data);
            fragments.add(fragment);
        }
        mAdapetr = new FragmentAdapter(getSupportFragmentManager(), fragments);
        // ViewPager raises limits below 1 to 1, so the neighbouring page on each side is still
        // created.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
        // A fixed two-second delay that does not depend on the pages finishing their own loading.
        dismissHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pbDialog.dismiss();

            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending dismiss and closes a dialog that is still showing. It then stops the
        // queue's dispatchers so the queue processes no further requests, all before the
        // superclass teardown.
        dismissHandler.removeCallbacksAndMessages(null);
        if (pbDialog.isShowing()) {
            pbDialog.dismiss();
        }
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}

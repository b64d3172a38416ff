/*
 * Fetches fee details with a Volley POST, lists each returned entry in a grid, and, for the chosen
 * entry, builds one pager page per level with a row of clickable titles above it. onCreate leads
 * to initView, which calls initData to queue the request. On success, onResponse fills text_title
 * from entry 0's levels, sets the grid adapter, then calls initFragment and initViewPager. A grid
 * tap rebuilds text_title from the tapped entry and repeats those two calls. text_title is shared
 * state: initFragment takes its page count from it and the navigator its tab count, so it must be
 * filled before either call.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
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
import com.br.zallenia.adapter.FateDetialGridViewAdapter;
import com.br.zallenia.adapter.FragmentAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.CustomViewPager;
import com.br.zallenia.customview.MyGridView;
import com.br.zallenia.customview.PagerScrollView;
import com.br.zallenia.entity.FateDetial_Info;
import com.br.zallenia.entity.Level_feeInfo;
import com.br.zallenia.fragment.FateDetialFragment;
import com.br.zallenia.util.BaseTools;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class FateDetialActivityTabFragment extends FragmentActivity implements View.OnClickListener {
    private LinearLayout f_update_linear_yg, f_update_linear_dz, f_update_linear_lb, f_update_linear_dl;
    private TextView tv_update_condition, tv_yuangong_update, tv_yg, tv_dz, tv_lb, tv_dl;
    private ImageView tv_yg_icon, tv_dz_icon, tv_lb_icon, tv_dl_icon;

    private CustomViewPager mViewPager;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();//Fragment链表
    private FragmentAdapter mAdapetr;
    private SPConfig spConfig;
    /**
     * Static, so the list lives past this activity within the process; onResponse replaces it and
     * the grid listener reads entries from it by position.
     */
    public static ArrayList<FateDetial_Info.DataBean> fee_list = new ArrayList<FateDetial_Info.DataBean>();
    public static ArrayList<Level_feeInfo> fee_really_list = new ArrayList<Level_feeInfo>();
    private ArrayList<String> text_title = new ArrayList<String>();   //顶部显示的层级
    private ProgressDialog pbDialog;
    private RequestQueue queue;
    private Handler handler = new Handler();
    private int p = 0, mScreenWidth = 0;
    private int[] img_id = new int[]{R.drawable.yg_head_selector, R.drawable.dz_head_selector, R.drawable.lb_head_selector, R.drawable.dl_head_selector, R.drawable.dl_head_selector};
    private PagerScrollView scrollview_layout_fate_detial;
    private MyGridView fatedetial_gridview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_update_fate_list_viewpager);
        spConfig = SPConfig.getInstance(this);
        TextView text_title = (TextView) findViewById(R.id.head_text_middle);
        text_title.setTextColor(getResources().getColor(R.color.white));

        text_title.setText("费率详情");
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("加载中...");
        mScreenWidth = BaseTools.getWindowsWidth(this);
        initView();
    }

    private void initView() {

        mViewPager = (CustomViewPager) findViewById(R.id.mViewPager);
        ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
        head_img_left.setVisibility(View.VISIBLE);
        head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        scrollview_layout_fate_detial = (PagerScrollView) findViewById(R.id.scrollview_layout_fate_detial);
        scrollview_layout_fate_detial.setOverScrollMode(View.OVER_SCROLL_NEVER);
        fatedetial_gridview = (MyGridView) findViewById(R.id.fatedetial_gridview);
        fatedetial_gridview.setHaveScrollbar(false);
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
        head_img_left.setOnClickListener(this);

        // The request is only queued here, and Volley delivers its response later on the main
        // thread, so onResponse always runs after the clear below.
        initData();

        // 清理掉list
        int size = fee_list.size();
        // Clearing before the response arrives leaves no entries from an earlier visit to be read;
        // onResponse then assigns a new list.
        if (size > 0) {
            fee_list.clear();
        }
    }

    /**
     * Each call builds a new navigator and binds it to the pager. It also sets the grid's item
     * listener, so grid taps have an effect only after one successful response.
     */
    private void initViewPager(final List<FateDetial_Info.DataBean.LevelListBean> level_list) {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.fatedetial_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from text_title while titles come from level_list, so both
                // must describe the same levels. For example, an entry with 3 levels gives 3 tabs,
                // 3 pages and indexes 0 to 2.
                return text_title == null ? 0 : text_title.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(level_list.get(index).getName());
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.text));
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.bill_bule));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning no indicator means no indicator line is drawn; only the title colors
                // mark the current page.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);


        // 费率grid 监听事件
        fatedetial_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Setting a listener again replaces the one from the previous call, so only one grid
            // listener is active at a time.
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int leg = fee_list.get(position).getLevel_list().size();
                // Clearing first keeps titles from the previous entry from piling up; without it
                // the page count in initFragment would exceed the new level list.
                text_title.clear();
                for (int i = 0; i < leg; i++) {
                    text_title.add(fee_list.get(position).getLevel_list().get(i).getName());
                }
                Toast.makeText(FateDetialActivityTabFragment.this, fee_list.get(position).getPt_type_name() + "长度：" + text_title.size(), Toast.LENGTH_SHORT).show();
                // Pages are rebuilt before the tabs because initFragment installs a new adapter,
                // which the navigator built next then follows.
                initFragment(fee_list.get(position).getLevel_list());
                initViewPager(fee_list.get(position).getLevel_list());
            }
        });
    }

    /**
     * 获取费率详情的数据
     */
    private void initData() {

        // Closed by delay() from initFragment. On an error, a non-"10000" code or null or empty
        // data, it is dismissed at once.
        pbDialog.show();
        queue = Volley.newRequestQueue(this);
        Map<String, String> map = GetMap.getMap(FateDetialActivityTabFragment.this);
        // The request body comes from GetMap for this activity and the JSON is parsed into
        // FateDetial_Info.
        GsonRequest<FateDetial_Info> request = new GsonRequest<FateDetial_Info>(Request.Method.POST, WebSite.LEVEL_FREE_NEW, FateDetial_Info.class, new Response.Listener<FateDetial_Info>() {
            @Override
            public void onResponse(FateDetial_Info info) {
                // The result code is compared as the string "10000"; any other code only closes
                // the dialog.
                if (info.getResult().getCode().equals("10000")) {
                    if (info.getData() != null && !info.getData().isEmpty()) {
                        fee_list = info.getData();
                        // Entry 0 is read directly; an empty data list is skipped above.
                        int leg = fee_list.get(0).getLevel_list().size();

                        // text_title starts empty on the first load, so this yields exactly one
                        // title per level of entry 0.
                        for (int i = 0; i < leg; i++) {
                            text_title.add(fee_list.get(0).getLevel_list().get(i).getName());
                        }

                        //设置费率item 数据展示
                        FateDetialGridViewAdapter fateDetialGridViewAdapter = new FateDetialGridViewAdapter(FateDetialActivityTabFragment.this, fee_list);
                        fatedetial_gridview.setAdapter(fateDetialGridViewAdapter);
                        //初始化 Fragment
                        initFragment(fee_list.get(0).getLevel_list());
                        //滚动顶部显示设置
                        initViewPager(fee_list.get(0).getLevel_list());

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
                // A failed request shows a short "load failed" toast, and the screen stays without
                // grid or pages.
                Toast.makeText(FateDetialActivityTabFragment.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

        }, map);
        queue.add(request);
    }


    /**
     * 初始化Fragment的方法
     */
    private void initFragment(List<FateDetial_Info.DataBean.LevelListBean> list_data) {

        // Old pages are dropped so that a grid tap replaces the page set instead of adding to it.
        fragments.clear();
        // The page count follows text_title, so list_data must have at least that many levels.
        // get(i) throws if it has fewer.
        int count = text_title.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            // Each page receives only its own level's pt_info, stored under the key "pt_info" and
            // cast to Serializable.
            data.putSerializable("pt_info",(Serializable) list_data.get(i).getPt_info());
            FateDetialFragment fateFragment = new FateDetialFragment();
            fateFragment.setArguments(data);
            fragments.add(fateFragment);
        }

        // A new adapter is built on every call so that the pager shows the new fragment list.
        mAdapetr = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setOffscreenPageLimit(0);//当前的page缓存模式,即当前页面的左右counts个页面被缓存
        mViewPager.setAdapter(mAdapetr);
        mAdapetr.notifyDataSetChanged();
        // The dialog closes two seconds after the pages are set up rather than at once; grid taps
        // also post this dismiss, which is harmless when the dialog is not showing.
        delay(2000);
    }

    /**
     * The Handler is created with the activity on the main thread, so dismiss() runs there too.
     */
    private void delay(int milliseconds) {
        handler.postDelayed(new Runnable() {// 延时后隐藏加载提示
            @Override
            public void run() {
                pbDialog.dismiss();
            }
        }, milliseconds);
    }

    @Override
    protected void onDestroy() {
        // Passing null drops every pending callback, including delayed dismiss runnables that
        // would otherwise run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (queue != null) {
            // Stopping the queue halts its dispatch threads. queue is still null if initData never
            // ran, hence the check.
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            default:
                break;

        }
    }
}

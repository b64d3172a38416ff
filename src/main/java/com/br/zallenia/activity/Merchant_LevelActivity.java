/*
 * Shows a paged list of child records for the "lfid" passed in the launching intent, filtered by a
 * status code picked from five tab layouts. getData requests page p for the current status and
 * replaces the list and adapter. GetMoreData is started from the scroll listener; it requests the
 * next page and appends it to that same list. The fields p, typeNum and isLoadingMore are shared
 * by both paths: p advances after each page that returns items, a tab switch resets it to 1, and
 * isLoadingMore decides whether scrolling may start another request. The search label opens
 * MerSearchActicivity with lfid and level.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.adapter.MerchantLevelAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.ChildInfo;
import com.br.zallenia.entity.User_Chhild_Info;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * Serves as the click listener for the five tab layouts and the search label; the back arrow, the
 * retry views and the list use their own anonymous listeners from SetOnMyListener.
 */
public class Merchant_LevelActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Head
     */
    private TextView text_title, ritht_tv;// 右上角
    private ImageView head_img_right;
    private LinearLayout linear_load;
    private RelativeLayout rela_no_network, rela_no_data;
    private LinearLayout linear_foot;
    private TextView tv_mer_num;
    private String lfid;
    private ListView listview;
    private ProgressDialog pbDialog;
    /**
     * Page number sent as "p". It starts at 1 and is incremented after each page that returns
     * items, so after two loaded pages it is 3 and the next scroll request asks for page 3.
     */
    private int p = 1;
    /**
     * list is the adapter's backing list, taken from the first-page response; add_list holds only
     * the latest extra page until it is appended to list.
     */
    private ArrayList<User_Chhild_Info> list, add_list;
    private MerchantLevelAdapter adapter;
    private String level;// 会员等级
    /**
     * Starts true so no load-more can fire before the first page arrives. It is false only while
     * another page may be requested, and is set true before each load-more request and whenever a
     * page is empty or fails.
     */
    private boolean isLoadingMore = true;
    private String titleName;

    /**
     * 筛选
     */
    private LinearLayout layout_all,// 全部
            layout_certification,// 已认证
            layout_verify,// 未审核
            layout_uncomplete,// 未完成
            layout_not_pass;
    private TextView tv_all, tv_all_line, tv_certification,
            tv_certification_line, tv_verify, tv_verify_line, tv_uncomplete,
            tv_uncomplete_line, tv_not_pass, tv_not_pass_line;
    /**
     * The index in this array matches the pos argument of resetColor, so tab i sends type[i] as
     * status and highlights tab i.
     */
    private String type[] = {"88", "1", "0", "2", "3"};// 88-全部
    // ,1-已认证,0-未审核，2-未完成,3-不合格
    private String typeNum = "88";// 88-全部,1-已认证,0-未审核，2-未完成,3-不合格

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_level);
        pbDialog = new ProgressDialog(Merchant_LevelActivity.this);
        pbDialog.setMessage("加载中...");
        // initView must run before SetOnMyListener, which uses listview and the retry views that
        // initView looks up; the first request then sends the "all" status with p still at 1.
        initView();
        SetOnMyListener();
        typeNum = type[0];
        getData(typeNum);
    }

    void initView() {
        text_title = (TextView) findViewById(R.id.head_text_title);
        ritht_tv = (TextView) findViewById(R.id.ritht_tv);
        // getExtras() must be non-null, so the caller has to start this screen with a bundle
        // holding "title", "level" and "lfid".
        titleName = this.getIntent().getExtras().getString("title");
        level = this.getIntent().getExtras().getString("level");
        text_title.setText(titleName);
        ritht_tv.setText("搜索");
        listview = (ListView) findViewById(R.id.merchant_item_list);
        /**
         * 顶部图标
         */
        head_img_right = (ImageView) findViewById(R.id.head_img_right);
        // The image icon stays hidden and the "搜索" text acts as the search button; both get this
        // activity as listener, but onClick only handles the text's id.
        head_img_right.setVisibility(View.GONE);
        ritht_tv.setVisibility(View.VISIBLE);
        ritht_tv.setOnClickListener(this);
        head_img_right.setOnClickListener(this);
        head_img_right.setBackgroundResource(R.drawable.search_new_icon);
        /**
         * 设置加载界面
         */
        linear_load = (LinearLayout) findViewById(R.id.load_linear_data);
        rela_no_network = (RelativeLayout) findViewById(R.id.no_network);
        rela_no_data = (RelativeLayout) findViewById(R.id.rela_no_data);
        /**
         * Foot
         */
        View foot = LayoutInflater.from(this).inflate(R.layout.load_foot, null);
        TextView noDataText = (TextView) findViewById(R.id.text_no_data);
        noDataText.setText("暂无数据");
        // The loading row inside the footer, shown only while GetMoreData is waiting for a
        // response.
        linear_foot = (LinearLayout) foot.findViewById(R.id.load_foot);
        // The footer is added once, before any adapter is set, and stays attached when getData
        // replaces the adapter.
        listview.addFooterView(foot);
        tv_mer_num = (TextView) findViewById(R.id.tv_mer_num);
        /**
         * Head
         */
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(
                getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources()
                .getColor(R.color.text));

        /**
         * 筛选区域
         */
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_all_line = (TextView) findViewById(R.id.tv_all_line);
        tv_certification = (TextView) findViewById(R.id.tv_certification);
        tv_certification_line = (TextView) findViewById(R.id.tv_certification_line);
        tv_verify = (TextView) findViewById(R.id.tv_verify);
        tv_verify_line = (TextView) findViewById(R.id.tv_verify_line);
        tv_uncomplete = (TextView) findViewById(R.id.tv_uncomplete);
        tv_uncomplete_line = (TextView) findViewById(R.id.tv_uncomplete_line);
        tv_not_pass = (TextView) findViewById(R.id.tv_not_pass);
        tv_not_pass_line = (TextView) findViewById(R.id.tv_not_pass_line);
        layout_all = (LinearLayout) findViewById(R.id.layout_all);
        layout_certification = (LinearLayout) findViewById(R.id.layout_certification);
        layout_verify = (LinearLayout) findViewById(R.id.layout_verify);
        layout_uncomplete = (LinearLayout) findViewById(R.id.layout_uncomplete);
        layout_not_pass = (LinearLayout) findViewById(R.id.layout_not_pass);
        layout_all.setOnClickListener(this);
        layout_certification.setOnClickListener(this);
        layout_verify.setOnClickListener(this);
        layout_uncomplete.setOnClickListener(this);
        layout_not_pass.setOnClickListener(this);
    }

    void SetOnMyListener() {
        /**
         * Head
         */
        findViewById(R.id.head_img_left).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Item taps are accepted but do nothing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

            }
        });
        /**
         * 数据为空按钮
         */
        rela_no_data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reuses typeNum and the current p as they stand; p is not reset here.
                getData(typeNum);
            }
        });
        /**
         * 无网络
         */
        rela_no_network.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getData(typeNum);
            }
        });

        /**
         * 滑动到底部
         */
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
                // arg1 is the first visible position, arg2 the visible count and arg3 the total
                // item count including the footer. For example, first 10, 6 visible and 16 total
                // gives 16 >= 16, so a load starts. Setting the flag before calling GetMoreData
                // keeps the following scroll callbacks from queueing the same page again.
                if (!(isLoadingMore)) {
                    if (arg1 + arg2 >= arg3 || arg2 >= arg3) {
                        isLoadingMore = true;
                        GetMoreData(typeNum);
                    }
                }

            }
        });
    }

    /**
     * 获取数据
     */
    void getData(String type) {
        // The dialog is dismissed in both the success and the error listener below.
        pbDialog.show();
        Map<String, String> map = GetMap.getMap(this);
        // Kept in a field so the search intent in onClick can forward it.
        lfid = this.getIntent().getExtras().getString("lfid");
        map.put("lfid", lfid);
        // getData does not reset p; the tab clicks set p to 1 before calling it, so page 1 of the
        // new status is requested.
        map.put("p", "" + p);
        map.put("status", "" + type);
        GsonRequest<ChildInfo> GsonRequest = new GsonRequest<ChildInfo>(
                Request.Method.POST, WebSite.CHILDINFOLIST_URL,
                ChildInfo.class, new Response.Listener<ChildInfo>() {

            @Override
            public void onResponse(ChildInfo response) {
                pbDialog.dismiss();
                // The old rows are cleared and the adapter notified before the result code is
                // checked, so a failed or empty reload shows an empty list rather than rows from
                // the previous status.
                if (list != null) {
                    list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Only result code 10000 is treated as data. Any other code shows the empty view
                // with count "0个" and leaves isLoadingMore as it was.
                if (response.getResult().getCode() == 10000) {
                    list = response.getData().getList();
                    String count = response.getData().getCount();
                    tv_mer_num.setText(count + "个");
                    if (list != null && list.size() > 0) {
                        // A new adapter is built for each first page and given level and the count
                        // string; GetMoreData later appends to this same list object and notifies
                        // this adapter.
                        adapter = new MerchantLevelAdapter(
                                Merchant_LevelActivity.this, list, level, count, true);
                        p++;
                        isLoadingMore = false;
                        listview.setAdapter(adapter);
                        // Jumps back to the top because the whole list was replaced.
                        listview.setSelection(0);
                        linear_load.setVisibility(View.GONE);
                        rela_no_data.setVisibility(View.GONE);
                        rela_no_network.setVisibility(View.GONE);
                    } else {
                        linear_load.setVisibility(View.GONE);
                        rela_no_data.setVisibility(View.VISIBLE);
                        rela_no_network.setVisibility(View.GONE);
                        // An empty first page keeps paging off until a later reload returns items.
                        isLoadingMore = true;
                    }
                } else {
                    tv_mer_num.setText("0个");
                    linear_load.setVisibility(View.GONE);
                    rela_no_data.setVisibility(View.VISIBLE);
                    rela_no_network.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network errors also show the no-data view; rela_no_network stays hidden on this
                // path.
                pbDialog.dismiss();
                if (list != null) {
                    list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                linear_load.setVisibility(View.GONE);
                rela_no_data.setVisibility(View.VISIBLE);
                rela_no_network.setVisibility(View.GONE);
                isLoadingMore = true;
            }
        }, map);
        // Volley delivers the listener callbacks on the main thread, so they can touch the views
        // directly.
        getRequestQueue().add(GsonRequest);
    }

    /**
     * 加载更多
     */
    void GetMoreData(String type) {
        linear_foot.setVisibility(View.VISIBLE);
        Map<String, String> map = GetMap.getMap(this);
        // Reads lfid from the intent again rather than from the field; both come from the same
        // extra.
        map.put("lfid", this.getIntent().getExtras().getString("lfid"));
        map.put("p", "" + p);
        map.put("status", "" + type);
        GsonRequest<ChildInfo> GsonRequest = new GsonRequest<ChildInfo>(
                Request.Method.POST, WebSite.CHILDINFOLIST_URL,
                ChildInfo.class, new Response.Listener<ChildInfo>() {

            @Override
            public void onResponse(ChildInfo response) {
                // On any other code isLoadingMore stays true from the scroll listener, so paging
                // stops until a getData call succeeds again.
                if (response.getResult().getCode() == 10000) {
                    add_list = response.getData().getList();
                    add_list = response.getData().getList();

                    if (add_list != null && add_list.size() > 0) {
                        // list and adapter are non-null here because isLoadingMore only becomes
                        // false after getData has installed a non-empty list and its adapter.
                        list.addAll(add_list);
                        adapter.notifyDataSetChanged();
                        p++;
                        isLoadingMore = false;
                    } else {
                        // An empty page marks the end of the data; the flag stays true so no
                        // further page is requested.
                        linear_load.setVisibility(View.GONE);
                        rela_no_data.setVisibility(View.GONE);
                        rela_no_network.setVisibility(View.GONE);
                        isLoadingMore = true;
                    }

                }
                // The footer loader is hidden whatever the response code was.
                linear_foot.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                linear_foot.setVisibility(View.GONE);
                // The flag stays true after an error, so paging resumes only after a later
                // successful getData.
                isLoadingMore = true;

            }
        }, map);
        getRequestQueue().add(GsonRequest);
    }

    @Override
    public void onClick(View v) {
        // If the tapped tab's status differs from typeNum, p is reset to 1 and page 1 is reloaded
        // for that status; tapping the current tab sends no request, and only the "all" tab is
        // re-highlighted then.
        switch (v.getId()) {
            case R.id.layout_all:
                resetColor(0);
                if (typeNum != type[0]) {
                    typeNum = type[0];
                    p = 1;
                    getData(typeNum);
                }
                break;
            case R.id.layout_certification:
                if (typeNum != type[1]) {
                    typeNum = type[1];
                    p = 1;
                    resetColor(1);
                    getData(typeNum);
                }
                break;
            case R.id.layout_verify:
                if (typeNum != type[2]) {
                    typeNum = type[2];
                    p = 1;
                    resetColor(2);
                    getData(typeNum);
                }
                break;
            case R.id.layout_not_pass:
                if (typeNum != type[4]) {
                    p = 1;
                    typeNum = type[4];
                    resetColor(4);
                    getData(typeNum);
                }
                break;
            case R.id.layout_uncomplete:
                if (typeNum != type[3]) {
                    p = 1;
                    typeNum = type[3];
                    resetColor(3);
                    getData(typeNum);
                }

                break;
            case R.id.ritht_tv:
                // The search screen gets the lfid kept by getData and the level read in initView.
                Intent intent = new Intent(this, MerSearchActicivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("lfid", lfid);
                bundle.putString("level", level);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Greys all five labels and hides all five underlines, then highlights only pos. For example,
     * pos 3 marks the "未完成" tab, whose status is type[3] = "2"; any pos outside 0 to 4 leaves
     * every tab grey.
     */
    private void resetColor(int pos) {
        tv_all.setTextColor(this.getResources()
                .getColor(R.color.text_gray_color));
        tv_certification.setTextColor(this.getResources().getColor(
                R.color.text_gray_color));
        tv_verify.setTextColor(this.getResources().getColor(
                R.color.text_gray_color));
        tv_uncomplete.setTextColor(this.getResources().getColor(
                R.color.text_gray_color));
        tv_not_pass.setTextColor(this.getResources().getColor(
                R.color.text_gray_color));
        tv_all_line.setVisibility(View.INVISIBLE);
        tv_certification_line.setVisibility(View.INVISIBLE);
        tv_verify_line.setVisibility(View.INVISIBLE);
        tv_uncomplete_line.setVisibility(View.INVISIBLE);
        tv_not_pass_line.setVisibility(View.INVISIBLE);
        switch (pos) {
            case 0:
                tv_all.setTextColor(this.getResources().getColor(
                        R.color.green_btn_color));
                tv_all_line.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_certification.setTextColor(this.getResources().getColor(
                        R.color.green_btn_color));
                tv_certification_line.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_verify.setTextColor(this.getResources().getColor(
                        R.color.green_btn_color));
                tv_verify_line.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_uncomplete.setTextColor(this.getResources().getColor(
                        R.color.green_btn_color));
                tv_uncomplete_line.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_not_pass.setTextColor(this.getResources().getColor(
                        R.color.green_btn_color));
                tv_not_pass_line.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

}

/*
 * Shows a merchant's exchange detail records in a pull-to-refresh list, fetched page by page with
 * POST requests keyed by the "merid" intent extra and the page number "p". getData loads from the
 * current page, which onRefresh resets to 1. It clears any shown rows and installs a new adapter
 * over the returned list. getMoreData appends the next page to that same list. page advances only
 * when a response holds rows. Every response or error path calls onLoad to stop the list's refresh
 * and load-more indicators.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.adapter.ExchangeDetailAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.entity.ExchangeDetailInfo;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.XListView;

import java.util.ArrayList;
import java.util.Map;

public class ExchangeDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private XListView merchant_exchange_detail_list;
    private LinearLayout linear_load;
    private ArrayList<ExchangeDetailInfo.DataBean.ListBean> list;
    private ExchangeDetailAdapter adapter;
    private ProgressDialog pbDialog;
    /**
     * Next page number to request. It stays 1 until a first non-empty page arrives, and each page
     * with rows adds 1.
     */
    private int page = 1;
    private boolean finish = false;
    private PullToRefreshListView pull_list;
    private ArrayList<ExchangeDetailInfo.DataBean.ListBean> add_list;
    /**
     * Set once any page has returned rows; it is never reset.
     */
    private boolean hasData = false;

    private TextView no_data;
    private RelativeLayout rela_no_data, rela_no_network;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_detail);
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("加载中..");
        initView();
        getData();
    }

    private void initView() {
        TextView text_title = (TextView) findViewById(R.id.head_text_middle);
        // Intent extras must carry "title" here and "merid" for the requests.
        text_title.setText(getIntent().getExtras().getString("title"));
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeDetailActivity.this.finish();
            }
        });


        no_data = (TextView) findViewById(R.id.no_data);
        merchant_exchange_detail_list = (XListView) findViewById(R.id.merchant_exchange_detail_list);
        // Pull-down calls onRefresh and pull-up calls onLoadMore on this activity.
        merchant_exchange_detail_list.setPullLoadEnable(true);
        merchant_exchange_detail_list.setXListViewListener(this);
        // Tapping the empty-state text runs a full refresh from page 1.
        no_data.setOnClickListener(this);
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg = findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
    }

    private void getData() {
        // Common request parameters come from GetMap; the page and merchant id are added to them.
        Map map = GetMap.getMap(this);
        map.put("p", page + "");
        map.put("merid", getIntent().getExtras().getString("merid"));
        GsonRequest request = new GsonRequest(Request.Method.POST, WebSite.Exchange_Detail_Url, ExchangeDetailInfo.class, new Response.Listener<ExchangeDetailInfo>() {
            @Override
            public void onResponse(ExchangeDetailInfo exchangeDetailInfo) {
                // Only result code "10000" counts as success. Any other code hides the list, shows
                // the empty state and toasts the server's message.
                if (exchangeDetailInfo.getResult().getCode().equals("10000")) {
                    // Old rows are cleared first, so a refresh that returns no rows empties the
                    // list instead of leaving stale entries.
                    if (list != null) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }

                    add_list = exchangeDetailInfo.getData().getList();
                    if (add_list != null && add_list.size() > 0) {
                        // keep the shown list so later pages can be appended to it
                        list = add_list;
                        // The adapter wraps the same ArrayList kept in list, so rows that
                        // getMoreData appends to list appear after notifyDataSetChanged.
                        adapter = new ExchangeDetailAdapter(ExchangeDetailActivity.this, add_list);
                        merchant_exchange_detail_list.setAdapter(adapter);
                        // Worked trace: refresh sets page to 1, and a non-empty page 1 leaves it
                        // at 2. The next load-more then requests page 2 and moves page to 3.
                        page++;
                        hasData = true;
                        onLoad();
                        merchant_exchange_detail_list.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    } else {
                        merchant_exchange_detail_list.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                        onLoad();
                    }
                } else {
                    merchant_exchange_detail_list.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                    onLoad();
                    String msg = exchangeDetailInfo.getResult().getMsg();
                    Toast.makeText(ExchangeDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error keeps whatever is already shown and only stops the indicators.
                onLoad();
                Toast.makeText(ExchangeDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }, map);
        getRequestQueue().add(request);
    }


    private void getMoreData() {
        Map map = GetMap.getMap(this);
        map.put("p", page + "");
        map.put("merid", getIntent().getExtras().getString("merid"));
        GsonRequest request = new GsonRequest(Request.Method.POST, WebSite.Exchange_Detail_Url, ExchangeDetailInfo.class, new Response.Listener<ExchangeDetailInfo>() {
            @Override
            public void onResponse(ExchangeDetailInfo exchangeDetailInfo) {
                pbDialog.dismiss();
                if (exchangeDetailInfo.getResult().getCode().equals("10000")) {
                    add_list = exchangeDetailInfo.getData().getList();
                    if (add_list != null && add_list.size() > 0) {
                        // Appending to list changes the adapter's own data, because both refer to
                        // the same object.
                        list.addAll(add_list);
                        adapter.notifyDataSetChanged();
                        page++;
                        hasData = true;
                        onLoad();
                    } else {
                        onLoad();
                    }
                } else {
                    // A non-success code on a later page stops the indicators without a toast and
                    // leaves page unchanged.
                    if (hasData) {
                        onLoad();
                    } else {
                        onLoad();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pbDialog.dismiss();
                onLoad();
            }
        }, map);
        getRequestQueue().add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_data:
                onRefresh();
                break;
        }
    }


    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored until the first page has loaded, because page is only above 1 after
        // that.
        if (page > 1) {
            getMoreData();
        }
    }

    /**
     * Stops both the pull-down and pull-up indicators and sets the refresh-time label. Any
     * exception from the list is swallowed.
     */
    private void onLoad() {
        try {
            merchant_exchange_detail_list.stopRefresh();
            merchant_exchange_detail_list.stopLoadMore();
            merchant_exchange_detail_list.setRefreshTime("刚刚");
        } catch (Exception e) {

        }
    }

}

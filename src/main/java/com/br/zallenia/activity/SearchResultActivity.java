/*
 * Shows one paged list of search results, picking one of four modules by the "current" int extra:
 * collections, settlement, staff profit share or bills. initInfo reads the date range, plus phone
 * or type_pos where the module uses them, binds the matching adapter to its backing list and sends
 * the POST for page 1. Each post method sends the page number and dates through one lazily created
 * Volley queue. On reply it clears the list if the reply is for page 1, appends any non-empty
 * page, advances page and sets isFinish so the scroll listener may fetch the next page. The
 * loading dialog is shown only for page 1 and hidden by every reply or error, and onDestroy stops
 * the queue.
 */
package com.br.zallenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.BillAdapter;
import com.br.zallenia.adapter.BalanceDetailGetMoneyAdapter;
import com.br.zallenia.adapter.DetailProfitAdapter;
import com.br.zallenia.adapter.BalanceDetailSettlementAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.BillDetailGatherInfo;
import com.br.zallenia.entity.BillDetailGatherItem;
import com.br.zallenia.entity.BillDetailProfitInfo;
import com.br.zallenia.entity.BillDetailProfitItem;
import com.br.zallenia.entity.BillDetailSettlementInfo;
import com.br.zallenia.entity.BillDetailSettlementItem;
import com.br.zallenia.entity.BillInfo;
import com.br.zallenia.entity.BillListInfo;
import com.br.zallenia.fragment.ProfitFragment;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * 搜索结果界面
 */
public class SearchResultActivity extends Activity implements View.OnClickListener {

    /**
     * One-based page number sent as "p". It is incremented only after a successful reply brings a
     * non-empty list, so it always names the next page to fetch.
     */
    private int page = 1;
    //模块
    int GATHERING = 0;
    /**
     * These module codes, with GATHERING = 0 above, are compared with the "current" extra. Any
     * other value, including its -1 default, binds no adapter and sends no request, so the list
     * stays empty.
     */
    int SETTLEMENT = 1;
    int PROFIT = 2;
    int SEARCHBILL = 3;
    //数据
    private TextView tv_total,tvTotalMoney;
    /**
     * Each backing list is owned by one module's adapter. It is cleared only when a page-1 reply
     * arrives and is otherwise appended to.
     */
    private ArrayList<BillDetailGatherItem> billList = new ArrayList<>();
    private ArrayList<BillDetailSettlementItem> settleList = new ArrayList<>();
    private ArrayList<BillDetailProfitItem> profitList = new ArrayList<>();
    /**
     * Backing list for the SEARCHBILL module, shown through BillAdapter.
     */
    private ArrayList<BillListInfo> bill_lists = new ArrayList<>();
    private DialogUtil loadDialogUtil;
    private RequestQueue requestQueue;
    //模块
    private int position;
    /**
     * Sent as "type" only by the settlement query. It is -1 when the extra is absent.
     */
    private int type_pos;
    private int profit_type;
    //类
    private BillAdapter billAdapter;
    private BalanceDetailGetMoneyAdapter adapterGetMoney;
    private BalanceDetailSettlementAdapter adapterSettle;
    private DetailProfitAdapter adapterProfit;
    //参数
    private String total_money = "";
    /**
     * initInfo overwrites these from getStringExtra. A missing extra leaves them null, which the
     * "+ \"\"" concatenation in the post methods turns into the text "null".
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Used only by the PROFIT module and sent as "search" without concatenation, so a missing
     * extra is put into the map as null.
     */
    private String phone = "";
    /**
     * Gate for loading more. A reply that brings items sets it true, and the scroll listener
     * clears it before requesting the next page. So each successful page allows one follow-up
     * request, and an empty or failed page stops further loading.
     */
    private boolean isFinish = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        findViewById(R.id.img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
        initInfo();
    }

    private void initInfo() {
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        tv_total = (TextView) findViewById(R.id.tv_total);
        findViewById(R.id.img_left).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.head_text_middle);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setVisibility(View.VISIBLE);
        title.setText("搜索结果");

        Intent intent = getIntent();
        // Defaults to -1 when the caller passes no module, which matches no branch below.
        final int current = intent.getIntExtra("current", -1);
        type_pos = intent.getIntExtra("type_pos",-1);
        position = current;

        ListView list_result = (ListView) findViewById(R.id.list_result);
        // Starting at page 1 makes the first request show the dialog and clear its list.
        page = 1;
        // Each branch binds its adapter before posting, so notifyDataSetChanged in the reply
        // refreshes the visible list.
        if (current == GATHERING) {//  收款情况
            startDate = intent.getStringExtra("start_date");
            endDate = intent.getStringExtra("end_date");
            adapterGetMoney = new BalanceDetailGetMoneyAdapter(this, billList);
            list_result.setAdapter(adapterGetMoney);
            postGetGatherInfo();
        } else if (current == SETTLEMENT) {//结算统计
            startDate = intent.getStringExtra("start_date");
            endDate = intent.getStringExtra("end_date");
            adapterSettle = new BalanceDetailSettlementAdapter(this, settleList);
            list_result.setAdapter(adapterSettle);
            postSettlementInfo();
        } else if (current == PROFIT) { //员工分润
            phone = intent.getStringExtra("phone");
            startDate = intent.getStringExtra("start_date");
            endDate = intent.getStringExtra("end_date");
            adapterProfit = new DetailProfitAdapter(this, profitList);
            list_result.setAdapter(adapterProfit);
            postProfitInfo();
        }else if (current == SEARCHBILL){
            startDate = intent.getStringExtra("start_date");
            endDate = intent.getStringExtra("end_date");
            billAdapter = new BillAdapter(this,bill_lists);
            list_result.setAdapter(billAdapter);
            postBillInfo();
        }
        list_result.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is visible or every row fits on screen. Example: first
                // 10, visible 6, total 16 gives 16 >= 16, so it triggers. With no rows (0 visible,
                // 0 total) it also holds. onScroll fires many times per gesture, so the isFinish
                // check below keeps it from sending duplicate requests.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        ||
                        visibleItemCount >= totalItemCount ) {
                    // If isFinish is false, a request is in flight or the last page was empty or
                    // failed, so the listener returns without fetching.
                    if (isFinish) {
                        isFinish = false;
                    }else
                        return;
                    // Dispatches on the captured current value, matching the branch chosen in
                    // initInfo.
                    if (current == GATHERING) {
                        postGetGatherInfo();
                    } else if (current == SETTLEMENT) {
                        postSettlementInfo();
                    } else if (current == PROFIT) {
                        postProfitInfo();
                    }else if (current == SEARCHBILL){
                        postBillInfo();
                    }
                }
            }
        });
    }

    //收款信息
    private void postGetGatherInfo() {
        // Only the first page shows the dialog; later pages load silently while the user scrolls.
        if (page == 1) {
            isShowDialog(true);
        }
        RequestQueue queue = getQueue();
        // Starts from the base parameter map GetMap builds for this context, then adds paging and
        // date keys.
        Map<String, String> map = GetMap.getMap(this);
        map.put("p", page + "");
        map.put("starttime", startDate + "");//开始时间
        map.put("endtime", endDate + "");//结束时间
        GsonRequest<BillDetailGatherInfo> request = new GsonRequest<>(
                Request.Method.POST, WebSite.BILL_DETAIL_GATHERING, BillDetailGatherInfo.class,
                new Response.Listener<BillDetailGatherInfo>() {
                    @Override
                    public void onResponse(BillDetailGatherInfo info) {
                        isShowDialog(false);
                        // The list is cleared before the result code is checked, so a first-page
                        // reply with another code still empties the list.
                        if (page == 1) {
                            billList.clear();
                        }
                        // Only result code 10000 updates the total and the list; other codes
                        // change nothing visible.
                        if (info.getResult().getCode() == 10000) {
                            // The total is replaced, not summed, on every successful page, so it
                            // shows the server's latest figure.
                            tvTotalMoney.setText("￥" + info.getData().getTotal_money());
                            ArrayList<BillDetailGatherItem> list = info.getData().getList();
                            // A null or empty list leaves page and isFinish unchanged, which ends
                            // paging for this search.
                            if (list != null && list.size() > 0) {
                                page++;
                                billList.addAll(list);
                                isFinish = true;
                            }
                            if (adapterGetMoney != null) {
                                adapterGetMoney.notifyDataSetChanged();
                            }
                        } else {
                            if (profitList.size() == 0) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isShowDialog(false);
            }
        }, map);
        queue.add(request);
    }

    //账单信息
    private void postBillInfo(){
        if (page == 1) {
            isShowDialog(true);
        }
        RequestQueue queue = getQueue();
        Map<String, String> map = GetMap.getMap(this);
        map.put("p", page + "");
        map.put("starttime", startDate + "");//开始时间
        map.put("endtime", endDate + "");//结束时间
        // Bill results show no total: both total views are hidden each time a bill page is
        // requested.
        tvTotalMoney.setVisibility(View.GONE);
        tv_total.setVisibility(View.GONE);
        GsonRequest<BillInfo> request = new GsonRequest<BillInfo>(Request.Method.POST, WebSite.Bill_URL, BillInfo.class, new Response.Listener<BillInfo>() {
            @Override
            public void onResponse(final BillInfo info) {
                isShowDialog(false);
                if (page == 1) {
                    bill_lists.clear();
                }
                if (info.getResult().getCode() == 10000) {
                    // Same paging rule as the other modules: only a non-empty page advances page
                    // and re-arms isFinish.
                    if (info.getData().getList() != null && info.getData().getList().size() > 0) {
                        page++;
                        bill_lists.addAll(info.getData().getList());
                        isFinish = true;
                    }
                    if (billAdapter != null) {
                        billAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (profitList.size() == 0) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isShowDialog(false);
            }
        }, map);
        queue.add(request);
    }
    //结算信息
    private void postSettlementInfo() {
        if (page == 1) {
            isShowDialog(true);
        }
        RequestQueue queue = getQueue();
        Map<String, String> map = GetMap.getMap(this);
        map.put("p", page + "");
        // Settlement is the only query that adds the caller's type_pos.
        map.put("type", type_pos + "");
        map.put("starttime", startDate + "");//开始时间
        map.put("endtime", endDate + "");//结束时间
        GsonRequest<BillDetailSettlementInfo> request = new GsonRequest<>(
                Request.Method.POST, WebSite.BILL_DETAIL_SETTLEMENT, BillDetailSettlementInfo.class,
                new Response.Listener<BillDetailSettlementInfo>() {
                    @Override
                    public void onResponse(BillDetailSettlementInfo info) {
                        isShowDialog(false);
                        if (page == 1) {
                            settleList.clear();
                        }
                        if (info.getResult().getCode() == 10000) {
                            // Settlement replies also refresh the displayed total on every
                            // successful page.
                            tvTotalMoney.setText("￥" + info.getData().getTotal_money());
                            ArrayList<BillDetailSettlementItem> list = info.getData().getList();
                            if (list != null && list.size() > 0) {
                                page++;
                                settleList.addAll(list);
                                isFinish = true;
                            }
                            if (adapterSettle != null) {
                                adapterSettle.notifyDataSetChanged();
                            }
                        } else {
                            if (profitList.size() == 0) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isShowDialog(false);
            }
        }, map);
        queue.add(request);
    }

    //员工分润
    private void postProfitInfo(){
        if (page == 1) {
            isShowDialog(true);
        }
        RequestQueue queue = getQueue();
        Map<String, String> map = GetMap.getMap(this);
        map.put("p", page + "");
        // Reads the static ProfitFragment.type each time a page is requested, so every page uses
        // that field's value at request time.
        map.put("type", ProfitFragment.type + "");
        map.put("search", phone);
        map.put("starttime",startDate + "");//开始时间
        map.put("endtime", endDate + "");//结束时间
        GsonRequest<BillDetailProfitInfo> request = new GsonRequest<>(
                Request.Method.POST,WebSite.BILL_DETAIL_PROFIT,BillDetailProfitInfo.class,
                new Response.Listener<BillDetailProfitInfo>() {
                    @Override
                    public void onResponse(BillDetailProfitInfo info) {
                        isShowDialog(false);
                        if (page == 1) {
                            profitList.clear();
                        }
                        // Profit replies update only the list; tvTotalMoney keeps whatever the
                        // layout set.
                        if (info.getResult().getCode() == 10000) {
                            ArrayList<BillDetailProfitItem> list = info.getData().getList();
                            if (list != null && list.size() > 0) {
                                page++;
                                profitList.addAll(list);
                                isFinish = true;
                            }
                            if (adapterProfit != null) {
                                adapterProfit.notifyDataSetChanged();
                            }
                        } else {
                            if (profitList.size() == 0) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isShowDialog(false);
            }
        },map);
        queue.add(request);
    }

    /**
     * Creates the DialogUtil lazily on first show and dismisses it only while it is showing, so
     * repeated hide calls from replies are harmless.
     */
    private void isShowDialog(boolean isShow) {
        if (isShow) {
            if (loadDialogUtil == null) {
                loadDialogUtil = new DialogUtil(this);
            }
            loadDialogUtil.show();
        } else {
            if (loadDialogUtil != null && loadDialogUtil.isShow()) {
                loadDialogUtil.dismiss();
            }
        }
    }

    /**
     * One queue, built on the application context, is reused for every page request of this
     * screen.
     */
    private RequestQueue getQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers so queued requests are no longer processed
        // after the screen closes. Clearing the field lets getQueue build a fresh one if needed.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The header back icon closes the screen.
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
        }
    }
}

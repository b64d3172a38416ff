/*
 * Shows the user's profit-share balances and starts a withdrawal from them. onCreate sets up the
 * header, then getData posts the account request before initView looks up the counter views, so
 * the response callback relies on arriving after onCreate returns. A successful response stores
 * the pay types and the two split amounts, and the first one animates the counters. The withdraw
 * button calls check(), which gates on profile status and open_taste, then finds the pay type
 * whose ptid is -1 and opens BenefitGetmoneyActivity with its first fee rate. setData, reached
 * through mHandler, posts a paged profit-detail query.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.DetailProfitAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.CountView;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.entity.Account_Info;
import com.br.zallenia.entity.BillDetailProfitInfo;
import com.br.zallenia.entity.BillDetailProfitItem;
import com.br.zallenia.entity.User_account_paytypeInfo;
import com.br.zallenia.entity.fee_rateInfo;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

public class ProfitShareProActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as the "type" parameter of every profit-detail query in setData; being static, one
     * value is shared by all instances.
     */
    public static String type = "88";
    private String[] typeList = new String[]{"3", "6", "8"};
    private CountView profit_num;
    private CountView profit_add_total;
    // 标题
    private TextView tv_profit_title;
    //提现
    private TextView profit_share_get_money, profit_share_time, profit_share_layout_view_log;
    private CountView profit_num_today;
    private RelativeLayout rela_no_network, rela_no_data;
    private PullToRefreshListView pull_list;
    private TextView text_no_data, layout_view_log;
    //显示加载框
    private DialogUtil loadDialogUtil;
    private DetailProfitAdapter adapter;
    /**
     * Sent as "p" in setData; while it is 1 the loading dialog is shown before the request.
     */
    private int page = 1;
    private ArrayList<BillDetailProfitItem> profitList = new ArrayList<BillDetailProfitItem>();
    /**
     * Sent as "search" in setData; stays empty unless assigned elsewhere.
     */
    private String phone = "";
    /**
     * Limits the counter animation to the first successful account response; later successes only
     * hide the loading dialog.
     */
    private boolean isFirst = true;
    private boolean hasData = false;
    /**
     * Both split amounts are server strings that are later parsed with Float.parseFloat, so a
     * non-numeric value throws NumberFormatException in the response callback.
     */
    private String split_total;
    private String split_usable;
    /**
     * Null until the first successful account response; check() tests for null, so a withdrawal
     * tapped before then finds no pay type and does nothing.
     */
    private ArrayList<User_account_paytypeInfo> paytype;
    private BillDetailProfitInfo billDetailProfitInfo;
    private SPConfig spConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_share_pro);
        TextView text_title = (TextView) findViewById(R.id.head_text_middle);
        text_title.setText("分润");
        spConfig = SPConfig.getInstance(this);
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);

        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
        initView();
    }
    private boolean isFinish = false;

    /**
     * Sends the common GetMap parameters plus "lfid", the user's level id, to the account
     * endpoint.
     */
    private void getData() {
        Map<String, String> map = GetMap.getMap(this);
        map.put("lfid", spConfig.getUserInfo().getProfile().getLevel().getId());
        GsonRequest<Account_Info> request = new GsonRequest<Account_Info>(Request.Method.POST, WebSite.AccountUrl, Account_Info.class,
                new Response.Listener<Account_Info>() {
                    @Override
                    public void onResponse(Account_Info response) {
                        // Result code 10000 marks success.
                        if (response.getResult().getCode() == 10000) {
                            paytype = response.getData().getPaytype();
                            split_total = response.getData().getTotal().getSplit_total();
                            split_usable = response.getData().getTotal().getSplit_usable();
                            if (isFirst) {
                                isShowDialog(false);
                                // The text is set first and then animated to the same value; for
                                // split_usable "12.50" the parsed float prints as "12.5".
                                profit_num.setText(Float.parseFloat(split_usable) + "");
                                profit_num.showNumberWithAnimation(Float.parseFloat(split_usable));
                                profit_add_total.setText(Float.parseFloat(split_total) + "");
                                profit_add_total.showNumberWithAnimation(Float.parseFloat(split_total));
                                isFirst = false;
                            } else {
                                isShowDialog(false);
                            }
                        } else if (response.getResult().getMsg().contains("登录失效")) {
                            ShowLoginDialog("登录失效，请重新登录");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ShowToast(ProfitShareProActivity.this, "数据异常");
                    }
                }, map);
        getRequestQueue().add(request);
    }

    /**
     * Confirm opens LoginActivity and cancel does nothing; the message goes into a TextView whose
     * size is read from dimension x12, already in pixels, hence COMPLEX_UNIT_PX.
     */
    void ShowLoginDialog(String Str) {
        DialogUtil dialog = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                startIntent(ProfitShareProActivity.this, LoginActivity.class);
            }

            @Override
            public void cancle() {

            }
        });
        TextView orderDialogUtilTv = new TextView(this);
        orderDialogUtilTv.setText(Str);
        orderDialogUtilTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialog.setContent(orderDialogUtilTv);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void setData() {
        // Only the first page shows the loading dialog, so later pages load without blocking the
        // screen.
        if (page == 1) {
            isShowDialog(true);
        }
        // Uses a new Volley queue of its own rather than getRequestQueue().
        RequestQueue queue = Volley.newRequestQueue(this);
        Map<String, String> map = GetMap.getMap(this);
        map.put("p", page + "");
        map.put("type", type + "");
        map.put("search", phone + "");
        GsonRequest<BillDetailProfitInfo> request = new GsonRequest<BillDetailProfitInfo>
                (Request.Method.POST,
                        WebSite.BILL_DETAIL_PROFIT,
                        BillDetailProfitInfo.class, new Response.Listener<BillDetailProfitInfo>() {
                    @Override
                    public void onResponse(BillDetailProfitInfo response) {
                        {
                            // On success the response is kept and message 1001 is posted to
                            // mHandler; any other code just hides the loading dialog.
                            if (response.getResult().getCode() == 10000) {
                                billDetailProfitInfo = response;
                                mHandler.sendEmptyMessage(1001);
                            } else
                                isShowDialog(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Ends the pull-to-refresh state as well as the dialog, so the list does
                        // not stay in its refreshing state after a failure.
                        isShowDialog(false);
                        pull_list.onRefreshComplete();
                    }
                }, map);
        queue.add(request);
    }

    /**
     * 显示加载框
     * @param status
     */
    private void isShowDialog(boolean status) {
        // Creates the loading dialog lazily on first show; hiding checks that it exists and is
        // showing, so hiding before any show is harmless.
        if (status) {
            if (loadDialogUtil == null)
                loadDialogUtil = new DialogUtil(this);
            loadDialogUtil.show();
        } else {
            if (loadDialogUtil != null && loadDialogUtil.isShow())
                loadDialogUtil.dismiss();
        }
    }

    private void initView() {
        tv_profit_title = (TextView) findViewById(R.id.tv_profit_title);
        profit_num = (CountView) findViewById(R.id.profit_num);
        profit_add_total = (CountView) findViewById(R.id.profit_add_total);
        tv_profit_title.setText("当前可提现分润");
        profit_share_get_money = (TextView) findViewById(R.id.profit_share_get_money);
        profit_share_time = (TextView) findViewById(R.id.profit_share_time);
        profit_share_layout_view_log = (TextView) findViewById(R.id.profit_share_layout_view_log);
        profit_num_today = (CountView) findViewById(R.id.profit_num_today);
        profit_share_get_money.setOnClickListener(this);
        profit_share_layout_view_log.setOnClickListener(this);

        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundResource(R.color.bill_bule);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profit_share_get_money:
                // Only a counter text of exactly "0.00" blocks the withdrawal; any other text goes
                // on to check().
                if (profit_num.getText().toString().equals("0.00"))
                    ShowNoMoneyDialog("分润余额不足,不能结算");
                else
                    check();
                break;
            case R.id.profit_share_layout_view_log:
                startIntent(this, BillDetailTabProfitShareActivity.class);
                break;
        }
    }

    void ShowNoMoneyDialog(String Str) {
        DialogUtil dialog = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {

            }

            @Override
            public void cancle() {

            }
        });
        TextView orderDialogUtilTv = new TextView(this);
        orderDialogUtilTv.setText(Str);
        orderDialogUtilTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialog.setContent(orderDialogUtilTv);
    }

    /**
     * 检测认证
     */
    private void check() {
        // Status "2" with both info and img flags at 0 asks for profile completion, and status "3"
        // with info at 0 reports a rejected review. Any other combination moves on to open_taste.
        String status = spConfig.getUserInfo().getProfile().getStatus();
        if (status.equals("2") && spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 0 &&
                spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 0) {
            ShowDialog("您的资料未完善，请先完善资料");
        } else if (status.equals("3") && spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 0) {
            ShowDialog("您的基本信息审核不通过，请重新完善资料");
        } else {
            // open_taste "1" allows the withdrawal and "0" asks for profile completion; any other
            // value does nothing.
            if (spConfig.getUserInfo().getProfile().getOpen_taste().equals("1")) {
                Intent intent = new Intent();
                int pt;
                // Integer.parseInt throws on a ptid that is not an integer. If no entry has ptid
                // -1 the loop ends without any feedback.
                for (int i = 0; paytype != null && i < paytype.size(); i++) {
                    String ptid = paytype.get(i).getPtid();
                    pt = Integer.parseInt(ptid);
                    log.e("pt=" + pt);
                    ArrayList<fee_rateInfo> fee_rate = paytype.get(i).getFee_rate();
                    fee_rate.size();
                    if (pt == -1) {
                        // Only the first fee-rate entry is passed on; an empty list shows the
                        // support toast instead.
                        if (fee_rate.size() > 0) {
                            intent.putExtra("ptid", ptid);
                            intent.putExtra("ct_name", fee_rate.get(0).getCt_name());
                            intent.putExtra("ctid", fee_rate.get(0).getCtid());
                            // The usable split amount is sent both as the maximum and as the
                            // default amount to withdraw.
                            intent.putExtra("max", split_usable);
                            intent.putExtra("fate", fee_rate.get(0).getFee_rate());
                            intent.putExtra("fee", fee_rate.get(0).getFee_static());
                            intent.putExtra("money", split_usable);
                            intent.setClass(this, BenefitGetmoneyActivity.class);
                            startActivity(intent);
                        } else {
                            ShowToast(getApplicationContext(), "分润费率未维护请联系客服");
                        }
                        // Stops at the first pay type with ptid -1, so at most one screen is
                        // started per tap.
                        break;
                    }
                }
            } else if (spConfig.getUserInfo().getProfile().getOpen_taste().equals("0")) {
                ShowDialog("您的资料未完善，请先完善资料");
            }

        }
    }

    /**
     * Confirm routes to a profile screen. authentication_auth "1" selects the new flow, where
     * status_data_new info "0" opens the data-entry screen; otherwise the old flow opens
     * MyDataOldActivity when status_data info is 0. Each flow falls back to its info-list screen.
     */
    void ShowDialog(String Str) {
        DialogUtil dialog = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                boolean verson = false;
                if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
                    verson = true;
                }
                //老版
                if (!verson) {
                    if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 0) {
                        startIntent(ProfitShareProActivity.this, MyDataOldActivity.class);
                    } else {
                        startIntent(ProfitShareProActivity.this, My_Info_ListActivityOld.class);
                    }
                } else {
                    if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("0")) {
                        startIntent(ProfitShareProActivity.this, MyDataNewWayActivity.class);
                    } else {
                        startIntent(ProfitShareProActivity.this, My_Info_ListActivity.class);
                    }
                }
            }

            @Override
            public void cancle() {

            }
        });
        TextView orderDialogUtilTv = new TextView(this);
        orderDialogUtilTv.setText(Str);
        orderDialogUtilTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialog.setContent(orderDialogUtilTv);
    }

    /**
     * Only message 1002 is acted on, and it runs setData; every other what value falls through the
     * switch.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    setData();
                    break;
            }
        }

        ;
    };
}

/*
 * Shows the level upgrade screen. initView binds the header and four level rows, then initData
 * posts a request whose response fills parallel string lists and the static level lists. After a
 * successful response, a message to mHandler copies those lists into the four rows and closes the
 * progress dialog one second later. A tap on the second or third row opens the upgrade flow with
 * extras from the shown-level list, and other taps open the rate detail page, open the profit
 * explanation web page or close the screen. onDestroy drops pending handler work so none of it
 * reaches the dialog after destruction.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.Level_feeInfo2;
import com.br.zallenia.entity.Level_free2;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_all_fate;
    private LinearLayout layout_profit_explain;
    private LinearLayout layout_updata_lb;
    private LinearLayout layout_updata_dz;
    private LinearLayout layout_updata_dl;
    private LinearLayout layout_all_fate_table;
    private TextView tv_yg;
    private TextView tv_dz;
    private TextView tv_lb;
    private TextView tv_dl;
    private TextView tv_yg_fate;
    private TextView tv_dz_fate;
    private TextView tv_lb_fate;
    private TextView tv_dl_fate;
    private TextView tv_dz_update_condition;
    private TextView tv_lb_update_condition;
    private TextView tv_dl_update_condition;
    /**
     * Parallel lists filled in server order by initData's response, so entry i of each describes
     * fee_list entry i, whether or not that level is shown.
     */
    private ArrayList<String> text_title = new ArrayList<String>();
    private ArrayList<String> text_rate = new ArrayList<String>();
    private ArrayList<String> text_profit = new ArrayList<String>();
    private ArrayList<String> fee_upgrade = new ArrayList<String>();
    private ArrayList<String> child_upgrade = new ArrayList<String>();
    private ArrayList<String> level_fee = new ArrayList<String>();
    /**
     * Static, so both lists outlive this activity, and each successful load replaces fee_list and
     * refills fee_really_list. fee_really_list keeps only levels with is_show == 1, in server
     * order, so its indexes differ from fee_list's once a level is hidden.
     */
    public static ArrayList<Level_feeInfo2> fee_list = new ArrayList<Level_feeInfo2>();
    public static ArrayList<Level_feeInfo2> fee_really_list = new ArrayList<Level_feeInfo2>();
    private ProgressDialog pbDialog;
    private SPConfig spConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_new);
        // The dialog must exist before initData, which shows it at once and leaves its dismissal
        // to the response callbacks or the handler.
        pbDialog = new ProgressDialog(UpdateActivity.this);
        pbDialog.setMessage("加载中...");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending 1001 message and the delayed dismiss so neither runs against a
        // destroyed activity. A dialog still showing is then dismissed directly.
        mHandler.removeCallbacksAndMessages(null);
        if (pbDialog.isShowing()) {
            pbDialog.dismiss();
        }
    }

    private void initView() {
        spConfig = SPConfig.getInstance(this);
        TextView text_title = (TextView) this.findViewById(R.id.head_text_middle);
        TextView head_text_right = (TextView) this
                .findViewById(R.id.head_text_right);
        ImageView head_img_left = (ImageView) this
                .findViewById(R.id.head_img_left);
        // The right header text is hidden. The profit explanation is reached through
        // layout_profit_explain instead.
        head_text_right.setVisibility(View.GONE);
        head_text_right.setOnClickListener(this);
        head_img_left.setVisibility(View.VISIBLE);
        head_img_left.setOnClickListener(this);
        text_title.setText("升级");
        head_text_right.setText("利润说明");
        layout_all_fate_table = (LinearLayout) findViewById(R.id.layout_all_fate_table);
        layout_all_fate = (LinearLayout) findViewById(R.id.layout_all_fate);
        layout_updata_dz = (LinearLayout) findViewById(R.id.layout_updata_dz);
        layout_updata_lb = (LinearLayout) findViewById(R.id.layout_updata_lb);
        layout_updata_dl = (LinearLayout) findViewById(R.id.layout_updata_dl);
        layout_profit_explain = (LinearLayout) findViewById(R.id.layout_profit_explain);
        layout_profit_explain.setOnClickListener(this);
        tv_yg = (TextView) findViewById(R.id.tv_yg);
        tv_dz = (TextView) findViewById(R.id.tv_dz);
        tv_lb = (TextView) findViewById(R.id.tv_lb);
        tv_dl = (TextView) findViewById(R.id.tv_dl);
        tv_yg_fate = (TextView) findViewById(R.id.tv_yg_fate);
        tv_dz_fate = (TextView) findViewById(R.id.tv_dz_fate);
        tv_lb_fate = (TextView) findViewById(R.id.tv_lb_fate);
        tv_dl_fate = (TextView) findViewById(R.id.tv_dl_fate);
        tv_dz_update_condition = (TextView) findViewById(R.id.tv_dz_update_condition);
        tv_lb_update_condition = (TextView) findViewById(R.id.tv_lb_update_condition);
        tv_dl_update_condition = (TextView) findViewById(R.id.tv_dl_update_condition);
        layout_all_fate.setOnClickListener(this);
        layout_updata_dz.setOnClickListener(this);
        layout_updata_lb.setOnClickListener(this);
        head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        text_title.setTextColor(getResources().getColor(R.color.white));
        head_text_right.setTextColor(getResources().getColor(R.color.white));
        RelativeLayout head_top_bg = (RelativeLayout) this.findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundResource(R.color.bill_bule);

    }

    private void initData() {
        // The dialog stays up until a failure branch dismisses it or, on success, until the
        // handler's delayed dismiss runs.
        pbDialog.show();
        Map<String, String> map = GetMap.getMap(UpdateActivity.this);
        GsonRequest<Level_free2> request = new GsonRequest<>(Request.Method.POST,
                WebSite.Get_upadate_level_up_Url, Level_free2.class,
                new Response.Listener<Level_free2>() {
                    @Override
                    public void onResponse(Level_free2 info) {
                        // Only code 10000 counts as success. Any other code closes the dialog and
                        // reports the server's message.
                        if (info.getResult().getCode() == 10000) {
                            if (info.getData().getList() != null) {
                                fee_list = info.getData().getList();
                                fee_really_list.clear();
                                int leg = fee_list.size();
                                for (int i = 0; i < leg; i++) {
                                    text_title.add(fee_list.get(i).getName());
                                    child_upgrade.add(fee_list.get(i).getChild_upgrade());
                                    fee_upgrade.add(fee_list.get(i).getFee_upgrade());
                                    // Both rates arrive as numeric strings, and Double.valueOf
                                    // throws NumberFormatException on other text. The percent
                                    // patterns multiply by 100, so a split_rate of 0.125 becomes
                                    // "12.5%" and a level_fee of 0.0055 becomes "0.55%".
                                    double strFate = Double.valueOf(fee_list.get(i).getLevel_fee());
                                    double strFate2 = Double.valueOf(fee_list.get(i).getSplit_rate());
                                    DecimalFormat df = new DecimalFormat("0.0%");
                                    String str_fate = df.format(strFate2);
                                    DecimalFormat df1 = new DecimalFormat("0.00%");
                                    String str_fate1 = df1.format(strFate);
                                    text_rate.add(str_fate);
                                    level_fee.add(str_fate1);
                                    text_profit.add(fee_list.get(i).getProfit());
                                    // Hidden levels still feed the parallel lists above, but only
                                    // shown ones enter fee_really_list.
                                    if (fee_list.get(i).getIs_show() == 1) {
                                        fee_really_list.add(fee_list.get(i));
                                    }
                                }
                                // View updates are handed to mHandler rather than done here.
                                // Volley delivers this callback on the main thread, the same
                                // thread the handler runs on.
                                mHandler.sendEmptyMessage(1001);
                            }
                        }else {
                            pbDialog.dismiss();
                            // A message containing the login-expired text opens the re-login
                            // dialog. Any other message is shown as a toast.
                            if(info.getResult().getMsg().contains("登录失效")){
                                ShowLoginDialog("登录失效，请重新登录");
                            } else {
                                Toast.makeText(UpdateActivity.this, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley failures end here: the dialog closes and a generic network toast is
                // shown.
                pbDialog.dismiss();
                Toast.makeText(UpdateActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }, map);
        getRequestQueue().add(request);
    }

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, the
     * main thread. Only message 1001 is handled.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // Reads indexes 0 to 3 of text_title, level_fee and fee_list, so the response
                    // needs at least four levels, taken as the four rows in server order. The
                    // second and third rows join profit2, profit3 and profit with line breaks, and
                    // the fourth row shows profit alone.
                    tv_yg.setText(text_title.get(0));
                    tv_dz.setText(text_title.get(1));
                    tv_lb.setText(text_title.get(2));
                    tv_dl.setText(text_title.get(3));
                    tv_dz_update_condition.setText(fee_list.get(1).getProfit2() + "\n" + fee_list.get(1).getProfit3() + "\n" + fee_list.get(1).getProfit());
                    tv_lb_update_condition.setText(fee_list.get(2).getProfit2() + "\n" + fee_list.get(2).getProfit3() + "\n" + fee_list.get(2).getProfit());
                    tv_yg_fate.setText("费率" + level_fee.get(0));
                    tv_dz_fate.setText("费率" + level_fee.get(1));
                    tv_lb_fate.setText("费率" + level_fee.get(2));
                    tv_dl_fate.setText("费率" + level_fee.get(3));
                    tv_dl_update_condition.setText(fee_list.get(3).getProfit());
                    // The dialog closes one second after the rows are filled. onDestroy removes
                    // this runnable if the activity is destroyed first.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pbDialog.dismiss();

                        }
                    }, 1000);
                    break;
            }
        }
    };

    /**
     * Builds a prompt whose confirm action opens LoginActivity and whose cancel does nothing. The
     * message goes in a TextView that becomes the dialog content.
     */
    void ShowLoginDialog(String message) {
        DialogUtil dialogUtil = new DialogUtil(this, "提示", 1,
                new DialogUtil.OnCancleAndConfirmListener() {

                    @Override
                    public void confirm() {
                        startIntent(UpdateActivity.this, LoginActivity.class);
                    }

                    @Override
                    public void cancle() {

                    }
                });
        TextView content = new TextView(this);
        content.setText(message);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension because that method
        // already returns pixels.
        content.setTextSize(0, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }

    @Override
    public void onClick(View v) {
        // Shared by the two upgrade cases. The other cases build their own intent or none.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_all_fate://点击事件跳到 费率界面;
                startIntent(this, FateDetialActivity.class);
                break;
            case R.id.layout_updata_dz://点击事件跳到 升级界面;
                // These extras assume a completed load with at least three shown levels, because
                // they read fee_really_list at index 1, or at index 2 for the next row. flag is
                // "0" in both upgrade cases.
                intent.putExtra("money", fee_really_list.get(1).getFee_upgrade());
                intent.putExtra("lfid", fee_really_list.get(1).getId());
                intent.putExtra("level", fee_really_list.get(1).getLevel());
                intent.putExtra("level_name", fee_really_list.get(1).getName());
                intent.putExtra("flag", "0");
                intent.putExtra("is_update", fee_really_list.get(1).getIs_update());
                intent.setClass(this, Update_typeActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_updata_lb://点击事件跳到升级界面;
                intent.putExtra("money", fee_really_list.get(2).getFee_upgrade());
                intent.putExtra("lfid", fee_really_list.get(2).getId());
                intent.putExtra("level", fee_really_list.get(2).getLevel());
                intent.putExtra("level_name", fee_really_list.get(2).getName());
                intent.putExtra("flag", "0");
                intent.putExtra("is_update", fee_really_list.get(2).getIs_update());
                intent.setClass(this, Update_typeActivity.class);
                startActivity(intent);
                break;
            case R.id.head_img_left://返回;
                finish();
                break;
            case R.id.layout_profit_explain://利润说明;
                Intent intent1 = new Intent(UpdateActivity.this, MyWeiViewActivity.class);
                Bundle bundle = new Bundle();
                // The page address comes from the cached user info's global settings. It is logged
                // and then passed with the title to MyWeiViewActivity.
                String url = spConfig.getUserInfo().getGlobal().getContent_income();
                log.e("url=" + url);
                bundle.putString("url", url);
                bundle.putString("title", "利润说明");
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
}

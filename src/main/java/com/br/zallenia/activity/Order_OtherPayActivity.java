/*
 * Runs the payment-channel screen for one order: it shows the order number, trade type and amount
 * passed in by the previous screen, asks the server which channels apply, and lists them.
 * GetPayType fills pt_list and the display list pay_type in the same order, so a list position
 * indexes both. A tap goes to payMethod, which chooses by the channel's need_bank_card and
 * pt_type. It may report the channel closed, open a saved-card picker that leads to selectPayWays,
 * or request a WeChat or Alipay QR link, or ask for phone or Alipay verification first. Most
 * branches that start another screen then call finish(), so this page leaves the back stack.
 */
package com.br.zallenia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.br.zallenia.R;
import com.br.zallenia.adapter.Order_PayAdapter;
import com.br.zallenia.adapter.YunOtherpayItemAdapter;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.Ali_Pay_Info;
import com.br.zallenia.entity.PayParams;
import com.br.zallenia.entity.Pt_info2;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.Up_Level2;
import com.br.zallenia.entity.UserBankData;
import com.br.zallenia.entity.UserbankInfo;
import com.br.zallenia.entity.Wx_Pay_Info;
import com.br.zallenia.util.ChangeStyleUtil;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.Share_Leon;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付渠道列表
 */
public class Order_OtherPayActivity extends BaseActivity implements OnClickListener {
    private TextView text_no;
    private TextView text_type;
    private TextView text_money;
    private TextView text_total;
    private TextView text_title;
    private ListView listview;
    private YunOtherpayItemAdapter adapter;
    /**
     * Maps each channel position to a selected flag for the list adapter. GetPayType sets every
     * entry to false and then entry 0 to true, so the first channel starts highlighted.
     */
    private HashMap<Integer, Boolean> pay_select = new HashMap<Integer, Boolean>();

    /**
     * Order number, amount and trade-type label come from the launching Intent's extras in
     * onCreate. They are forwarded in bundles and request maps to every later screen and request.
     */
    private String sno;
    private String money;
    private String type_name;
    /**
     * Alipay verification status copied from the cached user profile in onResume. It stays null if
     * the profile has no Alipay app data, and payMethod's constant-first comparisons then match no
     * branch.
     */
    private String ali_status;

    private List<String> pay_type = new ArrayList<String>();
    private List<String> pay_api = new ArrayList<String>();
    private List<String> pay_day_max = new ArrayList<String>();

    /**
     * Bank code sent as the "bank" field by PayToNext. Bank_id starts equal to Bank_YL, and
     * nothing shown here reassigns it.
     */
    private String Bank_JH = "105";
    private String Bank_YL = "999";
    private String Bank_id = Bank_YL;

    private ProgressDialog pbDialog;
    private Dialog dialog;


    /**
     * Return codes of UPPayAssistEx.startPay that Pay_Plugin checks: -1 or 2 brings up the
     * plugin-install prompt, and other codes are left alone.
     */
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    /**
     * Api identifier of the current channel. GetPayType sets it to the first channel's api, and
     * payMethod overwrites it on each tap. It chooses PayToNext's order URL and is forwarded to
     * the verification and card-payment screens.
     */
    private String api = "";
    private String pt_name;
    private String pt_type;

    /**
     * Description text used when the WeChat payment link is shared from the bottom sheet built by
     * share().
     */
    private String msg = "你有一笔微信收款";
    private SharedPreferences sp;
    private String wx_url;
    private String pt_name2;

    /**
     * Channel list from the last successful GetPayType response. It stays null until then, but
     * taps can only reach it once the adapter exists, and that happens in the same callback.
     */
    private ArrayList<Pt_info2> pt_list;

    private SPConfig spConfig;

    /**
     * Remembers the tapped channel's pt_url so selectPayWays can still reach it after the
     * card-picker dialog. The Alipay branch there uses this field, not its pturl parameter.
     */
    private String mPt_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, which looks up the views by id. pbDialog must
        // exist before GetPayType, which shows it at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_other);

        // 从前一个页面接收数据
        sno = getIntent().getExtras().getString("sn", "");
        // getString with a default returns the fallback only when the key is absent. Here "购买" is
        // the default label, and it also decides which "type" GetPayType sends.
        money = getIntent().getExtras().getString("money", "");
        type_name = getIntent().getExtras().getString("type_name", "购买");

        spConfig = SPConfig.getInstance(this);
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("请稍等...");
        pbDialog.setCancelable(false);

        // initView fills the header text from sno, money and type_name, so those fields must be
        // read from the Intent first. setOnListener must follow initView because it uses listview.
        initView();
        setOnListener();
        GetPayType();

        sp = getSharedPreferences("IS_ORDER", MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the status here instead of in onCreate, so a status changed on AlipayDataActivity
        // is picked up when the user comes back. The null checks keep ali_status unchanged when
        // the profile has no Alipay data or no app entry.
        if (spConfig.getUserInfo().getProfile().getAlipay_data() != null && spConfig.getUserInfo().getProfile().getAlipay_data().getApp() != null) {
            ali_status = spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus();
        }
    }

    /**
     * Binds the header and order summary views and writes sno, money and type_name into them. The
     * total line is filled but then hidden, so only the amount line shows.
     */
    void initView() {

        text_no = (TextView) findViewById(R.id.activity_order_pay_text_no);
        text_type = (TextView) findViewById(R.id.activity_order_pay_text_type);
        text_money = (TextView) findViewById(R.id.activity_order_pay_text_money);
        text_total = (TextView) findViewById(R.id.activity_order_pay_text_total);
        listview = (ListView) findViewById(R.id.activity_order_pay_list_type);

        text_title = (TextView) findViewById(R.id.head_text_middle);
        text_title.setText("确认支付");

        // Example: with sno "A1" and money "10" the screen shows "订  单  号：A1" and "¥10元".
        text_no.setText("订  单  号：" + sno);
        text_type.setText("交易类型：" + type_name);
        text_money.setText("¥" + money + "元");
        text_total.setText("总金额：¥" + money + "元");

        text_total.setVisibility(View.GONE);


        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(
                getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));


    }

    /**
     * Wires the channel list and the header back button. The pay button id is also routed to
     * onClick, which has no case for it.
     */
    void setOnListener() {
        // listview条目点击
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // A channel with show_points "1" first shows its pt_points notice and runs
                // payMethod only if the user confirms. Any other value pays at once, and
                // cancelling leaves the page as it was.
                if (pt_list.get(position).getShow_points().equals("1")) {
                    DialogUtil dialogUtil = new DialogUtil(Order_OtherPayActivity.this, "提示", 2, new DialogUtil.OnCancleAndConfirmListener() {
                        @Override
                        public void confirm() {
                            payMethod(position);
                        }

                        @Override
                        public void cancle() {
                        }
                    });
                    // The notice body is a plain TextView sized from the x12 dimension in pixels,
                    // the same pattern as every dialog in this activity.
                    TextView content = new TextView(Order_OtherPayActivity.this);
                    content.setText(pt_list.get(position).getPt_points());
                    content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
                    dialogUtil.setContent(content);

                } else {
                    payMethod(position);
                }
            }
        });

        // 设置监听
        findViewById(R.id.activity_order_pay_text_pay).setOnClickListener(this);
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);
    }

    /**
     * Dispatches a tapped channel by need_bank_card. "0" shows a closed-channel toast, "1" opens
     * the saved-card picker, and "2" acts on pt_type at once; any other value does nothing. Before
     * branching it stores the channel's api, display name and pt_url in fields, so the later
     * dialogs and selectPayWays can still use them.
     */
    private void payMethod(int position) {
        api = pt_list.get(position).getApi();
        // The name comes from pay_type, not pt_list. For an api of "cmup::sdk" it already carries
        // the " (暂不支持交行)" suffix added in GetPayType, and that suffix is forwarded as pt_name.
        pt_name = pay_type.get(position);
        String need_bank_card = pt_list.get(position).getNeed_bank_card();
        pt_type = pt_list.get(position).getPt_type();
        String code_url = pt_list.get(position).getCode_url();


        String pt_url = pt_list.get(position).getPt_url();    //支付接口
        String bank_url = pt_list.get(position).getBanklist_url();
        mPt_url = pt_url;


        if (need_bank_card.equals("0")) {
            Toast.makeText(getApplicationContext(), "该支付通道暂未开放！", Toast.LENGTH_LONG).show();
        } else if (need_bank_card.equals("1")) {

            // Card-based channel: the picker passes the chosen card index together with these
            // channel values to selectPayWays.
            ShowBankDialog(pt_url, pt_type, code_url, bank_url);

        } else if (need_bank_card.equals("2")) {
            // Without a card, pt_types "1", "2", "5" and "6" do nothing here, "0" reports the
            // channel closed, and unknown types take the WeChat QR path in default.
            switch (pt_list.get(position).getPt_type()) {
                case "0":
                    Toast.makeText(getApplicationContext(),
                            "该支付通道暂未开放！", Toast.LENGTH_LONG).show();
                    break;
                case "1":
                    break;
                case "2":

                    break;
                case "5":
                case "6":
                    break;
                case "3":    //微信通道流程
                    // Status_data mobile 0 means the reserved phone is not yet verified, so the
                    // user is sent to verification instead of getting a QR code. The branch for 1
                    // and the else branch both request the QR code, so any nonzero value proceeds.
                    int mobile = spConfig.getUserInfo().getProfile().getStatus_data().getMobile();
                    if (mobile == 0) {
                        ShowWXDialog("根据监管部门要求，微信支付必须实名认证，请验证您办理银行卡时预留的手机号码");
                    } else if (mobile == 1) {
                        Wx_QR_Code(AppConfig.SERVER_HOST + pt_url);
                    } else {
                        Wx_QR_Code(AppConfig.SERVER_HOST + pt_url);
                    }
                    break;
                case "4":        //支付宝原生通道
                    // Statuses "1", "0" and "3" request the Alipay QR code directly, and only "2"
                    // shows the AlipayStatus[0] notice. A null or other status does nothing.
                    if ("1".equals(ali_status)) {
                        Alipay_Code(AppConfig.SERVER_HOST + pt_url);
                    } else if ("2".equals(ali_status)) {
                        ShowAlipayDialog(Constant.AlipayStatus[0]);
                    } else if ("0".equals(ali_status)) {
                        Alipay_Code(AppConfig.SERVER_HOST + pt_url);
                    } else if ("3".equals(ali_status)) {
                        Alipay_Code(AppConfig.SERVER_HOST + pt_url);
                    }
                    break;

                // Example: a channel with need_bank_card "2" and pt_type "7" falls through to the
                // WeChat QR request at SERVER_HOST + pt_url.
                default:
                    Wx_QR_Code(AppConfig.SERVER_HOST + pt_url);
            }

        }
    }

    /**
     * Offers reserved-phone verification before WeChat payment. Confirm forwards sn, api and money
     * to CheckReservedMobileActivity and closes this page. Api here is the value payMethod just
     * stored for the tapped channel.
     */
    void ShowWXDialog(String text) {
        DialogUtil dialogUtil = new DialogUtil(Order_OtherPayActivity.this, "温馨提示", "前往验证", "取消", 2, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                Bundle bundle = new Bundle();
                bundle.putString("sn", sno);
                bundle.putString("api", api);
                bundle.putString("money", money);
                startIntentPost(Order_OtherPayActivity.this, CheckReservedMobileActivity.class, bundle);
                finish();
            }

            @Override
            public void cancle() {
            }
        });
        TextView content = new TextView(this);
        content.setText(text);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }

    /**
     * Alipay status notice. Confirm opens AlipayDataActivity and closes this page only when
     * ali_status is "2" or "3"; for "1" or any other value the dialog just closes. Cancel does
     * nothing.
     */
    void ShowAlipayDialog(String text) {
        DialogUtil dialogUtil = new DialogUtil(Order_OtherPayActivity.this, "提示", 2, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                if (ali_status.equals("2")) {
                    startIntent(Order_OtherPayActivity.this, AlipayDataActivity.class);
                    finish();
                } else if (ali_status.equals("1")) {

                } else if (ali_status.equals("3")) {
                    startIntent(Order_OtherPayActivity.this, AlipayDataActivity.class);
                    finish();

                }

            }

            @Override
            public void cancle() {
            }
        });
        TextView content = new TextView(this);
        content.setText(text);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }

    /**
     * 从服务器获取充值方式
     */
    void GetPayType() {
        pbDialog.show();

        // GetMap supplies the base request parameters; this method adds "type" and "lfid" to them.
        Map<String, String> map = GetMap.getMap(this);

        // Type is "1" for "付费升级" and the user's level id for Constant.Type[3] or "商户进件". Any other
        // label sends no type at all, while lfid below is always the level id.
        if (type_name.equals("付费升级")) {
            map.put("type", "1");
        } else if (type_name.equals(Constant.Type[3])) {
            map.put("type", spConfig.getUserInfo().getProfile().getLevel().getId());

        } else if (type_name.equals("商户进件")) {
            map.put("type", spConfig.getUserInfo().getProfile().getLevel().getId());
        }

        String pay_type_url = WebSite.GetUpChannel_URL;    //请求充值方式的接口地址

        map.put("lfid", spConfig.getUserInfo().getProfile().getLevel().getId());
        GsonRequest<Up_Level2> request = new GsonRequest<Up_Level2>(
                Request.Method.POST, pay_type_url,
                Up_Level2.class,
                new Response.Listener<Up_Level2>() {

                    @Override
                    public void onResponse(Up_Level2 info) {
                        pbDialog.dismiss();
                        // Only result code 10000 fills the list. Any other code, or a network
                        // error, just dismisses the progress dialog and leaves the list empty.
                        if (info.getResult().getCode() == 10000) {
                            pt_list = info.getData().getList().getPt_info();
                            Log.e("更新列表数据", info + "");

                            // 填充listview
                            for (int i = 0; i < pt_list.size(); i++) {
                                // Channels whose api is "cmup::sdk" get " (暂不支持交行)" appended to
                                // their display name. Every other name is shown as the server sent
                                // it.
                                if (pt_list.get(i).getApi().equals("cmup::sdk")) {
                                    pay_type.add(pt_list.get(i).getPt_name() + " (暂不支持交行)");
                                } else {
                                    pay_type.add(pt_list.get(i).getPt_name());
                                }
                                pay_api.add(pt_list.get(i).getApi());
                                pay_select.put(i, false);
                            }
                            // Runs even when the server returns no channels, leaving a single
                            // entry 0 in the map. The size check below keeps pt_list.get(0) from
                            // running on an empty list.
                            pay_select.put(0, true);

                            if (pt_list.size() > 0) {
                                api = pt_list.get(0).getApi();
                            }
                            // Taste status is passed as text to the adapter together with
                            // type_name; how they change the rows is up to YunOtherpayItemAdapter.
                            String status = spConfig.getUserInfo().getProfile().getTaste_status().toString();

                            // 创建适配器
                            adapter = new YunOtherpayItemAdapter(
                                    Order_OtherPayActivity.this, pay_type, pt_list, pay_select, type_name, status);
                            // 设置适配器
                            listview.setAdapter(adapter);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pbDialog.dismiss();
            }
        },
                map);
        // Volley policy: 10 000 ms first timeout and one retry. With backoff multiplier 1.0,
        // Volley adds the current timeout again, so the retry waits up to 20 000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                1.0F));
        getRequestQueue().add(request);
    }

    /**
     * 请求银联订单并启动支付控件
     */
    void PayToNext() {
        // Requests a UnionPay transaction for the order through Connect, then hands the returned
        // string to the UnionPay SDK.
        pbDialog.show();

        PayParams payParams = new PayParams();
        payParams.setOrder_sn(sno);
        payParams.setBank(Bank_id);

        // The api field picks the order endpoint: "cmbc::sdk" uses MS_ORDER_URL_NEW, "cmup::sdk"
        // uses YL_ORDER_URL_CMUP_SDK, and "upmp::sdk" or any other api uses YL_ORDER_URL_NEW.
        String url = WebSite.YL_ORDER_URL_NEW;
        if (api.equals("cmbc::sdk")) {
            url = WebSite.MS_ORDER_URL_NEW;
        } else if (api.equals("upmp::sdk")) {
            url = WebSite.YL_ORDER_URL_NEW;
        } else if (api.equals("cmup::sdk")) {
            url = WebSite.YL_ORDER_URL_CMUP_SDK;
        }

        RequestParam param = new RequestParam(url, payParams, this,
                42, AppConfig.PFID);
        Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {

            @Override
            public void onSuccess(Object result) {

                // The success result is cast to String and used as the SDK transaction number. The
                // progress dialog is dismissed only after startPay returns, and its code then goes
                // to Pay_Plugin.
                int ret = UPPayAssistEx.startPay(Order_OtherPayActivity.this, null, null,
                        (String) result, "00");
                pbDialog.dismiss();
                Pay_Plugin(ret);

            }

            @Override
            public void onFailure(String msg) {
                BaseActivity.ShowToast(Order_OtherPayActivity.this, msg);
                pbDialog.dismiss();
            }
        });
    }

    /**
     * 判断插件是否安装
     *
     * @param ret
     */
    void Pay_Plugin(int ret) {
        // Only the not-installed and needs-upgrade codes bring up the prompt. Its "确定" button, set
        // as the negative button, calls installUPPayPlugin, and "取消" only closes the dialog.
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {

            // 需要重新安装控件
            log.e("comint");
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        Order_OtherPayActivity.this);
                builder.setTitle("提示");
                builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                UPPayAssistEx.installUPPayPlugin(Order_OtherPayActivity.this);
                                dialog.dismiss();
                            }
                        });

                builder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog adlg = builder.create();
                adlg.show();
            } catch (Exception e) {
                Log.e("dd222222", e + "");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Requests a WeChat pay link for the order from WX_PAY_URL. On code 10000 it stores the link
     * in wx_url and opens the share sheet; any other code toasts the server's message.
     */
    void WX_Pay() {
        pbDialog.show();

        Map<String, String> map = GetMap.getMap(this);
        map.put("order_sn", sno);
        GsonRequest<Wx_Pay_Info> request = new GsonRequest<Wx_Pay_Info>(
                Request.Method.POST, WebSite.WX_PAY_URL,
                Wx_Pay_Info.class,
                new Response.Listener<Wx_Pay_Info>() {

                    @Override
                    public void onResponse(Wx_Pay_Info info) {
                        pbDialog.dismiss();
                        if (info.getResult().getCode() == 10000) {
                            wx_url = info.getData().getUrl();

                            // share() must run after wx_url is set, because the share buttons in
                            // onClick read wx_url at click time.
                            share();
                        } else {
                            Toast.makeText(Order_OtherPayActivity.this,
                                    info.getResult().getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pbDialog.dismiss();
                Toast.makeText(Order_OtherPayActivity.this,
                        "哎呀，出错了", Toast.LENGTH_SHORT).show();
            }
        },
                map);
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                1, 1.0F));
        getRequestQueue().add(request);
    }

    /**
     * 获取微信通道配置信息的二维码链接，并跳转到二维码展示页面
     */
    private void Wx_QR_Code(String pt_url) {
        // Posts order_sn to the channel's full URL and expects a Wx_Pay_Info whose data url is the
        // QR link.
        pbDialog.show();
        Map<String, String> map = GetMap.getMap(this);
        map.put("order_sn", sno);
        String url = pt_url;
        GsonRequest<Wx_Pay_Info> request = new GsonRequest<Wx_Pay_Info>(
                Request.Method.POST, url, Wx_Pay_Info.class,
                new Response.Listener<Wx_Pay_Info>() {
                    @Override
                    public void onResponse(Wx_Pay_Info info) {
                        pbDialog.dismiss();
                        // On success the QR link and amount go to WX_QR_NEW2Activity and this page
                        // finishes. Any other code or a network error shows ShowDialog, whose
                        // buttons also finish the page.
                        if (info.getResult().getCode() == 10000) {
                            String wx_qr_url = info.getData().getUrl();

                            Bundle bundle = new Bundle();
                            bundle.putString("url", wx_qr_url);
                            bundle.putString("money", money);
                            startIntentPost(Order_OtherPayActivity.this, WX_QR_NEW2Activity.class, bundle);
                            finish();

                        } else {
                            ShowDialog(info.getResult().getMsg().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pbDialog.dismiss();
                ShowDialog("哎呀，出错了");
            }
        },
                map);
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                1, 1.0F));
        getRequestQueue().add(request);
    }

    /**
     * Same flow as Wx_QR_Code but parses Ali_Pay_Info and handles Alipay-specific errors. A
     * successful link is shown on the same WX_QR_NEW2Activity screen.
     */
    private void Alipay_Code(String pt_url) {
        pbDialog.show();
        Map<String, String> map = GetMap.getMap(this);
        map.put("order_sn", sno);
        String url = pt_url;
        GsonRequest<Ali_Pay_Info> request = new GsonRequest<Ali_Pay_Info>(
                Request.Method.POST, url, Ali_Pay_Info.class,
                new Response.Listener<Ali_Pay_Info>() {
                    @Override
                    public void onResponse(Ali_Pay_Info info) {
                        pbDialog.dismiss();
                        if (info.getResult().getCode() == 10000) {
                            String ali_qr_url = info.getData().getUrl();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", ali_qr_url);
                            bundle.putString("money", money);
                            startIntentPost(Order_OtherPayActivity.this, WX_QR_NEW2Activity.class, bundle);
                            finish();

                        } else {
                            String notice = info.getResult().getMsg();
                            // Failure messages containing "ALIPAY" open the verification prompt.
                            // substring(6) drops the first six characters, the length of that
                            // marker. Example: "ALIPAY请先认证" becomes "请先认证". Any other failure goes
                            // to the closing ShowDialog.
                            if (info.getResult().getMsg().contains("ALIPAY")) {
                                String detail = notice.substring(6, notice.length());
                                ShowMerOrPerDialog(detail);
                            } else {
                                ShowDialog(info.getResult().getMsg().toString());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pbDialog.dismiss();
                ShowDialog("获取二维码失败请稍后再试");
            }
        },
                map);
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                1, 1.0F));
        getRequestQueue().add(request);
    }

    /**
     * Alipay verification prompt. Confirm opens AlipayDataActivity and cancel only leaves, so both
     * choices close this page.
     */
    void ShowMerOrPerDialog(String text) {
        DialogUtil dialogUtil = new DialogUtil(Order_OtherPayActivity.this, "温馨提示", 2, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                //立即实名
                startIntent(Order_OtherPayActivity.this, AlipayDataActivity.class);
                finish();
            }

            @Override
            public void cancle() {
                //稍后操作
                finish();
            }
        });
        TextView content = new TextView(this);
        content.setText(text);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }

    /**
     * 自定义监听
     */
    @Override
    public void onClick(View v) {

        // Handles clicks from the header and from the share sheet built in share(). The two WeChat
        // cases dismiss the dialog field, which only share() assigns.
        switch (v.getId()) {

            // Both WeChat cases share wx_url with the app name as title and msg as description.
            // They differ only in the last argument, 0 for the weixin button and 1 for the friend
            // button.
            case R.id.addregisterweixin:
                Share_Leon.getInstance().ShareToWx_web(Order_OtherPayActivity.this, wx_url, R.drawable.ic_launcher, getResources().getString(R.string.app_name), msg, 0);
                dialog.dismiss();
                break;
            case R.id.addregisterfriend:
                Share_Leon.getInstance().ShareToWx_web(Order_OtherPayActivity.this, wx_url, R.drawable.ic_launcher, getResources().getString(R.string.app_name), msg, 1);
                dialog.dismiss();
                break;
            case R.id.head_img_left:
                finish();
                break;
        }
    }

    /**
     * Builds a bottom sheet of share targets for wx_url. It is stored in the dialog field so
     * onClick can dismiss it after sharing.
     */
    private void share() {
        dialog = new Dialog(Order_OtherPayActivity.this, R.style.MyDialgoStyle);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.addpopwindow,
                null);

        view.findViewById(R.id.qq_share_iv).setOnClickListener(this);

        view.findViewById(R.id.addregistersms).setOnClickListener(this);
        // With no WeChat share app id configured (an empty string), both WeChat rows are hidden.
        // The message, QQ and goods sections are hidden in every case.
        if (ChangeStyleUtil.getPlatformData().getWxshareappid().equals("")) {
            view.findViewById(R.id.pengyouquan).setVisibility(View.GONE);
            view.findViewById(R.id.layout_weixin).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.pengyouquan).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_weixin).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.addregisterweixin).setOnClickListener(this);
        view.findViewById(R.id.layout_message).setVisibility(View.GONE);
        view.findViewById(R.id.layout_qq).setVisibility(View.GONE);
        view.findViewById(R.id.addregisterfriend).setOnClickListener(this);
        TextView goods_tv = (TextView) view.findViewById(R.id.goods_tv);
        goods_tv.setVisibility(View.GONE);
        LinearLayout about_good_ll = (LinearLayout) view.findViewById(R.id.about_good_ll);
        about_good_ll.setVisibility(View.GONE);
        // The window fills the screen width, wraps its content height and sits at the bottom
        // because of the gravity set next.
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 显示在底部
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Shows a fixed notice about the first one-yuan card transaction. Both buttons only close the
     * dialog and leave the page open.
     */
    void ShowDialog() {
        DialogUtil dialogUtil = new DialogUtil(Order_OtherPayActivity.this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {

            }

            @Override
            public void cancle() {
            }
        });
        TextView content = new TextView(this);
        content.setText("首次开通支付，首笔交易，请务必用本人在注册时拍照提交的信用卡刷卡交易一笔1元。通过银行实名大数据审核认证后，即可开通，资金方可正常到账，否则将延迟清算。");
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }

    /**
     * Shows the given text with DialogUtil style 2. Unlike the other dialogs it keeps the
     * TextView's default text size, and both buttons only close it.
     */
    void ShowDialogAlipay(String text) {
        DialogUtil dialogUtil = new DialogUtil(Order_OtherPayActivity.this, "提示", 2, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {

            }

            @Override
            public void cancle() {
            }
        });
        TextView content = new TextView(this);
        content.setText(text);
        dialogUtil.setContent(content);
    }

    /**
     * Message dialog used for QR request failures. Both buttons finish the activity, so the user
     * goes back to the previous screen after any error shown here.
     */
    void ShowDialog(String text) {
        DialogUtil dialogUtil = new DialogUtil(Order_OtherPayActivity.this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                finish();
            }

            @Override
            public void cancle() {
                finish();
            }
        });
        TextView content = new TextView(this);
        content.setText(text);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }

    /**
     * 根据所选支付方式跳转到指定页面
     *
     * @param pt_type 通道类型
     */
    private void selectPayWays(String pturl, String pt_type, int position, String code_url, String bank_url) {
        // Position is the index of the card picked in ShowBankDialog within the user's saved
        // cards, not a channel index. The card's holder name, id card, credit type, phone, expiry
        // and card number are read before branching.
        String name = spConfig.getUserBank().getList().get(position).getName();
        String idcard = spConfig.getUserBank().getList().get(position).getCard_no();
        String bank_type = spConfig.getUserBank().getList().get(position).getCredit_type();
        String tel = spConfig.getUserBank().getList().get(position).getMobile();
        String card_year = spConfig.getUserBank().getList().get(position).getCredit_year();
        String card_month = spConfig.getUserBank().getList().get(position).getCredit_month();
        String bank_no = spConfig.getUserBank().getList().get(position).getCredit_no();
        Bundle bundle = new Bundle();

        // Same channel codes as payMethod, but now with a chosen card. "1" opens a web page, "2"
        // and "6" open the card-payment form, "3" and "4" repeat the QR flows, and "0" reports the
        // channel closed.
        switch (pt_type) {
            case "0":
                Toast.makeText(getApplicationContext(),
                        "该支付通道暂未开放！", Toast.LENGTH_LONG).show();
                break;
            case "1":
                //银连wap
                String pt_url = pturl;
                // The parameters are joined with "&" onto SERVER_HOST + pt_url. Example: pt_url
                // "/pay?x=1" gives ".../pay?x=1&order_sn=…&credit_no=…&pfid=…&mobile=…".
                String url = AppConfig.SERVER_HOST + pt_url + "&order_sn=" + sno + "&credit_no=" + bank_no + "&pfid=" + AppConfig.PFID + "&mobile=" + tel;
                log.e("银联H5方式 order_sn=" + sno);
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", url);
                bundle2.putString("title", pt_name);
                startIntentPost(Order_OtherPayActivity.this, ShareH5WebViewActivity.class, bundle2);
                finish();
                break;

            // Sends the order, the channel and the chosen card to OrderPay_new_activity with
            // relative URLs made absolute. show_bank false means that screen does not offer card
            // choice again.
            case "2":

                //自定义银联页面
                bundle.putString("sn", sno);
                bundle.putString("money", money);
                bundle.putString("type_name", type_name);
                bundle.putString("api", api);
                bundle.putString("name", name);
                bundle.putString("pt_name", pt_name);
                bundle.putString("idcard", idcard);
                bundle.putString("bank_type", bank_type);
                bundle.putString("tel", tel);
                bundle.putString("bank_no", bank_no);
                bundle.putString("pfid", AppConfig.PFID);
                bundle.putBoolean("show_bank", false);     //是否需要选择卡
                bundle.putString("code_url", AppConfig.SERVER_HOST + code_url);
                bundle.putString("pay_url", AppConfig.SERVER_HOST + pturl);
                startIntentPost(Order_OtherPayActivity.this, OrderPay_new_activity.class,
                        bundle);
                finish();
                break;
            // Same reserved-phone rule as in payMethod: a mobile status of 0 leads to verification
            // and any other value requests the QR code.
            case "3":    //微信通道流程
                int mobile = spConfig.getUserInfo().getProfile().getStatus_data().getMobile();
                if (mobile == 0) {
                    ShowWXDialog("根据监管部门要求，微信支付必须实名认证，请验证您办理银行卡时预留的手机号码");
                } else if (mobile == 1) {
                    Wx_QR_Code(AppConfig.SERVER_HOST + pturl);
                } else {
                    Wx_QR_Code(AppConfig.SERVER_HOST + pturl);
                }
                break;
            case "4":        //支付宝原生通道
                // Unlike payMethod, only status "1" requests the code. Statuses "2", "0" and "3"
                // show AlipayStatus[0], [1] and [3]; AlipayStatus[2] is not used here.
                if (ali_status.equals("1")) {
                    Alipay_Code(AppConfig.SERVER_HOST + mPt_url);
                } else if (ali_status.equals("2")) {
                    ShowAlipayDialog(Constant.AlipayStatus[0]);
                } else if (ali_status.equals("0")) {
                    ShowAlipayDialog(Constant.AlipayStatus[1]);
                } else if (ali_status.equals("3")) {
                    ShowAlipayDialog(Constant.AlipayStatus[3]);
                }
                break;
            // Identical to case "2" except that show_bank is true and bank_url is forwarded, so
            // the next screen can offer a card list.
            case "6":

                //自定义银联页面
                bundle.putString("sn", sno);
                bundle.putString("money", money);
                bundle.putString("type_name", type_name);
                bundle.putString("api", api);
                bundle.putString("name", name);
                bundle.putString("pt_name", pt_name);
                bundle.putString("idcard", idcard);
                bundle.putString("bank_type", bank_type);
                bundle.putString("tel", tel);
                bundle.putString("bank_no", bank_no);
                bundle.putString("pfid", AppConfig.PFID);
                bundle.putBoolean("show_bank", true);     //是否需要选择卡
                bundle.putString("code_url", AppConfig.SERVER_HOST + code_url);
                bundle.putString("bank_url", AppConfig.SERVER_HOST + bank_url);
                bundle.putString("pay_url", AppConfig.SERVER_HOST + pturl);
                startIntentPost(Order_OtherPayActivity.this, OrderPay_new_activity.class,
                        bundle);
                finish();
                break;

        }
    }

    /**
     * Card-picker dialog for channels that need a card. Choosing a row closes it and calls
     * selectPayWays with that row index and the channel values stored by payMethod. The add row
     * opens a card-adding screen without finishing this page.
     */
    void ShowBankDialog(String pt_url, String pt_type, String code_url, String bank_url) {
        Dialog bank_dialog = new Dialog(this, R.style.MyDialgoStyle);
        Window window = bank_dialog.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.bank_dailog,
                null);
        WindowManager wm = (WindowManager) getSystemService(this.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();

        LinearLayout linear_bank = (LinearLayout) view.findViewById(R.id.layout_bank);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_dailog_bank);
        ListView list_bank = (ListView) view.findViewById(R.id.dailog_linear_bank);
        RelativeLayout add_bank = (RelativeLayout) view.findViewById(R.id.dailog_rela_add);
        add_bank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authentication_auth "1" sends the user to AddCreditCardActivity with isback "1".
                // Any other value sends the user to AddBankCardActivity.
                if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("isback", "1");
                    startIntentPost(Order_OtherPayActivity.this, AddCreditCardActivity.class, bundle);
                } else {
                    startIntent(Order_OtherPayActivity.this, AddBankCardActivity.class);
                }
                bank_dialog.dismiss();
            }
        });
        UserBankData userbank = spConfig.getUserBank();
        ArrayList<UserbankInfo> bank_list = userbank.getList();
        LayoutParams lp = (LayoutParams) linear_bank.getLayoutParams();
        // Caps the list at five rows of the y32 height when there are five or more cards. Example:
        // seven cards give a list 5 × y32 tall that scrolls; four cards use wrap_content.
        if (bank_list != null && bank_list.size() >= 5) {
            lp.height = (int) getResources().getDimension(R.dimen.y32) * 5;
        } else {
            lp.height = LayoutParams.WRAP_CONTENT;
        }

        Order_PayAdapter order_PayAdapter = new Order_PayAdapter(this, bank_list);
        list_bank.setAdapter(order_PayAdapter);
        list_bank.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first, because selectPayWays may finish the activity or
                // open another dialog.
                bank_dialog.dismiss();
                selectPayWays(pt_url, pt_type, position, code_url, bank_url);
            }
        });

        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bank_dialog.show();
    }

}

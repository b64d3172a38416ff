/*
 * Builds the wallet screen: a rotating ad banner, three fixed icon grids and one grid filled from
 * the server, and sends each tap to a payment, account, onboarding or web page screen based on the
 * login cached in SPConfig. onCreate finds the views and attaches listeners, requests the server
 * project list (handed to the grid through mHandler message 1001) and, when a user is cached,
 * requests account totals; onRestart repeats that account request. onResume re-reads the cached
 * profile to show or hide the scan button, refresh the merchant status from the server, and raise
 * review, real-name and chained pop-up message dialogs, using flags on YunfuApplication so each
 * prompt keeps appearing until dismissed. Payment entries first call isPay, which sets the shared
 * isJump field that the caller reads right after it.
 */
package com.br.zallenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.log;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.ImagePagerAdapter;
import com.br.zallenia.adapter.MyGridTopAdapter;
import com.br.zallenia.adapter.MyGridViewCustomAdapter;
import com.br.zallenia.adapter.MyGridViewOneAdapter;
import com.br.zallenia.adapter.MyGridViewTwoAdapter2;
import com.br.zallenia.adapter.WalletAdapter;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.application.YunfuApplication;
import com.br.zallenia.bannerview.CircleFlowIndicator;
import com.br.zallenia.bannerview.ViewFlow;
import com.br.zallenia.customview.MyGridView;
import com.br.zallenia.customview.MyScrollView;
import com.br.zallenia.entity.AD_DataInfo;
import com.br.zallenia.entity.Account_Info;
import com.br.zallenia.entity.GetUserSconCode;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.MM_Card;
import com.br.zallenia.entity.MsgData;
import com.br.zallenia.entity.ProjectDataInfo;
import com.br.zallenia.entity.User_account_paytypeInfo;
import com.br.zallenia.entity.WalletDataInfo;
import com.br.zallenia.util.ApplicationUtil;
import com.br.zallenia.util.BaseTools;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.ShowLoginUtil;
import com.br.zallenia.util.StatusBarUtils;
import com.br.zallenia.zxing.qrcodescan.MipcaActivityCapture;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 钱包页面
 */
@SuppressLint("InflateParams")
public class Wallet_Activity extends BaseActivity {
    /**
     * Banner pager. initBanner configures it and pairs it with mFlowIndicator, which shows the
     * current page.
     */
    private ViewFlow mViewFlow;
    private CircleFlowIndicator mFlowIndicator;
    private TextView text_get_money, text_get_profit, text_total_money, text_total_profit;
    private WalletAdapter adapter;
    /**
     * Labels of the top grid. The top grid listener switches on these exact strings, and initView
     * sets the column count to this length (2), so both entries sit in one row; each label must
     * stay index-aligned with imgs1.
     */
    public String[] img_text1 =  {"当面付", "扫码付",};
    /**
     * Labels of gridview_one. Its click handler compares img_text2[position] against literal
     * strings, so an entry's position and its branch are linked only through the text. Branches
     * for labels that are not in this array are reached only if those labels are added here
     * together with a matching icon in imgs2.
     */
    public String[] img_text2 =  {"我的账户", "我的分润", "账单查询", "我的商户", "我的费率", "我要升级"};
    /**
     * Labels of gridview_second, index-aligned with imgs3; its click handler matches on these
     * strings.
     */
    public String[] img_text3 =  {"商家进件", "门店管理"};
    /**
     * Backing list of wallet_gridview_custom. mHandler rebuilds it from projectlist on message
     * 1001, and the custom grid listener indexes it by the tapped position, so list order equals
     * grid order.
     */
    private ArrayList<WalletDataInfo> img_textlist = new ArrayList<WalletDataInfo>();
    private ArrayList<String> titleList = new ArrayList<>();
    /**
     * Icons for img_text1; index i is drawn next to label i by MyGridTopAdapter.
     */
    public int[] imgs1 = {R.drawable.face_to_face_pay_icon, R.drawable.scan_code_pay_icon};
    /**
     * Six icons for img_text2, in the same order as the six labels.
     */
    public int[] imgs2 = {R.drawable.account_balance_icon, R.drawable.earning_detials_icon,
            R.drawable.bill_check_icon, R.drawable.lower_level_mer_icon, R.drawable.my_fate_icon_wallet,
            R.drawable.want_to_updata_icon};
    /**
     * Icons for img_text3, in the same order as its two labels.
     */
    public int[] imgs3 = {R.drawable.wallet_merchant_iocn, R.drawable.mendianguanli_icon};
    /**
     * Banner image URLs. imageUrlList, linkUrlArray and titleList are parallel: onCreate fills all
     * three from the same ad entry, so banner page i has image i, link i and title i.
     */
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    ArrayList<String> linkUrlArray = new ArrayList<String>();
    private MyGridView gridview_one, gridview_two, gridview_second;
    private MyGridView top_gridview;
    private ListView listview;
    private MyGridViewTwoAdapter2 gridViewTwoAdapter;
    private MyGridViewCustomAdapter gridViewCustomAdapter;
    private ImageView head_img_right;
    private MyGridView wallet_gridview_custom;
    /**
     * Source of the cached login, ad data, BNS URL and version info. Listeners read it on every
     * tap rather than keeping copies, so each tap sees the profile as last saved.
     */
    private SPConfig spConfig;
    private ImageLoader imageLoader;
    /**
     * Display options built in onCreate and used for the promotional image in initBanner.
     */
    private DisplayImageOptions options;
    private MyScrollView scrollview_layout;
    /**
     * Profile status, merchant status and card status captured in onResume. state is read again in
     * the same onResume call to choose which review prompt to show.
     */
    private String split_usable, state, mer_status, mm_status;
    /**
     * Pay-type list from the latest successful account response in setData; split_usable is set
     * from the same response.
     */
    private ArrayList<User_account_paytypeInfo> paytype;
    private ArrayList<AD_DataInfo> adlist;
    /**
     * Replaced wholesale by the server list in initProjectData; mHandler copies it into
     * img_textlist.
     */
    private List<ProjectDataInfo.DataBean.ListBean> projectlist = new ArrayList<ProjectDataInfo.DataBean.ListBean>();
    /**
     * Scratch object of the 1001 branch; each loop step assigns a new instance, so every list
     * entry is a separate object.
     */
    private WalletDataInfo info;
    /**
     * Position within the pop-up message list shown from onResume. It is reset to 0 when a chain
     * starts on resume and advanced in showMsgDialog.
     */
    private int index = 0;
    private boolean isJump = true;
    /**
     * onResume starts the pop-up message chain only while this is false; showMsgDialog sets it
     * false when the last message is shown and when any message is cancelled.
     */
    private boolean isSure;
    /**
     * True while a pop-up message chain is open, so onResume does not restart it from index 0;
     * confirming the last message or cancelling any message sets it back to false.
     */
    private boolean isShow = false;

    /**
     * Overrides the BaseActivity hook of this name with false for this screen.
     */
    @Override
    public boolean supportSlideBack() {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // spConfig, imageLoader and options must be set before initBanner, which displays the
        // promotional image with them.
        spConfig = SPConfig.getInstance(Wallet_Activity.this);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Placeholder shown while loading, for an empty or bad URI and on failure; no memory or
        // disk cache, so the image is fetched again on each display; corners rounded with radius
        // 24.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ydm_pic) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ydm_pic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ydm_pic) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(24)) // 设置成圆角图片
                .build(); // 创建配置过得DisplayImageOption对象
        // initView must come first: initListener attaches to the grids it finds, and the 1001
        // handler sets an adapter on wallet_gridview_custom.
        initView();
        initListener();
        initProjectData();
        // Copies each ad's image, link and name into the three parallel banner lists, keeping them
        // the same length.
        if (spConfig.getAD_Data() != null) {
            if (spConfig.getAD_Data().getList() != null) {
                adlist = spConfig.getAD_Data().getList();
                for (int i = 0; i < adlist.size(); i++) {
                    imageUrlList.add(adlist.get(i).getImage());
                    linkUrlArray.add(adlist.get(i).getUrl());
                    titleList.add(adlist.get(i).getName());
                }
            } else {
                // With no ad list, one empty entry goes into each list so the banner has one page
                // and initBanner works with a size of 1 (selection 1 × 1000 = 1000) instead of 0.
                imageUrlList.add("");
                linkUrlArray.add("");
                titleList.add("");
            }
        } else {
            imageUrlList.add("");
            linkUrlArray.add("");
            titleList.add("");
        }
        initBanner(imageUrlList);
        // Account data is requested only with a cached user, because setData reads the profile's
        // level id.
        if (spConfig.getUserInfo() != null) {
            setData();
        }
        //让scrollew滚动到顶部
        scrollview_layout.smoothScrollTo(0, 20);

    }

    /**
     * POSTs pfid and os ("Android" plus the local version name) to the project URL on a queue of
     * its own. Result code "10000" stores the list and posts message 1001 so the grid is rebuilt
     * in mHandler; any other code hands the server message to ShowLoginUtil; a network error is
     * shown as a toast of the error text.
     */
    private void initProjectData() {
        RequestQueue queue = Volley.newRequestQueue(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("pfid", AppConfig.PFID);
        map.put("os", "Android" + ApplicationUtil.getLocalVersionName(Wallet_Activity.this));
        GsonRequest<ProjectDataInfo> request = new GsonRequest<ProjectDataInfo>(Request.Method.POST, WebSite.Get_Projcet_Url,
                ProjectDataInfo.class, new Response.Listener<ProjectDataInfo>() {
            @Override
            public void onResponse(ProjectDataInfo response) {
                // This response's code is compared as a string, whereas setData and getQrcodeUrl
                // compare their codes with the integer 10000.
                if (response.getResult().getCode().equals("10000")) {
                    projectlist = response.getData().getList();
                    mHandler.sendEmptyMessage(1001);
                } else {
                    ShowLoginUtil.showLoginUtil(Wallet_Activity.this, response.getResult().getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowToast(Wallet_Activity.this, error.toString());
            }

        }, map);
        // 10000 ms timeout, one retry and backoff multiplier 1.0, so the retry also waits 10000
        // ms, about 20 s in total before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                1, 1.0f));
        queue.add(request);
    }
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the UI thread and may touch the grid; only what 1001 is handled.
     */
    Handler mHandler = new Handler() {
        @SuppressLint("UseValueOf")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // Cleared first so a repeated 1001 message does not append the same projects
                    // twice.
                    img_textlist.clear();
                    for (int i = 0; i < projectlist.size(); i++) {
                        info = new WalletDataInfo();
                        info.setName(projectlist.get(i).getName());
                        info.setImage(projectlist.get(i).getImage());
                        info.setUrl(projectlist.get(i).getUrl());
                        info.setNeed_token(projectlist.get(i).getNeed_token());
                        img_textlist.add(info);
                    }
                    // A new adapter over img_textlist is set each time; the click listener indexes
                    // the same list object, so a tapped position maps to the entry it displays.
                    gridViewCustomAdapter = new MyGridViewCustomAdapter(Wallet_Activity.this, img_textlist);
                    wallet_gridview_custom.setAdapter(gridViewCustomAdapter);
                    gridViewCustomAdapter.notifyDataSetChanged();
                    break;
            }
        }};
    private void initListener() {
        gridview_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a cached user, the branch is chosen by the label at the tapped position;
                // any label without a branch shows the not-yet-open dialog.
                if (spConfig.getUserInfo() != null) {
                    if (img_text2[position].equals("我的账户")) {
                        startIntent(Wallet_Activity.this, BalanceProActivity.class);
                    } else if (img_text2[position].equals("我的分润")) {
                        Intent intent = new Intent();
                        intent.setClass(Wallet_Activity.this, ProfitShareActivity.class);
                        startActivity(intent);
                    } else if (img_text2[position].equals("账单查询")) {
                        startIntent(Wallet_Activity.this, BillActivity.class);
                    } else if (img_text2[position].equals("我的费率")) {
                        startIntent(Wallet_Activity.this, My_fateActivity.class);
                    } else if (img_text2[position].equals("我要升级")) {
                        startIntent(Wallet_Activity.this, Update_Activity_Mvp.class);
                    } else if (img_text2[position].equals("我的商户")) {
                        startIntent(Wallet_Activity.this, MerchantActivity.class);
                    } else if (img_text2[position].equals("新手入门")) {
                        Bundle bundle_user_link = new Bundle();
                        // The URL is developerworks followed by "&usid=" and the profile id, so
                        // the configured developerworks value must already contain a query string
                        // for this to form a valid parameter.
                        bundle_user_link.putString("url", spConfig.getUserInfo().getGlobal().getDeveloperworks() + "&usid="
                                + spConfig.getUserInfo().getProfile().getId());
                        bundle_user_link.putString("title", "新手入门");
                        bundle_user_link.putString("share_text", spConfig.getUserInfo().getGlobal().getHelp_title());
                        startIntentPost(Wallet_Activity.this, ShareH5WebViewActivity.class, bundle_user_link);
                    } else if (img_text2[position].equals("商户版")) {
                        // isPay("2") may show a dialog and set isJump false; only when it leaves
                        // isJump true does the merchant check below run.
                        isPay("2");
                        if (isJump) {
                            String if_up_mer = spConfig.getUserInfo().getProfile().getMerchant().getIf_up_mer();
                            // if_up_mer "1" proceeds to startjumpMerchant; any other value,
                            // including "0", shows the same maintenance dialog.
                            if (if_up_mer.equals("1")) {
                                startjumpMerchant();
                            } else if (if_up_mer.equals("0")) {
                                ShowDialog2("请维护商家版一码付");
                            } else {
                                ShowDialog2("请维护商家版一码付");
                            }
                        }
                    } else if (img_text2[position].equals("MM卡")) {
                        isPay("2");
                        if (isJump) {
                            startjumpMMCard();
                        }
                    } else if (img_text2[position].equals("龙虎榜")) {
                        Bundle bundle = new Bundle();
                        // The rank page URL is replace_url with "wap.php?m=index&a=rank&pfid=" and
                        // AppConfig.PFID appended, so replace_url must end at the directory that
                        // holds wap.php.
                        String url = spConfig.getBNS_url().getReplace_url() + "wap.php?m=index&a=rank&pfid=" + AppConfig.PFID;
                        log.e("url=" + url);
                        bundle.putString("url", url);
                        bundle.putString("title", "龙虎榜");
                        startIntentPost(Wallet_Activity.this, ShareH5WebViewActivity.class, bundle);
                    } else {
                        ShowDialog2("该功能暂未开放");
                    }
                } else {
                    // Without a login only the rank entry opens; any exception while building its
                    // URL is swallowed, so the tap then does nothing. Every other label asks the
                    // user to log in.
                    if (img_text2[position].equals("龙虎榜")) {
                        Bundle bundle = new Bundle();
                        try {
                            String url = spConfig.getBNS_url().getReplace_url() + "wap.php?m=index&a=rank&pfid=" + AppConfig.PFID;
                            log.e("url=" + url);
                            bundle.putString("url", url);
                            bundle.putString("title", "龙虎榜");
                            startIntentPost(Wallet_Activity.this, ShareH5WebViewActivity.class, bundle);
                        } catch (Exception e) {

                        }
                    } else {
                        ShowLoginDialog("请先登录");
                    }
                }
            }
        });
        gridview_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a cached user, both entries open only when the global merchant_auth is "1";
                // otherwise the coming-soon dialog is shown.
                if (spConfig.getUserInfo() != null) {
                    if (img_text3[position].equals("商家进件")) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("title", "商家进件");
                        if (spConfig.getUserInfo().getGlobal().getMerchant_auth().equals("1")) {
                            startIntentPost(Wallet_Activity.this, MerJinjianListActivity.class, bundle1);
                        } else {
                            ShowDialog2("该功能暂未开放，敬请期待！");
                        }
                    } else if (img_text3[position].equals("门店管理")) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("title", "门店管理");
                        if (spConfig.getUserInfo().getGlobal().getMerchant_auth().equals("1")) {
                            startIntentPost(Wallet_Activity.this, MenDianInfoActivity.class, bundle2);
                        } else {
                            ShowDialog2("该功能暂未开放，敬请期待！");
                        }
                    }
                } else {
                    // img_text3 holds no "龙虎榜" label, so with the current labels every tap here
                    // without a login reaches the login prompt.
                    if (img_text3[position].equals("龙虎榜")) {
                        Bundle bundle = new Bundle();
                        try {
                            String url = spConfig.getBNS_url().getReplace_url() + "wap.php?m=index&a=rank&pfid=" + AppConfig.PFID;
                            bundle.putString("url", url);
                            bundle.putString("title", "龙虎榜");
                            startIntentPost(Wallet_Activity.this, ShareH5WebViewActivity.class, bundle);
                        } catch (Exception e) {

                        }
                    } else {
                        ShowLoginDialog("请先登录");
                    }

                }
            }
        });
        top_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoginData userInfo = spConfig.getUserInfo();
                if (userInfo != null) {
                    // Dispatches on the label text of the top grid.
                    switch (img_text1[position]) {
                        case "扫码付":
                            // Scan pay passes pay_type "2" and face-to-face pay passes pay_type
                            // "1" to InputMoneyActivity, each only after isPay("1") leaves isJump
                            // true.
                            isPay("1");
                            if (isJump) {
                                Bundle bundle = new Bundle();
                                bundle.putString("pay_type", "2");
                                startIntentPost(Wallet_Activity.this, InputMoneyActivity.class, bundle);
                            }
                            break;
                        case "商户版":
                            isPay("2");
                            if (isJump) {
                                String if_up_mer = userInfo.getProfile().getMerchant().getIf_up_mer();
                                if (if_up_mer.equals("1")) {
                                    startjumpMerchant();
                                } else if (if_up_mer.equals("0")) {
                                    ShowDialog2("请维护商户版一码付");
                                } else {
                                    ShowDialog2("请维护商户版一码付");
                                }
                            }
                            break;
                        case "当面付":
                            isPay("1");
                            if (isJump) {
                                // Reached when isPay left isJump true. For status "2" that happens
                                // only when taste_status is not "0"; taste_status "1" with status
                                // "2" marks a trial user, who is blocked from face-to-face pay
                                // with a prompt to complete card data.
                                if (userInfo.getProfile().getTaste_status().equals("1")
                                        && userInfo.getProfile().getStatus().equals("2")) {
                                    showDialogMethod("体验用户只能进行总金额为100元的扫码付支付，如要使用当面付请前往完善信用卡资料，审核通过后即可使用全部功能！", "前往完善");
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("pay_type", "1");
                                    startIntentPost(Wallet_Activity.this, InputMoneyActivity.class, bundle);
                                }
                            }
                            break;
                        default:
                            ShowDialog2("该功能暂未开放");
                            break;
                    }
                } else {
                    ShowLoginDialog("请先登录");
                }
            }
        });
        wallet_gridview_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoginData userInfo = spConfig.getUserInfo();
                // url and need_token are read before the size check; the position comes from a
                // displayed item, so the list is non-empty here.
                String url = img_textlist.get(position).getUrl();
                String need_token = img_textlist.get(position).getNeed_token();
                if (img_textlist.size() > 0) {
                    // Order of rules: the "精彩待续..." name shows that text; an empty url with image
                    // not "1" shows not-yet-open; image "1" ignores the tap; anything else opens
                    // by need_token.
                    if (img_textlist.get(position).getName().equals("精彩待续...")) {
                        ShowDialog2("精彩待续...");
                    } else if (url.equals("") && !img_textlist.get(position).getImage().equals("1")) {
                        ShowDialog2("该功能暂未开放");
                    } else if (!img_textlist.get(position).getImage().equals("1")) {
                        Bundle bundle = new Bundle();
                        // need_token "1" requires a login and appends
                        // /access_token/<token>/usid/<id>/pfid/<PFID>/os/Android<version>/machine_code/<imei>
                        // to the URL; "0" opens the URL unchanged; an empty or other value does
                        // nothing.
                        if (!need_token.equals("")) {
                            if (need_token.equals("1")) {
                                if (spConfig.getUserInfo() != null) {
                                    //versionname
                                    HashMap<String, String> versionNameInfo = spConfig.getVersionNameInfo();
                                    String versionname = versionNameInfo.get("versionname");
                                    bundle.putString("url", img_textlist.get(position).getUrl() + "/access_token/" +
                                            userInfo.getAccess_token() + "/usid/" + userInfo.getProfile().getId()
                                            + "/pfid/" + AppConfig.PFID + "/os/Android" + versionname +
                                            "/machine_code/" + versionNameInfo.get("imei"));
                                    bundle.putString("title", img_textlist.get(position).getName());
                                    startIntentPost(Wallet_Activity.this, ShareH5WebViewActivity.class, bundle);
                                } else {
                                    ShowLoginDialog("请先登录");
                                }
                            } else if (need_token.equals("0")) {
                                bundle.putString("url", img_textlist.get(position).getUrl());
                                bundle.putString("title", img_textlist.get(position).getName());
                                startIntentPost(Wallet_Activity.this, ShareH5WebViewActivity.class, bundle);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets isJump from the cached profile status and shows the matching dialog when blocked. "0"
     * (under review) and "-1" (frozen) block with a notice; "1" allows; "2" allows unless
     * taste_status is "0", which asks for real-name verification; "3" blocks and offers
     * resubmission with the audit memo; any other status blocks only when taste_status is "0". A
     * cached user is required, since the profile is read without a null check.
     */
    void isPay(String user_type) {
        String status = spConfig.getUserInfo().getProfile().getStatus();
        switch (status) {
            case "0":
                isJump = false;
                BaseTools.ShowDialog(Wallet_Activity.this, "您的资料正在审核中，请耐心等待", new DialogUtil.OnCancleAndConfirmListener() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancle() {

                    }
                });
                break;
            case "1":
                isJump = true;
                break;
            case "2":
                // Example: status "2" with taste_status "1" sets isJump true, so the caller goes
                // on to its own trial-user check.
                if (spConfig.getUserInfo().getProfile().getTaste_status().toString().equals("0")) {
                    isJump = false;
                    showDialogMethod("您暂未进行实名认证，需进行实名认证且通过后才能正常使用收款功能，是否前往完善？", "前往完善");
                } else {
                    isJump = true;
                }
                break;
            case "3":
                isJump = false;
                // Confirm picks the data screen by flow: with authentication_auth "1" the new flow
                // opens the new-way form when its info step is "0", else the info list; otherwise
                // the old flow opens the old form when its integer info is 0, else the old list.
                new DialogUtil(Wallet_Activity.this, "温馨提示", 2, spConfig.getUserInfo().getProfile().getAudit_memo(), "重新提交",
                        new DialogUtil.OnCancleAndConfirmListener() {
                            @Override
                            public void confirm() {
                                if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
                                    if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("0")) {
                                        startIntent(Wallet_Activity.this, MyDataNewWayActivity.class);
                                    } else {
                                        startIntent(Wallet_Activity.this, My_Info_ListActivity.class);
                                    }
                                } else {
                                    if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 0) {
                                        BaseActivity.startIntent(Wallet_Activity.this, MyDataOldActivity.class);
                                    } else {
                                        BaseActivity.startIntent(Wallet_Activity.this, My_Info_ListActivityOld.class);
                                    }
                                }
                            }

                            @Override
                            public void cancle() {

                            }
                        });
                break;
            case "-1":
                isJump = false;
                BaseTools.ShowDialog(Wallet_Activity.this, "您的账号已冻结，请联系客服", new DialogUtil.OnCancleAndConfirmListener() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancle() {

                    }
                });
                break;
            default:
                // For unknown status values, taste_status "0" blocks and offers to complete basic
                // info; any other taste_status lets the caller proceed.
                if (spConfig.getUserInfo().getProfile().getTaste_status().toString().equals("0")) {
                    isJump = false;
                    BaseTools.ShowDialog(Wallet_Activity.this, "请完善基本信息", new DialogUtil.OnCancleAndConfirmListener() {
                        @Override
                        public void confirm() {
                            Bundle bundle = new Bundle();
                            // user_type is forwarded as upload_user_type only to the old-flow
                            // form.
                            bundle.putString("upload_user_type", user_type);
                            if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
                                if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("0")) {
                                    BaseActivity.startIntent(Wallet_Activity.this, MyDataNewWayActivity.class);
                                } else {
                                    BaseActivity.startIntent(Wallet_Activity.this, My_Info_ListActivity.class);
                                }
                            } else {
                                BaseActivity.startIntentPost(Wallet_Activity.this, MyDataOldActivity.class, bundle);
                            }
                        }

                        @Override
                        public void cancle() {

                        }
                    });
                } else {
                    isJump = true;
                }
                break;
        }
    }

    /**
     * The adapter loops endlessly; the side buffer is the real image count, and the start
     * selection is count × 1000 so the user can swipe both ways at once. Example: 3 images gives
     * selection 3000, and 3000 mod 3 = 0 is the first image. Pages auto-advance every 3000 ms.
     */
    private void initBanner(ArrayList<String> imageUrlList) {
        mViewFlow.setAdapter(new ImagePagerAdapter(this, imageUrlList, linkUrlArray, titleList).setInfiniteLoop(true));
        int size = imageUrlList.size();
        mViewFlow.setmSideBuffer(size); // 实际图片张数
        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(3000);
        mViewFlow.setSelection(size * 1000); // 设置初始位置
        mViewFlow.startAutoFlowTimer(); // 启动自动播放

        ImageView yundianmeng_layout = (ImageView) findViewById(R.id.yundianmeng_layout);
        // With no ad data the URI is null, so the options show the ydm_pic placeholder.
        imageLoader.displayImage(spConfig.getAD_Data() == null ? null : spConfig.getAD_Data().getYdm_img_url(), yundianmeng_layout, options);
        // The promotional image uses the same gate as the merchant onboarding entry: login
        // required, then merchant_auth "1".
        yundianmeng_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "商家进件");
                if (spConfig.getUserInfo() != null) {
                    if (spConfig.getUserInfo().getGlobal().getMerchant_auth().equals("1")) {
                        startIntentPost(Wallet_Activity.this, MerJinjianListActivity.class, bundle1);
                    } else {
                        ShowDialog2("该功能暂未开放，敬请期待！");
                    }
                } else {
                    ShowLoginDialog("请先登录");
                }
            }
        });
    }

    /**
     * Two-button dialog with the given message and button text; confirm routes to the data screens
     * by the same new/old flow rules as isPay's resubmit dialog.
     */
    void ShowDialog(String message, String btnText) {
        new DialogUtil(Wallet_Activity.this, "提示", 2, message, btnText, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
                    if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("0")) {
                        startIntent(Wallet_Activity.this, MyDataNewWayActivity.class);
                    } else {
                        startIntent(Wallet_Activity.this, My_Info_ListActivity.class);
                    }
                } else {
                    if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 0) {
                        startIntent(Wallet_Activity.this, MyDataOldActivity.class);
                    } else {
                        startIntent(Wallet_Activity.this, My_Info_ListActivityOld.class);
                    }
                }
            }

            @Override
            public void cancle() {

            }
        });
    }

    /**
     * Confirm opens LoginActivity; cancel only closes. The message goes both into a TextView sized
     * by the x12 dimension in pixels and as text to setContent.
     */
    void ShowLoginDialog(String message) {
        DialogUtil dialogUtil = new DialogUtil(Wallet_Activity.this, "提示", 2, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                startIntent(Wallet_Activity.this, LoginActivity.class);
            }

            @Override
            public void cancle() {

            }
        });
        TextView content = new TextView(Wallet_Activity.this);
        content.setText(message);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(Wallet_Activity.this, content, message);
    }

    /**
     * One-button notice whose callbacks do nothing; used for not-yet-open and maintenance
     * messages.
     */
    void ShowDialog2(String message) {
        DialogUtil dialogUtil = new DialogUtil(Wallet_Activity.this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {

            }

            @Override
            public void cancle() {

            }
        });
        TextView content = new TextView(Wallet_Activity.this);
        content.setText(message);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(Wallet_Activity.this, content, message);
    }

    void initView() {

        // Sets the status bar and header colour, hides both header buttons, and builds the fixed
        // grids; the scan button stays hidden until onResume decides to show it.
        StatusBarUtils.setWindowStatusBarColor(Wallet_Activity.this, R.color.bill_bule);
        TextView head_text_middle = (TextView) findViewById(R.id.head_text_middle);
        head_text_middle.setText("钱包");
        ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
        head_img_right = (ImageView) findViewById(R.id.head_img_right3);
        head_img_left.setVisibility(View.GONE);
        head_img_right.setVisibility(View.GONE);
        // The scan icon is set while the button is hidden so it is ready when onResume makes it
        // visible.
        head_img_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.scan_wallet_icon));
        head_img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Needs a cached user, since the profile is read without a check; onResume shows this
        // button only when one exists and is_qr_scan is "1". After isPay("1"), trial users get the
        // prompt and others open the QR scanner with a "name" extra.
        head_img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginData userInfo = spConfig.getUserInfo();
                isPay("1");
                if (isJump) {
                    if (userInfo.getProfile().getTaste_status().equals("1")
                            && userInfo.getProfile().getStatus().equals("2")) {
                        showDialogMethod("体验用户只能进行总金额为100元的扫码付支付，如要使用当面付请前往完善信用卡资料，审核通过后即可使用全部功能！", "前往完善");
                    } else {
                        Intent intent = new Intent(Wallet_Activity.this, MipcaActivityCapture.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("name", "二维码扫描");
                        intent.putExtras(bundle2);
                        startActivity(intent);
                    }
                }
            }
        });
        mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
        mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        top_gridview = (MyGridView) findViewById(R.id.wallet_gridview_top);
        gridview_one = (MyGridView) findViewById(R.id.wallet_gridview_one);
        gridview_second = (MyGridView) findViewById(R.id.wallet_gridview_second);
        gridview_two = (MyGridView) findViewById(R.id.wallet_gridview_two);
        wallet_gridview_custom = (MyGridView) findViewById(R.id.wallet_gridview_custom);

        scrollview_layout = (MyScrollView) findViewById(R.id.scrollview_layout);
        scrollview_layout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        top_gridview.setHaveScrollbar(false);
        // One column per top label, so both top entries fit in a single row.
        top_gridview.setNumColumns(img_text1.length);
        gridview_one.setHaveScrollbar(false);
        gridview_second.setHaveScrollbar(false);
        gridview_two.setHaveScrollbar(false);
        wallet_gridview_custom.setHaveScrollbar(false);
        MyGridTopAdapter myGridTopAdapter = new MyGridTopAdapter(this, img_text1, imgs1);
        MyGridViewOneAdapter gridViewOneAdapter = new MyGridViewOneAdapter(this, img_text2, imgs2);
        MyGridViewOneAdapter gridViewSecondAdapter = new MyGridViewOneAdapter(this, img_text3, imgs3);
        // Adapter over the still-empty list; replaced when message 1001 rebuilds the grid.
        gridViewCustomAdapter = new MyGridViewCustomAdapter(this, img_textlist);

        if(projectlist.size() > 0){
            projectlist.clear();
        }
        top_gridview.setAdapter(myGridTopAdapter);
        gridview_one.setAdapter(gridViewOneAdapter);
        gridview_second.setAdapter(gridViewSecondAdapter);
        // Grids inside the scroll view are made non-focusable so they do not take focus when laid
        // out.
        top_gridview.setFocusable(false);
        gridview_one.setFocusable(false);
        wallet_gridview_custom.setFocusable(false);

        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.bill_bule));

    }

    private void initVerticalScrollView(ScrollView scrollViewLevel) {
        OverScrollDecoratorHelper.setUpOverScroll(scrollViewLevel);
    }

    private View inflate(int fragment_update_head, Object object) {
        return null;
    }

    private Object from(Wallet_Activity wallet_activity) {
        return null;
    }

    /**
     * POSTs the GetMap base parameters plus the profile level id as lfid. On code 10000 it stores
     * the pay types and split_usable and sums money over pay types whose ptid is not "-1"; for
     * example money "1.5" with ptid "1" and "2.0" with ptid "-1" sums to 1.5. Other codes go to
     * ShowLoginUtil; a network error is shown as a toast.
     */
    private void setData() {
        Map<String, String> map = GetMap.getMap(Wallet_Activity.this);
        map.put("lfid", spConfig.getUserInfo().getProfile().getLevel().getId());
        GsonRequest<Account_Info> request = new GsonRequest<Account_Info>(Request.Method.POST, WebSite.AccountUrl,
                Account_Info.class, new Response.Listener<Account_Info>() {
            @Override
            public void onResponse(Account_Info response) {
                if (response.getResult().getCode() == 10000) {
                    paytype = response.getData().getPaytype();
                    split_usable = response.getData().getTotal().getSplit_usable();

                    Float money = 0.0f;
                    ArrayList<User_account_paytypeInfo> pay_list = response.getData().getPaytype();
                    for (int i = 0; i < pay_list.size(); i++) {
                        if (!pay_list.get(i).getPtid().equals("-1")) {
                            money += Float.parseFloat(pay_list.get(i).getMoney());
                        }
                    }
                } else {
                    ShowLoginUtil.showLoginUtil(Wallet_Activity.this, response.getResult().getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowToast(Wallet_Activity.this, error.toString());
            }

        }, map);
        // Uses the request queue from getRequestQueue, unlike initProjectData, which creates its
        // own.
        getRequestQueue().add(request);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // checkVersion runs on every resume inside a lock on this activity, with false as its
        // second argument.
        synchronized (this) {
            checkVersion(this, false);
        }
        if (spConfig.getUserInfo() != null) {
            // These statuses are re-read on each resume because other screens may have changed the
            // saved profile.
            state = spConfig.getUserInfo().getProfile().getStatus();
            MM_Card mmcard = spConfig.getUserInfo().getProfile().getMmcard();
            mm_status = mmcard.getMm_status();
            // The merchant status is refreshed only when the profile has a merchant object, which
            // changeMerStatus writes into later.
            if (spConfig.getUserInfo().getProfile().getMerchant() != null) {
                mer_status = spConfig.getUserInfo().getProfile().getMerchant().getMer_status();
                checkMerStatus();
            }
            // The scan button is visible only with a cached user and a global is_qr_scan of "1";
            // every other case hides it.
            if (spConfig.getUserInfo().getGlobal().getIs_qr_scan().equals("1")) {

                head_img_right.setVisibility(View.VISIBLE);

            } else {
                head_img_right.setVisibility(View.GONE);

            }
        } else {
            head_img_right.setVisibility(View.GONE);
        }
        //判断该用户是否完善资料
        //0.待审核 1.同意 2.资料未全部填入 3.拒绝
        if (spConfig.getUserInfo() != null) {
            // isDiglog2 stays set until showDialogMethod's confirm or cancel clears it, so these
            // review prompts return on each resume until dismissed once. Status "3" shows the
            // audit memo; status "2" checks the steps by flow.
            if (YunfuApplication.isDiglog2) {
                if (state.equals("3")) {
                    showDialogMethod(spConfig.getUserInfo().getProfile().getAudit_memo(), "重新提交");
                } else if (state.equals("2")) {
                    if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
                        // New flow: a new-way info step of "3" opens the info list and shows the
                        // audit memo; otherwise an old img_step1 of "0" or an old info of 0 gives
                        // the real-name prompt.
                        if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("3")) {
                            startIntent(Wallet_Activity.this, My_Info_ListActivity.class);
                            showDialogMethod(spConfig.getUserInfo().getProfile().getAudit_memo(), "重新提交");
                        } else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("0")
                                ||spConfig.getUserInfo().getProfile().getStatus_data().getInfo()==0) {
                            showDialogMethod("您暂未进行实名认证，需进行实名认证且通过后才能正常使用收款功能，是否前往完善？", "前往完善");
                        }
                    } else {
                        // Old flow: an info of 3 or img_step1 "3" shows the audit memo; otherwise
                        // img_step1 "0" or info 0 gives the real-name prompt.
                        if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 3
                                || spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("3")) {
                            showDialogMethod(spConfig.getUserInfo().getProfile().getAudit_memo(), "重新提交");
                        } else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("0")
                                ||spConfig.getUserInfo().getProfile().getStatus_data().getInfo()==0) {
                            showDialogMethod("您暂未进行实名认证，需进行实名认证且通过后才能正常使用收款功能，是否前往完善？", "前往完善");
                        }
                    }
                }
            }
            // Pop-up messages are shown only while YunfuApplication.isDiglog is set. A new chain
            // starts from index 0 on resume when none is showing, and any exception while reading
            // the messages is swallowed.
            if (YunfuApplication.isDiglog && !isSure) {
                MsgData message = spConfig.getUserInfo().getMessage();
                try {
                    if (!isShow) {
                        index = 0;
                        ArrayList<MsgData.AlertMsgBean> msgList = (ArrayList<MsgData.AlertMsgBean>) message.getAlert_msg();
                        // One message uses the server's button text; several start with the "下一条"
                        // button, and showMsgDialog walks the rest.
                        if (msgList.size() == 1) {
                            isShow = true;
                            showMsgDialog(message.getAlert_msg_btn(), msgList.get(index).getContent(), msgList.get(index).getTitle(), message);
                        } else if (msgList.size() == 0 || msgList == null) {

                        } else {
                            isShow = true;
                            showMsgDialog("下一条", msgList.get(index).getContent(), msgList.get(index).getTitle(), message);
                        }
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Shows message index and, on confirm, shows the next one by calling itself. Trace with 3
     * messages: index 0 shows "下一条"; confirm moves to 1 with "下一步"; confirm moves to 2, the last,
     * which clears isDiglog and isSure and shows the server button; confirm there sets isShow
     * false. Cancel at any step clears isShow and isSure but leaves isDiglog set, so the next
     * resume starts again from index 0.
     */
    private void showMsgDialog(final String alert_msg_btn, String alert_msg_content, String alert_msg_title, final MsgData alert_msg) {
        BaseTools.ShowDialog(this, alert_msg_content, alert_msg_title, alert_msg_btn, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                // Confirming the last message ends the chain.
                if (index == alert_msg.getAlert_msg().size() - 1) {
                    isShow = false;
                    YunfuApplication.isDiglog = false;
                    isSure = false;
                } else {
                    index++;
                    // isDiglog is cleared as soon as the last message is shown, not when it is
                    // confirmed.
                    if (index == alert_msg.getAlert_msg().size() - 1) {
                        YunfuApplication.isDiglog = false;
                        isSure = false;
                        showMsgDialog(alert_msg.getAlert_msg_btn(), alert_msg.getAlert_msg().get(index).getContent(),
                                alert_msg.getAlert_msg().get(index).getTitle(), alert_msg);
                        Log.e("alert_msg_btn", "" + alert_msg_btn);
                    } else {
                        showMsgDialog("下一步", alert_msg.getAlert_msg().get(index).getContent(),
                                alert_msg.getAlert_msg().get(index).getTitle(), alert_msg);
                    }
                    Log.e("index", "" + index);
                    Log.e("alert_msg.size()", "" + alert_msg.getAlert_msg().size());

                }
            }

            @Override
            public void cancle() {
                isSure = false;
                isShow = false;
            }
        });
    }

    /**
     * 显示对话框
     *
     * @param msg 对话框要显示的内容
     */
    private void showDialogMethod(String msg, String btn) {
        new DialogUtil(this, "温馨提示", 2, msg, btn, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
                    if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("0")) {
                        startIntent(Wallet_Activity.this, MyDataNewWayActivity.class);
                    } else {
                        startIntent(Wallet_Activity.this, My_Info_ListActivity.class);
                    }
                } else {
                    if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 0) {
                        BaseActivity.startIntent(Wallet_Activity.this, MyDataOldActivity.class);
                    } else {
                        BaseActivity.startIntent(Wallet_Activity.this, My_Info_ListActivityOld.class);
                    }
                }
                YunfuApplication.isDiglog2 = false;
            }

            @Override
            public void cancle() {
                YunfuApplication.isDiglog2 = false;
            }
        });
    }

    /**
     * Reads the card status from the cached profile again; the server request runs only when
     * mm_status is neither "4" nor "0".
     */
    private void checkMerStatus() {
        if (spConfig.getUserInfo().getProfile().getMmcard().getMm_status().equals("4") || spConfig.getUserInfo().getProfile().getMmcard().getMm_status().equals("0")) {
        } else {
            getQrcodeUrl();
        }
    }

    /**
     * Writes the new status into the cached login and saves it back, so later reads of SPConfig
     * see it; the merchant object must exist, which onResume checks before checkMerStatus.
     */
    private void changeMerStatus(String status) {
        LoginData userInfo = spConfig.getUserInfo();
        userInfo.getProfile().getMerchant().setMer_status(status);
        spConfig.saveUserInfo(userInfo);
    }

    /**
     * On code 10000 a merchant status of "0" to "4" is copied into the cache; any other value
     * leaves it unchanged. Other codes go to ShowLoginUtil, and a network error shows a generic
     * toast.
     */
    private void getQrcodeUrl() {
        Map<String, String> map = GetMap.getMap(Wallet_Activity.this);
        GsonRequest<GetUserSconCode> request = new GsonRequest<GetUserSconCode>(Request.Method.POST, WebSite.Get_User_Scan_Code,
                GetUserSconCode.class, new Response.Listener<GetUserSconCode>() {
            @Override
            public void onResponse(GetUserSconCode response) {
                if (response.getResult().getCode() == 10000) {
                    response.getData().getShort_url();
                    if (response.getData().getMer_status().equals("4")) {
                        changeMerStatus("4");
                    } else if (response.getData().getMer_status().equals("3")) {
                        changeMerStatus("3");
                    } else if (response.getData().getMer_status().equals("2")) {
                        changeMerStatus("2");
                    } else if (response.getData().getMer_status().equals("1")) {
                        changeMerStatus("1");
                    } else if (response.getData().getMer_status().equals("0")) {
                        changeMerStatus("0");
                    }
                } else {
                    ShowLoginUtil.showLoginUtil(Wallet_Activity.this, response.getResult().getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BaseActivity.ShowToast(Wallet_Activity.this, "数据获取异常");
            }
        }, map);
        getRequestQueue().add(request);
    }

    private void startjumpMerchant() {
    }

    private void startjumpMMCard() {
    }

    /**
     * onRestart is not called on first start, so account data is requested once by onCreate and
     * again each time the user comes back to this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (spConfig.getUserInfo() != null) {
            setData();
        }
    }
}

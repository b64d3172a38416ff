/*
 * Shows the signed-in user's account screen. It fills the status, name, level, avatar, bank-card
 * count and referrer fields from the login data cached in SPConfig. It also shows or hides the
 * service-phone, MM card and ranking rows according to global flags. One onClick handles every
 * row; most rows need a cached user and otherwise open a login prompt, while the merchant-code and
 * MM card rows branch on profile status, the status_data info/img flags and the merchant or MM
 * card status. isPay sets the shared isJump field, which onClick reads right after calling it. A
 * receiver registered in initView and removed in onDestroy refreshes the header after a relogin
 * broadcast, and logout resets push tags before clearing the cache.
 */
package com.br.zallenia.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.ObservableScrollView;
import com.br.zallenia.customview.RoundImageView;
import com.br.zallenia.entity.GetUserSconCode;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.MM_Card;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.BaseTools;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.DialogUtil.OnCancleAndConfirmListener;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.StatusBarUtils;
import com.br.zallenia.util.log;
import com.br.zallenia.zxing.qrcodescan.MipcaActivityCapture;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 我的
 */
public class My_AboutActivity extends BaseActivity implements View.OnClickListener,
		ObservableScrollView.ScrollViewListener {

	/**
	 * Shared Universal Image Loader instance; onCreate initialises it, and it must be ready before
	 * onResume or the receiver call displayImage.
	 */
	private ImageLoader imageLoader;
	private ImageView iv_enter;
	/**
	 * Uses yg_head as the placeholder while loading, for an empty URI and on failure, and caches
	 * images in memory and on disk.
	 */
	private DisplayImageOptions options;
	private TextView text_leve, text_v, text_state, text_tel, text_id;
	private TextView tv_mycommercial;
	private TextView tel_serviec_tv;
	private RoundImageView me_img_head;
	private LinearLayout my_text_logout;
	private TextView tv_cridit_card_num;
	private TextView tv_recommon_name;
	private TextView tv_mycommercial_code;
	private TextView tv_ranking_num;
	private ObservableScrollView scrollView;
	private RelativeLayout head_top_bg;
	private View layoutHead;
	/**
	 * Scroll offset in pixels over which onScrollChanged fades the header from transparent to
	 * opaque.
	 */
	private int height;
	/**
	 * Push-tag labels used at logout: the profile status parsed as an int picks the index, and
	 * "-1" maps to index 4.
	 */
	private String[] status = { "未审核", "已开通", "信息不全", "初审通过", "冻结" };
	private TextView me_apply_mycommercial_code;
	private TextView me_apply_mycommercial_code_new;
	private LinearLayout my_commercial_code_rl;
	/**
	 * Merchant status code (0 not applied, 1 pending, 2 to bind, 3 rejected, 4 opened); onResume
	 * refreshes it, and onClick treats "4" as opened.
	 */
	private String mer_status;
	/**
	 * Profile status code; setUserData and onRestart set it, and the merchant-code row and
	 * startjumpMMCard read it, so one of those must run first.
	 */
	private String state;
	private LinearLayout my_setting_layout;
	private ProgressDialog pbDialog;
	private SPConfig spConfig;
	private String if_up_mer;
	/**
	 * MM card status from the cached profile; onResume and the receiver refresh it, and
	 * startjumpMMCard branches on it.
	 */
	private String mm_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_four_version);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.bill_bule);
		// Non-cancelable progress dialog shown around the version check in onClick.
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("正在检查更新,请稍候...");
		pbDialog.setCancelable(false);
		spConfig = SPConfig.getInstance(this);
		imageLoader = ImageLoader.getInstance();
		// Initialises the loader with the default configuration; displayImage in onResume and the
		// receiver depend on this.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.yg_head)
				.showImageForEmptyUri(R.drawable.yg_head)
				.showImageOnFail(R.drawable.yg_head).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Binds the views and registers the receiver; it must follow setContentView because it
		// looks every view up by id.
		initView();
	}
	@Override
	public boolean supportSlideBack() {
		// Turns off slide-back for this screen by answering false to the base-class hook.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service-phone row is hidden when no user is cached or the global op_tel is empty,
		// and otherwise shows that number.
		if (!isLoginedMethod()) {
			findViewById(R.id.my_tel_serviec_rl).setVisibility(View.GONE);
		} else {
			if (spConfig.getUserInfo().getGlobal().getOp_tel().equals("")) {
				findViewById(R.id.my_tel_serviec_rl).setVisibility(View.GONE);
			} else {
				findViewById(R.id.my_tel_serviec_rl).setVisibility(View.VISIBLE);
				tel_serviec_tv.setText(spConfig.getUserInfo().getGlobal()
						.getOp_tel());
			}
		}
		// Everything in this block reads the cached profile, so it runs only for a logged-in user.
		// It refreshes state, mm_status and mer_status on every resume so click handlers see the
		// latest cache.
		if (spConfig.getUserInfo() != null) {
			//初始化数据
			setUserData();
			spConfig.getUserInfo().getProfile().getImg_url();
			String headPath = spConfig.getUserInfo().getProfile().getHeadpic();
			MM_Card mmcard = spConfig.getUserInfo().getProfile().getMmcard();
			mm_status = mmcard.getMm_status();
			mer_status = spConfig.getUserInfo().getProfile().getMerchant().getMer_status();
			// Loads the head picture asynchronously over the level drawable setUserData just set,
			// using the yg_head stub while loading or on failure.
			imageLoader.displayImage(headPath, me_img_head, options);
			// Appends the count unit, e.g. "3" becomes "3张". A null count leaves the view's
			// existing text unchanged.
			if (spConfig.getUserInfo().getProfile().getBank_num()!=null) {
				tv_cridit_card_num.setText(spConfig.getUserInfo().getProfile()
						.getBank_num()
						+ "张");
			}
			if (spConfig.getUserInfo().getProfile().getRecommend_name()!=null) {
				// Shows the referrer's name and mobile separated by two spaces.
				tv_recommon_name.setText(spConfig.getUserInfo().getProfile()
						.getRecommend_name()
						+ "  "
						+ spConfig.getUserInfo().getProfile()
								.getRecommend_mobile());
			}
			//是否显示mmcard条
			if (spConfig.getUserInfo().getGlobal().getMmcard_auth().equals("1")) {
				findViewById(R.id.my_mm_card_rl).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.my_mm_card_rl).setVisibility(View.GONE);
			}
			//是否开通了排行榜功能
			if (spConfig.getUserInfo().getGlobal().getRank_auth().equals("1")) {
				findViewById(R.id.my_longhubang_rl).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.my_longhubang_rl).setVisibility(View.GONE);
			}
		}
		if (isLoginedMethod()) {
			// Uses INVISIBLE rather than GONE when logged out, so the logout layout keeps its
			// space.
			my_text_logout.setVisibility(View.VISIBLE);
		} else {
			my_text_logout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 更改完状态，再次刷新商户状态
	 */
	private void checkMerStatus() {
		// 商户已开通或尚未申请时，不进行任何请求
		if (spConfig.getUserInfo().getProfile().getMerchant().getMer_status()
				.equals("4")
				|| spConfig.getUserInfo().getProfile().getMerchant()
						.getMer_status().equals("0")) {
			// No request is made for merchant status "4" or "0". Statuses 1 to 3 ask the server
			// for the current value through getQrcodeUrl.
			return;
		} else {
			getQrcodeUrl();
		}
	}

	private void changeMerStatus(String str) {
		// Writes the new merchant status into the cached LoginData and saves it, so later reads
		// such as onResume see the server's value.
		LoginData userInfo = spConfig.getUserInfo();
		userInfo.getProfile().getMerchant().setMer_status(str);
		spConfig.saveUserInfo(userInfo);
	}

	/**
	 * 获取scan_code
	 */
	private void getQrcodeUrl() {
		// A new Volley queue is created for each call; the request is POSTed with the common
		// parameters from GetMap.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		Map<String, String> mapInfo = GetMap.getMap(this);
		GsonRequest<GetUserSconCode> request = new GsonRequest<GetUserSconCode>(
				Request.Method.POST, WebSite.Get_User_Scan_Code,
				GetUserSconCode.class,
				new Response.Listener<GetUserSconCode>() {

					@Override
					public void onResponse(GetUserSconCode arg0) {
						// 10000 is the success code. Any server mer_status from "0" to "4" is
						// copied into the cache, and other values leave the cache as it was.
						if (arg0.getResult().getCode() == 10000) {
							String short_url = arg0.getData().getShort_url();
							if (arg0.getData().getMer_status().equals("4")) {
								changeMerStatus("4");
							} else if (arg0.getData().getMer_status()
									.equals("3")) {
								changeMerStatus("3");
							} else if (arg0.getData().getMer_status()
									.equals("2")) {
								changeMerStatus("2");
							} else if (arg0.getData().getMer_status()
									.equals("1")) {
								changeMerStatus("1");
							} else if (arg0.getData().getMer_status()
									.equals("0")) {
								changeMerStatus("0");
							}

						} else if (arg0.getResult().getMsg().contains("登录失效")) {
							spConfig.clearUserInfo();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network or parse failures are shown as a toast with the VolleyError
						// text.
						ShowToast(My_AboutActivity.this, arg0.toString());
					}
				}, mapInfo);
		mQueue.add(request);
	}

	/**
	 * 初始化控件
	 */
	void initView() {
		// Looks up views, wires one click listener to every interactive row, styles the header and
		// registers the relogin receiver.
		text_state = (TextView) findViewById(R.id.tv_isperfect);
		text_tel = (TextView) findViewById(R.id.me_text_tel);
		me_img_head = (RoundImageView) findViewById(R.id.me_img_head);
		text_id = (TextView) findViewById(R.id.tv_id);
		text_leve = (TextView) findViewById(R.id.me_text_leve);

		tv_cridit_card_num = (TextView) findViewById(R.id.tv_cridit_card_num);
		tv_recommon_name = (TextView) findViewById(R.id.tv_recommon_name);
		tel_serviec_tv = (TextView) findViewById(R.id.tel_serviec_tv);
		// 标题部分
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("我的");
		text_title.setTextColor(getResources().getColor(R.color.white));
		

		// btnExit is the tappable R.id.my_text_logout, while the field my_text_logout holds
		// R.id.layout_logout, whose visibility onResume toggles.
		LinearLayout btnExit = (LinearLayout) findViewById(R.id.my_text_logout);

		my_text_logout = (LinearLayout) findViewById(R.id.layout_logout);
		my_setting_layout = (LinearLayout) findViewById(R.id.my_setting_layout);
		btnExit.setOnClickListener(this);
		my_setting_layout.setOnClickListener(this);
		// The right header image is hidden and onClick has no case for its id, so any tap falls to
		// default.
		findViewById(R.id.head_img_right).setVisibility(View.GONE);
		findViewById(R.id.head_img_right).setOnClickListener(this);
		ImageView view = (ImageView) findViewById(R.id.mycommercial_num_icon);
		// This local shadows the me_img_head field but finds the same view; it is only used to
		// attach the listener.
		ImageView me_img_head = (ImageView) findViewById(R.id.me_img_head);
		ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
		iv_enter = (ImageView) findViewById(R.id.iv_enter);

		
		head_img_left.setOnClickListener(this);
		// The left header image is hidden, but onClick still finishes the activity if it is
		// tapped.
		head_img_left.setVisibility(View.GONE);
		me_img_head.setOnClickListener(this);
		text_tel.setOnClickListener(this);
		// 个人资料信用卡管理
		findViewById(R.id.my_collection_rl).setOnClickListener(this);
		findViewById(R.id.my_more_setting_rl).setOnClickListener(this);
		findViewById(R.id.my_mm_card_rl).setOnClickListener(this);
		// 龙虎榜
		findViewById(R.id.my_longhubang_rl).setOnClickListener(this);
		// 我的客服
		findViewById(R.id.my_qq_serviec_rl).setOnClickListener(this);
		findViewById(R.id.my_tel_serviec_rl).setOnClickListener(this);
		findViewById(R.id.activity_my_card).setOnClickListener(this);
		findViewById(R.id.layout_tuijian).setOnClickListener(this);
		findViewById(R.id.my_about_rl).setOnClickListener(this);
		// Registers the shared listener for the remaining rows; each id needs a case in onClick,
		// or taps fall through to default.
		for (int id : new int[] { R.id.activity_my_fate, R.id.activity_my_share, R.id.activity_my_my_qr_code,
				R.id.my_commercial_rl, R.id.my_commercial_code_rl, R.id.my_msg_rl, R.id.my_feedback_rl,
				R.id.my_version_rl, R.id.my_explain_rl }) {
			findViewById(id).setOnClickListener(this);
		}
		// 设置上部标题背景色
		head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		// The header starts transparent; onScrollChanged later sets the alpha on layoutHead as the
		// page scrolls.
		head_top_bg.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		// Adds the over-scroll bounce effect to the vertical scroll view.
		initVerticalScrollView((ScrollView) findViewById(R.id.vertical_scroll_view));

		// 注册广播，刷新头像，用户信息
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.RELOGIN);
		// Registered once here and unregistered in onDestroy. The two calls must stay paired,
		// because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Refreshes the header after a relogin broadcast. It reads the profile without a null check,
	 * so a user must already be cached when the broadcast arrives.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 更新头像，用户信息
			setUserData();
			//获取头像数据
			User_profile profile = spConfig.getUserInfo().getProfile();
			String headPath = profile.getHeadpic();
			MM_Card mmcard = spConfig.getUserInfo().getProfile().getMmcard();
			mm_status = mmcard.getMm_status();
			imageLoader.displayImage(headPath, me_img_head, options);
			tv_cridit_card_num.setText(spConfig.getUserInfo().getProfile()
					.getBank_num() + "张");
			tv_recommon_name.setText(spConfig.getUserInfo().getProfile()
					.getRecommend_name()
					+ "  "
					+ spConfig.getUserInfo().getProfile().getRecommend_mobile());
		}
	};

	/**
	 * Wraps the scroll view with the over-scroll bounce decorator.
	 */
	private void initVerticalScrollView(ScrollView scrollView) {
		// 设置拉伸手势下拉，回弹效果
		OverScrollDecoratorHelper.setUpOverScroll(scrollView);
	}

	/**
	 * Copies the profile status and status_data flags into static AppConfig fields so other
	 * screens can read them. It then sets the status label and colour, name line, level line and
	 * level drawable. A status outside 0, 1, 2, -1 and 3 leaves the label unchanged.
	 */
	private void setUserData() {
		state = spConfig.getUserInfo().getProfile().getStatus();
		// 保存状态
		AppConfig.state = state;
		AppConfig.state_info = spConfig.getUserInfo().getProfile()
				.getStatus_data().getInfo();
		AppConfig.state_img = spConfig.getUserInfo().getProfile()
				.getStatus_data().getImg();

		if (state.equals("0")) {
			text_state.setText("待审核 ");
			text_state.setTextColor(getResources().getColor(R.color.red_text));
		} else if (state.equals("1")) {
			text_state.setText("已通过");
			text_state
					.setTextColor(getResources().getColor(R.color.text_black_color));
		} else if (state.equals("2")) {
			text_state.setText("未完善");
			text_state.setTextColor(getResources().getColor(R.color.red_text));
		} else if (state.equals("-1")) {
			text_state.setText("冻结");
			text_state.setTextColor(getResources().getColor(R.color.red_text));
		} else if (state.equals("3")) {
			text_state.setText("审核不通过");
			text_state.setTextColor(getResources().getColor(R.color.red_text));
		}

		// 判断用户昵称是否为空，为空显示账号，不为空显示昵称和手机号
		if (spConfig.getUserInfo().getProfile().getNickname().equals("")) {
			text_tel.setText("账号： "
					+ spConfig.getUserInfo().getProfile().getMobile());
		} else {
			text_tel.setText(spConfig.getUserInfo().getProfile().getNickname()
					+ "  " + spConfig.getUserInfo().getProfile().getMobile());
		}

		String nameLv = spConfig.getUserInfo().getProfile().getLevel()
				.getLevel();
		String lvName = spConfig.getUserInfo().getProfile().getLevel()
				.getName();
		// 显示姓名和级别
		text_leve.setText(spConfig.getUserInfo().getProfile().getName()
				+ "     级别： " + lvName);
		// 判断用户等级，不同等级显示不同的头像
		if (nameLv.toString().equals("1")) {
			me_img_head.setImageResource(R.drawable.yg_head);
		} else if (nameLv.toString().equals("2")) {
			me_img_head.setImageResource(R.drawable.dz_head);
		} else if (nameLv.toString().equals("3")) {
			me_img_head.setImageResource(R.drawable.lb_head);
		} else if (nameLv.toString().equals("4")) {
			me_img_head.setImageResource(R.drawable.dl_head);
		} else if (nameLv.toString().equals("5")) {
			me_img_head.setImageResource(R.drawable.dl_head);
		} else if (nameLv.toString().equals("6")) {
			me_img_head.setImageResource(R.drawable.dl_head);
		} else {
			me_img_head.setImageResource(R.drawable.dl_head);
		}
	}

	/**
	 * 刷新商户状态显示
	 */
	private void reflashMerStatus(TextView tv_mycommercial_code) {
		// Reads the cached merchant status into mer_status. Codes 1 to 3 show their label in the
		// given TextView under the apply text, "0" hides it, and "4" switches to the opened text
		// and hides both status views.
		mer_status = spConfig.getUserInfo().getProfile().getMerchant()
				.getMer_status();
		// 0尚未申请 1待审核 2待绑定 3审核不通过 4已开通
		if (mer_status.equals("0")) {
			tv_mycommercial_code.setVisibility(View.GONE);
			me_apply_mycommercial_code.setText("申请商户一码付");
		} else if (mer_status.equals("1")) {
			tv_mycommercial_code.setVisibility(View.VISIBLE);
			me_apply_mycommercial_code.setText("申请商户一码付");
			tv_mycommercial_code.setText("待审核");
		} else if (mer_status.equals("2")) {
			tv_mycommercial_code.setVisibility(View.VISIBLE);
			me_apply_mycommercial_code.setText("申请商户一码付");
			tv_mycommercial_code.setText("待绑定");
		} else if (mer_status.equals("3")) {
			tv_mycommercial_code.setVisibility(View.VISIBLE);
			me_apply_mycommercial_code.setText("申请商户一码付");
			tv_mycommercial_code.setText("审核不通过");
		} else if (mer_status.equals("4")) {
			me_apply_mycommercial_code.setText("我的商户一码付");
			me_apply_mycommercial_code_new.setVisibility(View.GONE);
			tv_mycommercial_code.setVisibility(View.GONE);
		}

	}

	private boolean isLoginedMethod() {
		// Logged in means only that a LoginData object is cached; the profile inside it is not
		// checked.
		if (spConfig.getUserInfo() != null) {
			return true;

		} else {
			return false;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_img_head:
			// 登录状况下才能进入个人信息页面
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				// Opens personal settings with is_ok true when the profile has a non-empty
				// img_url, and false otherwise.
				if (!spConfig.getUserInfo().getProfile().getImg_url()
						.isEmpty()) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("is_ok", true);
					startIntentPost(this, SettingPersonalActivity.class,
							bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putBoolean("is_ok", false);
					startIntentPost(this, SettingPersonalActivity.class,
							bundle);
				}
			}
			break;
		case R.id.me_text_tel:
			// The name and phone text acts only when logged out, going straight to login without a
			// prompt.
			if (spConfig.getUserInfo() == null) {
				startIntent(this, LoginActivity.class);
			}
			break;
		case R.id.activity_my_fate:
			if (isLoginedMethod()) {
				startIntent(this, My_fateActivity.class);
			} else {
				ShowLoginDialog("请先登录");
			}
			break;
		case R.id.activity_my_card:
			// 银行卡列表
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				startIntent(this, Bank_List_Activity.class);
			}
			break;
		case R.id.activity_my_share:
			//我要推广
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				startIntent(this, UpdateSpreadActivity.class);
			}
			break;
		case R.id.activity_my_my_qr_code:
			//分享我的二维码
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				Bundle bundle = new Bundle();
				// Builds the share link from the BNS replace_url with the marketing path,
				// AppConfig.PFID and the user's mobile, logs it, and passes it as "url".
				String replace_url = spConfig.getBNS_url().getReplace_url();
				String url = replace_url + "wap.php?m=index&a=marketing&pfid="
						+ AppConfig.PFID + "&mobile="
						+ spConfig.getUserInfo().getProfile().getMobile();
				Log.e("分享我的二维码url", url);
				bundle.putString("url", url);
				startIntentPost(this, ShareQrcodePicLinkActivity.class, bundle);
			}
			break;
		case R.id.my_collection_rl:
			// 个人资料
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				// When authentication_auth is "1" this opens the new info list. Otherwise
				// status_data.info 0 opens the old data form, and any other value opens the old
				// list.
				if (spConfig.getUserInfo().getGlobal().getAuthentication_auth()
						.trim().equals("1")) {
					startIntent(this, My_Info_ListActivity.class);
				} else {
					if (spConfig.getUserInfo().getProfile().getStatus_data()
							.getInfo() == 0) {
						startIntent(this, MyDataOldActivity.class);
					} else {
						startIntent(this, My_Info_ListActivityOld.class);
					}
				}
			}
			break;

		case R.id.my_commercial_rl:
			// 我的商户
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				startIntent(this, MerchantActivity.class);
			}
			break;
		case R.id.my_commercial_code_rl:
			// 申请商户一码付
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				// User type "3" skips the profile-status checks. A merchant status other than "4"
				// opens the application list, and "4" opens the merchant scan-code screen.
				if (spConfig.getUserInfo().getProfile().getUser_type()
						.equals("3")) {
					if (!mer_status.equals("4")) {
						Intent intent = new Intent(this,
								ApplyCommercialCodeListActivity.class);
						startActivity(intent);
					} else {
						startActivity(new Intent(this,
								MerchantScanCodeActivity.class));
					}
				} else {
					// An incomplete profile (state "2") with info 0 and img 0 is routed to data
					// entry with upload_user_type "2". authentication_auth "1" chooses the new
					// form.
					if (state.equals("2")
							&& spConfig.getUserInfo().getProfile()
									.getStatus_data().getInfo() == 0
							&& spConfig.getUserInfo().getProfile()
									.getStatus_data().getImg() == 0) {
						int img = spConfig.getUserInfo().getProfile()
								.getStatus_data().getImg();
						if (spConfig.getUserInfo().getProfile()
								.getStatus_data().getInfo() == 1
								&& img == 0) {
							Intent intent = new Intent(this,
									IDCardAndBankTakePhotoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("upload_user_type", "2");
							intent.putExtras(bundle);
							startActivity(intent);
						}
						if (spConfig.getUserInfo().getProfile()
								.getStatus_data().getInfo() == 0) {
							Intent intent;
							if (spConfig.getUserInfo().getGlobal()
									.getAuthentication_auth().equals("1")) {
								intent = new Intent(this,
										MyDataNewWayActivity.class);
							} else {
								intent = new Intent(this,
										MyDataOldActivity.class);
							}
							Bundle bundle = new Bundle();
							bundle.putString("upload_user_type", "2");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else if (state.equals("0")) {
						ShowToast(this, "您的资料正在审核，请耐心等待");
					} else if (state.equals("-1")) {
						ShowToast(this, "您的账号已冻结，请联系客服");
					} else if (state.equals("3")) {
						ShowToast(this, "您的资料审核不通过，请重新提交资料");
					} else if (state.equals("1")) {
						// 已通过
						if (!mer_status.equals("4")) {
							Intent intent = new Intent(this,
									ApplyCommercialCodeListActivity.class);
							startActivity(intent);
						} else {
							startActivity(new Intent(this,
									MerchantScanCodeActivity.class));
						}
					} else {
						// 资料和照片齐全时进入商户，否则跳转到上传身份证和银行卡照片信息页面
						int img = spConfig.getUserInfo().getProfile()
								.getStatus_data().getImg();
						if (spConfig.getUserInfo().getProfile()
								.getStatus_data().getInfo() == 1
								&& img == 1) {
							// 进入商户
							if (!mer_status.equals("4")) {
								Intent intent = new Intent(this,
										ApplyCommercialCodeListActivity.class);
								startActivity(intent);
							} else {
								startActivity(new Intent(this,
										MerchantScanCodeActivity.class));
							}
						} else {
							Intent intent = new Intent(this,
									IDCardAndBankTakePhotoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("upload_user_type", "2");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			}
			break;
		case R.id.my_msg_rl:
			// 消息中心
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				startIntent(this, MessageCenterActivity.class);
			}
			break;
		case R.id.my_feedback_rl:
			// 意见反馈
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				startIntent(this, FeedbackActivity.class);
			}
			break;
		case R.id.my_about_rl:
			//点击”关于”
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				Bundle bundle_link = new Bundle();
				// Opens the web view with the global content_us address, a fixed title and the
				// about_us_title as share text.
				bundle_link.putString("url",spConfig.getUserInfo() .getGlobal()
						.getContent_us());
				bundle_link.putString("title", "关于我们");
				bundle_link.putString("share_text", spConfig.getUserInfo().getGlobal()
						.getAbout_us_title());
				startIntentPost(this, ShareH5WebViewActivity.class,bundle_link);
			}
			break;
		case R.id.my_version_rl:
			// Shows the progress dialog, runs the base-class version check with true, then
			// dismisses the dialog.
			pbDialog.show();
			checkVersion(this, true);
			pbDialog.dismiss();
			break;
		case R.id.my_explain_rl:
			// 使用说明
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				Bundle bundle_user_link = new Bundle();
				// Opens the usage guide page from the global content_use address.
				bundle_user_link.putString("url", spConfig.getUserInfo()
						.getGlobal().getContent_use());
				bundle_user_link.putString("title", "使用说明");
				startIntentPost(this, MyWeiViewActivity.class, bundle_user_link);
			}
			break;
		case R.id.my_text_logout:
			// Asks for confirmation; logout happens only in the dialog's confirm callback.
			dialog();
			break;
		case R.id.my_setting_layout:
			// 设置
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				// Same routing as the avatar tap: personal settings with is_ok depending on
				// whether img_url is empty.
				if (!spConfig.getUserInfo().getProfile().getImg_url().isEmpty()) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("is_ok", true);
					startIntentPost(this, SettingPersonalActivity.class,
							bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putBoolean("is_ok", false);
					startIntentPost(this, SettingPersonalActivity.class,
							bundle);
				}
			}
			break;
		case R.id.layout_tuijian:
			//推荐人信息是否开放查看
			try {
				if (!isLoginedMethod()) {
					ShowLoginDialog("请先登录");
				} else {
					// "1".equals also treats a null privacy flag as closed. In that case the arrow
					// is hidden and a dialog explains that the referrer is not viewable.
					if ("1".equals(spConfig.getUserInfo().getProfile()
							.getRecommend_privacy())) {
						startIntent(this, ReferrerInfoActivity.class);
					} else {
						iv_enter.setVisibility(View.INVISIBLE);
						ShowDialog("推荐人未开放查看权限");
					}
				}
			} catch (Exception e) {
				ShowToast(this, "请先登录");
			}
			break;
		case R.id.my_longhubang_rl:
			//龙虎榜
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				if (spConfig.getUserInfo().getGlobal().getRank_auth()
						.equals("1")) {
					Bundle bundle = new Bundle();
					// Appends "&usid=" and the profile id, so rank_url is expected to carry a
					// query string already.
					String url = spConfig.getUserInfo().getGlobal()
							.getRank_url()
							+ "&usid="
							+ spConfig.getUserInfo().getProfile().getId();
					bundle.putString("url", url);
					bundle.putString("title", "龙虎榜");
					startIntentPost(this, ShareH5WebViewActivity.class, bundle);
				} else {
					ShowDialog("该功能暂未开放，敬请期待！");
				}
			}
			break;
		case R.id.my_qq_serviec_rl:
			//我的客服中心	
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				Bundle bundle_QQ = new Bundle();
				bundle_QQ.putString("title", "我的客服");
				startIntentPost(this, QQServiceWeiViewActivity.class,
						bundle_QQ);
			}
			break;
		case R.id.my_mm_card_rl:
			// 点击MM卡，未登录时提示登录
			if (spConfig.getUserInfo() != null) {
				// isPay sets isJump before returning; its dialogs are answered later, so the check
				// below sees only the value chosen by the status switch.
				isPay("2");
				if (isJump == true) {
					startjumpMMCard();
				}
			} else {
				ShowLoginDialog("请先登录");
			}
			break;
		case R.id.my_tel_serviec_rl:
			// 拨打客服电话
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				// ACTION_CALL dials the op_tel number directly. It starts only if CALL_PHONE is
				// already granted; otherwise the tap does nothing, since no permission request is
				// made here.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:"
								+ spConfig.getUserInfo().getGlobal()
										.getOp_tel()));
				if (ActivityCompat.checkSelfPermission(
		                My_AboutActivity.this,
		                Manifest.permission.CALL_PHONE
		        ) == PackageManager.PERMISSION_GRANTED) {
					startActivity(intent);
		        }
			}
			break;
		case R.id.my_more_setting_rl:
			// 更多设置
			if (!isLoginedMethod()) {
				ShowLoginDialog("请先登录");
			} else {
				startIntent(this, MoreSettingActivity.class);
			}
			break;
		case R.id.head_img_left:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Set by every isPay call and read by the MM card case in onClick right after it.
	 */
	private boolean isJump = true;

	/**
	 * Decides whether the MM card flow may continue. Status "1" allows it; "0", "3" and "-1" block
	 * it with a dialog; "2" and any other status block it only when taste_status is "0". Example:
	 * status "2" with taste_status "1" sets isJump true, so startjumpMMCard runs.
	 */
	void isPay(String user_type) {
		// 判断用户状态
		// 0待审核1已通过2未完善3审核不通过-1已冻结
		String status = spConfig.getUserInfo().getProfile().getStatus();
		switch (status) {
		case "0":
			// 待审核
			isJump = false;
			BaseTools.ShowDialog(this, "您的资料正在审核中，请耐心等待",
					new OnCancleAndConfirmListener() {

						@Override
						public void confirm() {
						}

						@Override
						public void cancle() {
						}
					});
			break;
		case "1":
			// 已通过
			isJump = true;
			break;
		case "2":
			// 未完善
			if (spConfig.getUserInfo().getProfile().getTaste_status()
					.toString().equals("0")) {
				// Blocks the flow and opens the data screen straight away, passing user_type as
				// upload_user_type.
				isJump = false;
				// 跳转到我的信息界面去填选
				Bundle bundle = new Bundle();
				bundle.putString("upload_user_type", user_type);
				if (spConfig.getUserInfo().getGlobal()
						.getAuthentication_auth().equals("1")) {
					// status_data_new.info is compared as the string "0", while status_data.info
					// is compared as an int.
					if (spConfig.getUserInfo().getProfile()
							.getStatus_data_new().getInfo().equals("0")) {
						// 用户信息为空
						startIntentPost(this, MyDataNewWayActivity.class,
								bundle);
					} else {
						// 用户信息不为空
						startIntentPost(this, My_Info_ListActivity.class,
								bundle);
					}
				} else {
					if (spConfig.getUserInfo().getProfile().getStatus_data()
							.getInfo() == 0) {
						startIntentPost(this, MyDataOldActivity.class, bundle);
					} else {
						startIntentPost(this, My_Info_ListActivityOld.class,
								bundle);
					}
				}
			} else {
				isJump = true;
			}
			break;
		case "3":
			// 审核未通过
			isJump = false;
			// A rejected user can confirm to open the data screen, chosen the same way as in case
			// "2" but without extras.
			BaseTools.ShowDialog(this, "您的资料未通过，请先完善资料",
					new OnCancleAndConfirmListener() {

						@Override
						public void confirm() {
							// 跳转到我的信息界面去填选
							if (spConfig.getUserInfo().getGlobal()
									.getAuthentication_auth().equals("1")) {
								if (spConfig.getUserInfo().getProfile()
										.getStatus_data_new().getInfo()
										.equals("0")) {
									startIntent(
											My_AboutActivity.this,
											com.br.zallenia.activity.MyDataNewWayActivity.class);
								} else {
									startIntent(
											My_AboutActivity.this,
											com.br.zallenia.activity.My_Info_ListActivity.class);
								}
							} else {
								if (spConfig.getUserInfo().getProfile()
										.getStatus_data().getInfo() == 0) {
									startIntent(
											My_AboutActivity.this,
											com.br.zallenia.activity.MyDataOldActivity.class);
								} else {
									startIntent(
											My_AboutActivity.this,
											com.br.zallenia.activity.My_Info_ListActivityOld.class);
								}
							}
						}

						@Override
						public void cancle() {
						}
					});
			break;
		case "-1":
			// 已冻结
			isJump = false;
			// A frozen user only gets an informational dialog; both buttons do nothing.
			BaseTools.ShowDialog(this, "您的账号已冻结，请联系客服",
					new OnCancleAndConfirmListener() {

						@Override
						public void confirm() {
						}

						@Override
						public void cancle() {
						}
					});
			break;
		default:
			// Covers any status not listed above. An incomplete taste_status blocks the flow, and
			// confirming opens the data form with upload_user_type.
			if (spConfig.getUserInfo().getProfile().getTaste_status()
					.toString().equals("0")) {
				isJump = false;
				BaseTools.ShowDialog(this, "请完善基本信息",
						new OnCancleAndConfirmListener() {

							@Override
							public void confirm() {
								Bundle bundle = new Bundle();
								// user_type is the method parameter captured by this listener; it
								// is read when the user confirms.
								bundle.putString("upload_user_type", user_type);
								if (spConfig.getUserInfo().getGlobal()
										.getAuthentication_auth().equals("1")) {
									startIntentPost(
											My_AboutActivity.this,
											com.br.zallenia.activity.MyDataNewWayActivity.class,
											bundle);
								} else {
									startIntentPost(
											My_AboutActivity.this,
											com.br.zallenia.activity.MyDataOldActivity.class,
											bundle);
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
	 * mmcard
	 */
	private void startjumpMMCard() {
		// 用户类型为3且不在审核中
		if (spConfig.getUserInfo().getProfile().getUser_type().equals("3")
				&& !state.equals("0")) {
			// mm_status "0" opens the scanner with MMcard "3" and a display name; "2" or "3" opens
			// the result screen; "1" or "4" opens the input screen.
			if (mm_status.equals("0")) {
				// 如果mm卡为空，跳到扫一扫
                Intent intent = new Intent(My_AboutActivity.this,
                        MipcaActivityCapture.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("MMcard", "3");
				bundle2.putString("MMcardName", "MM卡");
				intent.putExtras(bundle2);
				startActivity(intent);
			} else if (mm_status.equals("2") || mm_status.equals("3")) {
				// 已提交资料
				startActivity(new Intent(this, MMCardResultInfoActivity.class));
			} else if (mm_status.equals("1") || mm_status.equals("4")) {
				// 已绑定mm卡,进入输入信息界面
				startActivity(new Intent(this, MMCardInputInfoActivity.class));
			} else {
				// Any other MM card status, including an empty one, shows a toast instead of
				// navigating.
				ShowToast(My_AboutActivity.this, "未获取到该用户状态");
			}
		} else {
			// state状态为2
			if (state.equals("2")
					&& spConfig.getUserInfo().getProfile().getStatus_data()
							.getInfo() == 0
					&& spConfig.getUserInfo().getProfile().getStatus_data()
							.getImg() == 0) {

				Bundle bundle_idcard = new Bundle();
				bundle_idcard.putString("upload_user_type", "2");
				if (spConfig.getUserInfo().getGlobal().getAuthentication_auth()
						.equals("1")) {
					if (spConfig.getUserInfo().getProfile()
							.getStatus_data_new().getInfo().equals("0")) {
						startIntentPost(this, MyDataNewWayActivity.class,
								bundle_idcard);
					} else {
						startIntentPost(this, My_Info_ListActivity.class,
								bundle_idcard);
					}
				} else {
					if (spConfig.getUserInfo().getProfile().getStatus_data()
							.getInfo() == 0) {
						startIntentPost(this, MyDataOldActivity.class,
								bundle_idcard);
					} else {
						startIntentPost(this, My_Info_ListActivityOld.class,
								bundle_idcard);
					}
				}
			} else if (state.equals("0")) {
				// Pending and frozen users only see an explanatory dialog.
				ShowDialog("您的资料正在审核，请耐心等待");
			} else if (state.equals("-1")) {
				// "已冻结";
				ShowDialog("您的账号已冻结，请联系客服");
			} else if (state.equals("3")
					&& spConfig.getUserInfo().getProfile().getStatus_data()
							.getInfo() == 0
					&& spConfig.getUserInfo().getProfile().getStatus_data()
							.getImg() == 0) {
				// "审核未通过";
				// 跳到填写资料界面
				int img = spConfig.getUserInfo().getProfile().getStatus_data()
						.getImg();
				if (spConfig.getUserInfo().getProfile().getStatus_data()
						.getInfo() == 1
						&& img == 0) {
					// 跳转到上传身份证和银行卡照片信息页面
					Intent intent = new Intent(My_AboutActivity.this,
							IDCardAndBankTakePhotoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("upload_user_type", "2");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				if (spConfig.getUserInfo().getProfile().getStatus_data()
						.getInfo() == 0) {
					// 跳转到上传填写资料界面
					Intent intent;
					if (spConfig.getUserInfo().getGlobal()
							.getAuthentication_auth().equals("1")) {
						intent = new Intent(My_AboutActivity.this,
								com.br.zallenia.activity.MyDataNewWayActivity.class);
					} else {
						intent = new Intent(My_AboutActivity.this,
								com.br.zallenia.activity.MyDataOldActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putString("upload_user_type", "2");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				if (state.equals("1")) {
					if (mm_status.equals("0")) {
						// 如果mm卡为空，跳到扫一扫
						Intent intent = new Intent(My_AboutActivity.this,
								MipcaActivityCapture.class);
						Bundle bundle2 = new Bundle();
						bundle2.putString("MMcard", "3");
						bundle2.putString("MMcardName", "MM卡");
						intent.putExtras(bundle2);
						startActivity(intent);
					} else if (mm_status.equals("2")
							|| mm_status.equals("3")) {
						// 已提交资料
						startActivity(new Intent(this,
								MMCardResultInfoActivity.class));
					} else if (mm_status.equals("1")
							|| mm_status.equals("4")) {
						// 已绑定mm卡,进入输入信息界面
						startActivity(new Intent(this,
								MMCardInputInfoActivity.class));
					} else {
						ShowToast(My_AboutActivity.this, "未获取到该用户状态");
					}
				}
			} else {
				// Remaining cases need info 1 and img 1 to route by mm_status as above; otherwise
				// the ID-card and bank photo upload opens.
				int img = spConfig.getUserInfo().getProfile().getStatus_data()
						.getImg();
				if (spConfig.getUserInfo().getProfile().getStatus_data()
						.getInfo() == 1
						&& img == 1) {
					if (mm_status.equals("0")) {
						// 如果mm卡为空，跳到扫一扫
						Intent intent = new Intent(My_AboutActivity.this,
								MipcaActivityCapture.class);
						Bundle bundle2 = new Bundle();
						bundle2.putString("MMcard", "3");
						bundle2.putString("MMcardName", "MM卡");
						intent.putExtras(bundle2);
						startActivity(intent);
					} else if (mm_status.equals("2")
							|| mm_status.equals("3")) {
						// 已提交资料
						startActivity(new Intent(this,
								MMCardResultInfoActivity.class));
					} else if (mm_status.equals("1")
							|| mm_status.equals("4")) {
						// 已绑定mm卡,进入输入信息界面
						startActivity(new Intent(this,
								MMCardInputInfoActivity.class));
					} else {
						ShowToast(My_AboutActivity.this, "未获取到该用户状态");
					}
				} else {
					Intent intent = new Intent(My_AboutActivity.this,
							IDCardAndBankTakePhotoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("upload_user_type", "2");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}

	}

	void ShowLoginDialog(String str) {

		// Type 2 dialog whose confirm opens login and whose cancel does nothing. The message
		// TextView is attached after construction, with its size in pixels (unit 0) taken from
		// dimen x12.
		DialogUtil dialogUtil = new DialogUtil(this, "提示", 2,
				new OnCancleAndConfirmListener() {
					@Override
					public void confirm() {
						startIntent(My_AboutActivity.this, LoginActivity.class);
					}

					@Override
					public void cancle() {

					}
				});
		TextView content = new TextView(this);
		content.setText(str);
		content.setTextSize(0, getResources().getDimension(R.dimen.x12));
		dialogUtil.setContent(content);
	}

	void ShowDialog(String str) {

		// Type 1 information dialog whose callbacks both do nothing; the message is set the same
		// way as in ShowLoginDialog.
		DialogUtil dialogUtil = new DialogUtil(this, "提示", 1,
				new OnCancleAndConfirmListener() {
					@Override
					public void confirm() {
					}

					@Override
					public void cancle() {

					}
				});
		TextView content = new TextView(this);
		content.setText(str);
		content.setTextSize(0, getResources().getDimension(R.dimen.x12));
		dialogUtil.setContent(content);
	}

	// 退出登录
	private void dialog() {
		// Logout confirmation. Confirming resets push tags, clears the cache, opens login and
		// closes this screen.
		DialogUtil dialogUtil = new DialogUtil(this, "退出", 2,
				new OnCancleAndConfirmListener() {
					@Override
					public void confirm() {
						/**
						 * 退出时极光别名/标签设置
						 */
						LoginData userInfo = spConfig.getUserInfo();
						// The TreeSet holds two tags: the member level name and a status label.
						Set<String> set = new TreeSet<String>();
						set.add(userInfo.getProfile().getLevel().getName());// 会员等级
						String staString = userInfo.getProfile().getStatus();
						// "-1" maps to status[4]; any other code is parsed as the index, e.g. "2"
						// gives status[2].
						if (staString.equals("-1")) {
							set.add(status[4]);
						} else {
							set.add(status[Integer.parseInt(staString)]);
						}
						// Sends an empty alias with the tag set to JPush; the callback only logs
						// the result code, alias and tags.
						JPushInterface.setAliasAndTags(
								getApplicationContext(), "", set,
								new TagAliasCallback() {
									@Override
									public void gotResult(int arg0, String arg1,
											Set<String> arg2) {
										log.e("arg0:" + arg0 + ",arg1:" + arg1
												+ "tag:" + arg2.toString());
									}
								});
						// 本地删除用户信息
						spConfig.clearUserInfo();
						// 跳转到登录页
						startIntent(My_AboutActivity.this, LoginActivity.class);
						// Closes this screen once login has been started.
						finish();
					}

					@Override
					public void cancle() {

					}
				});
		TextView content = new TextView(this);
		content.setText("确定退出吗？");
		content.setTextSize(0, getResources().getDimension(R.dimen.x12));
		dialogUtil.setContent(content);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs before onResume when the screen returns. It refreshes only the status label
		// (pending text "审核中 " here), or shows the guest level, default avatar and login prompt
		// when no user is cached.
		if (spConfig.getUserInfo() != null) {
			state = spConfig.getUserInfo().getProfile().getStatus();
			if (state.equals("0")) {
				text_state.setText("审核中 ");
				text_state
						.setTextColor(getResources().getColor(R.color.red_text));
			} else if (state.equals("1")) {
				text_state.setText("已通过");
				text_state
						.setTextColor(getResources().getColor(R.color.text_black_color));
			} else if (state.equals("2")) {
				text_state.setText("未完善");
				text_state
						.setTextColor(getResources().getColor(R.color.red_text));
			} else if (state.equals("-1")) {
				text_state.setText("冻结");
				text_state
						.setTextColor(getResources().getColor(R.color.red_text));
			} else if (state.equals("3")) {
				text_state.setText("审核不通过");
				text_state
						.setTextColor(getResources().getColor(R.color.red_text));
			}
		} else {
			text_leve.setText("等级： 游客");
			me_img_head.setImageResource(R.drawable.yg_head);

			text_tel.setText("马上登陆");
		}
	}

	/**
	 * 改变标题背景色
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Alpha grows linearly up to height, e.g. height 200 and y 100 give scale 0.5 and alpha
		// 127.5, cast to 127. Offsets beyond height leave the last value in place.
		if (y <= height) {
			float scale = (float) y / height;
			float alpha = (255 * scale);
			layoutHead.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			// Resets the background to the transparent colour, then applies the computed alpha to
			// its drawable.
			layoutHead.getBackground().setAlpha((int) alpha);
		}
	}

}

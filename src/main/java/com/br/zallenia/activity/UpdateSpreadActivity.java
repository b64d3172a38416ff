/*
 * Shows the promotion screen. Each resume loads the level fee list from the server into a grid and
 * sets the level label for the user. The share button opens a bottom dialog whose entries send an
 * invite link by QQ, QZone, SMS or WeChat. onCreate builds that link from the stored base url, the
 * user's mobile and AppConfig.PFID. initData then sets share_title, share_text and the map field
 * that the ShareSDK share methods read, so sharing relies on onResume having run first. ShareSDK
 * reports outcomes through the PlatformActionListener methods, which post a Message to
 * handleMessage for a toast.
 */
package com.br.zallenia.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.adapter.SpreadAdapter;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.Level_feeInfo;
import com.br.zallenia.entity.Level_free;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.ChangeStyleUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.Share_Leon;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 
 * 我要推广
 * 
 */
public class UpdateSpreadActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
	
	private TextView text_title, text_name, text_right;

	private SpreadAdapter adapter = null;

	private static final int THUMB_SIZE = 150;

	private GridView gridview;

	/**
	 * Invite link used by every share entry; empty until onCreate builds it.
	 */
	private String url = "";
	/**
	 * Mobile from the stored profile; stays empty when the profile is null, which leaves an empty
	 * invite_mobile segment in url.
	 */
	private String phone = "";
	private Dialog dialog;

	private SPConfig spConfig;

	private User_profile user_profile;

	/**
	 * Launcher icon decoded once in onCreate and attached as image data to the QQ and QZone
	 * shares.
	 */
	private Bitmap bitmap;

	/**
	 * Replaced in onCreate by the stored global share title, then copied into share_text by
	 * initData on each resume.
	 */
	private String content = "云付-分润秒结 无卡支付中的劳斯莱斯！";

	/**
	 * Static, so the last loaded level list outlives this activity instance and is reachable from
	 * other classes; each successful response in initData overwrites it.
	 */
	public static ArrayList<Level_feeInfo>fee_list = new ArrayList<Level_feeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spread_promotion);
		// The profile may be null and is checked, but the result of getUserInfo() is dereferenced
		// without a check.
		user_profile = SPConfig.getInstance(getApplicationContext()).getUserInfo().getProfile();
		if(user_profile != null){
			phone = user_profile.getMobile();
		}

		content=SPConfig.getInstance(getApplicationContext()).getUserInfo().getGlobal().getShare_title();
		// Plain string concatenation: with a base B ending in "/" and mobile M, url becomes B +
		// "wap.php/reg/index/invite_mobile/M/pfid/" + PFID + "/source/share"; no slash is
		// inserted, so the base must supply it.
		url=SPConfig.getInstance(getApplicationContext()).getBNS_url().getReplace_url()+
				"wap.php/reg/index/invite_mobile/"+phone+"/pfid/"+ AppConfig.PFID+"/source/share";

		bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

		spConfig = SPConfig.getInstance(this);
		initView();
	}

	private String share_image;
	private String share_url;
	private String share_title;
	private String share_text;
	/**
	 * Dev-info map passed to ShareSDK.setPlatformDevInfo. initData recreates it empty and each
	 * share method only adds keys, so keys from an earlier share in the same resume stay in it,
	 * e.g. AppId from shareQzone is still there when shareShortMessage runs.
	 */
	private HashMap<String, Object> map;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the level list is re-requested and the share
		// fields and map are reset each time.
		initData();
	}
	/** 界面组件初始化 */
	private void initView(){

		text_name = (TextView)findViewById(R.id.activity_spread_text_level);

		gridview = (GridView)findViewById(R.id.activity_update_spread_gridview);

		text_title = (TextView)findViewById(R.id.head_text_middle);
		text_title.setText("我要推广");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);
		findViewById(R.id.activity_spread_text_share).setOnClickListener(this);

		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout)findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_spread_text_share:   showShareDialog();
				break;
		case R.id.layout_qq:shareQQFriend();
							dialog.dismiss(); 
				break;//qq好友
		// The two WeChat entries differ only in the final argument, 0 here and 1 for
		// addregisterfriend, and both use share_title and share_text from initData.
		case R.id.addregisterweixin: Share_Leon.getInstance().ShareToWx_web(this, url, R.drawable.ic_launcher, share_title, share_text,0);
										dialog.dismiss();
				break;//微信好友
		case R.id.addregistersms:  shareShortMessage();
									dialog.dismiss();
				break;//短信
		case R.id.addregisterfriend: Share_Leon.getInstance().ShareToWx_web(this, url, R.drawable.ic_launcher, share_title, share_text,1);
									dialog.dismiss();
				break;//朋友圈
		case R.id.layout_QQ_zone: shareQzone();
								dialog.dismiss();
								break;
		case R.id.btn_cancel:    dialog.dismiss();
						break;
		case R.id.head_img_left: finish();
						break;
		}	
	}

	private void showDialog() {
		dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(UpdateSpreadActivity.this).inflate(R.layout.addpopwindow, null);

		LinearLayout layout_second = (LinearLayout)view.findViewById(R.id.layout_second);
		layout_second.setVisibility(View.VISIBLE);

		view.findViewById(R.id.qq_share_iv).setOnClickListener(this);
		view.findViewById(R.id.addregistersms).setOnClickListener(this);
		view.findViewById(R.id.addregisterweixin).setOnClickListener(this);
		view.findViewById(R.id.addregisterfriend).setOnClickListener(this);
		TextView goods_tv=(TextView)view.findViewById(R.id.goods_tv);
		goods_tv.setVisibility(View.GONE);
		LinearLayout about_good_ll=(LinearLayout)view.findViewById(R.id.about_good_ll);
		about_good_ll.setVisibility(View.GONE);
		window.setContentView(view);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT); // 设置宽度
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/** 升级的规例 */
	private void initData(){
		// Starts ShareSDK without an app key; each share method calls initSDK again with the
		// configured share app key.
		ShareSDK.initSDK(this);
		share_title = getResources().getString(R.string.app_name);
		share_text = content;
		// The field is reset here, while the local map declared next shadows it and carries the
		// request parameters from GetMap.
		map = new HashMap<String, Object>();
		Map<String, String> map = GetMap.getMap(this);

		GsonRequest<Level_free> request = new GsonRequest<Level_free>(Request.Method.POST, WebSite.LEVEL_FREE, Level_free.class,
				new Response.Listener<Level_free>() {
					@Override
					public void onResponse(Level_free info) {

						// Only code 10000 with a non-null list rebuilds the adapter and grid;
						// otherwise the grid keeps whatever it showed before.
						if (info.getResult().getCode() == 10000) {
							if(info.getData().getList()!=null){
								fee_list = info.getData().getList();
								adapter = new SpreadAdapter(UpdateSpreadActivity.this, fee_list);

								// Skipped when the stored profile or its level is null. The title
								// is set when the user's level id matches any entry in the list;
								// with no match, text_name is left unchanged.
								for (int i=0;i<fee_list.size();i++){
									if (spConfig.getUserInfo().getProfile() != null && spConfig.getUserInfo().getProfile().getLevel() != null
											&& spConfig.getUserInfo().getProfile().getLevel().getId().equals(fee_list.get(i).getId())){
										text_name.setText(spConfig.getUserInfo().getGlobal().getSpread_title());
									}
								}

								// The adapter is attached after the title loop; the lookup reads
								// fee_list directly, not the adapter.
								gridview.setAdapter(adapter);
							}
						}
						else {
							// A message containing the login-expired text wipes the stored user
							// info; any other error message is ignored.
							if(info.getResult().getMsg().contains("登录失效")){
								spConfig.clearUserInfo();
							}
						}
					}
				},
				new Response.ErrorListener() {
					// Network failures are dropped silently and leave the grid as it was.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}, map);
		getRequestQueue().add(request);
	}

	/**
	 * 弹出分享框
	 */
	private void showShareDialog() {
		// Each call builds a new Dialog and stores it in dialog, replacing the reference that
		// onClick dismisses.
		dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(UpdateSpreadActivity.this).inflate(R.layout.addpopwindow_new, null);

		// The WeChat and Moments entries are shown only when getWxshareappid() returns a non-empty
		// string.
		if (ChangeStyleUtil.getPlatformData().getWxshareappid().equals("")){
			view.findViewById(R.id.pengyouquan).setVisibility(View.GONE);
			view.findViewById(R.id.layout_weixin).setVisibility(View.GONE);
		}else {
			view.findViewById(R.id.pengyouquan).setVisibility(View.VISIBLE);
			view.findViewById(R.id.layout_weixin).setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.addregistersms).setOnClickListener(this);
		view.findViewById(R.id.addregisterweixin).setOnClickListener(this);
		view.findViewById(R.id.layout_QQ_zone).setOnClickListener(this);
		view.findViewById(R.id.layout_message).setVisibility(View.VISIBLE);
		view.findViewById(R.id.layout_qq).setOnClickListener(this);
		view.findViewById(R.id.addregisterfriend).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		TextView goods_tv=(TextView)view.findViewById(R.id.goods_tv);
		goods_tv.setVisibility(View.GONE);
		LinearLayout about_good_ll=(LinearLayout)view.findViewById(R.id.about_good_ll);
		about_good_ll.setVisibility(View.GONE);
		window.setContentView(view);
		// Full width and natural height, anchored to the bottom of the window.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); // 设置宽度
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}



	/**
	 * 分享到朋友圈
	 */
	private void ShareCircleFriend(){
		//定义各种平台
		Platform CircleFriend = ShareSDK.getPlatform(UpdateSpreadActivity.this, WechatMoments.NAME);
		map.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
		map.put("Enable", "true");
		map.put("BypassApproval", "fasle");
		ShareSDK.setPlatformDevInfo(WechatMoments.NAME, map);

		ShareSDK.initSDK(UpdateSpreadActivity.this, ChangeStyleUtil.getPlatformData().getShareappkey());
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setImageData(bitmap);
		sp.setUrl(url);
		CircleFriend.setPlatformActionListener(UpdateSpreadActivity.this); // 设置分享事件回调
		CircleFriend.share(sp);
	}

	/**
	 * 分享到微信
	 */
	private void ShareWxFriend(){
		Platform wechat = ShareSDK.getPlatform(UpdateSpreadActivity.this, Wechat.NAME);
		 map.put("Enable", "true");
		 map.put("BypassApproval", "false");
		ShareSDK.setPlatformDevInfo(Wechat.NAME, map);
		ShareSDK.initSDK(UpdateSpreadActivity.this,ChangeStyleUtil.getPlatformData().getShareappkey());
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setImageData(bitmap);
		sp.setUrl(url);
		wechat.setPlatformActionListener(UpdateSpreadActivity.this); // 设置分享事件回调
		// 执行图文分享
		wechat.share(sp);
	}

	/**
	 * 分享Qzone
	 */
	private void shareQzone(){
		// QZone gets the QQ app id and key plus ShareByAppClient, Enable and BypassApproval before
		// the map is registered.
		map.put("AppId", ChangeStyleUtil.getPlatformData().getQqshareappid());
		map.put("AppKey", ChangeStyleUtil.getPlatformData().getQqshareappkey());
		map.put("ShareByAppClient", "true");
		map.put("Enable", "true");
		map.put("BypassApproval", "false");
		ShareSDK.setPlatformDevInfo(QZone.NAME, map);
		// Order here is dev info, then initSDK with the share app key, then params and
		// getPlatform.
		ShareSDK.initSDK(UpdateSpreadActivity.this,ChangeStyleUtil.getPlatformData().getShareappkey());
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		// QZone receives the link through setTitleUrl, not setUrl.
		sp.setTitleUrl(url);
		sp.setImageData(bitmap);
		// site是分享此内容的网站名称，仅在QQ空间使用
		sp.setSite(ChangeStyleUtil.getPlatformData().getPlateformname());
		Platform qzone = ShareSDK.getPlatform(UpdateSpreadActivity.this, QZone.NAME);
		// Results come back to onComplete, onError or onCancel on this activity.
		qzone.setPlatformActionListener(UpdateSpreadActivity.this); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);
	}

	/**
	 * 分享QQ
	 */
	private void shareQQFriend(){
		// Same setup as shareQzone minus ShareByAppClient and BypassApproval, which stay in the
		// shared map if QZone was used earlier in this resume.
		Platform qq = ShareSDK.getPlatform(UpdateSpreadActivity.this, QQ.NAME);
		map.put("AppId", ChangeStyleUtil.getPlatformData().getQqshareappid());
		map.put("AppKey", ChangeStyleUtil.getPlatformData().getQqshareappkey());
		map.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(QQ.NAME, map);
		ShareSDK.initSDK(UpdateSpreadActivity.this, ChangeStyleUtil.getPlatformData().getShareappkey());
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setTitleUrl(url);
		sp.setText(share_text);
		sp.setImagePath("");
		// The bitmap from onCreate supplies the image; the path set just above is empty.
		sp.setImageData(bitmap);
		qq.setPlatformActionListener(UpdateSpreadActivity.this); // 设置分享事件回调
		qq.share(sp); //执行图文分享
	}

	/**
	 * 短信
	 */
	private void shareShortMessage(){
		// Registers the shared map, with whatever keys earlier shares left, as the SMS platform's
		// dev info.
		ShareSDK.setPlatformDevInfo(ShortMessage.NAME, map);
		ShareSDK.initSDK(this,ChangeStyleUtil.getPlatformData().getShareappkey());
		ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
		// No recipient is preset.
		sp.setAddress("");
		// Text and link are joined with no separator, e.g. share_text "Join" and url U give
		// "JoinU".
		sp.setText(share_text+url);
		Platform shortMessage = ShareSDK.getPlatform(this, ShortMessage.NAME);
		shortMessage.setPlatformActionListener(this);
		shortMessage.share(sp); //执行图文分享
	}

	/**
	 * Maps a ShareSDK action constant to its name, with "UNKNOWN" for any other value.
	 * handleMessage shows it only when arg1 is not 1, 2 or 3.
	 */
	public static String actionToString(int action) {
		String actionStr = "UNKNOWN";
		switch (action) {
			case Platform.ACTION_AUTHORIZING: actionStr = "ACTION_AUTHORIZING";
				break;
			case Platform.ACTION_GETTING_FRIEND_LIST: actionStr = "ACTION_GETTING_FRIEND_LIST";
				break;
			case Platform.ACTION_FOLLOWING_USER: actionStr = "ACTION_FOLLOWING_USER";
				break;
			case Platform.ACTION_SENDING_DIRECT_MESSAGE: actionStr = "ACTION_SENDING_DIRECT_MESSAGE";
				break;
			case Platform.ACTION_TIMELINE: actionStr = "ACTION_TIMELINE";
				break;
			case Platform.ACTION_USER_INFOR: actionStr = "ACTION_USER_INFOR";
				break;
			case Platform.ACTION_SHARE: actionStr = "ACTION_SHARE";
				break;
		}
		return actionStr;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg2 holds the action; arg1 holds the outcome code set by onComplete (1), onError (2) or
		// onCancel (3).
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
			case 1: {
				// 成功
				text = "分享成功";
				// The final toast below tells the user; the screen then closes.
				finish();
			} break;
			case 2: {
				// 失败
				text = "分享失败";
			} break;
			case 3: {
				// 取消
				text = "分享已取消";
			} break;
		}

		// Shown for every message, including after finish() on success.
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		return false;
	}


	/**
	 * 取消回调	
	 */
	@Override
	public void onCancel(Platform palt, int action) { 
	       // 取消 
	       Message msg = new Message(); 
	       // 3 marks a cancel for handleMessage.
	       msg.arg1 = 3;
	       msg.arg2 = action; 
	       msg.obj = palt; 
	       // Posted through UIHandler with this activity as the callback, so handleMessage
	       // receives it.
	       UIHandler.sendMessage(msg, this); 
	}

	/**
	 * 完成事件回到
	 */
	@Override
		 public void onComplete(Platform plat, int action,HashMap<String, Object> res) { 
		       //成功 
		       Message msg = new Message(); 
		       // 1 marks success, which makes handleMessage close the screen.
		       msg.arg1 = 1;
		       msg.arg2 = action; 
		       msg.obj = plat; 
		       UIHandler.sendMessage(msg, this);
		} 
	/**
	 * 错误回调
	 */
	@Override
		 public void onError(Platform palt, int action, Throwable t) { 
	        // 失败
			t.printStackTrace();
	        Message msg = new Message(); 
	        // 2 marks failure; unlike the other two callbacks, no platform is attached as msg.obj.
	        msg.arg1 = 2;
	        msg.arg2 = action; 
			UIHandler.sendMessage(msg, this);		
		}
	 
	@Override
	protected void onDestroy() {
		ShareSDK.logDemoEvent(2, null);
		// Stops ShareSDK, which initData and each share method started with this activity as
		// context.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

}

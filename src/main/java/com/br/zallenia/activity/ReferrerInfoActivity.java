/*
 * Shows the current user's referrer (nickname, phone, optional WeChat account, avatar and QR
 * code), read from the login data saved in SPConfig, and lets the QR image be saved to the device.
 * onCreate sets up the image loader and its display options before initView() starts the image
 * loads. The QR load's completion sets qrLoaded, which SaveQR() checks before reading the bitmap
 * back out of the ImageView.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.br.zallenia.R;
import com.br.zallenia.adapter.MerchantAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.entity.ChildLevelsInfo;
import com.br.zallenia.entity.ChildLevelsList;
import com.br.zallenia.util.BaseTools;
import com.br.zallenia.util.CreateQRImage;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.StatusBarUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 推荐人信息界面
 */
public class ReferrerInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private SPConfig spConfig;
	private TextView text_title;
	private RelativeLayout rela_no_data, rela_no_network;
	private PullToRefreshListView pull_list;
	private ListView list;
	private ArrayList<ChildLevelsList> alist;
	private MerchantAdapter adapter;
	private ChildLevelsInfo info;
	private ImageLoader imageLoader;
	/**
	 * Shared by both image loads. default_img is shown while loading, for an empty URI and on
	 * failure, with memory and disk caching enabled.
	 */
	private DisplayImageOptions options;
	private TextView tv_name, tv_tel, tv_weichat_num, tv_save_referrer_qrcode;
	private LinearLayout linear_load;
	private ImageView iv_refferrer_qrcode, iv_head_icon;
	private String savepath;
	/** 生成的二维码 **/
	private Bitmap bm;
	/** 裁剪的长度 **/
	private int cutheight;
	/** 二维码是否已加载完成 **/
	private boolean qrLoaded;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommed_man_info);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.bill_bule);
		spConfig = SPConfig.getInstance(this);
		// Initialised with the default configuration before initView(), which issues the first
		// displayImage calls.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(this);
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).cacheInMemory(true)
				.cacheOnDisc(true).build();
		initView();
	}

	void initView() {
		text_title = (TextView) findViewById(R.id.head_text_title);
		iv_head_icon = (ImageView) findViewById(R.id.iv_head_icon);
		text_title.setText("推荐人信息");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_weichat_num = (TextView) findViewById(R.id.tv_weichat_num);
		tv_save_referrer_qrcode = (TextView) findViewById(R.id.tv_save_referrer_qrcode);
		iv_refferrer_qrcode = (ImageView) findViewById(R.id.iv_refferrer_qrcode);

		// The WeChat line is hidden when the account is null or empty. Nickname and phone are
		// always shown with their labels.
		if (spConfig.getUserInfo().getProfile().getRecommend_wx_account() == null
				|| spConfig.getUserInfo().getProfile().getRecommend_wx_account()
						.equals("")) {
			tv_weichat_num.setVisibility(View.GONE);
		} else {
			tv_weichat_num.setText("微信号："
					+ spConfig.getUserInfo().getProfile()
							.getRecommend_wx_account());
		}
		tv_name.setText("昵称："
				+ spConfig.getUserInfo().getProfile().getRecommend_name());
		tv_tel.setText("电话："
				+ spConfig.getUserInfo().getProfile().getRecommend_mobile());
		// 返回
		findViewById(R.id.head_img_left).setOnClickListener(this);
		findViewById(R.id.head_img_left).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.back_icon_new));
		// 标题颜色
		text_title.setTextColor(getResources().getColor(R.color.white));
		// 标题栏背景颜色
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources()
				.getColor(R.color.bill_bule));

		CreateQRImage cImage = new CreateQRImage();

		int myQRImageWid = BaseTools.getWindowsWidth(this) / 2;
		// An empty QR URL hides both the image and its save button, so SaveQR() cannot be reached
		// for it.
		if (spConfig.getUserInfo().getProfile().getRecommend_qrcode()
				.equals("")) {
			iv_refferrer_qrcode.setVisibility(View.GONE);
			tv_save_referrer_qrcode.setVisibility(View.GONE);
		} else {
			imageLoader.displayImage(spConfig.getUserInfo().getProfile()
					.getRecommend_qrcode(), iv_refferrer_qrcode, options,
					new SimpleImageLoadingListener() {
						// qrLoaded is set only on successful completion. On failure the
						// default_img placeholder is displayed and the flag stays false.
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							qrLoaded = true;
						}
					});
		}
		imageLoader.displayImage(spConfig.getUserInfo().getProfile()
				.getRecommend_headpic(), iv_head_icon, options);
		tv_save_referrer_qrcode.setOnClickListener(this);

		// 设置垂直方向的ScrollView 可以回弹
		initVerticalScrollView((ScrollView) findViewById(R.id.vertical_scroll_view));

	}

	/**
	 * 设置垂直方向的ScrollView 可以回弹
	 */
	private void initVerticalScrollView(ScrollView scrollView) {

		// Adds bounce-back overscroll to the vertical ScrollView.
		OverScrollDecoratorHelper.setUpOverScroll(scrollView);
	}

	/**
	 * The qrLoaded guard makes sure the ImageView holds the downloaded bitmap, not the
	 * placeholder, before it is cast to BitmapDrawable. The image is written as
	 * tuijianrenQrCode.png through FileCache. The media-scanner broadcast asks the system to index
	 * that file so it shows up in gallery apps.
	 */
	void SaveQR() {
		if (!qrLoaded) {
			Toast.makeText(this, "二维码未加载完成", Toast.LENGTH_SHORT).show();
			return;
		}
		// bm is the QR image the screen shows.
		bm = ((BitmapDrawable) iv_refferrer_qrcode.getDrawable()).getBitmap();
		File file = FileCache.getInstance().saveBitmapToFile(
				"/tuijianrenQrCode.png", bm);
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.fromFile(file)));
		Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The save button is hidden when there is no QR URL, so this case only fires when a QR
		// image was requested.
		case R.id.tv_save_referrer_qrcode:
			SaveQR();
			break;
		case R.id.head_img_left:
			finish();
			break;
		default:
			break;
		}
	}
}

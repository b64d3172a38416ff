/*
 * Renders the link as a QR code, shows the link text, and opens a bottom share dialog whose
 * entries send the same link through ShareSDK or Share_Leon. The SDK is started in onCreate,
 * started again with the platform key before each ShareSDK share, and stopped in onDestroy. This
 * activity listens to each ShareSDK platform it shares through; sendResult turns a callback into a
 * Message whose arg1 holds 1, 2 or 3, and handleMessage shows the matching toast.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.util.ChangeStyleUtil;
import com.br.zallenia.util.CreateQRcode;
import com.br.zallenia.util.Share_Leon;
import com.google.zxing.WriterException;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * 分享二维码: shows a QR code of the intent's "url" (the user's marketing page) and shares that
 * link to QQ, QZone, SMS, WeChat friends or Moments from the bottom share dialog. Share results
 * come back through the PlatformActionListener callbacks and UIHandler to handleMessage.
 */
public class ShareQrcodePicLinkActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

	private String url;
	private String share_title;
	private String share_text;
	private Bitmap bitmap;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_qrcode_pic_link);
		// Paired with stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		url = getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("url", "");
		share_title = getResources().getString(R.string.app_name);
		// Stored user info must exist when this screen opens, because the share text is read from
		// it here.
		share_text = SPConfig.getInstance(this).getUserInfo().getGlobal().getShare_title();
		// The launcher icon is decoded once and used only as the image data of QQ and QZone
		// shares.
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("分享二维码");
		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		findViewById(R.id.head_img_left).setOnClickListener(this);
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		TextView text_url = (TextView) findViewById(R.id.share_qrcode_text_url);
		text_url.setText(url);
		findViewById(R.id.share_qrcode_text_share).setOnClickListener(this);

		ImageView qrcode = (ImageView) findViewById(R.id.share_qrcode_img);
		// If encoding fails, the stack trace is printed and the image view stays empty; the link
		// text is still shown.
		try {
			qrcode.setImageBitmap(new CreateQRcode().Create2DCode(url));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_img_left:
				finish();
				break;
			case R.id.share_qrcode_text_share:
				showShareDialog();
				break;
			// These entries live in the dialog's view, so they can only be clicked after
			// showShareDialog has set dialog; each case dismisses it after starting the share.
			case R.id.layout_qq:
				shareQQ(QQ.NAME);
				dialog.dismiss();
				break;
			case R.id.layout_QQ_zone:
				shareQQ(QZone.NAME);
				dialog.dismiss();
				break;
			case R.id.addregistersms:
				// The SMS share has an empty address, and its text is share_text with url appended
				// directly, e.g. "Join me: " and "abc" give "Join me: abc".
				ShareSDK.initSDK(this, ChangeStyleUtil.getPlatformData().getShareappkey());
				ShortMessage.ShareParams sms = new ShortMessage.ShareParams();
				sms.setAddress("");
				sms.setText(share_text + url);
				Platform platform = ShareSDK.getPlatform(this, ShortMessage.NAME);
				platform.setPlatformActionListener(this);
				platform.share(sms);
				dialog.dismiss();
				break;
			case R.id.addregisterweixin:
				// The two WeChat entries differ only in the last argument: 0 for addregisterweixin
				// and 1 for addregisterfriend.
				Share_Leon.getInstance().ShareToWx_web(this, url, R.drawable.ic_launcher, share_title, share_text, 0);
				dialog.dismiss();
				break;
			case R.id.addregisterfriend:
				Share_Leon.getInstance().ShareToWx_web(this, url, R.drawable.ic_launcher, share_title, share_text, 1);
				dialog.dismiss();
				break;
			case R.id.btn_cancel:
				dialog.dismiss();
				break;
			default:
				break;
		}
	}

	private void showShareDialog() {
		// A new dialog is built on every tap, and the field points at the latest one, which the
		// entry handlers dismiss.
		dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.addpopwindow_new, null);
		view.findViewById(R.id.layout_qq).setOnClickListener(this);
		view.findViewById(R.id.layout_QQ_zone).setOnClickListener(this);
		view.findViewById(R.id.addregistersms).setOnClickListener(this);
		view.findViewById(R.id.layout_message).setVisibility(View.VISIBLE);
		view.findViewById(R.id.addregisterweixin).setOnClickListener(this);
		view.findViewById(R.id.addregisterfriend).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.goods_tv).setVisibility(View.GONE);
		view.findViewById(R.id.about_good_ll).setVisibility(View.GONE);
		window.setContentView(view);
		// Full width, wrapped height and bottom gravity place the dialog as a sheet along the
		// bottom edge.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/** QQ friend or QZone: the link goes as the title URL with the launcher icon. */
	private void shareQQ(String name) {
		// The QQ app id and key are registered for the chosen platform before the SDK is started
		// and the platform fetched, so they are in place when share runs.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("AppId", ChangeStyleUtil.getPlatformData().getQqshareappid());
		map.put("AppKey", ChangeStyleUtil.getPlatformData().getQqshareappkey());
		map.put("ShareByAppClient", "true");
		map.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(name, map);
		ShareSDK.initSDK(this, ChangeStyleUtil.getPlatformData().getShareappkey());
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		sp.setTitleUrl(url);
		sp.setImageData(bitmap);
		sp.setSite(ChangeStyleUtil.getPlatformData().getPlateformname());
		Platform platform = ShareSDK.getPlatform(this, name);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 values come from sendResult; any other value shows nothing. arg2, the action, is
		// not read.
		switch (msg.arg1) {
			case 1:
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(this, "分享已取消", Toast.LENGTH_LONG).show();
				break;
		}
		return false;
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		sendResult(1, action);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		sendResult(2, action);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		sendResult(3, action);
	}

	private void sendResult(int result, int action) {
		Message msg = new Message();
		msg.arg1 = result;
		msg.arg2 = action;
		// UIHandler hands the message back to handleMessage on this activity, where the toast is
		// shown.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
}

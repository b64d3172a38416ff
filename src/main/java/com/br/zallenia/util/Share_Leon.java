/*
 * Each share call registers the WeChat app id for the chosen platform and initialises ShareSDK
 * with the platform's share key. It then builds web-page share parameters with an icon decoded
 * from a resource and starts the share. Both setup steps run on every call, before getPlatform is
 * asked for the platform. The outcome reaches the user only as a toast, and the caller gets no
 * result back.
 */
package com.br.zallenia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a web page to WeChat through ShareSDK: scene 0 sends it to a friend, scene 1 posts it
 * to Moments. The WeChat app id comes from the platform data.
 */
public class Share_Leon {

	private static Share_Leon instance;

	private Share_Leon() {
	}

	public static synchronized Share_Leon getInstance() {
		if (instance == null) {
			instance = new Share_Leon();
		}
		return instance;
	}

	public void ShareToWx_web(Context context, String url, int iconRes, String title,
			String description, int scene) {
		// The callbacks capture the application context, so they do not keep the calling activity
		// alive.
		final Context appContext = context.getApplicationContext();
		// Any scene other than 1, not just 0, shares to a friend chat.
		String name = scene == 1 ? WechatMoments.NAME : Wechat.NAME;

		HashMap<String, Object> devInfo = new HashMap<String, Object>();
		devInfo.put("AppId", ChangeStyleUtil.getPlatformData().getWxshareappid());
		devInfo.put("Enable", "true");
		devInfo.put("BypassApproval", "false");
		ShareSDK.setPlatformDevInfo(name, devInfo);
		ShareSDK.initSDK(context, ChangeStyleUtil.getPlatformData().getShareappkey());

		// The icon comes from a drawable resource; decodeResource returns null when the resource
		// cannot be decoded as a bitmap.
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconRes);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setText(description);
		sp.setImageData(icon);
		sp.setUrl(url);

		Platform platform = ShareSDK.getPlatform(context, name);
		// All three outcomes end in a toast only; nothing is passed back to the caller.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				toast(appContext, "分享成功");
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				toast(appContext, "分享失败");
			}

			@Override
			public void onCancel(Platform plat, int action) {
				toast(appContext, "分享已取消");
			}
		});
		platform.share(sp);
	}

	/** Share callbacks may come on any thread; the toast is shown on the main thread. */
	private static void toast(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

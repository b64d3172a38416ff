package com.br.zallenia.application;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.br.zallenia.customview.UILImageLoader;
import com.br.zallenia.service.YunfuServer;
import com.br.zallenia.util.ChangeStyleUtil;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets up push, the crash reporter's global context, the platform data and the
 * photo picker, starts the audit-dialog service, and holds a few app-wide flags.
 */
public class YunfuApplication extends Application {

	/** Set by every login; the wallet shows its pop-up messages while it is set. */
	public static boolean isDiglog = false;
	/** Set by every login; the wallet shows its status prompt while it is set. */
	public static boolean isDiglog2 = false;

	private static boolean isRead = true;
	private static boolean isFreash = false;

	private Bitmap bitmap;

	@Override
	public void onCreate() {
		super.onCreate();
		InnerAPI.context = getApplicationContext();
		JPushInterface.init(this);
		ChangeStyleUtil.initPlatformData(this);
		// The photo screens open GalleryFinal's camera without setting it up themselves.
		GalleryFinal.init(new CoreConfig.Builder(this, new UILImageLoader(), new ThemeConfig.Builder().build()).build());
		try {
			startService(new Intent(this, YunfuServer.class));
		} catch (IllegalStateException e) {
			// Android 8+ refuses background service starts when the process starts for a
			// broadcast; the service then starts with the next launch.
			e.printStackTrace();
		}
	}

	/** Whether every push message has been read. */
	public static void setRead(boolean read) {
		isRead = read;
	}

	/** Set after a withdrawal so the balance screens reload. */
	public static boolean isFreash() {
		return isFreash;
	}

	public static void setFreash(boolean freash) {
		isFreash = freash;
	}

	/** The head picture, when one is held. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}

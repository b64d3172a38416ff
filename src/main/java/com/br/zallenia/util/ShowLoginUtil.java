package com.br.zallenia.util;

import android.content.Context;
import android.content.Intent;

import com.br.zallenia.activity.LoginActivity;
import com.br.zallenia.appconfig.SPConfig;

/**
 * Shows a refused request's message. The user may log in again from it, which ends the stored
 * session first (the usual cause is an expired login).
 */
public class ShowLoginUtil {

	public static void showLoginUtil(final Context context, String msg) {
		new DialogUtil(context, "提示", 2, msg, "重新登录", new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				SPConfig.getInstance(context).clearUserInfo();
				context.startActivity(new Intent(context, LoginActivity.class));
			}

			@Override
			public void cancle() {
			}
		});
	}
}

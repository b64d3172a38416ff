package com.br.zallenia.util;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Checks a mainland mobile number (11 digits starting with 1) and tells the user when it is not
 * one.
 */
public class CheckPhoneNumUtil {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean checkPhone(Context context, String phone) {
		if (phone == null || phone.trim().length() == 0) {
			Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!PHONE.matcher(phone.trim()).matches()) {
			Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}

package com.br.zallenia.appconfig;

/**
 * Names used with the "money" SharedPreferences of InputMoneyActivity.
 */
public class AppSp {
	/** The preferences file. */
	public static final String sp_money_small = "sp_money_small";
	/** Comma-joined amounts collected. */
	public static final String sp_money = "sp_money";
	/** Date of the last collection. */
	public static final String sp_time = "sp_time";
}

package com.br.zallenia.adapter;

import android.content.Context;

/**
 * A second label-and-icon grid of the wallet; Wallet_Activity declares a field of this type.
 */
public class MyGridViewTwoAdapter2 extends MyGridViewOneAdapter {

	public MyGridViewTwoAdapter2(Context context, String[] texts, int[] imgs) {
		super(context, texts, imgs);
	}
}

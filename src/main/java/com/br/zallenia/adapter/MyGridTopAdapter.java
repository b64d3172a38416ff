package com.br.zallenia.adapter;

import android.content.Context;

/**
 * The wallet's top grid (当面付 / 扫码付): the same label-and-icon cells as MyGridViewOneAdapter.
 */
public class MyGridTopAdapter extends MyGridViewOneAdapter {

	public MyGridTopAdapter(Context context, String[] texts, int[] imgs) {
		super(context, texts, imgs);
	}
}

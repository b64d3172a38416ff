package com.br.zallenia.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The city list of the city picker: a ListView whose rows carry their own letter headers (the
 * adapter shows a header on the first city of each letter). The letter bar (BladeView) jumps to a
 * letter with setSelection.
 */
public class PinnedHeaderView extends ListView {

	public PinnedHeaderView(Context context) {
		super(context);
	}

	public PinnedHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

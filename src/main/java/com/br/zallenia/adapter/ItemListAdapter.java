package com.br.zallenia.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** A list's rows, one item of list a row (none while list is null). */
public abstract class ItemListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	protected ItemListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

/*
 * Lists the WeChat account strings from the global login data as plain TextView rows of height
 * y40.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.LoginData;

import java.util.ArrayList;

/** The platform's WeChat accounts (global central_copy_wx), in their order, one per row. */
public class CentralDocWeChatAccountAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> accounts;

	public CentralDocWeChatAccountAdapter(Context context, LoginData.GlobalBean global) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing. Otherwise
		// the adapter keeps the same list object it was given.
		this.accounts = global.getCentral_copy_wx() == null ? new ArrayList<String>() : global.getCentral_copy_wx();
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; the height and text are set again
		// each time.
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		textView.setHeight((int) context.getResources().getDimension(R.dimen.y40));
		textView.setText(accounts.get(position));
		return textView;
	}
}

/*
 * Builds every row string once, in the constructor, into rows; getCount, getItem and getView only
 * read that list. Each row is the single TextView of item_safe_pay. A null name gives the label
 * with nothing after it, and a null note text leaves the name row alone.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.br.zallenia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The face-verification notes on SafePayActivity: first the person being verified, then one row
 * per note of the platform's face_recognition text (notes separated by "|").
 */
public class SafePayAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> rows = new ArrayList<String>();

	public SafePayAdapter(Context context, String face_recognition, String name) {
		this.context = context;
		rows.add("认证人：" + (name == null ? "" : name));
		if (face_recognition != null) {
			int n = 1;
			// split takes a regex, so the pipe is escaped. For "a| |b" the notes are "a", " " and
			// "b"; the blank one is skipped without using a number, so the rows read 1 and 2.
			for (String note : face_recognition.split("\\|")) {
				if (note.trim().length() > 0) {
					rows.add(n++ + "、" + note.trim());
				}
			}
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_safe_pay, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.tv_safe_pay_item);
		text.setText(rows.get(position));
		return convertView;
	}
}

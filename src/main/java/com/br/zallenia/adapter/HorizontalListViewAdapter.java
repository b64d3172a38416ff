/*
 * Draws one tab per title, using the icon at the same index; levels supply getItem. selectIndex
 * starts at -1, so no tab is selected until setSelectIndex is called. Each tab's width depends on
 * the tab count and the given screen width.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.Level_feeInfo;

import java.util.ArrayList;

/**
 * The level tabs of a HorizontalListView: icon and level name, at most four tabs across the
 * screen width. The selected tab is drawn selected; setSelectIndex changes it and redraws.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> titles;
	private ArrayList<Level_feeInfo> levels;
	private int[] icons;
	private int screenWidth;
	private int selectIndex = -1;

	public HorizontalListViewAdapter(Context context, ArrayList<String> titles, ArrayList<Level_feeInfo> levels, int[] icons, int screenWidth) {
		this.context = context;
		this.titles = titles;
		this.levels = levels;
		this.icons = icons;
		this.screenWidth = screenWidth;
	}

	public void setSelectIndex(int index) {
		selectIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count follows titles, so levels needs at least as many entries for getItem to work.
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return levels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.horizontal_item_icon);
		TextView title = (TextView) convertView.findViewById(R.id.horizontal_item_title);
		// The icon index is capped at the last icon: with 3 icons, position 5 uses icons[2].
		icon.setImageResource(icons[Math.min(position, icons.length - 1)]);
		title.setText(titles.get(position));
		// A selectIndex of -1 matches no position, so every tab is drawn unselected.
		convertView.setSelected(position == selectIndex);
		// The width is screenWidth divided by the count, with the count limited to the range 1 to
		// 4. For example, at 1080 wide, 6 tabs get 270 each, so only four fit across the screen; 2
		// tabs get 540. A count of 0 divides by 1 instead of 0.
		convertView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / Math.min(Math.max(getCount(), 1), 4),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return convertView;
	}
}

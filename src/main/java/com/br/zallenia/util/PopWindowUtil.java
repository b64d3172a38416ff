/*
 * Builds a white ListView of the strings with the platform's simple one-line rows and wraps it in
 * a focusable PopupWindow sized to its content. A tap on a row only reports its position and
 * leaves the window open; the caller closes it with dismiss().
 */
package com.br.zallenia.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list of texts in a PopupWindow. The caller sizes and shows the window from
 * getmPopupWindow() and hears the picked row through ItemClickListener.
 */
public class PopWindowUtil {

	public interface ItemClickListener {
		void onItemClick(int position);
	}

	private PopupWindow mPopupWindow;

	public PopWindowUtil(Context context, String[] data, final ItemClickListener listener) {
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, data));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		// The final true makes the window focusable, so it receives key events such as back.
		mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Together with the background drawable, this lets a touch outside the list close the
		// window.
		mPopupWindow.setOutsideTouchable(true);
	}

	public PopupWindow getmPopupWindow() {
		return mPopupWindow;
	}

	/**
	 * Does nothing if the window is not showing.
	 */
	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}

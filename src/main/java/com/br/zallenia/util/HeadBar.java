package com.br.zallenia.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;

/** The screens' title bar (head_top_bg): the title and the actions in white, the back arrow. */
public class HeadBar {

	/** Shows title and the back arrow, which tells listener; returns the title's view. */
	public static TextView show(Activity a, String title, View.OnClickListener listener) {
		TextView text_title = (TextView) a.findViewById(R.id.head_text_middle);
		text_title.setText(title);
		text_title.setTextColor(a.getResources().getColor(R.color.white));
		ImageView head_img_left = (ImageView) a.findViewById(R.id.head_img_left);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setBackgroundDrawable(a.getResources().getDrawable(R.drawable.back_icon_new));
		head_img_left.setOnClickListener(listener);
		RelativeLayout head_top_bg = (RelativeLayout) a.findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(a.getResources().getColor(R.color.text));
		return text_title;
	}

	/** Shows the bar's right-hand action (head_text_right), which tells listener. */
	public static void right(Activity a, String text, View.OnClickListener listener) {
		TextView text_right = (TextView) a.findViewById(R.id.head_text_right);
		text_right.setVisibility(View.VISIBLE);
		text_right.setText(text);
		text_right.setTextColor(a.getResources().getColor(R.color.white));
		text_right.setOnClickListener(listener);
	}
}

/*
 * A search form for subordinate merchants. It collects a name and an account and starts
 * MerSearchResultActicivity with them, along with the lfid and level received from the intent that
 * started this screen. The starting intent must carry extras, because onCreate reads them without
 * a null check.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;

/**
 * 下级商家搜索
 * 
 */
public class MerSearchActicivity extends BaseActivity implements View.OnClickListener {

	private EditText input_name_et, input_account_et;
	private Button search_mer_btn;
	/**
	 * name and account start empty and are overwritten on each search. lfid and level are only
	 * passed through to the result screen.
	 */
	private String name = "", account = "", lfid, level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mer_search);
		initView();
		// getExtras() returns null when the starting intent has no extras, and this call would
		// then throw a NullPointerException.
		lfid = getIntent().getExtras().getString("lfid");
		level = getIntent().getExtras().getString("level");
	}

	private void initView() {

		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("搜索");
		this.findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		this.findViewById(R.id.head_img_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {// 返回
						MerSearchActicivity.this.finish();
					}
				});
        
		input_name_et = (EditText) MerSearchActicivity.this
				.findViewById(R.id.input_name_et);
		input_account_et = (EditText) MerSearchActicivity.this
				.findViewById(R.id.input_account_et);
		search_mer_btn = (Button) MerSearchActicivity.this
				.findViewById(R.id.search_mer_btn);
		search_mer_btn.setOnClickListener(this);
		
		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg=(RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_mer_btn:
			// At least one field must be filled. Input is not trimmed, so a field holding only
			// spaces counts as filled. For example, name "" and account "138" passes this check
			// and searches with an empty name.
			if (input_name_et.getText().toString().equals("") && input_account_et.getText().toString().equals("")) {
				ShowToast(MerSearchActicivity.this, "请至少输入一项查找信息");
			} else {
				Intent intent = new Intent(MerSearchActicivity.this,
						MerSearchResultActicivity.class);
				Bundle bundle = new Bundle();
				// An empty field is sent as "" rather than left out of the bundle.
				name = input_name_et.getText().toString();
				account = input_account_et.getText().toString();
				bundle.putString("name", name);
				bundle.putString("lfid", lfid);
				bundle.putString("level", level);
				bundle.putString("account", account);
				intent.putExtras(bundle);
				// This form is not finished, so going back from the results returns to it with the
				// input still in place.
				MerSearchActicivity.this.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Reads the MM card status from the cached login profile once, in onCreate, and shows it in one
 * line; the header's back arrow is the only control handled.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.util.HeadBar;
import com.br.zallenia.appconfig.SPConfig;

/**
 * MM卡状态, once the card's data is submitted: mm_status "2" is under review, "3" approved.
 */
public class MMCardResultInfoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmcard_result_info);
		HeadBar.show(this, "MM卡", this);
		String mm_status = SPConfig.getInstance(this).getUserInfo().getProfile().getMmcard().getMm_status();
		TextView tv_mm_status = (TextView) findViewById(R.id.tv_mm_status);
		// Only "3" counts as approved. "2" and any other value, including null, show the
		// under-review text.
		tv_mm_status.setText("3".equals(mm_status) ? "审核通过" : "资料已提交，审核中");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_img_left) {
			finish();
		}
	}
}

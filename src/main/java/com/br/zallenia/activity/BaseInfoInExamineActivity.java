/*
 * Tells the user their real-name data is under review and shows the audit cycle from the stored
 * global settings; either handled click closes it.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.LoginData;

/**
 * "资料审核中": shown after the real-name data has been submitted; tells the audit cycle and closes.
 */
public class BaseInfoInExamineActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_info_in_examine);
		TextView title = (TextView) findViewById(R.id.head_text_middle);
		title.setText("资料审核中");
		title.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		ImageView left = (ImageView) findViewById(R.id.head_img_left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		String cycle = "";
		LoginData user = SPConfig.getInstance(this).getUserInfo();
		// Each level is null-checked, so a missing user, global block or cycle leaves cycle as "",
		// and the hint then ends right after 审核周期：.
		if (user != null && user.getGlobal() != null && user.getGlobal().getAudit_cycle() != null) {
			cycle = user.getGlobal().getAudit_cycle();
		}
		TextView hint = (TextView) findViewById(R.id.tv_examine_hint);
		hint.setText("您的资料已提交，正在审核中\n审核周期：" + cycle);
		Button ok = (Button) findViewById(R.id.btn_examine_ok);
		ok.setText("我知道了");
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow and 我知道了 are registered with this listener, so both just close the
		// screen.
		finish();
	}
}

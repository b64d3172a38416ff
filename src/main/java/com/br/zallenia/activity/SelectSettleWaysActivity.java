/*
 * Lets the user choose between two settlement account forms for a merchant, public or private, and
 * forwards the merchant id it was started with to whichever form opens. The id is read from the
 * "merid" extra in initView and kept in a field. Each click copies it into a fresh Bundle. The
 * screen registers with EventBus in onCreate and unregisters in onDestroy, so a CloseActivityEvent
 * posted while it is alive can close it.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.CloseActivityEvent;
import com.br.zallenia.entity.LoginInfo;

import de.greenrobot.event.EventBus;

public class SelectSettleWaysActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_mer_jinjian_status, tv_bank_info_status;
	private LoginInfo userInfo;
	private SPConfig spConfig;
	/**
	 * initView replaces this with the "merid" extra; if the extras lack that key, getString
	 * returns null and null is what gets forwarded.
	 */
	private String merid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_settle_ways);
		EventBus.getDefault().register(this);
		spConfig = SPConfig.getInstance(SelectSettleWaysActivity.this);
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for each posted CloseActivityEvent; a false message
	 * leaves the screen open.
	 */
	public void onEventMainThread(CloseActivityEvent event) {
		if (event.getMsg()) {
			finish();
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.head_text_middle)).setText("选择结算方式");
		ImageView head_img_left = ((ImageView) findViewById(R.id.head_img_left));
		head_img_left.setOnClickListener(this);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.back_icon_new));

		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		LinearLayout mer_public_layout = (LinearLayout) findViewById(R.id.mer_public_layout);
		mer_public_layout.setOnClickListener(this);
		LinearLayout mer_private_layout = (LinearLayout) findViewById(R.id.mer_private_layout);
		mer_private_layout.setOnClickListener(this);
		tv_mer_jinjian_status = (TextView) findViewById(R.id.tv_mer_jinjian_status);
		tv_bank_info_status = (TextView) findViewById(R.id.tv_bank_info_status);

		merid = getIntent().getExtras().getString("merid");

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		// Both account cases build a new Intent and Bundle that carry only merid, and differ only
		// in the target activity.
		case R.id.mer_public_layout:
			// 商家对公账户信息
			intent = new Intent(SelectSettleWaysActivity.this,
					MerDataInputPublicActivity.class);
			bundle = new Bundle();
			bundle.putString("merid", merid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.mer_private_layout:
			// 商家对私账户信息
			intent = new Intent(SelectSettleWaysActivity.this,
					MerDataInputActivity.class);
			bundle = new Bundle();
			bundle.putString("merid", merid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// The back arrow just finishes this screen.
		case R.id.head_img_left:
			finish();
			break;
		}
	}
}

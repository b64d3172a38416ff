/*
 * Builds a two-tab FragmentTabHost over the profit-share records: 收入 uses ProfitFragment with no
 * arguments, and 提现 uses SettlementFragment with type "2". The static ProfitFragment.type is set
 * to "88" before any tab is added; being static, that value stays set for later users of
 * ProfitFragment. The search icon passes the open tab to BillDetailSearchActivity as extras.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.fragment.ProfitFragment;
import com.br.zallenia.fragment.SettlementFragment;
import com.br.zallenia.util.ChangeStyleUtil;

/**
 * The profit-share detail: 收入 (the profit records) and 提现 (the profit withdrawals, settlements
 * of type 2). Its search opens BillDetailSearchActivity for the open tab.
 */
public class BillDetailTabProfitShareActivity extends BaseActivity implements View.OnClickListener {

	private FragmentTabHost mTabHost;

	String[] titles = { "收入", "提现" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detail);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_search).setOnClickListener(this);
		// This must come before the tabs are added, because adding a tab can create its fragment.
		ProfitFragment.type = "88";
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		LinearLayout layout_bill_detail = (LinearLayout) findViewById(R.id.layout_bill_detail);
		ChangeStyleUtil.selectStyleMethod(this, 0, new LinearLayout[] { layout_bill_detail });
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		Bundle withdrawals = new Bundle();
		withdrawals.putString("type", "2");
		// titles, args and fragments are read with the same index i, so all three must keep the
		// same order and length. That index is also the tab number onClick tests.
		Bundle[] args = { null, withdrawals };
		Class[] fragments = { ProfitFragment.class, SettlementFragment.class };
		for (int i = 0; i < titles.length; i++) {
			View layout = getLayoutInflater().inflate(R.layout.tab_bill_detail, null);
			TextView titleTv = (TextView) layout.findViewById(R.id.titleTv);
			RelativeLayout layout_tab_bill_detail = (RelativeLayout) layout.findViewById(R.id.layout_tab_bill_detail);
			ChangeStyleUtil.selectStyleMethod(this, 0, new RelativeLayout[] { layout_tab_bill_detail });
			// The divider line2 is hidden on the last tab only, so with two tabs only 收入 shows it.
			if (i == titles.length - 1) {
				layout.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
			}
			titleTv.setText(titles[i]);
			// Tab tags are "simple0" and "simple1"; the fragment class and its arguments go to the
			// host, which creates the fragment when the tab is first shown.
			mTabHost.addTab(mTabHost.newTabSpec("simple" + i).setIndicator(layout), fragments[i], args[i]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_search:
			// 收入 searches the profit records by date, 提现 the settlements of type 2.
			Intent intent = new Intent(this, BillDetailSearchActivity.class);
			if (mTabHost.getCurrentTab() == 0) {
				intent.putExtra("current", 0);
				intent.putExtra("currentF", 2);
			} else {
				intent.putExtra("current", 1);
				intent.putExtra("currentF", 1);
				intent.putExtra("type_pos", 2);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}

package com.br.zallenia.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.br.zallenia.R;

/**
 * The bill detail tabs (收款 / 结算 / 分润) opened from the bill statement. Its search goes to
 * BillDetailSearchActivityNew with the open tab's index as "current".
 */
public class BillDetailTabNewActivity extends BillDetailTabActivity {

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_search) {
			FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
			Intent intent = new Intent(this, BillDetailSearchActivityNew.class);
			intent.putExtra("current", tabHost.getCurrentTab());
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}
}

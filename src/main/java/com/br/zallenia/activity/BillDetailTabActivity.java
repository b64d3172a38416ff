/*
 * Hosts the three bill-detail tabs (receipts, settlement and profit) in a FragmentTabHost and
 * opens the search form for whichever tab is showing. onCreate wires the back and search buttons,
 * caches the user's level name, and calls initTab. initTab builds one indicator per title and
 * pairs it with the fragment at the same index. The search button sends the current tab index as
 * current, which the search form reads as its mode: 0 receipts, 1 settlement, 2 profit.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.fragment.GatheringFragment;
import com.br.zallenia.fragment.ProfitFragment;
import com.br.zallenia.fragment.SettlementFragment;
import com.br.zallenia.util.ChangeStyleUtil;

public class BillDetailTabActivity  extends BaseActivity implements View.OnClickListener{
	
    private FragmentTabHost mTabHost;
    
    private SPConfig spConfig;
    
    /**
     * Level name from the stored user profile, refreshed on each onCreate; being static, it is
     * shared by every instance and outlives this one.
     */
    public static String nameLv;

	/**
	 * titles and fragments are matched by index, so both arrays must keep the same length and
	 * order.
	 */
	String[] titles = { "收款", "结算", "分润" };
	
	/**定义一个数组用于存放Fragment界面*/
	Class[] fragments = { GatheringFragment.class, SettlementFragment.class, ProfitFragment.class};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detail);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_search).setOnClickListener(this);
		spConfig=SPConfig.getInstance(this);
		nameLv=spConfig.getUserInfo().getProfile().getLevel().getLevel();
		
		initTab();
	}

	private void initTab() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        LinearLayout layout_bill_detail=(LinearLayout)findViewById(R.id.layout_bill_detail);
        ChangeStyleUtil.selectStyleMethod(BillDetailTabActivity.this, 0, new LinearLayout[]{layout_bill_detail});
        // setup must come before addTab; realtabcontent is the container that holds the selected
        // fragment.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        
        for (int i = 0; i < titles.length; i++) {// 第几个tab
            View layout = getLayoutInflater().inflate(R.layout.tab_bill_detail, null);
            TextView titleTv = (TextView) layout.findViewById(R.id.titleTv);
            RelativeLayout layout_tab_bill_detail=(RelativeLayout)layout.findViewById(R.id.layout_tab_bill_detail);
            ChangeStyleUtil.selectStyleMethod(BillDetailTabActivity.this, 0, new RelativeLayout[]{layout_tab_bill_detail});
            
            TextView line = (TextView) layout.findViewById(R.id.line2);
            // Hides the divider after the last tab; INVISIBLE still keeps the space the divider
            // takes.
            if (i==titles.length-1) {
            	line.setVisibility(View.INVISIBLE);
            }
            titleTv.setText(titles[i]);
            // Tags run from simple0 to simple2, and each fragment is added with no arguments.
            mTabHost.addTab(mTabHost.newTabSpec("simple" + i).setIndicator(layout),
            		fragments[i], null);
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_search:
			// Sends the tab index 0 to 2 with no currentF, so the search form uses this index as
			// its mode.
			int currentFragment = mTabHost.getCurrentTab();
			Intent intent=new Intent(BillDetailTabActivity.this,BillDetailSearchActivity.class);
			intent.putExtra("current", currentFragment);
			startActivity(intent);
			Log.e("currentFragment", currentFragment+"");
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only the default handling runs; no result is read here.
	    super.onActivityResult(requestCode, resultCode, data);
	    
	}

}

/*
 * Fills the base activity's TabHost with four tabs. Each tab hosts a whole activity started from
 * its Intent, is labelled from a string resource and is tagged wallet, share, message or me.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.br.zallenia.R;

/**
 * 主界面：钱包、分享、消息、我的 四个标签页
 */
public class Main_Tab_Activity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        TabHost tabHost = getTabHost();
        addTab(tabHost, "wallet", R.string.tab_wallet, Wallet_Activity.class);
        addTab(tabHost, "share", R.string.tab_share, Update_SpreadListActivity.class);
        addTab(tabHost, "message", R.string.tab_message, NewMessageActivity.class);
        addTab(tabHost, "me", R.string.tab_me, My_AboutActivity.class);
        // Index 0 is the wallet tab because it was added first, so the order of the addTab calls
        // sets the tab indices.
        tabHost.setCurrentTab(0);
    }

    private void addTab(TabHost tabHost, String tag, int label, Class<?> screen) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
                .setContent(new Intent(this, screen)));
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }
}

/*
 * Shows two card pages, MerChantCardFragment and WeiShangCardFragment, in a ViewPager with two
 * text tabs above it. The shared position field and the tab styling stay in step whether the user
 * taps a tab or swipes a page. The save button opens BillDetailSearchActivity with extras chosen
 * from position. onCreate also copies the stored user level into the static nameLv.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.adapter.QrCodeCardFragmentAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.fragment.MerChantCardFragment;
import com.br.zallenia.fragment.WeiShangCardFragment;

import java.util.ArrayList;
import java.util.List;

public class QRcodeCardActivity extends BaseActivity implements View.OnClickListener {
    private SPConfig spConfig;
    String[] titles = {"收入", "提现"};
    /**
     * Index of the page now shown, 0 or 1. Both listener classes write it and onClick reads it for
     * tv_save.
     */
    private int position = 0;
    /**
     * Static, so it holds the level read in the latest onCreate and can be read without an
     * instance.
     */
    public static String nameLv;

    private ViewPager mViewPager;
    private FragmentTabHost mTabHost;
    private QrCodeCardFragmentAdapter mAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private TextView tv_mer_card, tv_weishang_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_card);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        spConfig = SPConfig.getInstance(this);
        //用户等级
        nameLv = spConfig.getUserInfo().getProfile().getLevel().getLevel();
        // Must run before initTab, because initTab hands the filled fragments list to the adapter.
        initView();
        position = 0;
        this.initTab();
    }

    private void initView() {
        // Insertion order fixes the page indices: 0 is the merchant card and 1 is the WeiShang
        // card, which the tab indices in initTab rely on.
        fragments.add(new MerChantCardFragment());
        fragments.add(new WeiShangCardFragment());

    }

    private void initTab() {
        tv_mer_card = (TextView) findViewById(R.id.tv_mer_card);
        tv_weishang_card = (TextView) findViewById(R.id.tv_weishang_card);
        tv_mer_card.setOnClickListener(new TabOnClickListener(0));
        tv_weishang_card.setOnClickListener(new TabOnClickListener(1));
        // The pager starts on page 0 without calling onPageSelected, so the page-0 styling from
        // that method is applied here by hand.
        tv_weishang_card.setTextColor(getResources().getColor(R.color.bill_bule));
        tv_mer_card.setTextColor(getResources().getColor(R.color.white));
        tv_mer_card.setSelected(true);
        tv_weishang_card.setSelected(false);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        mAdapter = new QrCodeCardFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new TabOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_save:
                // The extras sent depend on position, which TabOnClickListener and onPageSelected
                // change. Value 0 sends current 0 and currentF 2. Any other value sends current
                // 1, currentF 1 and type_pos 2.
                int end = position;
                Intent intent = new Intent(this, BillDetailSearchActivity.class);
                if (position == 0) {
                    intent.putExtra("current", 0);
                    intent.putExtra("currentF", 2);
                } else {
                    intent.putExtra("current", 1);
                    intent.putExtra("currentF", 1);
                    intent.putExtra("type_pos", 2);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Each tab owns a fixed page index. Tapping it moves the pager, and the page change then
     * restyles the tabs through TabOnPageChangeListener.
     */
    public class TabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Set at once so tv_save sees the new tab even if the page change has not been
            // reported yet. onPageSelected writes the same value again.
            position = index;
            mViewPager.setCurrentItem(index);
        }

    }

    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The parameter shadows the field of the same name, so the outer instance is named
            // explicitly.
            QRcodeCardActivity.this.position = position;
            // Only indices 0 and 1 exist, matching the two fragments. Any other value leaves the
            // tab styling unchanged.
            switch (position) {
                case 0:
                    tv_mer_card.setSelected(true);
                    tv_weishang_card.setSelected(false);
                    // The selected tab gets white text and the other gets bill_bule, the same
                    // pairing that initTab sets for page 0.
                    tv_weishang_card.setTextColor(getResources().getColor(R.color.bill_bule));
                    tv_mer_card.setTextColor(getResources().getColor(R.color.white));

                    break;
                case 1:
                    tv_weishang_card.setSelected(true);
                    tv_mer_card.setSelected(false);
                    tv_weishang_card.setTextColor(getResources().getColor(R.color.white));
                    tv_mer_card.setTextColor(getResources().getColor(R.color.bill_bule));
                    break;
            }
        }

    }

}

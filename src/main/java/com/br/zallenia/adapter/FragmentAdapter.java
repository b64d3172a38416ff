package com.br.zallenia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager pages from a list of fragments, one page each. The rate screens build a new adapter
 * with new fragments when the shown type changes, so the pages are state pages: a replaced
 * adapter drops its fragments instead of handing the old ones back.
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}

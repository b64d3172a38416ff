/*
 * Loads level entries with a Volley POST, keeps those whose is_show is 1, and shows their names in
 * a horizontal list above a ViewPager holding one FateDetialFragment per kept entry. The response
 * handler fills the static fee_really_list and text_title, then initFragment builds the pages. A
 * tab click moves the pager, and the page listener highlights the matching tab and scrolls the
 * list after a short wait. The loading dialog closes on failure, on a non-success response, or two
 * seconds after the pages are built.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.FragmentAdapter;
import com.br.zallenia.adapter.HorizontalListViewAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.HorizontalListView;
import com.br.zallenia.entity.Level_feeInfo;
import com.br.zallenia.entity.Level_free;
import com.br.zallenia.fragment.FateDetialFragment;
import com.br.zallenia.util.BaseTools;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * Tab highlight state is held in hListViewAdapter and in p, and the click listener and
 * pageListener keep the two in step with the pager.
 */
public class FateDetialActivityOld extends FragmentActivity implements View.OnClickListener {

	private HorizontalListView hListView;
	private HorizontalListViewAdapter hListViewAdapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();// fragment的集合
	private FragmentAdapter mAdapetr;// viewpager的适配器
	private LinearLayout f_update_linear_yg, f_update_linear_dz, f_update_linear_lb, f_update_linear_dl;
	private TextView tv_yg, tv_dz, tv_lb, tv_dl;
	private ImageView tv_yg_icon, tv_dz_icon, tv_lb_icon, tv_dl_icon;
	public static ArrayList<Level_feeInfo> fee_list = new ArrayList<Level_feeInfo>();// 网络获取的等级费率集合
	public static ArrayList<Level_feeInfo> fee_really_list = new ArrayList<Level_feeInfo>();// is_show为1的等级费率集合

	/**
	 * Index of the last selected page, read by the delayed scroll in pageListener.
	 */
	private int p = 0;
	private TextView tv_update_condition, tv_yuangong_update;

	private ViewPager mViewPager;

	private SPConfig spConfig;
	private ProgressDialog pbDialog;
	private ArrayList<String> text_title = new ArrayList<String>();
	private int[] img_id = { R.drawable.yg_head_selector, R.drawable.dz_head_selector, R.drawable.lb_head_selector, R.drawable.dl_head_selector, R.drawable.dl_head_selector };

	// 手机屏幕分辨率宽
	private int mScreenWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_update_fate_list);
		spConfig = SPConfig.getInstance(this);
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setTextColor(getResources().getColor(R.color.white));
		text_title.setText("费率详情");

		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("加载中...");

		mScreenWidth = BaseTools.getWindowsWidth(FateDetialActivityOld.this);// 获取手机宽度

		initView();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		head_img_left.setOnClickListener(this);

		initData();

		int size = fee_really_list.size();

		// The response appends to fee_really_list and arrives after this runs, so clearing here
		// keeps entries from an earlier visit from staying in the static list ahead of the new
		// ones.
		if (size > 0) {

			fee_really_list.clear();

		}

		// The adapter is created before any data arrives; the response handler fills text_title
		// and fee_really_list and then selects index 0.
		hListViewAdapter = new HorizontalListViewAdapter(getApplicationContext(), text_title, fee_really_list, img_id, mScreenWidth);
		hListView.setAdapter(hListViewAdapter);
		hListView.setSelected(true);
		MyListener();
	}

	/**
	 * 为HListView设置点击事件
	 */
	private void MyListener() {
		// Selecting a tab moves the pager, and the delayed list scroll then follows from
		// pageListener's onPageSelected.
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mViewPager.setCurrentItem(position);// 将当前的选中的页面设置为选中的那一个。
				hListViewAdapter.setSelectIndex(position);
			}
		});
	}

	/**
	 * Here the result code is compared as a number, and a failed request also shows a short toast.
	 */
	private void initData() {
		pbDialog.show();
		final RequestQueue queue = Volley.newRequestQueue(this);
		Map<String, String> map = GetMap.getMap(this);
		GsonRequest<Level_free> request = new GsonRequest<Level_free>(Request.Method.POST, WebSite.LEVEL_FREE, Level_free.class, new Response.Listener<Level_free>() {

			@Override
			public void onResponse(final Level_free info) {

				queue.stop();

				if (info.getResult().getCode() == 10000 && info.getData().getList() != null) {

					fee_list = info.getData().getList();

					int leg = fee_list.size();

					for (int i = 0; i < leg; i++) {

						// Example: five entries with is_show 1, 0, 1, 1, 0 give three titles and
						// three kept entries, in server order.
						if (fee_list.get(i).getIs_show() == 1) {// 用于显示列表

							text_title.add(fee_list.get(i).getName());

							fee_really_list.add(fee_list.get(i));

						}
					}

					hListViewAdapter.setSelectIndex(0);

					initFragment();

				} else {
					pbDialog.dismiss();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				queue.stop();
				pbDialog.dismiss();
				Toast.makeText(FateDetialActivityOld.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}, map);
		queue.add(request);
	}

	/**
	 * Builds one fragment per title, so fee_really_list must have at least as many entries as
	 * text_title; the response handler grows both together. With no kept entries the loop does
	 * nothing and the pager gets an empty adapter.
	 */
	private void initFragment() {
		fragments.clear();
		int count = text_title.size();

		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putString("child_upgrade", fee_really_list.get(i).getChild_upgrade());// 下级条件
			data.putString("ftf_upgrade", fee_really_list.get(i).getFtf_upgrade());// 下下级条件
			data.putString("fee_upgrade", fee_really_list.get(i).getFee_upgrade());// 佣金收益条件

			String id = fee_really_list.get(i).getId();
			data.putString("lfid", id);
			data.putString("level", fee_really_list.get(i).getLevel());
			data.putString("level_name", fee_really_list.get(i).getName());
			data.putInt("is_update", fee_really_list.get(i).getIs_update());
			// Every fragment receives the id of the first kept entry alongside its own.
			data.putString("first_id", fee_really_list.get(0).getId());

			FateDetialFragment fateFragment = new FateDetialFragment();
			fateFragment.setArguments(data);
			fragments.add(fateFragment);

		}

		mAdapetr = new FragmentAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(mAdapetr);
		// pageListener keeps the tab highlight and p in step with swipes.
		mViewPager.setOnPageChangeListener(pageListener);
		delay(2000);
	}

	/**
	 * ViewPager切换监听方法
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);// 将当前的选中的页面设置为选中的那一个。
			p = position;// 将当前的选中的页面tab设置为选中的那一个。

			hListViewAdapter.setSelectIndex(p);
			hListViewAdapter.notifyDataSetChanged();

			// Waits 300 ms before scrolling the list. Example with 6 entries, half is 3: p=4
			// scrolls to position 4 and p=2 goes back to 0. With 5 entries integer division gives
			// 2, so p=2 already scrolls to 2.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (p >= fee_really_list.size() / 2) {
						hListView.setSelection(p);// 重新设置当前的位置
					} else if (p < fee_really_list.size() / 2) {
						hListView.setSelection(0);
					}
				}
			}, 300);
		}
	};

	/**
	 * Closes the loading dialog after i milliseconds on the calling thread's looper.
	 */
	private void delay(int i) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pbDialog.dismiss();
			}
		}, i);
	}

	/**
	 * 将横向列表定位到指定位置
	 */
	private void setListViewPos(int pos) {
		hListView.setSelection(pos);
	}

	/**
	 * 按tab数量滚动横向列表。
	 */
	private void selectTab(int position) {

		// The body repeats the same work for each tab and scrolls only when there are more than
		// four. Example: a 1080 px screen with 6 tabs gives mItemWidth 270 and scrollTo(270, 0);
		// with 3 tabs the width is 360 and nothing scrolls.
		for (int i = 0; i < fee_really_list.size(); i++) {
			try {
				// getChildAt returns null when position has no child view, and the exception that
				// follows is caught and ignored.
				View checkView = hListView.getChildAt(position);
				int itemWidthPx = checkView.getMeasuredWidth();
				int left = checkView.getLeft();
				int offset = itemWidthPx / 2 + left - mScreenWidth / 2;

				int mItemWidth;

				if (fee_really_list.size() >= 4) {
					mItemWidth = mScreenWidth / 4;
				} else {
					mItemWidth = mScreenWidth / fee_really_list.size();
				}

				if (fee_really_list.size() > 4) {
					hListView.scrollTo(mItemWidth, 0);
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon uses this listener, and it closes the screen.
		switch (v.getId()) {

		case R.id.head_img_left:

			finish();

			break;

		default:
			break;
		}
	}

	// The loading dialog closes with the screen; a later delayed dismiss then does nothing.
	@Override
	protected void onDestroy() {
		pbDialog.dismiss();
		super.onDestroy();
	}
}

/*
 * Loads rate categories with a Volley POST and shows them in a grid. The chosen category's levels
 * become tabs on a MagicIndicator bound to a ViewPager, and the chosen level's pt_info entries
 * fill the list below. The response handler fills the shared static lists and text_title, then
 * calls initFragment before initViewPager, and a grid click repeats that rebuild for another
 * category. index_page carries the selected tab across these rebuilds and is reset when a category
 * has fewer levels. The loading dialog is shown when the request starts and closes either on
 * failure or two seconds after each rebuild.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.FateDetialAdapter;
import com.br.zallenia.adapter.FateDetialGridViewAdapter;
import com.br.zallenia.adapter.FragmentAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.MyGridView;
import com.br.zallenia.customview.MyScrollView;
import com.br.zallenia.customview.NoScrollListView;
import com.br.zallenia.entity.FateDetial_Info;
import com.br.zallenia.util.BaseTools;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * Part of the screen state lives in static lists, so a new instance starts with whatever an
 * earlier one left there until the response replaces it.
 */
public class FateDetialActivity extends FragmentActivity implements View.OnClickListener {

	private FateDetialAdapter adapter;// 列表Adapter
	private NoScrollListView activity_myfate_listview;
	private MyGridView fatedetial_gridview;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();// fragment的集合
	private FragmentAdapter fragmentAdapter;// viewpager的适配器
	private LinearLayout f_update_linear_yg, f_update_linear_dz, f_update_linear_lb, f_update_linear_dl;
	private TextView tv_yg, tv_dz, tv_lb, tv_dl;
	private ImageView tv_yg_icon, tv_dz_icon, tv_lb_icon, tv_dl_icon;
	/**
	 * After a successful response this field and fee_really_list point to the same list, the
	 * categories the server returned.
	 */
	public static ArrayList<FateDetial_Info.DataBean> fee_list = new ArrayList<FateDetial_Info.DataBean>();// 总的费率
	public static ArrayList<FateDetial_Info.DataBean> fee_really_list = new ArrayList<FateDetial_Info.DataBean>();// tab集合

	/**
	 * Levels of the category picked in the grid; title views, the initial list and initIndex all
	 * index into it with index_page or a tab position.
	 */
	public static ArrayList<FateDetial_Info.DataBean.LevelListBean> level_list = new ArrayList<FateDetial_Info.DataBean.LevelListBean>();// 当前选中项的等级列表

	private int p = 0;
	private MyScrollView scrollview_layout_fate_detial;

	private TextView tv_update_condition, tv_yuangong_update;

	private ViewPager mViewPager;

	private SPConfig spConfig;
	private ProgressDialog pbDialog;
	private ArrayList<String> text_title = new ArrayList<String>();
	private int[] img_id = { R.drawable.yg_head_selector, R.drawable.dz_head_selector, R.drawable.lb_head_selector, R.drawable.dl_head_selector, R.drawable.dl_head_selector };

	// 手机屏幕分辨率宽
	private int mScreenWidth = 0;

	/**
	 * Selected level tab; a title click sets it, and it is kept when the grid switches category
	 * unless it is out of range for the new one.
	 */
	private int index_page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_update_fate_list);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.bill_bule);
		spConfig = SPConfig.getInstance(this);
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setTextColor(getResources().getColor(R.color.white));
		text_title.setText("费率详情");

		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("加载中...");

		mScreenWidth = BaseTools.getWindowsWidth(FateDetialActivity.this);// 获取手机宽度

		initView();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		activity_myfate_listview = (NoScrollListView) findViewById(R.id.activity_myfate_listview);
		ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		scrollview_layout_fate_detial = (MyScrollView) findViewById(R.id.scrollview_layout_fate_detial);
		scrollview_layout_fate_detial.setOverScrollMode(View.OVER_SCROLL_NEVER);

		fatedetial_gridview = (MyGridView) findViewById(R.id.fatedetial_gridview);

		fatedetial_gridview.setHaveScrollbar(false);// 设置滚动条显示(在未获取到焦点的时候)

		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);

		head_top_bg.setBackgroundColor(getResources().getColor(R.color.bill_bule));

		head_img_left.setOnClickListener(this);

		initData();

		int size = fee_list.size();

		// initData only queues the request, so this runs before the response arrives and empties
		// what an earlier instance left in the static list; the response later assigns fee_list
		// again.
		if (size > 0) {

			fee_list.clear();

		}

	}

	private ClipPagerTitleView clipPagerTitleView;

	/**
	 * Builds one clickable title per text_title entry, naming each from level_list at the same
	 * index, and binds the indicator to mViewPager. Callers must set level_list and text_title for
	 * the same category and run initFragment first, so the pager already has its adapter.
	 */
	private void initViewPager(final List<FateDetial_Info.DataBean.LevelListBean> list_data) {

		MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.fatedetial_indicator);// Viewpager的头部tab
		final CommonNavigator commonNavigator = new CommonNavigator(this);

		commonNavigator.setSkimOver(true);

		// 标题较短时平分宽度，遇到较长的标题即停止检查
		if (text_title.size() < 4) {

			// Adjust mode ends true only if the loop reaches the last index, meaning every name is
			// short enough. Example with three titles of lengths 2, 3, 2: at i=2 it is set true.
			// With lengths 2, 7, 2 the loop stops at i=1, leaving the false set at i=0.
			for (int i = 0; i < text_title.size() && level_list.get(i).getName().toString().length() <= 5; i++) {

				commonNavigator.setAdjustMode(i == text_title.size() - 1);

			}

		} else if (text_title.size() >= 4) {

			// Same check with a four-character limit once there are four or more tabs; for five
			// names all of length 4, the last pass (i=4) turns adjust mode on.
			for (int i = 0; i < text_title.size() && level_list.get(i).getName().toString().length() <= 4; i++) {

				commonNavigator.setAdjustMode(i == text_title.size() - 1);

			}

		}

		commonNavigator.setAdapter(new CommonNavigatorAdapter() {

			@Override
			public int getCount() {
				return text_title == null ? 0 : text_title.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				// The field is overwritten for each title built, so afterwards it holds the last
				// one created, and that is the view the onSelected calls in this class act on.
				clipPagerTitleView = new ClipPagerTitleView(context);
				clipPagerTitleView.setText(level_list.get(index).getName());

				clipPagerTitleView.setTextColor(getResources().getColor(R.color.text));
				clipPagerTitleView.setClipColor(getResources().getColor(R.color.bill_bule));

				clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						adapter = new FateDetialAdapter(FateDetialActivity.this, level_list.get(index).getPt_info());
						activity_myfate_listview.setAdapter(adapter);
						mViewPager.setCurrentItem(index);
						index_page = index;
						// delay only schedules a dismiss of the loading dialog; a click does not
						// show it again.
						delay(2000);
					}
				});

				return clipPagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				return null;
			}
		});

		// Sets the list and pager position for index_page before the navigator is attached; on the
		// first load index_page is 0.
		adapter = new FateDetialAdapter(FateDetialActivity.this, level_list.get(index_page).getPt_info());
		activity_myfate_listview.setAdapter(adapter);

		mViewPager.setCurrentItem(index_page);

		magicIndicator.setNavigator(commonNavigator);
		// bind forwards the pager's scroll and selection events so the highlighted title follows
		// swipes.
		ViewPagerHelper.bind(magicIndicator, mViewPager);
		clipPagerTitleView.onSelected(index_page, text_title.size());

		// 点击宫格切换费率分类
		fatedetial_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// text_title gets one entry (the level's name) per level so the tab and page counts
				// match the level count.
				delay(2000);

				// fee_list and fee_really_list are the same list after the response, so the titles
				// and levels read here come from the same category.
				int leg = fee_list.get(position).getLevel_list().size();

				text_title.clear();

				for (int i = 0; i < leg; i++) {

					text_title.add(fee_list.get(position).getLevel_list().get(i).getName());

				}

				// level_list must be replaced before initFragment and initIndex read it.
				// index_page carries over from the previous category and falls back to the first
				// tab when the new one has fewer levels.
				level_list = fee_really_list.get(position).getLevel_list();

				// Example: with index_page 3 and a new category of 2 levels, 3 >= 2, so the first
				// tab is selected.
				if (index_page >= level_list.size()) {
					index_page = 0;
				}

				initFragment(level_list);

				// Rebuilds the title views from the new text_title; getTitleView reads level_list,
				// so this has to follow the swap above.
				commonNavigator.notifyDataSetChanged();

				initIndex(level_list);
			}
		});

	}

	/**
	 * Reapplies index_page to the list, the pager and the most recently built title view after a
	 * category switch; list_data must have more than index_page entries.
	 */
	private void initIndex(List<FateDetial_Info.DataBean.LevelListBean> list_data) {
		adapter = new FateDetialAdapter(FateDetialActivity.this, list_data.get(index_page).getPt_info());
		activity_myfate_listview.setAdapter(adapter);
		mViewPager.setCurrentItem(index_page);
		clipPagerTitleView.onSelected(index_page, text_title.size());
	}

	/**
	 * A new request queue is made for each call and stopped in either callback, since it serves
	 * only this one request; the POST parameters come from GetMap.
	 */
	private void initData() {
		pbDialog.show();
		final RequestQueue queue = Volley.newRequestQueue(this);
		Map<String, String> map = GetMap.getMap(this);
		GsonRequest<FateDetial_Info> request = new GsonRequest<FateDetial_Info>(Request.Method.POST, WebSite.LEVEL_FREE_NEW, FateDetial_Info.class, new Response.Listener<FateDetial_Info>() {

			@Override
			public void onResponse(final FateDetial_Info info) {
				queue.stop();

				// The result code is compared as a string here. An empty category list is treated
				// as no data; the first category must still hold at least one level.
				if (info.getResult().getCode().equals("10000") && info.getData() != null && !info.getData().isEmpty()) {

					fee_list = info.getData();// 数据显示

					// The first category is shown by default; text_title is only appended to here,
					// so this relies on it being empty on the first load.
					int leg = fee_list.get(0).getLevel_list().size();

					for (int i = 0; i < leg; i++) {// 初始化时默认选择第一个tab

						text_title.add(fee_list.get(0).getLevel_list().get(i).getName());

					}

					// Assigns the same list object, not a copy, so both static fields see any
					// later change.
					fee_really_list = fee_list;

					FateDetialGridViewAdapter fateDetialGridViewAdapter = new FateDetialGridViewAdapter(FateDetialActivity.this, fee_really_list);

					fatedetial_gridview.setAdapter(fateDetialGridViewAdapter);

					level_list = fee_really_list.get(0).getLevel_list();

					// initFragment installs the pager adapter and the list first, so initViewPager
					// can set the current item and bind the indicator to a populated pager.
					initFragment(level_list);

					initViewPager(level_list);// Viewpager显示的tab

				} else {
					// Any other code or an empty category list only closes the dialog, leaving the
					// grid and tabs unfilled.
					pbDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				queue.stop();
				pbDialog.dismiss();
			}
		}, map);
		queue.add(request);
	}

	/**
	 * Resets the pager to the current text_title size and shows the selected level's entries in
	 * the list, then dismisses the loading dialog after two seconds; list_data must contain
	 * index_page.
	 */
	private void initFragment(List<FateDetial_Info.DataBean.LevelListBean> list_data) {

		fragments.clear();
		final int count = text_title.size();
		// ViewPager raises a limit below 1 to 1, so neighbouring pages are still kept.
		mViewPager.setOffscreenPageLimit(0);
		// Setting the adapter again makes the pager drop its pages and rebuild them from the new
		// getCount.
		mViewPager.setAdapter(mAdapter);

		adapter = new FateDetialAdapter(this, list_data.get(index_page).getPt_info());
		activity_myfate_listview.setAdapter(adapter);
		delay(2000);
	}

	/**
	 * Pages are empty TextViews, one per title; only their count matters, since the level details
	 * appear in the list view instead.
	 */
	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return text_title.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView pager = new TextView(container.getContext());

			container.addView(pager);
			return pager;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;// 这里有个坑，这句话不能少，否则item的递增返回的其实还是之前第一条的数据
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return text_title.get(position);
		}
	};

	/**
	 * The Handler uses the calling thread's looper, here the main thread, and closes the dialog
	 * after i milliseconds; each call schedules its own dismiss.
	 */
	private void delay(int i) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pbDialog.dismiss();
			}
		}, i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener, and it closes the screen.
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

/*
 * Shows a searchable city list loaded from a database file shipped in assets; picking a city
 * stores its name and refreshes wallet data before closing. On first run the file is copied from
 * assets to app storage, then loaded and sorted by pinyin in initData. initData must run before
 * initView, because initView attaches the adapter it creates. Typing swaps the full list for a
 * filtered search list, and the side letter bar jumps to a section. A tap saves the name, shows a
 * spinner and sends the wallet request, whose success saves the result and finishes the screen.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.br.zallenia.R;
import com.br.zallenia.adapter.CityListAdapter;
import com.br.zallenia.adapter.SearchCityAdapter;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.BladeView;
import com.br.zallenia.customview.PinnedHeaderView;
import com.br.zallenia.entity.City;
import com.br.zallenia.entity.CityDB;
import com.br.zallenia.entity.LeWallet_Data2;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.PinyinComparator;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class SeletCityActivity extends BaseActivity {
	private TextView text_current_city, cancel_btn_select_city;
	/** 所有城市listview*/
	private PinnedHeaderView mListView;
	/** 所有城市的数据源*/
	private CityListAdapter mainListViewAdapter;
	/** 搜索的结果listview*/
	private ListView mSearchListView;
	/** 搜索城市adapter*/
	private SearchCityAdapter searchCityAdapter;
	/** 当前的搜索关键字*/
	private String searchKeywords;

	/** 搜索城市输入框*/
	private EditText searchEditText;
	/**键盘管理器*/
	private InputMethodManager mInputMethodManager;
	/**  清除搜索按钮*/
	private ImageButton clearSearchBtn;
	/**
	 * Sorted by pinyin in initData. The same list backs the main adapter, each search adapter and
	 * the tap lookup by position, so its order must match the main list's rows.
	 */
	private ArrayList<City> mCityList;

	/** 软件主界面右上角的返回按钮*/
	private ImageView backBtn;
	 /** 主界面左上角的标题**/
	 private TextView titleTextView;

	 private CityDB cityDB;
	 private FrameLayout allCityLayoutContainer, searchCityLayoutContainer;
	/**
	 * Created once in onCreate and reused for every city tap; each network callback dismisses it.
	 */
	private ProgressDialog progDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selet_city);
		progDialog = new ProgressDialog(SeletCityActivity.this);
		initData();
		initView();
	}

	private void initView() {
		cancel_btn_select_city = (TextView) findViewById(R.id.cancel_btn_select_city);
		text_current_city = (TextView) findViewById(R.id.text_current_city);
		// Shows the last saved address as the current city; an empty address leaves the layout's
		// default text.
		String addr = SPConfig.getInstance(SeletCityActivity.this).getAddr();
		if (!addr.equals("") && addr != null) {
			text_current_city.setText("当前定位城市：" + addr);
		}
		cancel_btn_select_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View search_layout = findViewById(R.id.search_container);
		searchEditText = (EditText) search_layout.findViewById(R.id.search_edit);
		clearSearchBtn = (ImageButton) search_layout.findViewById(R.id.ib_clear_text);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchKeywords = s.toString();
				Log.v("mainactivity", searchKeywords);
				Log.v("mainactivity", mCityList.size() + "");
				searchCityAdapter = new SearchCityAdapter(SeletCityActivity.this, mCityList);
				mSearchListView.setAdapter(searchCityAdapter);
				mSearchListView.setTextFilterEnabled(true);
				if (TextUtils.isEmpty(searchKeywords)) {
					allCityLayoutContainer.setVisibility(View.VISIBLE);
					searchCityLayoutContainer.setVisibility(View.GONE);
					clearSearchBtn.setVisibility(View.GONE);
				} else {
					allCityLayoutContainer.setVisibility(View.GONE);
					searchCityLayoutContainer.setVisibility(View.VISIBLE);
					mSearchListView.setVisibility(View.VISIBLE);
					clearSearchBtn.setVisibility(View.VISIBLE);
					searchCityAdapter.getFilter().filter(searchKeywords);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				clearSearchBtn.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);

			}
		});

		clearSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher above, which restores the full list; the
				// keyboard is hidden afterwards.
				searchKeywords = "";
				searchEditText.setText("");
				mInputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			}
		});
		mListView = (PinnedHeaderView) findViewById(R.id.citys_list);
		mListView.setAdapter(mainListViewAdapter);
		findViewById(R.id.citys_list_empty).setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		BladeView bladeView = (BladeView) findViewById(R.id.citys_bladeview);
		bladeView.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				// Jumps to the first row of the section for the tapped letter; -1 means the
				// adapter has no such section, and the list stays where it is.
				int position = mainListViewAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mListView.setSelection(position);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position indexes mCityList directly, which relies on the main adapter
				// showing rows in that list's order.
				Toast.makeText(SeletCityActivity.this, mCityList.get(position).getName(), Toast.LENGTH_SHORT).show();
				SPConfig.getInstance(SeletCityActivity.this).saveAddr(mCityList.get(position).getName());
				progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progDialog.setIndeterminate(false);
				progDialog.setCancelable(true);
				progDialog.setMessage("正在切换地址");
				progDialog.show();
				getLeWalletData();
			}
		});
		mSearchListView = (ListView) findViewById(R.id.search_list);
		allCityLayoutContainer = (FrameLayout) findViewById(R.id.city_content_container);
		searchCityLayoutContainer = (FrameLayout) findViewById(R.id.search_content_container);
	}

	private void getLeWalletData() {
		// Sent with no parameters plus AppConfig.PFID; Connect reports back through onSuccess or
		// onFailure.
		RequestParam param = new RequestParam(WebSite.PUSH_LE_WALLET_DATA, null, SeletCityActivity.this, 72, AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {

			@Override
			public void onSuccess(Object result) {
				progDialog.dismiss();
				// A null result dismisses the dialog but keeps the screen open with no message;
				// only a non-null result is saved and closes the screen.
				if (result != null) {
					LeWallet_Data2 dataBean = (LeWallet_Data2) result;
					SPConfig.getInstance(SeletCityActivity.this).saveLeWallet_Data(dataBean);
					finish();
				}
			}

			@Override
			public void onFailure(String message) {
				// The screen stays open after a failure, so the user can pick again.
				Toast.makeText(SeletCityActivity.this, message, Toast.LENGTH_SHORT).show();
				progDialog.dismiss();
			}
		});
	}

	private void initData() {
		 // Opens the database before anything else, since every step below reads the loaded city
		 // list.
		 cityDB = openCityDB();
		 mCityList = cityDB.getAllCity();
		 PinyinComparator comparator = new PinyinComparator();
		 Collections.sort(mCityList, comparator);
		 mInputMethodManager = (InputMethodManager)
		 getSystemService(Context.INPUT_METHOD_SERVICE);
		 // The first city is read only to log its fields, so the list must not be empty here.
		 City city = mCityList.get(0);
		 String name = city.getName() + "\n";
		 String number = city.getNumber() + "\n";
		 String pinyin = city.getPinyin() + "\n";
		 String province = city.getProvince() + "\n";
		 String py = city.getPy() + "\n";
		 Log.v("MainActivity", name + number + pinyin + province + py);
		 mainListViewAdapter = new CityListAdapter(SeletCityActivity.this, mCityList);
	}

	private CityDB openCityDB() {
		// The copy runs only when this file is absent, so an existing file is reused as it is on
		// later starts.
		String path = "/data/data/com.br.zallenia/city.db";
		Log.v("MainActivity", path);
		File database = new File(path);
		if (!database.exists()) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// An exception here is printed and the partly written file is removed, so the
				// copy runs again on the next start.
				database.createNewFile();
				is = this.getAssets().open("city.db");
				fos = new FileOutputStream(database);
				int len = -1;
				// Copies in 1024-byte chunks until read returns -1, flushing after each chunk.
				byte[] buffer = new byte[1024];
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					fos.flush();
				}
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				database.delete();
			} finally {
				// Closing again here covers the path where an exception skipped the closes inside
				// try.
				closeQuietly(is);
				closeQuietly(fos);
			}
		}
		return new CityDB(this, path);
	}

	/**
	 * Close errors are printed and swallowed so that cleanup cannot hide the outcome of the copy.
	 */
	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

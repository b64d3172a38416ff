/*
 * Shows a paged list of central copy items fetched from the server, with two tabs that pick the
 * request type (1 for sharing copy, 2 for materials). onCreate builds the views and calls
 * initData, which posts page 1 and installs a fresh adapter. Pulling up calls getMoreData, which
 * appends the next page to the same list the adapter holds. Both requests share page, type and
 * requestGeneration: page is the next page to ask for, and requestGeneration lets stale load-more
 * replies be dropped after a reload. A header button, shown only when the profile grants it, opens
 * a dialog that launches CenterDocMutiActivity, and coming back from it reloads page 1.
 */
package com.br.zallenia.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.adapter.CentralDocWeChatAccountAdapter;
import com.br.zallenia.adapter.CentralDocumentAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.entity.CentralDocumentEntity;
import com.br.zallenia.entity.CentralDocumnentInfo;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.XListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as its own click, pull-to-refresh/load-more and scroll listener, and every click, including
 * those on views inside the post dialog, is routed through onClick by view id.
 */
public class CentralDocumentActivity extends BaseActivity implements
		OnClickListener ,XListView.IXListViewListener, OnScrollListener{
	private TextView text_title;
	private TextView text_right;
	private ImageView head_img_left;

	private TextView tv_copy_wx_account;// 复制微信号
	private XListView xListView;
	/**
	 * Post dialog, created anew on each publish click and dismissed from onClick once one of its
	 * options is picked.
	 */
	private Dialog wallet_succssed;
	/**
	 * Screen width in pixels, read once in onCreate and used to size the post dialog.
	 */
	private int width;
	//全局配置项
	private SPConfig spConfig;
	private CentralDocumentAdapter adapter;
	private ArrayList<CentralDocumentEntity> itemEntities;

	private boolean finish = false;
	private boolean hasData = false;
	private TextView tv_share_expand;
	private TextView tv_share_expand_line;
	private TextView tv_material_download;
	private TextView tv_material_download_line;

	/**
	 * Marks which tab is current; onClick reloads only when the clicked tab was not already
	 * current.
	 */
	private boolean isClickShareExpand =true;
	private boolean isClickMaterialDownload = false;
	private RelativeLayout rela_no_network;
	private LinearLayout linear_load;
	private PullToRefreshListView pull_list;
	private RelativeLayout rela_no_data;
	private TextView text_no_data;
	private DialogUtil loadDialogUtil;

	/**
	 * Next page number to request: reset to 1 before every first-page load and advanced after each
	 * successful page, so it is 2 once the first page has loaded.
	 */
	private int page = 1;
	/**
	 * Request type sent to the server: 1 for the sharing tab, 2 for the materials tab.
	 */
	private int type = 1;
	/**
	 * Advanced on every first-page load, so load-more responses from an earlier list are ignored.
	 */
	private int requestGeneration = 0;

	/**
	 * List shared with the adapter; getMoreData appends to it in place, so it holds data only
	 * after initData has succeeded.
	 */
	private ArrayList<CentralDocumnentInfo.DataBean.ListBean> centralDocumnentData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_central_document);

		spConfig = SPConfig.getInstance(this);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		initView();
		// 设置监听
		setOnListener();
		// 初始化数据
		initData();
	}

	private void initView() {

		text_title = (TextView) findViewById(R.id.head_text_middle);
		text_right = (TextView) findViewById(R.id.head_text_right);
		head_img_left = (ImageView) findViewById(R.id.head_img_left);
		head_img_left.setOnClickListener(this);

		text_right.setOnClickListener(this);
		head_img_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.back_icon_new));
		head_img_left.setVisibility(View.VISIBLE);
		text_title.setText("中央文案");
		// The publish button is shown only when the profile flag is exactly "1"; any other value
		// hides it.
		if(spConfig.getUserInfo().getProfile().getCentral_copy_personal_auth().equals("1")){
			text_right.setVisibility(View.VISIBLE);
		}else {
			text_right.setVisibility(View.GONE);
		}

		text_right.setText("发布");
		text_title.setTextColor(getResources().getColor(R.color.white));
		text_right.setTextColor(getResources().getColor(R.color.white));
		//文字title自定顶部
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));



		tv_copy_wx_account = (TextView) findViewById(R.id.tv_copy_wx_account);
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);

		tv_copy_wx_account.setOnClickListener(this);
		tv_copy_wx_account.setVisibility(View.GONE);

		xListView.setOnScrollListener(this);

		tv_share_expand = (TextView) findViewById(R.id.tv_share_expand);
		tv_share_expand_line = (TextView) findViewById(R.id.tv_share_expand_line);
		tv_material_download = (TextView) findViewById(R.id.tv_material_download);
		tv_material_download_line = (TextView) findViewById(R.id.tv_material_download_line);

		tv_share_expand.setOnClickListener(this);
		tv_material_download.setOnClickListener(this);

		// The sharing tab starts selected, matching the initial type of 1.
		tv_share_expand.setSelected(true);
		tv_material_download.setSelected(false);
		tv_share_expand_line.setVisibility(View.VISIBLE);

		isClickShareExpand = true;
		isClickMaterialDownload=false;
	}

	/**
	 * 点击发布显示的dialog
	 */
	private void showDialogPost() {
		wallet_succssed = new Dialog(this, R.style.MyDialgoStyle);
		Window window = wallet_succssed.getWindow();
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_post_cdm, null);
		TextView share_expand = (TextView) view.findViewById(R.id.share_expand);
		TextView material_download = (TextView) view
				.findViewById(R.id.material_download);

		// Both options are handled by this activity's onClick, which also dismisses this dialog.
		share_expand.setOnClickListener(this);
		material_download.setOnClickListener(this);
		window.setContentView(view);
		// Integer arithmetic: on a 1080-pixel-wide screen, 1080 / 5 * 4 gives a dialog 864 pixels
		// wide.
		window.setLayout(width / 5 * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		wallet_succssed.show();
	}
	protected void ShowWeChatAccountDialog(){
		final Dialog wallet_dialog = new Dialog(this, R.style.MyDialgoStyle);
		Window window = wallet_dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(
				R.layout.center_doc_select_wx_accout_dailog, null);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int heigth = wm.getDefaultDisplay().getHeight();
		final int width = wm.getDefaultDisplay().getWidth();
		ListView listview_linear_wallet = (ListView) view
				.findViewById(R.id.listview_select_wx_account);

		LinearLayout dailog_linear_wx_account = (LinearLayout) view.findViewById(R.id.dailog_linear_wx_account);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dailog_linear_wx_account.getLayoutParams();
		final ArrayList<String> central_copy_wx = spConfig.getUserInfo().getGlobal().getCentral_copy_wx();
		// Six or more accounts cap the list at six rows of the y40 dimension so it scrolls; fewer
		// let it wrap its content.
		if(central_copy_wx != null && central_copy_wx.size()>=6) {
			lp.height = (int)getResources().getDimension(R.dimen.y40)*6;
		}else {
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		CentralDocWeChatAccountAdapter centralDocWeChatAccountAdapter = new CentralDocWeChatAccountAdapter(this,  spConfig.getUserInfo().getGlobal());
		listview_linear_wallet.setAdapter(centralDocWeChatAccountAdapter);
		listview_linear_wallet.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Toast.makeText(CentralDocumentActivity.this,"复制成功", Toast.LENGTH_LONG).show();

				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// The position indexes the same global account list the adapter was built from.
				cm.setText(central_copy_wx.get(position));

				wallet_dialog.dismiss();
			}
		});
		window.setContentView(view);
		window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wallet_dialog.show();
	}

	private void initData() {
		isShowDialog(true);
		// Advancing the generation here makes any load-more reply still in flight for the previous
		// list get discarded.
		requestGeneration++;
		Map<String, String> map = GetMap.getMap(this);
		map.put("p", "" + page);
		map.put("type", ""+type);
		GsonRequest<CentralDocumnentInfo> request = new GsonRequest<CentralDocumnentInfo>(
				Request.Method.POST, WebSite.GET_CENTRALDOCUMENT_DATA, CentralDocumnentInfo.class,
				new Listener<CentralDocumnentInfo>() {

					@Override
					public void onResponse(final CentralDocumnentInfo info) {
						isShowDialog(false);
						if (info.getResult().getCode().equals("10000")) {

							// The fetched list replaces the old one and gets a new adapter, so a
							// refresh or tab switch starts from scratch.
							centralDocumnentData = info.getData().getList();

							if (centralDocumnentData != null) {
								adapter = new CentralDocumentAdapter(CentralDocumentActivity.this,centralDocumnentData);
								xListView.setAdapter(adapter);
								// page goes from 1 to 2, which is what lets onLoadMore start
								// fetching.
								page++;
								finish = true;
								hasData = true;
								onLoad();
							} else {
								onLoad();
							}
						}else{
							onLoad();
							String msg = info.getResult().getMsg();
							Toast.makeText(CentralDocumentActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				onLoad();
				isShowDialog(false);
			}
		}, map);
		// 10-second timeout, one retry, and a backoff multiplier of 1.0 so the retry keeps the
		// same timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(
				10 * 1000, 1,1.0f));
		getRequestQueue().add(request);
	}



	private void setOnListener() {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_copy_wx_account://复制公众号




			ShowWeChatAccountDialog();
			break;
		case R.id.tv_share_expand://分享
			// Clicking the tab that is already current only redraws the underline; switching
			// resets page to 1 and reloads with the new type.
			if(!isClickShareExpand) {
				page = 1;
				type = 1;
				tv_share_expand.setSelected(true);
				tv_material_download.setSelected(false);
				initData();
			}
				isClickShareExpand = true;
				isClickMaterialDownload=false;
				tv_share_expand_line.setVisibility(View.VISIBLE);
				tv_material_download_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_material_download://资料
			if(!isClickMaterialDownload) {
				page=1;
				type=2;
				tv_share_expand.setSelected(false);
				tv_material_download.setSelected(true);
				initData();
			}
				isClickShareExpand= false;
				isClickMaterialDownload=true;
				tv_material_download_line.setVisibility(View.VISIBLE);
				tv_share_expand_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.share_expand://分享文案
			// Type 1 opens the sharing editor and the materials option passes 2; both use request
			// code 10011 so onActivityResult reloads.
			Intent intent = new Intent(this,CenterDocMutiActivity.class);
			Bundle bundle =new Bundle();
			bundle.putInt("type",1);
			intent.putExtras(bundle);
			startActivityForResult(intent, 10011);
			wallet_succssed.dismiss();
			break;
		case R.id.material_download://资料下载
			Intent intent2 = new Intent(this,CenterDocMutiActivity.class);
			Bundle bundle2 =new Bundle();
			bundle2.putInt("type",2);
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, 10011);
			wallet_succssed.dismiss();
			break;
		case R.id.head_img_left:
			finish();
			break;
		case R.id.head_text_right:
			showDialogPost();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 of the current tab whatever the result code, so leaving the editor with
		// back also reloads.
		if(requestCode == 10011){

            page = 1;
            initData();
        }
	}

	private void isShowDialog(boolean isShow) {
		if (isShow) {
			// Created lazily once and reused for every first-page load.
			if (loadDialogUtil == null) {
				loadDialogUtil = new DialogUtil(this);
			}
			loadDialogUtil.show();
		} else {
			if (loadDialogUtil != null && loadDialogUtil.isShow()) {
				loadDialogUtil.dismiss();
			}
		}
	}

	/**
	 * 加载更多
	 */
	private void getMoreData() {
		// Snapshot of the generation, so the reply can tell whether a first-page load has started
		// since this request was sent.
		final int generation = requestGeneration;
		Map<String, String> map = GetMap.getMap(this);
		map.put("p", "" + page);
		map.put("type", ""+type);
		GsonRequest<CentralDocumnentInfo> request = new GsonRequest<CentralDocumnentInfo>(
				Request.Method.POST, WebSite.GET_CENTRALDOCUMENT_DATA, CentralDocumnentInfo.class,
				new Listener<CentralDocumnentInfo>() {

					@Override
					public void onResponse(final CentralDocumnentInfo info) {
						if (generation != requestGeneration) {
							return;
						}

						if (info.getResult().getCode().equals("10000")) {
							if (info.getData().getList() != null && info.getData().getList().size() > 0) {

								// Appends in place to the list the adapter already holds, then
								// page advances, for example from 2 to 3.
								centralDocumnentData.addAll(info.getData().getList());
								adapter.notifyDataSetChanged();
								page++;
								finish = true;
								hasData = true;
								onLoad();
							} else {
								// An empty page leaves page unchanged, so the next pull-up asks
								// for the same page again.
								onLoad();
							}

						} else {
							if (hasData) {
								// 有数据
								onLoad();
							} else {
								onLoad();
							}
						}
					}
				}, new Response.ErrorListener() {


			@Override
			public void onErrorResponse(VolleyError arg0) {
				onLoad();
			}
		}, map);
		getRequestQueue().add(request);
	}

	@Override
	public void onRefresh() {
		page = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		// page stays 1 until a first-page load succeeds, so pull-up does nothing before then.
		if (page > 1) {
			getMoreData();
		}
	}
	/**
	 * Called after every reply or error to end both the refresh and load-more animations and stamp
	 * the refresh time.
	 */
	private void onLoad() {
		try {
			xListView.stopRefresh();
			xListView.stopLoadMore();
			xListView.setRefreshTime("刚刚");
		} catch (Exception e) {

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 数据未加载成功时还没有适配器
		if (adapter == null) {
			return;
		}
		// The adapter is told the list is moving during a touch scroll or fling, and told again
		// when it comes to rest.
		switch (scrollState) {
		// 当不滚动时
		case OnScrollListener.SCROLL_STATE_IDLE:
			//通知图片适配器开始加载了

			adapter.setScrollState(false);
			break;
		// 当滚动时
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.setScrollState(true);
			break;
		// 松手后用惯性滑，滑的时候
		case OnScrollListener.SCROLL_STATE_FLING:
			adapter.setScrollState(true);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}

package com.br.zallenia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.DetailProfitAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.entity.BillDetailProfitInfo;
import com.br.zallenia.entity.BillDetailProfitItem;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分润 tab: the paged profit records from BILL_DETAIL_PROFIT of the kind in {@link #type}. A
 * "search_key" broadcast with current 2 limits it to the searched dates (and phone).
 */
public class ProfitFragment extends Fragment {
	/** The kind of profit shown: "3", "6", "8", or "88" for all; the adapter and the search read it. */
	public static String type = "88";
	private String phone = "";
	private int page = 1;
	private String startDate = "", endDate = "";
	private PullToRefreshListView pull_list;
	private ListView mListView;
	private RelativeLayout rela_no_data;
	private ArrayList<BillDetailProfitItem> billList = new ArrayList<BillDetailProfitItem>();
	private DetailProfitAdapter adapter;
	private boolean isFinish = false;
	private ProfitReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bill_detail_list, container, false);
		pull_list = (PullToRefreshListView) view.findViewById(R.id.pull_container);
		mListView = pull_list.getList();
		rela_no_data = (RelativeLayout) view.findViewById(R.id.rela_no_data);
		adapter = new DetailProfitAdapter(getActivity(), billList);
		mListView.setAdapter(adapter);
		pull_list.setOnChangeStateListener(new PullToRefreshListView.OnChangeStateListener() {
			@Override
			public void onChangeState(PullToRefreshListView container, int state) {
				if (state == 3) {
					page = 1;
					setData();
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if ((firstVisibleItem + visibleItemCount >= totalItemCount || visibleItemCount >= totalItemCount)
						&& isFinish) {
					isFinish = false;
					setData();
				}
			}
		});
		receiver = new ProfitReceiver();
		getActivity().registerReceiver(receiver, new IntentFilter("search_key"));
		page = 1;
		setData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}

	private void setData() {
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		Map<String, String> map = GetMap.getMap(getActivity());
		map.put("p", page + "");
		map.put("type", type);
		map.put("search", phone);
		map.put("starttime", startDate + "");
		map.put("endtime", endDate + "");
		GsonRequest<BillDetailProfitInfo> request = new GsonRequest<BillDetailProfitInfo>(Request.Method.POST,
				WebSite.BILL_DETAIL_PROFIT, BillDetailProfitInfo.class,
				new Response.Listener<BillDetailProfitInfo>() {
					@Override
					public void onResponse(BillDetailProfitInfo info) {
						if (getView() == null) {
							return;
						}
						pull_list.onRefreshComplete();
						if (page == 1) {
							billList.clear();
						}
						if (info.getResult().getCode() == 10000) {
							ArrayList<BillDetailProfitItem> list = info.getData().getList();
							if (list != null && list.size() > 0) {
								page++;
								billList.addAll(list);
								isFinish = true;
							}
						}
						adapter.notifyDataSetChanged();
						rela_no_data.setVisibility(billList.size() == 0 ? View.VISIBLE : View.GONE);
						pull_list.setVisibility(billList.size() == 0 ? View.GONE : View.VISIBLE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getView() != null) {
							pull_list.onRefreshComplete();
						}
					}
				}, map);
		queue.add(request);
	}

	public class ProfitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("current", -1) == 2) {
				phone = intent.getStringExtra("phone") == null ? "" : intent.getStringExtra("phone");
				startDate = intent.getStringExtra("start_date");
				endDate = intent.getStringExtra("end_date");
				page = 1;
				setData();
			}
		}
	}
}

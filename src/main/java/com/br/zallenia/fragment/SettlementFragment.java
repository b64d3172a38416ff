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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.BalanceDetailSettlementAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.entity.BillDetailSettlementInfo;
import com.br.zallenia.entity.BillDetailSettlementItem;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * 结算 tab: the paged settlements from BILL_DETAIL_SETTLEMENT with their total, of the argument
 * "type" ("1" balance, "2" profit withdrawals; none: all). A "search_key" broadcast with current 1
 * limits it to the searched dates.
 */
public class SettlementFragment extends Fragment {
	private int page = 1;
	private String startDate = "", endDate = "";
	private PullToRefreshListView pull_list;
	private ListView mListView;
	private RelativeLayout rela_no_data;
	private TextView tv_total_money;
	private ArrayList<BillDetailSettlementItem> billList = new ArrayList<BillDetailSettlementItem>();
	private BalanceDetailSettlementAdapter adapter;
	private boolean isFinish = false;
	private SettlementReceiver receiver;
	private String type = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			type = getArguments().getString("type", "");
		}
		View view = inflater.inflate(R.layout.fragment_bill_detail_list, container, false);
		pull_list = (PullToRefreshListView) view.findViewById(R.id.pull_container);
		mListView = pull_list.getList();
		rela_no_data = (RelativeLayout) view.findViewById(R.id.rela_no_data);
		tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
		adapter = new BalanceDetailSettlementAdapter(getActivity(), billList);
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
		receiver = new SettlementReceiver();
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
		map.put("starttime", startDate + "");
		map.put("endtime", endDate + "");
		GsonRequest<BillDetailSettlementInfo> request = new GsonRequest<BillDetailSettlementInfo>(Request.Method.POST,
				WebSite.BILL_DETAIL_SETTLEMENT, BillDetailSettlementInfo.class,
				new Response.Listener<BillDetailSettlementInfo>() {
					@Override
					public void onResponse(BillDetailSettlementInfo info) {
						if (getView() == null) {
							return;
						}
						pull_list.onRefreshComplete();
						if (page == 1) {
							billList.clear();
						}
						if (info.getResult().getCode() == 10000) {
							tv_total_money.setText("￥" + info.getData().getTotal_money());
							ArrayList<BillDetailSettlementItem> list = info.getData().getList();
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

	public class SettlementReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("current", -1) == 1) {
				startDate = intent.getStringExtra("start_date");
				endDate = intent.getStringExtra("end_date");
				page = 1;
				setData();
			}
		}
	}
}

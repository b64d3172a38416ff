package com.br.zallenia.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.br.zallenia.adapter.DetailProfitAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.BillDetailProfitInfo;
import com.br.zallenia.entity.BillDetailProfitItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分润 tab: the paged profit records from BILL_DETAIL_PROFIT of the kind in {@link #type}. A
 * "search_key" broadcast with current 2 limits it to the searched dates (and phone).
 */
public class ProfitFragment extends BillListFragment<BillDetailProfitInfo, BillDetailProfitItem> {
	/** The kind of profit shown: "3", "6", "8", or "88" for all; the adapter and the search read it. */
	public static String type = "88";
	private String phone = "";

	public ProfitFragment() {
		super(WebSite.BILL_DETAIL_PROFIT, BillDetailProfitInfo.class, 2);
	}

	@Override
	protected BaseAdapter newAdapter(ArrayList<BillDetailProfitItem> list) {
		return new DetailProfitAdapter(getActivity(), list);
	}

	@Override
	protected void putParams(Map<String, String> map) {
		map.put("type", type);
		map.put("search", phone);
	}

	@Override
	protected ArrayList<BillDetailProfitItem> read(BillDetailProfitInfo info) {
		return info.getResult().getCode() == 10000 ? info.getData().getList() : null;
	}

	@Override
	protected ProfitReceiver newReceiver() {
		return new ProfitReceiver();
	}

	@Override
	protected void onSearch(Intent intent) {
		phone = intent.getStringExtra("phone") == null ? "" : intent.getStringExtra("phone");
	}

	public class ProfitReceiver extends SearchReceiver {
	}
}

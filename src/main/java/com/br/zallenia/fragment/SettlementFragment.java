/*
 * The settlement tab of the shared bill list. It reads its type argument, sends it as an extra
 * parameter, and sets the total from each successful answer before returning its rows.
 */
package com.br.zallenia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.br.zallenia.adapter.BalanceDetailSettlementAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.BillDetailSettlementInfo;
import com.br.zallenia.entity.BillDetailSettlementItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * 结算 tab: the paged settlements from BILL_DETAIL_SETTLEMENT with their total, of the argument
 * "type" ("1" balance, "2" profit withdrawals; none: all). A "search_key" broadcast with current 1
 * limits it to the searched dates.
 */
public class SettlementFragment extends BillListFragment<BillDetailSettlementInfo, BillDetailSettlementItem> {
	/**
	 * Empty unless the arguments give a type; it is sent as the type parameter.
	 */
	private String type = "";

	public SettlementFragment() {
		super(WebSite.BILL_DETAIL_SETTLEMENT, BillDetailSettlementInfo.class, 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be read before super.onCreateView, because that call already sends the first
		// request through putParams.
		if (getArguments() != null) {
			type = getArguments().getString("type", "");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected BaseAdapter newAdapter(ArrayList<BillDetailSettlementItem> list) {
		return new BalanceDetailSettlementAdapter(getActivity(), list);
	}

	@Override
	protected void putParams(Map<String, String> map) {
		// Put after p and before the dates, so it is present on every page and every search.
		map.put("type", type);
	}

	@Override
	protected ArrayList<BillDetailSettlementItem> read(BillDetailSettlementInfo info) {
		// A non-10000 code returns null, which leaves the rows and page as they were; the total is
		// updated only on success.
		if (info.getResult().getCode() != 10000) {
			return null;
		}
		tv_total_money.setText("￥" + info.getData().getTotal_money());
		return info.getData().getList();
	}
}

package com.br.zallenia.fragment;

import android.widget.BaseAdapter;

import com.br.zallenia.adapter.BalanceDetailGetMoneyAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.BillDetailGatherInfo;
import com.br.zallenia.entity.BillDetailGatherItem;

import java.util.ArrayList;

/**
 * 收款 tab: the paged takings from BILL_DETAIL_GATHERING with their total. A "search_key"
 * broadcast with current 0 limits it to the searched dates.
 */
public class GatheringFragment extends BillListFragment<BillDetailGatherInfo, BillDetailGatherItem> {

	public GatheringFragment() {
		super(WebSite.BILL_DETAIL_GATHERING, BillDetailGatherInfo.class, 0);
	}

	@Override
	protected BaseAdapter newAdapter(ArrayList<BillDetailGatherItem> list) {
		return new BalanceDetailGetMoneyAdapter(getActivity(), list);
	}

	@Override
	protected ArrayList<BillDetailGatherItem> read(BillDetailGatherInfo info) {
		if (info.getResult().getCode() != 10000) {
			return null;
		}
		tv_total_money.setText("￥" + info.getData().getTotal_money());
		return info.getData().getList();
	}
}

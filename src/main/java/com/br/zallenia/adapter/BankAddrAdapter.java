/*
 * Binds each BankList item to a bank_addr_item row, reusing recycled rows and setting both text
 * views again on every call.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.BankList;

import java.util.ArrayList;

/**
 * Rows of the bank branch search: the branch name over its bank number.
 */
public class BankAddrAdapter extends ItemListAdapter<BankList> {
	private LayoutInflater inflater;

	public BankAddrAdapter(Context context, ArrayList<BankList> list) {
		super(context, list);
		// Created once from the context and shared by every row.
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView inflates a new row; because both texts are set on every call, a
		// recycled row never keeps the previous bank's values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_addr_item, null);
		}
		BankList bank = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_bank_addr_name)).setText(bank.getBank_name());
		((TextView) convertView.findViewById(R.id.tv_bank_addr_no)).setText(bank.getBank_no());
		return convertView;
	}
}

/*
 * Shows one level's channel rates in one of two modes, chosen by the arguments. With pt_info it
 * shows the passed list through FateDetialAdapter and makes no request. Otherwise it writes the
 * condition text from the level arguments, then posts lfid and shows the answer's channels through
 * FateDetialAdapterOld. The arguments are kept so the upgrade click can forward them, and the
 * request queue lives only as long as the view.
 */
package com.br.zallenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.activity.Update_typeActivity;
import com.br.zallenia.adapter.FateDetialAdapter;
import com.br.zallenia.adapter.FateDetialAdapterOld;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.FateDetial_Info;
import com.br.zallenia.entity.Up_Level;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * One page of the rate screens: the channels and rates of one level. It takes either
 * "pt_info" (the level's channels, already loaded) or the level itself (lfid, level, level_name,
 * child_upgrade, fee_upgrade, is_update, first_id), whose channels it loads from GetUpInfo_URL.
 * A level page shows how to reach the level and, except for the first level, an upgrade button
 * that opens Update_typeActivity.
 */
public class FateDetialFragment extends Fragment implements View.OnClickListener {

	private ListView listview;
	/**
	 * The arguments, or an empty Bundle when none were given, kept for onClick.
	 */
	private Bundle args;
	private RequestQueue queue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fate_detial, container, false);
		listview = (ListView) view.findViewById(R.id.fate_detial_listview);
		TextView text_condition = (TextView) view.findViewById(R.id.fate_detial_text_condition);
		TextView text_update = (TextView) view.findViewById(R.id.fate_detial_text_update);
		// With no arguments the empty Bundle takes the level branch, with lfid "".
		args = getArguments() == null ? new Bundle() : getArguments();

		// Channels passed in already: the condition and upgrade texts are hidden and the list is
		// filled at once.
		if (args.containsKey("pt_info")) {
			text_condition.setVisibility(View.GONE);
			text_update.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			ArrayList<FateDetial_Info.DataBean.LevelListBean.PtInfoBean> pt_info =
					(ArrayList<FateDetial_Info.DataBean.LevelListBean.PtInfoBean>) args.getSerializable("pt_info");
			listview.setAdapter(new FateDetialAdapter(getActivity(), pt_info));
		} else {
			String lfid = args.getString("lfid", "");
			// When first_id is absent, getString returns null and equals gives false, so the page
			// is treated as an upgradable level.
			if (lfid.equals(args.getString("first_id"))) {
				text_condition.setText("注册即为" + args.getString("level_name"));
				text_update.setVisibility(View.GONE);
			} else {
				// For example, child_upgrade "5", fee_upgrade "99" and level_name "A" give
				// "推广5个商户，或付费99元升级到A".
				text_condition.setText("推广" + args.getString("child_upgrade") + "个商户，或付费" + args.getString("fee_upgrade") + "元升级到"
						+ args.getString("level_name"));
				text_update.setVisibility(View.VISIBLE);
				text_update.setOnClickListener(this);
			}
			// Both level cases load their channels from the server.
			initData(lfid);
		}
		return view;
	}

	/** 获取该等级的通道费率 */
	private void initData(String lfid) {
		// Created on first use and stopped in onDestroyView.
		if (queue == null) {
			queue = Volley.newRequestQueue(getActivity());
		}
		Map<String, String> map = GetMap.getMap(getActivity());
		map.put("lfid", lfid);
		GsonRequest<Up_Level> request = new GsonRequest<Up_Level>(Request.Method.POST, WebSite.GetUpInfo_URL, Up_Level.class,
				new Response.Listener<Up_Level>() {
					@Override
					public void onResponse(Up_Level info) {
						// Only code 10000 with data fills the list. Any other answer, or a network
						// error below, leaves the list empty.
						if (getActivity() != null && info.getResult().getCode() == 10000 && info.getData() != null) {
							listview.setAdapter(new FateDetialAdapterOld(getActivity(), info.getData().getList().getPt_info()));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, map);
		queue.add(request);
	}

	@Override
	public void onDestroyView() {
		// Stopping drops pending requests, so no answer is applied to a destroyed view.
		if (queue != null) {
			queue.stop();
			queue = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// 升级到本页的等级
		Intent intent = new Intent(getActivity(), Update_typeActivity.class);
		// Forwards the level's arguments with flag "0". is_update is read with getInt, so it is 0
		// when absent.
		intent.putExtra("money", args.getString("fee_upgrade"));
		intent.putExtra("lfid", args.getString("lfid"));
		intent.putExtra("level", args.getString("level"));
		intent.putExtra("level_name", args.getString("level_name"));
		intent.putExtra("flag", "0");
		intent.putExtra("is_update", args.getInt("is_update"));
		startActivity(intent);
	}
}

/*
 * Loads the notice list once in onCreate and binds it to a two-line SimpleAdapter. The notices
 * field and the adapter rows are built from the same list in the same order, so the position of a
 * tapped row indexes straight into notices. rela_no_data shows when the list comes back empty or
 * the request fails.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.PushMessage;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.ConvertTime;
import com.br.zallenia.util.HeadBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台公告: the platform's notices from the server (Connect flag 33), newest first. A tap opens
 * the notice in MessageCenterContentActivity (flag 1: not an inbox message).
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

	private ListView notice_list;
	private RelativeLayout rela_no_data;
	/**
	 * Starts empty and is replaced by the server list on success.
	 */
	private ArrayList<PushMessage> notices = new ArrayList<PushMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		HeadBar.show(this, "平台公告", this);
		rela_no_data = (RelativeLayout) findViewById(R.id.rela_no_data);
		notice_list = (ListView) findViewById(R.id.notice_list);
		notice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NoticeActivity.this, MessageCenterContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("message", notices.get(position));
				bundle.putInt("flag", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		getNotices();
	}

	private void getNotices() {
		RequestParam param = new RequestParam(WebSite.NOTICE_LIST_URL, null, this, 33, AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object result) {
				// The cast relies on the reply for flag 33 being an ArrayList of PushMessage.
				notices = (ArrayList<PushMessage>) result;
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (PushMessage notice : notices) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("title", notice.getTitle());
					// The title goes to text1 and the converted time to text2 of the built-in
					// two-line row.
					row.put("time", ConvertTime.converttime5(notice.getAddtime()));
					rows.add(row);
				}
				notice_list.setAdapter(new SimpleAdapter(NoticeActivity.this, rows,
						android.R.layout.simple_list_item_2, new String[] { "title", "time" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
				// Hidden only when at least one notice arrived.
				rela_no_data.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(String message) {
				// On failure the no-data view is shown and the server's message is toasted.
				rela_no_data.setVisibility(View.VISIBLE);
				ShowToast(NoticeActivity.this, message);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_img_left) {
			finish();
		}
	}
}

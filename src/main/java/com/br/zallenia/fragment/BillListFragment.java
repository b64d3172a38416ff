/*
 * onCreateView wires the list to one shared row list, registers the search receiver and loads page
 * 1. setData posts the shared base map plus page, tab and date parameters, then hands the parsed
 * answer to the subclass's read. A pull refresh or a search restarts from page 1. Reaching the
 * list's end loads the next page only while isFinish allows it. Subclasses supply only the
 * adapter, the row extraction and optional extra parameters or search fields.
 */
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * A bill detail tab: the pages of answer T (rows I) from url, page p on, pulled to refresh and
 * loaded further at the list's end. A "search_key" broadcast whose current is this tab's index
 * limits it to the searched dates.
 */
public abstract class BillListFragment<T, I> extends Fragment {
	/**
	 * Fixed by the subclass constructor: the endpoint, the class the answer is parsed into, and
	 * the tab index that a search must match.
	 */
	private final String url;
	private final Class<T> infoClass;
	private final int tab;
	/**
	 * Next page to request. It goes back to 1 on a pull, a search or a new view, and rises only
	 * after a page brings rows.
	 */
	private int page = 1;
	/**
	 * Both stay empty until a search and are sent as starttime and endtime with every request.
	 */
	private String startDate = "", endDate = "";
	private PullToRefreshListView pull_list;
	private ListView mListView;
	private RelativeLayout rela_no_data;
	protected TextView tv_total_money;
	/**
	 * The one list the adapter shows. It is cleared and refilled in place, so the adapter built
	 * from it always sees the current rows.
	 */
	private ArrayList<I> billList = new ArrayList<I>();
	private BaseAdapter adapter;
	/**
	 * Load-more gate: set true only after a page brings rows, and cleared before each further load
	 * so repeated scroll callbacks start a single request.
	 */
	private boolean isFinish = false;
	private BroadcastReceiver receiver;
	private RequestQueue queue;

	protected BillListFragment(String url, Class<T> infoClass, int tab) {
		this.url = url;
		this.infoClass = infoClass;
		this.tab = tab;
	}

	protected abstract BaseAdapter newAdapter(ArrayList<I> list);

	/** The rows of a successful answer (null otherwise), after showing what else it carries. */
	protected abstract ArrayList<I> read(T info);

	/** The tab's own parameters, put after p. */
	protected void putParams(Map<String, String> map) {
	}

	/** The tab's own part of a search, read before the dates. */
	protected void onSearch(Intent intent) {
	}

	protected BroadcastReceiver newReceiver() {
		return new SearchReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bill_detail_list, container, false);
		pull_list = (PullToRefreshListView) view.findViewById(R.id.pull_container);
		mListView = pull_list.getList();
		rela_no_data = (RelativeLayout) view.findViewById(R.id.rela_no_data);
		tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
		adapter = newAdapter(billList);
		mListView.setAdapter(adapter);
		pull_list.setOnChangeStateListener(new PullToRefreshListView.OnChangeStateListener() {
			@Override
			public void onChangeState(PullToRefreshListView container, int state) {
				// On state 3 the list restarts from page 1, and load-more stays blocked until the
				// answer comes back.
				if (state == 3) {
					page = 1;
					isFinish = false;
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
				// Loads more when the last row is visible or every row fits on screen, and the
				// last page had rows; for example, first 12 + 8 visible >= 20 total.
				if ((firstVisibleItem + visibleItemCount >= totalItemCount || visibleItemCount >= totalItemCount)
						&& isFinish) {
					isFinish = false;
					setData();
				}
			}
		});
		// Unregistered in onDestroyView, so searches reach this tab only while its view exists.
		receiver = newReceiver();
		getActivity().registerReceiver(receiver, new IntentFilter("search_key"));
		// The fields outlive the view, so each new view starts again from page 1.
		page = 1;
		setData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
		// Stopping the queue drops its pending requests; the next setData builds a fresh one.
		if (queue != null) {
			queue.stop();
			queue = null;
		}
	}

	private void setData() {
		if (queue == null) {
			queue = Volley.newRequestQueue(getActivity());
		}
		// Later puts win: the tab's keys can replace p, and the dates replace any tab key with the
		// same name.
		Map<String, String> map = GetMap.getMap(getActivity());
		map.put("p", page + "");
		putParams(map);
		map.put("starttime", startDate + "");
		map.put("endtime", endDate + "");
		GsonRequest<T> request = new GsonRequest<T>(Request.Method.POST, url, infoClass,
				new Response.Listener<T>() {
					@Override
					public void onResponse(T info) {
						// The view may be gone by the time the answer arrives; in that case
						// nothing is touched.
						if (getView() == null) {
							return;
						}
						pull_list.onRefreshComplete();
						// A first page replaces the rows; later pages are appended.
						if (page == 1) {
							billList.clear();
						}
						ArrayList<I> list = read(info);
						// A failed or empty page leaves page and isFinish as they were. After a
						// scroll or pull, that means no further loads until a refresh or search.
						if (list != null && list.size() > 0) {
							page++;
							billList.addAll(list);
							isFinish = true;
						}
						adapter.notifyDataSetChanged();
						// Exactly one of the empty notice and the list is visible.
						rela_no_data.setVisibility(billList.size() == 0 ? View.VISIBLE : View.GONE);
						pull_list.setVisibility(billList.size() == 0 ? View.GONE : View.VISIBLE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getView() != null) {
							pull_list.onRefreshComplete();
							// After an error, more loads are allowed only if a page had already
							// loaded; page 3 gives true, page 1 gives false.
							isFinish = page > 1;
							Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				}, map);
		queue.add(request);
	}

	public class SearchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Searches meant for other tabs are ignored; a missing current reads as -1.
			if (intent.getIntExtra("current", -1) == tab) {
				// The tab's own fields are read first, then the dates, and the list reloads from
				// page 1.
				onSearch(intent);
				startDate = intent.getStringExtra("start_date");
				endDate = intent.getStringExtra("end_date");
				page = 1;
				setData();
			}
		}
	}
}

/*
 * Passes the activity's lifecycle on to the AMap MapView and fetches the first page of stores for
 * the chosen status, with is_map=1, through a Volley queue of its own. Each store with parseable
 * coordinates is wrapped in a StoreItem, and the items go to a ClusterOverlay that uses this
 * activity both as its renderer and as its click listener. The renderer callback picks each
 * cluster's marker, and the click callback turns the tapped cluster's StoreItems back into text
 * rows for the list below the map. onDestroy cancels and stops the queue before it destroys the
 * map view.
 */
package com.br.zallenia.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.cluster.ClusterClickListener;
import com.br.zallenia.cluster.ClusterItem;
import com.br.zallenia.cluster.ClusterOverlay;
import com.br.zallenia.cluster.ClusterRender;
import com.br.zallenia.entity.MenDianInfo;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's stores of one status ("type", 88 = all) on a map, grouped into clusters of nearby
 * stores (GetMenDianInfoAndMap_URL with is_map=1 returns every store with its coordinates). Tapping
 * a cluster lists its stores below the map.
 */
public class MenDianInfoMapActivity extends BaseActivity implements ClusterRender, ClusterClickListener {

	/** Stores closer than this (in degrees, about 1 km) share a cluster. */
	private static final double CLUSTER_RADIUS = 0.01;

	private MapView mapView;
	private AMap aMap;
	private TextView tv_map_count;
	private ListView lv_map_stores;
	private String type;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mendian_info_map);
		mapView = (MapView) findViewById(R.id.map_view);
		// The MapView needs the saved state here, together with the matching onResume, onPause,
		// onSaveInstanceState and onDestroy calls below, to draw the map and release its
		// resources.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		Bundle extras = getIntent().getExtras();
		// With no extras, or no type key, the status sent is 88.
		type = extras == null || extras.getString("type") == null ? "88" : extras.getString("type");
		((TextView) findViewById(R.id.head_text_title)).setText(extras == null ? "" : extras.getString("title"));
		ImageView back = (ImageView) findViewById(R.id.head_img_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_map_count = (TextView) findViewById(R.id.tv_map_count);
		lv_map_stores = (ListView) findViewById(R.id.lv_map_stores);
		getData();
	}

	private void getData() {
		Map<String, String> map = GetMap.getMap(this);
		map.put("p", "1");
		map.put("status", type);
		map.put("is_map", "1");
		GsonRequest<MenDianInfo> request = new GsonRequest<MenDianInfo>(Request.Method.POST,
				WebSite.GetMenDianInfoAndMap_URL, MenDianInfo.class, new Response.Listener<MenDianInfo>() {
					@Override
					public void onResponse(MenDianInfo response) {
						// Here the code is compared as a string. Anything but "10000" shows the
						// server message and draws nothing.
						if (!response.getResult().getCode().equals("10000")) {
							Toast.makeText(MenDianInfoMapActivity.this, response.getResult().getMsg(),
									Toast.LENGTH_SHORT).show();
							return;
						}
						List<ClusterItem> items = new ArrayList<ClusterItem>();
						if (response.getData().getList() != null) {
							for (MenDianInfo.DataBean.ListBean store : response.getData().getList()) {
								try {
									// parseDouble throws a NullPointerException for a null value
									// and a NumberFormatException for text that is not a number.
									// Both are RuntimeExceptions, so such a store is skipped.
									items.add(new StoreItem(store, new LatLng(Double.parseDouble(store.getLatitude()),
											Double.parseDouble(store.getLongitude()))));
								} catch (RuntimeException noPlace) {
									// a store without coordinates has no place on the map
								}
							}
						}
						// Counts only the stores placed on the map: ten returned with two lacking
						// coordinates reads 共8家门店.
						tv_map_count.setText("共" + items.size() + "家门店");
						new ClusterOverlay(aMap, items, CLUSTER_RADIUS, MenDianInfoMapActivity.this,
								MenDianInfoMapActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MenDianInfoMapActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				}, map);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		// A queue of its own, so onDestroy can cancel and stop everything in it.
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		requestQueue.add(request);
	}

	/** A round marker, blue for one store, green for a few, orange for many. */
	@Override
	public Drawable getDrawAble(int clusterNum) {
		GradientDrawable round = new GradientDrawable();
		round.setShape(GradientDrawable.OVAL);
		// A cluster of 1 is blue, 2 to 4 green, and 5 or more orange.
		round.setColor(clusterNum == 1 ? Color.rgb(30, 136, 229) : clusterNum < 5 ? Color.rgb(67, 160, 71)
				: Color.rgb(251, 140, 0));
		return round;
	}

	@Override
	public void onClick(Marker marker, List<ClusterItem> clusterItems) {
		List<String> rows = new ArrayList<String>();
		for (ClusterItem item : clusterItems) {
			// The cast holds because only StoreItems are handed to the ClusterOverlay.
			MenDianInfo.DataBean.ListBean store = ((StoreItem) item).store;
			rows.add(store.getMerchant_name() + "  " + store.getStatus_name() + "\n" + store.getDetailed_address());
		}
		// Each tap replaces the adapter, so the list shows only the most recently tapped cluster.
		lv_map_stores.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// The filter accepts every request, so a cancelled response is not delivered to
			// listeners that would touch views after the activity is gone.
			requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			requestQueue.stop();
		}
		mapView.onDestroy();
	}

	static class StoreItem implements ClusterItem {
		final MenDianInfo.DataBean.ListBean store;
		/**
		 * Fixed at creation from the parsed coordinates; the store bean is kept alongside it for
		 * the list rows.
		 */
		private final LatLng position;

		StoreItem(MenDianInfo.DataBean.ListBean store, LatLng position) {
			this.store = store;
			this.position = position;
		}

		@Override
		public LatLng getPosition() {
			return position;
		}
	}
}

/*
 * A filterable list over a fixed city list. performFiltering builds a new match list off the UI
 * thread, and publishResults puts it into results and refreshes the list; getCount, getItem and
 * getView read only results. Before the first filtering, and for an empty or blank query, no rows
 * are shown.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.City;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Search results of the city picker: the cities whose name contains the typed text, or whose
 * pinyin or pinyin initials start with it (case ignored).
 */
public class SearchCityAdapter extends BaseAdapter implements Filterable {
	private ArrayList<City> all;
	private ArrayList<City> results = new ArrayList<City>();
	private LayoutInflater inflater;

	public SearchCityAdapter(Context context, ArrayList<City> cities) {
		this.all = cities;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_city_item, null);
		}
		TextView search_city_name_tv = (TextView) convertView.findViewById(R.id.search_city_name_tv);
		City city = results.get(position);
		search_city_name_tv.setText(city.getName() + "，" + city.getProvince());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// The key is trimmed and lowercased. The name test uses contains on the name as
				// stored, while both pinyin fields are lowercased before startsWith. So "BJ" and
				// "bj" both match a py of "BJ".
				String key = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.US);
				ArrayList<City> found = new ArrayList<City>();
				if (key.length() > 0) {
					for (City city : all) {
						if (city.getName().contains(key) || lower(city.getPinyin()).startsWith(key)
								|| lower(city.getPy()).startsWith(key)) {
							found.add(city);
						}
					}
				}
				FilterResults filterResults = new FilterResults();
				filterResults.values = found;
				filterResults.count = found.size();
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults filterResults) {
				// The reference is replaced rather than copied into, so the adapter always shows
				// the list from the latest completed filtering.
				results = (ArrayList<City>) filterResults.values;
				notifyDataSetChanged();
			}
		};
	}

	/**
	 * A null pinyin field becomes "", which no non-empty key starts with, so such a city can match
	 * only by its name.
	 */
	private static String lower(String s) {
		return s == null ? "" : s.toLowerCase(Locale.US);
	}
}

package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.City;

import java.util.ArrayList;

/**
 * All cities, sorted by pinyin: one row per city, so a row's position is the city's index. The
 * first city of each letter shows that letter above its name.
 */
public class CityListAdapter extends BaseAdapter {
	private ArrayList<City> cities;
	private LayoutInflater inflater;

	public CityListAdapter(Context context, ArrayList<City> cities) {
		this.cities = cities;
		inflater = LayoutInflater.from(context);
	}

	/** The city's letter: the first letter of its pinyin, upper case, or "#". */
	static char letter(City city) {
		String pinyin = city.getPinyin();
		return pinyin == null || pinyin.length() == 0 ? '#' : Character.toUpperCase(pinyin.charAt(0));
	}

	/** The position of the first city whose letter is section, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < cities.size(); i++) {
			if (letter(cities.get(i)) == Character.toUpperCase((char) section)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_list_item, null);
		}
		TextView city_letter_tv = (TextView) convertView.findViewById(R.id.city_letter_tv);
		TextView city_name_tv = (TextView) convertView.findViewById(R.id.city_name_tv);
		City city = cities.get(position);
		char letter = letter(city);
		if (position == 0 || letter(cities.get(position - 1)) != letter) {
			city_letter_tv.setVisibility(View.VISIBLE);
			city_letter_tv.setText(String.valueOf(letter));
		} else {
			city_letter_tv.setVisibility(View.GONE);
		}
		city_name_tv.setText(city.getName());
		return convertView;
	}
}

/*
 * Compares cities by pinyin, ignoring case; a null pinyin counts as empty, so those cities sort
 * first.
 */
package com.br.zallenia.util;

import com.br.zallenia.entity.City;

import java.util.Comparator;

/**
 * Orders cities alphabetically by their pinyin.
 */
public class PinyinComparator implements Comparator<City> {

	@Override
	public int compare(City lhs, City rhs) {
		String a = lhs.getPinyin() == null ? "" : lhs.getPinyin();
		String b = rhs.getPinyin() == null ? "" : rhs.getPinyin();
		return a.compareToIgnoreCase(b);
	}
}

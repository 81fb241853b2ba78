/*
 * Converts Chinese characters to lowercase pinyin with ICU, for sorting by initial letter.
 */
package com.sylator.android.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（用于按首字母排序）
 */
public class CharacterParser {

	private static CharacterParser instance;
	private final Transliterator transliterator;

	private CharacterParser() {
		// Han-Latin gives toned pinyin with spaces, Latin-ASCII drops the tone marks and Any-Lower
		// lowercases. "中国" becomes "zhong guo", then "zhongguo" once getSelling removes all
		// spaces, including spaces in the input.
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");
	}

	public static CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 返回小写拼音，字与字之间无空格，非汉字原样保留
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		return transliterator.transliterate(chs).replace(" ", "");
	}
}

/*
 * Orders contacts by sort letter, with "@" first, "#" last and other letters in String order.
 */
package com.sylator.android.util;

import com.sylator.android.bean.MessageContactData;

import java.util.Comparator;

/**
 * 
 *  对消息联系人汉字转拼音之后进行排序
 */
public class PinyinComparator implements Comparator<MessageContactData> {

	/**
	 * Equal letters tie before the special cases are checked, so "@" against "@" gives 0; "@"
	 * against "A" gives -1, and "B" against "#" also gives -1.
	 */
	public int compare(MessageContactData o1, MessageContactData o2) {
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if (o1.getSortLetter().equals(o2.getSortLetter())) {
			return 0;
		} else if (o1.getSortLetter().equals("@") || o2.getSortLetter().equals("#")) {
			return -1;
		} else if (o1.getSortLetter().equals("#") || o2.getSortLetter().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetter().compareTo(o2.getSortLetter());
		}
	}

}

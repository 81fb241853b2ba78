package com.sylator.android.util;

import com.sylator.android.bean.ChatGroupContactData;

import java.util.Comparator;

/**
 * 
 *  对群聊联系人汉字转拼音之后进行排序
 */
public class ChatGroupComparator implements Comparator<ChatGroupContactData> {

	public int compare(ChatGroupContactData o1, ChatGroupContactData o2) {
		// 根据ABCDEFG...来排序，"@"在最前，"#"在最后
		if (o1.getSortLetter().equals("@") || o2.getSortLetter().equals("#")) {
			return -1;
		} else if (o1.getSortLetter().equals("#") || o2.getSortLetter().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetter().compareTo(o2.getSortLetter());
		}
	}

}

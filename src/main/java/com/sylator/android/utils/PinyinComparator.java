/*
 * Orders UserData by first name with plain string comparison, except that "@" sorts before every
 * other name and "#" after every other name; equal names compare as 0.
 */
package com.sylator.android.utils;

import com.sylator.android.activityplatform.mode.UserData;

import java.util.Comparator;

/***
 * 拼音处理
 * 
 */
public class PinyinComparator implements Comparator<UserData> {

    @Override
    public int compare(UserData o1, UserData o2) {
        // 按照名字进行排序
        if (o1.getFirstName().equals(o2.getFirstName())) {
            return 0;
        } else if (o1.getFirstName().equals("@") || o2.getFirstName().equals("#")) {
            return -1;
        } else if (o1.getFirstName().equals("#") || o2.getFirstName().equals("@")) {
            return 1;
        } else {
            return o1.getFirstName().compareTo(o2.getFirstName());
        }
    }

}

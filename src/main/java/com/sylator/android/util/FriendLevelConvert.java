/*
 * Maps a level and a sex code to a title from string-array resources: sex 0 picks level_female and
 * any other value picks level_male. Levels below 1 are raised to 1. The String overload parses
 * both arguments with NumFormatConvert.StrToInt, so an empty or "null" sex counts as 0 and selects
 * the female array.
 */
package com.sylator.android.util;

import android.content.Context;
import android.content.res.Resources;

import com.sylator.android.R;

public class FriendLevelConvert {

    /**
     * 等级转换
     * @param level level
     * @param sex  0:女 1:男
     * @return
     */
    public static String getLevel(Context context, int level, int sex){
        Resources res = context.getResources();
        String[] strs = res.getStringArray(R.array.level_male);
        if(sex == 0){
            strs = res.getStringArray(R.array.level_female);
        }
        if (level < 1){
            level = 1;
        }

        // Level n reads element n-1, so level 3 reads strs[2]; a level past the array length
        // throws ArrayIndexOutOfBoundsException.
        return strs[level - 1];
    }

    /**
     * 等级转换
     * @param level level
     * @param sex  0:女 1:男
     * @return
     */
    public static String getLevel(Context context, String level, String sex){
        Resources res = context.getResources();
        String[] strs = res.getStringArray(R.array.level_male);
        int temp = NumFormatConvert.StrToInt(sex);
        if(temp == 0){
            strs = res.getStringArray(R.array.level_female);
        }
        temp = NumFormatConvert.StrToInt(level);
        if (temp < 1){
            temp = 1;
        }

        return strs[temp - 1];
    }
}

/*
 * Holds the action strings for broadcasts sent when the user goes offline, when the user changes,
 * and when the app returns from the background.
 */
package com.sylator.android.common;

public class BroadCastFilter {

    /**
     * 用户退出
     */
    public final static String ACTION_USER_OFFLINE ="user_offline";
    /**
     * 用户变更
     */
    public final static String ACTION_USER_CHANGE ="user_change";
    /**
     * 后台切换至当前
     */
    public final static String ACTION_APP_RESUME ="app_resume";
}

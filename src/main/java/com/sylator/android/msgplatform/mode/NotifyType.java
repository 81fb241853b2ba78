/*
 * Six int codes, 1 through 6, naming notification kinds; the class holds only these constants.
 */
package com.sylator.android.msgplatform.mode;

public class NotifyType {
	public static final int N_SNS_MSG_SHOW = 1;
	public static final int N_SNS_MSG_FANS = 2;
	public static final int N_BN_ORDER = 3;
	public static final int N_ACT_DETAIL = 4;
	public static final int N_OPER_START = 5;
	public static final int N_OPER_WEB_PAGE = 6;

}

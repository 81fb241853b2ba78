/*
 * Groups integer message type codes by module: the first three digits pick the module (101 orders,
 * 102 activities, 103 SNS, 104 operations, 105 private chat, 106 system) and the last three number
 * the event within it. msg_type values parsed from JSON are compared against these constants, as
 * SystemMessageData does with SYSTEM_PAO_PAO_MESSAGE, so changing a value changes which incoming
 * messages match.
 */
package com.sylator.android.msgplatform.mode;

/**
 * 消息类型编码
 * 
 */
public class MessageType {

	// 购票模块消息类型编码
	public static final int BN_ORDER_SUCCESS = 101001;
	public static final int BN_ORDER_FAILED = 101002;
	public static final int BN_ORDER_CONSUMED = 101003;
	public static final int BN_ORDER_INVALID = 101004;
	public static final int BN_ORDER_INVALID_NOTICE = 101005;
	public static final int BN_ORDER_DEBOOK_SUCCESS = 101006;

	// SNS用户动态模块消息类型编码
	public static final int SNS_USER_BE_ATTENTIONED = 103001;
	public static final int SNS_SHOW_BE_PRAISED = 103002;
	public static final int SNS_SHOW_BE_REPLIED = 103003;
	public static final int SNS_COMMENT_BE_REPLIED = 103004;
	public static final int SNS_SHOW_CHUO_TA = 103005;
	public static final int SNS_NEW_SHOW_MY_ATTENTIONED = 103006;
	public static final int SNS_PAOPAO_IS_PARISE = 103007;// 泡泡被赞
	public static final int SNS_PAOPAO_IS_COMMENT = 103008;// 泡泡被评论
	/**
	 * Breaks the six-digit pattern; SystemMessageData turns it into a string and uses it as a
	 * preference key rather than matching it as a message type.
	 */
	public static final int SNS_PAOPAO_RED_NUM = 10103008;

	// 活动模块消息类型编码
	public static final int ACT_TOSTART_IN24H = 102001;
	public static final int ACT_TOSTART_IN04H = 102002;
	public static final int ACT_BE_INVITED = 102003;
	public static final int ACT_BE_ENROLLED = 102004;
	public static final int ACT_ORGANIZE_PASS = 102005;
	public static final int ACT_ORGANIZE_FAILED = 102006;
	public static final int ACT_REGISTER_SUCCESS = 102007;
	public static final int ACT_CANCELED = 102008;
	public static final int ACT_QUAN_GUOQI = 102009;

	// 运营模块消息类型编码
	public static final int BN_OPER_EGHIGH = 104001;
	public static final int BN_OPER_EGSHOW = 104002;

	// 私信消息类型编码
	public static final int PRIVATE_CHAT_TXT_SHOW = 105001;
	public static final int PRIVATE_CHAT_TXT = 105002;
	public static final int PRIVATE_CHAT_TXT_PAOPAO = 105003;

	// 系统消息编码
	public static final int SYSTEM_MESSAGE = 106001;
	public static final int SYSTEM_PAO_PAO_MESSAGE = 106002;
}

/*
 * Builds the text packages a socket chat client sends and parses the packages it receives. Each
 * outgoing request is a JSON object behind a fixed 18-character header that carries a command code
 * and the body's UTF-8 byte length. Image requests add base64 picture text after the JSON.
 * Incoming text passes isHeadValid and isJson, then MsgUnpackage dispatches on the header's
 * command code to a per-command parser, which either returns the server's err_no or stores decoded
 * records in static fields and lists for callers to read through the getters once the call
 * returns. JsonUserLoginResponse must succeed before JsonUserConnectRequestPKG is useful, because
 * it stores the session id and user id that the connect package signs, and it rewrites the public
 * connection host and port.
 */
package com.sylator.android.msgplatform.presenter;

import android.graphics.Bitmap;

import com.sylator.android.base.EGApplication;
import com.sylator.android.bean.ChatMsgImgData;
import com.sylator.android.bean.ChatMsgToReadData;
import com.sylator.android.bean.ChatMsgTxtData;
import com.sylator.android.bean.GroupChatMsgData;
import com.sylator.android.bean.GroupInfo;
import com.sylator.android.msgplatform.mode.GroupMsgToReadData;
import com.sylator.android.bean.MessageData;
import com.sylator.android.msgplatform.mode.MsgAckData;
import com.sylator.android.bean.SysEgData;
import com.sylator.android.bean.SysMsgData;
import com.sylator.android.msgplatform.service.EGService;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.utils.NumberUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据处理
 */
public class MsgEntity {

	/**
	 * Every package starts with an 18-character header: "EG", then a five-digit command field (a
	 * CMD_TYPE string), then a ten-digit zero-padded byte count of the JSON body, then "E".
	 * HEAD_TYPE_LEN and HEAD_PKG_LEN below are the two field widths, so 2 + 5 + 10 + 1 = 18 =
	 * HEAD_LEN. The JSON body follows directly. For images, base64 text ending in
	 * PACKAGE_IMGBASE_CHECK_END follows the JSON.
	 */
	private static final String TAG = "MsgEntity";

	/** 字符串编码格式 */
	public static final String ENCODING = "UTF-8";


	/** 通讯协议包包头部分标志位 */
	/** 包头总长度 */
	public static final int HEAD_LEN = 18;
	/*** 包头类型部分长度*/
	private static final int HEAD_TYPE_LEN = 5;
	/** 包头内容长度*/
	private static final int HEAD_PKG_LEN = 10;
	/** 包头开始标志 */
	private static final String PACKAGE_HEADER_CHECK_START = "EG";
	/** 包头结束标志 */
	private static final String PACKAGE_HEADER_CHECK_END = "E";
	
	/** 通讯协议包图片组装部分 */
	/** 图片内容结束标志 */ 
	public static final String PACKAGE_IMGBASE_CHECK_END = "EG";
	
	/** buffer的最大数量 */
	public static final int BUFFER_SIZE_MAX = 1024;
	
	/** 服务器地址 */
	public static String CONNECT_SERVER_HOST = "192.168.1.32";
	/** 端口 */
	public static int CONNECT_PORT = 5501;
	
	/** 连接密钥默认值 */
	private static final String CONNECT_SECURE_KEY_DEFAULT = "YOUR_SECURE_KEY";
	/** 用户服务器IP */
	public static final String USER_SERVER_HOST = "203.0.113.10";
	/** 用户服务器端口 */
	public static final int USER_PORT = 5500;
	/** 用户登陆秘钥 */
	public static final String USER_SECURE_KEY = CONNECT_SECURE_KEY_DEFAULT;

	/*** 操作成功*/
	public static final int OK = 0;
	/*** 操作失败*/
	public static final int FAILED = -1;


	/***命令类型标志*/
	public final static class CMD_TYPE {

		/** 用户登陆 */
		public static final String USER_LOGIN = "00011";
		/** 用户通讯连接 */
		public static final String CONNECT = "00021";
		/** 用户在线发送聊天内容 */
		public static final String SEND_TXT = "00031";
		/** 用户在线接收聊天内容 */
		public static final String RECEIVE_TXT = "00033";
		/** 用户在线发送图片 */
		public static final String SEND_IMG = "00041";
		/** 用户在线接收图片 */
		public static final String RECEIVE_IMG = "00043";
		/** 用户心跳包 */
		public static final String HEART = "00051";
		/** 用户被踢出 */
		public static final String KICK = "00061";
		/** 个人阅读未读聊天内容 */
		public static final String CHATTOREAD = "00081";
		/**个人阅读未读系统通知 **/
		public static final String SYSTEMTOREAD = "00082";
		/** 个人阅读未读通知内容 */
		public static final String CHAT_TOREAD = "00083";
		/** 个人阅读聊天后发送回馈 */
		public static final String CHAT_READ = "00091";
		/** 个人聊天内容阅读确认 */
		public static final String MSG_ACK = "00092";
		/** 个人好友请求发送 */
		public static final String ADD_REQUEST = "00101";
		/** 个人好友请求接收*/
		public static final String RECEIVE_ADD = "00103";
		/** 个人好友请求回馈 */
		public static final String RECEIVE_ADDRESPONSE = "00104";
		/** 接收系统通知内容 */
		public static final String RECEIVE_SYS = "00111";
		/** 群组创建 */
		public static final String GROUP_CREATE = "00121";
		/** 群组添加成员 */
		public static final String GROUP_ADD = "00122";
		/** 群组退出 */
		public static final String GROUP_EXIT = "00123";
		/** 群组被组长踢出成员 */
		public static final String GROUP_REMOVE = "00125";
		/** 群组被组长重命名 */
		public static final String GROUP_RENAME = "00126";
		/** 群组发送文字 */
		public static final String GROUP_SENDTXT = "00131";
		/** 群组发送图片 */
		public static final String GROUP_SENDIMG = "00141";
		/** 群组阅读中收到所有未读消息提醒  */
		public static final String GROUP_ALLTOREAD = "00151";
		/** 群组阅读未读聊天内容 */
		public static final String GROUP_TOREAD = "00152";
		
	}

	/***命令类型标志（整数）*/
	public final static class CMD_TYPE_INT {

		/** 用户登陆 */
		public static final int USER_LOGIN = 11;
		/** 用户通讯连接 */
		public static final int CONNECT = 21;
		/** 用户在线发送聊天内容 */
		public static final int SEND_TXT = 31;
		/** 用户在线接收聊天内容 */
		public static final int RECEIVE_TXT = 33;
		/** 用户在线发送图片 */
		public static final int SEND_IMG = 41;
		/** 用户在线接收图片 */
		public static final int RECEIVE_IMG = 43;
		/** 用户心跳包 */
		public static final int HEART = 51;
		/** 用户被踢出 */
		public static final int KICK = 61;
		/** 个人阅读未读聊天内容 */
		public static final int CHATTOREAD = 81;
		/**个人阅读未读系统通知 **/
		public static final int SYSTEMTOREAD = 82;
		/** 个人阅读未读通知内容 */
		public static final int CHAT_TOREAD = 83;
		/** 个人阅读聊天后发送回馈 */
		public static final int CHAT_READ = 91;
		/** 个人聊天内容阅读确认 */
		public static final int MSG_ACK = 92;
		/** 个人好友请求发送 */
		public static final int ADD_REQUEST = 101;
		/** 个人好友请求接收*/
		public static final int RECEIVE_ADD = 103;
		/** 个人好友请求回馈 */
		public static final int RECEIVE_ADDRESPONSE = 104;
		/** 接收系统通知内容 */
		public static final int RECEIVE_SYS = 111;
		/** 群组创建 */
		public static final int GROUP_CREATE = 121;
		/** 群组添加成员 */
		public static final int GROUP_ADD = 122;
		/** 群组退出 */
		public static final int GROUP_EXIT = 123;
		/** 群组被组长踢出成员 */
		public static final int GROUP_REMOVE = 125;
		/** 群组被组长重命名 */
		public static final int GROUP_RENAME = 126;
		/** 群组发送文字 */
		public static final int GROUP_SENDTXT = 131;
		/** 群组接收文字消息  */
		public static final int GROUP_RECEIVETXT = 133;
		/** 群组发送图片 */
		public static final int GROUP_SENDIMG = 141;
		/** 群组接收图片消息  */
		public static final int GROUP_RECEIVEIMG = 143;
		/** 群组阅读中收到所有未读消息提醒  */
		public static final int GROUP_ALLTOREAD = 151;
		/** 群组阅读未读聊天内容 */
		public static final int GROUP_TOREAD = 152;
		
	}
	
	/** 支持的命令类型 */
	private static int[] cmdType = {
		CMD_TYPE_INT.USER_LOGIN, 
		CMD_TYPE_INT.CONNECT,
		CMD_TYPE_INT.SEND_TXT,
		CMD_TYPE_INT.RECEIVE_TXT,
		CMD_TYPE_INT.SEND_IMG,
		CMD_TYPE_INT.RECEIVE_IMG,
		CMD_TYPE_INT.HEART,
		CMD_TYPE_INT.KICK,
		CMD_TYPE_INT.CHATTOREAD,
		CMD_TYPE_INT.SYSTEMTOREAD,
		CMD_TYPE_INT.CHAT_TOREAD,
		CMD_TYPE_INT.CHAT_READ,
		CMD_TYPE_INT.MSG_ACK,
		CMD_TYPE_INT.ADD_REQUEST,
		CMD_TYPE_INT.RECEIVE_ADD,
		CMD_TYPE_INT.RECEIVE_ADDRESPONSE,
		CMD_TYPE_INT.RECEIVE_SYS,
		CMD_TYPE_INT.GROUP_CREATE,
		CMD_TYPE_INT.GROUP_ADD,
		CMD_TYPE_INT.GROUP_EXIT,
		CMD_TYPE_INT.GROUP_REMOVE,
		CMD_TYPE_INT.GROUP_RENAME,
		CMD_TYPE_INT.GROUP_SENDTXT,
		CMD_TYPE_INT.GROUP_RECEIVETXT,
		CMD_TYPE_INT.GROUP_SENDIMG,
		CMD_TYPE_INT.GROUP_RECEIVEIMG,
		CMD_TYPE_INT.GROUP_ALLTOREAD,
		CMD_TYPE_INT.GROUP_TOREAD,
	};


	/** 错误类别 */
	public final static class ERR_CODE {
		/** 数据非json */
		public static final int ERROR_JSON = 1000;
		/** 类型非法 */
		public static final int ERROR_TYPE = 1001;
		/** 数据内容非法或不对应 */
		public static final int ERROR_DATA = 1002;
		/** 命令符非整数 */
		public static final int TYPE_NOT_INT = 1003;
		/** 非有效的命令类型  */
		public static final int NONE_PKG_TYPE = 1004;
		/** 服务器异常 */
		public static final int SERVER = 1005;
		/** data不是数组 */
		public static final int DATA_NOT_OBJ = 1006;
		/** result字节不合法 */
		public static final int RESULT_NOT_OBJ = 1007;
		/** JSON 包解析错误  */
		public static final int PKG_INVALID = 1008;

		/** 对方不是你好友，不能发送消息 */
		public static final int SENDTXT_NOTFRIEND = 3108;
		/** 不能给自己发消息，真矫情 */
		public static final int ADDSELF_FORBID = 3109;
		/** 你过分了，单项黑名单，不能发消息给他 */
		public static final int SENDMSG_YOURBLACKFRIEND = 3110;
		/** 对方单项黑名单 */
		public static final int SENDMSG_HISBLACKFRIEND = 3111;
		/** 对方单向好友，你只能收消息，没有发消息的权限 */
		public static final int SENDMSG_ONLYCHATFRIEND = 3113;

		/** 对方不是你的好友 */
		public static final int SENDIMG_NOTFRIEND = 4109;
		
		/** 禁止发送添加邀请*/
		public static final int ADDFRIEND_FORBID = 3304;
		/**
		 * Group membership error codes. _msgGroupAddUnpackage matches both of them, and both group
		 * send parsers also match GROUP_NOTMEMBER.
		 */
		public static final int GROUP_NOTMEMBER = 8114;
		public static final int GROUP_NOWMEMBER = 8115;
	}

	/*
	 * 特殊变量定义
	 */
	/** 登陆用户ID */
	private static int userLoginId = -1;
	/** 登陆后的SESS ID */
	private static String userSess_id = null;

	/** 返回聊天信息 */
	private static ChatMsgTxtData msgTxt = null;
	/** 返回聊天图片信息 */
	private static ChatMsgImgData msgImg = null;
	/** 返回聊天图片内容的BASE */
	private static String msgImgBaseCode = null;
	/** 返回错误信息 */
	private static String msgError = null;
	/** 未读信息列表 */
	private static List<MessageData> msgDataList = new ArrayList<MessageData>();
	/** 聊天未读信息列表 */
	private static List<ChatMsgToReadData> chatToReadDataList = new ArrayList<ChatMsgToReadData>();
	/** 群聊未读信息列表 */
	private static List<GroupMsgToReadData> groupToReadDataList = new ArrayList<GroupMsgToReadData>();
	/** 请求信息 */
	private static SysMsgData receiveAddData = null;
	/** 系统消息 */
	private static SysEgData receiveSysData = null;
	/** 群组信息 */
	private static GroupInfo groupInfo = null;
	/** 群组聊天 */
	private static GroupChatMsgData groupChatMsgData = null;
	
	/**
	 * 
	 * @Title isHeadValid
	 * @Description 通过包头信息判断包头是否有效（长度、起止标志、命令类型、数据长度）
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public static boolean isHeadValid(String reHead) {

		// The checks stop at the first failure. Each logs its reason except the start-marker
		// check. reHead must not be null; every caller in this class checks for null and a length
		// below HEAD_LEN before cutting the header. The exact-length test must run first, because
		// the later checks take substrings up to index 17. Example: "EG00031" + "0000000042" + "E"
		// is 18 characters, starts with "EG", ends with "E", has a known command and a positive
		// length, so it passes.
		boolean flag = false;

		int len = reHead.length();
		if (len != HEAD_LEN) {
			EGLoger.i(TAG, "len = " + len);
			EGLoger.i(TAG, "ERR_CODE = lenth error");
			return flag;
		}

		if (!reHead.startsWith(PACKAGE_HEADER_CHECK_START)) {
			return flag;
		}

		if (!reHead.endsWith(PACKAGE_HEADER_CHECK_END)) {
			EGLoger.i(TAG, "ERR_CODE = " + ERR_CODE.ERROR_DATA + ", end error");
			return flag;
		}

		if (!_isHeadTypeValid(reHead)) {
			EGLoger.i(TAG, "ERR_CODE = " + ERR_CODE.ERROR_TYPE);
			return flag;
		}
		
		// A zero length field fails here, so a header-only package, such as one built from an
		// empty list, never passes this check.
		if (!_isHeadDataLenthValid(reHead)) {
			EGLoger.i(TAG, "ERR_CODE = " + ERR_CODE.ERROR_DATA + ", len data error");
			return flag;
		}


		flag = true;

		return flag;
	}

	/**
	 * 
	 * @Title getJsonDataLen
	 * @Description 包头中获取Json数据部分长度
	 * @param @param
	 *            reHead 包头信息
	 * @param @return
	 * @return int Json内容长度
	 * @throws
	 */
	public static int getJsonDataLen(String reHead) {

		// substring(7, 17) is the ten-digit count. For "EG00031" + "0000000042" + "E" the field is
		// "0000000042". The count is in UTF-8 bytes as written by _getJsonLenStr, not in Java
		// chars. Nothing is validated here, so call isHeadValid first.
		String jsonLenStr = reHead.substring(HEAD_TYPE_LEN + 2,
				HEAD_TYPE_LEN + HEAD_PKG_LEN + 2);
		int jsonLen = NumberUtils.StrToInt(jsonLenStr);

		return jsonLen;
	}
	
	/**
	 * 
	 * @Title getJsonDataType
	 * @Description 包头中获取命令相关信息
	 * @param @param
	 *            reHead 包头数据
	 * @param @return 命令类型
	 * @return int
	 * @throws
	 */
	public static int getJsonDataType(String reHead){
		// substring(2, 7) is the five-digit command field, for example "00031" for SEND_TXT (31).
		// The loop returns the cmdType entry equal to the parsed value, or -1 when none matches,
		// so -1 means an unknown command.
		String jsonTypeStr = reHead.substring(2, HEAD_TYPE_LEN + 2);

		int type = -1;

		for (int i : cmdType) {

			if (i == NumberUtils.StrToInt(jsonTypeStr)) {
				type = i;
				break;
			}
		}
		
		return type;
	}

	/**
	 * 
	 * @Title _isHeadTypeValid
	 * @Description 判断包头中包含的信息类型是否有效
	 * @param @param
	 *            reHead
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	private static boolean _isHeadTypeValid(String reHead) {

		boolean flag = false;

		// Uses the same field and lookup as getJsonDataType, reduced to yes or no. Because
		// isHeadValid relies on it, _msgJsonUnpackage only ever sees codes listed in cmdType.
		String jsonTypeStr = reHead.substring(2, HEAD_TYPE_LEN + 2);

		for (int i : cmdType) {

			if (i == NumberUtils.StrToInt(jsonTypeStr)) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * 
	 * @Title _isHeadDataLenthValid
	 * @Description 判断包头中包含的数据大小是否有效
	 * @param @param
	 *            reHead
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	private static boolean _isHeadDataLenthValid(String reHead) {

		boolean flag = false;

		String jsonLenStr = reHead.substring(HEAD_TYPE_LEN + 2,
				HEAD_TYPE_LEN + HEAD_PKG_LEN + 2);
		int jsonLen = NumberUtils.StrToInt(jsonLenStr);

		// Only positivity is checked. The value is not compared with the length of the body that
		// actually arrived.
		if (jsonLen > 0) {
			flag = true;
		}

		return flag;
	}

	/**
	 * 
	 * @Title isJson
	 * @Description 验证接收内容是否为json类型
	 * @param @param
	 *            reData 传入的数据
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public static boolean isJson(String reData) {

		boolean flag = false;

		// The literal text "null" is rejected along with null and the empty string.
		if (reData == null || "".equals(reData) || "null".equals(reData)) {
			EGLoger.i(TAG, "json null");
			return flag;
		}

		try {
			// Parsing as a JSONObject means only object text passes; a top-level array or a bare
			// value throws and returns false. The parsed object is thrown away, so callers parse
			// the body a second time.
			new JSONObject(reData);
		} catch (JSONException e) {
			return flag;
		}

		flag = true;

		return flag;
	}

	/**
	 * 
	 * @Title JsonUserLoginRequestPKG
	 * @Description 用户登录获取包
	 * @param @return 返回数据包
	 * @return String
	 * @throws
	 */
	public static String JsonUserLoginRequestPKG(String paopao_name,
			String paopao_pwd, int login_type) {

		// Stays empty if building the JSON throws. The package is then just a header whose length
		// field is "0000000000". Every request builder below follows this same pattern.
		String pkg_json = "";

		// The check code is the MD5 of the decimal command code, the name, the password and
		// USER_SECURE_KEY, joined without separators. String.valueOf(11) gives "11", not the
		// padded header form "00011".
		String check_code = EGEncrypt.MD5(String.valueOf(CMD_TYPE_INT.USER_LOGIN) + paopao_name + paopao_pwd + USER_SECURE_KEY);

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("paopao_name", paopao_name);
			obj_data.put("paopao_pwd", paopao_pwd);
			// platform and version_type are fixed at 2 for every login. device_id comes from
			// EGApplication.
			obj_data.put("platform", 2);
			obj_data.put("login_type", login_type);
			obj_data.put("version_type", 2);
			obj_data.put("device_id", EGApplication.getDeviceId_2());

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("encrypt_code", check_code);
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The header is "EG" + "00011" + the ten-digit byte length + "E"; a 120-byte body gives
		// "EG000110000000120E", which is exactly HEAD_LEN characters.
		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.USER_LOGIN
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;

	}

	/**
	 * 
	 * @Title JsonUserConnectRequestPKG
	 * @Description 用户通信连接获取包
	 * @param @return 返回数据包
	 * @return String
	 * @throws
	 */
	public static String JsonUserConnectRequestPKG() {

		String pkg_json = "";

		// Signs userLoginId and userSess_id, which hold -1 and null until JsonUserLoginResponse
		// succeeds. Java concatenation would then write them as "-1" and "null", so build this
		// only after a successful login. The check code starts with "21", the decimal CONNECT
		// code.
		String check_code = EGEncrypt.MD5(String.valueOf(CMD_TYPE_INT.CONNECT)
				+ userLoginId + userSess_id + USER_SECURE_KEY);

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("user_id", userLoginId);
			obj_data.put("sess_id", userSess_id);

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("encrypt_code", check_code);
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.CONNECT
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;

	}

	/**
	 * 
	 * @Title JsonHeartRequstPKG
	 * @Description 心跳包生成
	 * @param @return 生成数据包
	 * @return String
	 * @throws
	 */
	public static String JsonHeartRequstPKG() {
		String pkg_json = "";

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("online", 1);
			// The user id comes from EGService.hostId, not from userLoginId, and the heartbeat
			// carries no encrypt_code.
			obj_data.put("user_id", EGService.hostId);

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.HEART
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonTxtSendRequestPKG
	 * @Description 文字聊天信息发送包包装
	 * @param @return 返回处理后字符串
	 * @return String
	 * @throws
	 */
	public static String JsonTxtSendRequestPKG(int recv_id, int send_id,
			String msg) {

		String pkg_json = "";

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("recv_id", recv_id);
			obj_data.put("send_id", send_id);
			obj_data.put("msg", msg);
			// time_token is the local clock in milliseconds from getSystemTimeStamp. Chat text
			// packages carry no encrypt_code.
			obj_data.put("time_token", getSystemTimeStamp());

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.SEND_TXT
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonImgSendRequestPKG
	 * @Description 图片聊天信息发送包包装
	 * @param @return 返回处理后字符串
	 * @return String
	 * @throws
	 */
	public static String JsonImgSendRequestPKG(int recv_id, int send_id,
			String imgPath) {

		String pkg_json = "";
		
		EGLoger.i(TAG, "hostId = " + send_id + ", targetId = " + recv_id + ", imgPath = " + imgPath);
		
		// base is null when the path cannot be decoded into a Bitmap; size then becomes 0 and
		// nothing is appended after the JSON.
		String base = _getImgBaseData(imgPath);

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("recv_id", recv_id);
			obj_data.put("send_id", send_id);
			obj_data.put("time_token", getSystemTimeStamp());

			JSONObject pkg_Obj = new JSONObject();
			// size, pic_size and ext sit beside data at the top level, which is where
			// _msgReceiveImgUnpackage reads them on incoming images. size is the UTF-8 byte length
			// of base, including its "EG" trailer. pic_size is the file length, or -1 if the path
			// is not a regular file.
			pkg_Obj.put("size", _getImgPKGSize(base));
			pkg_Obj.put("pic_size", _getImgSize(imgPath));
			pkg_Obj.put("ext", _getImgExt(imgPath));
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.SEND_IMG
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		// The header length covers only the JSON, so the picture text follows uncounted and a
		// reader must take its length from size. Example: a 90-byte JSON and a 5000-byte base give
		// the length field 0000000090, followed by 5090 bytes.
		String pkg = pkg_type_len + pkg_json + (base == null ? "" : base);
		
		EGLoger.i(TAG, "base = ");

		return pkg;
	}

	/**
	 * 
	 * @Title JsonChatToReadRequestPKG
	 * @Description 个人阅读未读信息数据包
	 * @param @param user_id
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonChatToReadRequestPKG(int user_id) {

		String pkg_json = "";

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("user_id", user_id);

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The CHATTOREAD (00081) reply is parsed by _msgReceiveChatToReadUnpackage, which appends
		// to msgDataList.
		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.CHATTOREAD
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonSystemToReadRequestPKG
	 * @Description 系统阅读未读信息请求包
	 * @param @param
	 *            user_id
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonSystemToReadRequestPKG(int user_id) {

		String pkg_json = "";

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("user_id", user_id);

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The body is the same as in JsonChatToReadRequestPKG; only the code SYSTEMTOREAD (00082)
		// differs. Its reply also appends to msgDataList.
		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.SYSTEMTOREAD
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonChatMsgToReadRequestPKG
	 * @Description 个人阅读未读信息请求包
	 * @param @param user_id
	 * @param @param send_id
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonChatMsgToReadRequestPKG(int user_id, int send_id) {

		String pkg_json = "";

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("user_id", user_id);
			obj_data.put("send_id", send_id);

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The CHAT_TOREAD (00083) reply fills chatToReadDataList through
		// _msgReceiveChatMsgToReadUnpackage.
		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.CHAT_TOREAD
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonReadDoneRequestPKG
	 * @Description 个人聊天阅读回馈请求包
	 * @param @param user_id
	 * @param @param send_id
	 * @param @param talk_type
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonReadDoneRequestPKG(int user_id, int send_id,
			int talk_type) {

		String pkg_json = "";

		try {
			JSONObject obj_data = new JSONObject();
			// The user_id parameter is sent under the key recv_id. talk_type is passed through
			// unchanged.
			obj_data.put("recv_id", user_id);
			obj_data.put("send_id", send_id);
			obj_data.put("talk_type", talk_type);

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.CHAT_READ
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonMsgAckRequestPKG
	 * @Description 个人好友发送阅读信息反馈
	 * @param @param user_id
	 * @param @param read_list
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonMsgAckRequestPKG(int user_id,
			List<MsgAckData> read_list) {

		String pkg_json = "";

		try {
			// An empty list skips the whole body, so the result is an 18-character header with a
			// zero length. read_list must not be null, since isEmpty is called on it directly.
			if (!read_list.isEmpty()) {

				JSONArray obj_ack_msg_list = new JSONArray();

				int len = read_list.size();

				for (int i = 0; i < len; i++) {

					MsgAckData node = read_list.get(i);

					// Null entries are skipped, so ack_msg_list can be shorter than read_list.
					if (node != null) {

						JSONObject obj_ack = new JSONObject();

						obj_ack.put("msg_id", node.getMsgId());
						obj_ack.put("msg_type", node.getMsgType());

						obj_ack_msg_list.put(obj_ack);
					}
				}
				
				JSONObject pkg_Obj = new JSONObject();
				JSONObject obj_data = new JSONObject();
				
				obj_data.put("ack_msg_list", obj_ack_msg_list);
				obj_data.put("user_id", user_id);

				pkg_Obj.put("data", obj_data);

				pkg_json = pkg_Obj.toString();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.MSG_ACK
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonAddFriendRequestPKG
	 * @Description 个人朋友添加请求包
	 * @param @param recv_id
	 * @param @param send_id
	 * @param @param msg
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonAddFriendRequestPKG(int recv_id, int send_id,
			String msg) {

		String pkg_json = "";

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("recv_id", recv_id);
			obj_data.put("send_id", send_id);
			obj_data.put("msg", msg);

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// An ADD_REQUEST (00101) reply comes back through _msgAddRequestUnpackage.
		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.ADD_REQUEST
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonAddFriendReplyRequestPKG
	 * @Description 回复邀请包
	 * @param @param request_id
	 * @param @param reply_id
	 * @param @param attitude
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonAddFriendReplyRequestPKG(int request_id,
			int reply_id, int attitude) {

		String pkg_json = "";

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("reply_id", reply_id);
			obj_data.put("request_id", request_id);
			obj_data.put("attitude", attitude);

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Sent under RECEIVE_ADDRESPONSE (00104), and the reply is parsed by
		// _msgReceiveAddResponseUnpackage. attitude is sent as given.
		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.RECEIVE_ADDRESPONSE
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonGroupCreateRequestPKG
	 * @Description 创建群组包
	 * @param @param user_id
	 * @param @param group_name
	 * @param @param group_level
	 * @param @param group_member
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonGroupCreateRequestPKG(int user_id,
			String group_name, int group_level, List<String> group_member) {

		String pkg_json = "";

		try {
			// As in JsonMsgAckRequestPKG, an empty member list yields a header-only package
			// carrying neither the group name nor the level.
			if (!group_member.isEmpty()) {

				JSONArray obj_group_member = new JSONArray();

				int len = group_member.size();

				for (int i = 0; i < len; i++) {

					String node = group_member.get(i);

					// Null and empty strings are skipped, and the rest go through
					// NumberUtils.StrToInt so the ids are sent as JSON numbers. For example,
					// ["12", "", "7"] is sent as [12, 7].
					if (node != null && !node.equals("")) {
						obj_group_member.put(NumberUtils.StrToInt(node));
					}
				}

				JSONObject pkg_Obj = new JSONObject();
				JSONObject obj_data = new JSONObject();

				obj_data.put("group_member", obj_group_member);
				obj_data.put("user_id", user_id);
				obj_data.put("group_name", group_name);
				obj_data.put("group_level", group_level);

				pkg_Obj.put("data", obj_data);

				pkg_json = pkg_Obj.toString();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_CREATE
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonGroupAddRequestPKG
	 * @Description 群成员添加包
	 * @param @param user_id
	 * @param @param group_id
	 * @param @param friend_list
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonGroupAddRequestPKG(int user_id, int group_id,
			List<String> friend_list) {

		String pkg_json = "";

		try {
			if (!friend_list.isEmpty()) {

				JSONArray obj_list = new JSONArray();

				int len = friend_list.size();

				for (int i = 0; i < len; i++) {

					String node = friend_list.get(i);

					// Filters the same way as group creation: ["5", null] sends [5], and an empty
					// list sends no body at all.
					if (node != null && !node.equals("")) {
						obj_list.put(NumberUtils.StrToInt(node));
					}
				}

				JSONObject pkg_Obj = new JSONObject();
				JSONObject obj_data = new JSONObject();

				obj_data.put("friend_list", obj_list);
				obj_data.put("user_id", user_id);
				obj_data.put("group_id", group_id);

				pkg_Obj.put("data", obj_data);

				pkg_json = pkg_Obj.toString();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_ADD
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonGroupExitRequestPKG
	 * @Description 成员退出包
	 * @param @param
	 *            user_id
	 * @param @param
	 *            group_id
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonGroupExitRequestPKG(int user_id, int group_id) {

		String pkg_json = "";

		try {

			JSONObject pkg_Obj = new JSONObject();
			JSONObject obj_data = new JSONObject();

			obj_data.put("user_id", user_id);
			obj_data.put("group_id", group_id);

			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A GROUP_EXIT (00123) reply is parsed by _msgGroupExitUnpackage.
		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_EXIT
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonGroupRemoveRequestPKG
	 * @Description 我是队长，踢人包
	 * @param @param user_id
	 * @param @param group_id
	 * @param @param remove_id
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonGroupRemoveRequestPKG(int user_id, int group_id,
			int remove_id) {

		String pkg_json = "";

		try {

			JSONObject pkg_Obj = new JSONObject();
			JSONObject obj_data = new JSONObject();

			// user_id and remove_id are sent as separate fields, next to group_id.
			obj_data.put("user_id", user_id);
			obj_data.put("group_id", group_id);
			obj_data.put("remove_id", remove_id);

			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A GROUP_REMOVE (00125) reply is parsed by _msgGroupRemoveUnpackage.
		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_REMOVE
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonGroupRenameRequestPKG
	 * @Description 组长重命名
	 * @param @param
	 *            user_id
	 * @param @param
	 *            group_id
	 * @param @param
	 *            group_name
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonGroupRenameRequestPKG(int user_id, int group_id,
			String group_name) {

		String pkg_json = "";

		try {

			JSONObject pkg_Obj = new JSONObject();
			JSONObject obj_data = new JSONObject();

			obj_data.put("user_id", user_id);
			obj_data.put("group_id", group_id);
			obj_data.put("group_name", group_name);

			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A GROUP_RENAME (00126) reply is parsed by _msgGroupRenameUnpackage.
		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_RENAME
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}


	/**
	 * 
	 * @Title JsonGroupTxtSendRequestPKG
	 * @Description 群消息发送
	 * @param @param
	 *            group_id
	 * @param @param
	 *            send_id
	 * @param @param
	 *            msg
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonGroupTxtSendRequestPKG(int group_id, int send_id,
			String msg) {

		String pkg_json = "";

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("send_id", send_id);
			obj_data.put("group_id", group_id);
			obj_data.put("msg", msg);
			// msg_type is fixed at 1 for both group text and group images. The one-to-one text
			// package sends no msg_type.
			obj_data.put("msg_type", 1);
			obj_data.put("time_token", getSystemTimeStamp());

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_SENDTXT
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonGroupImgSendRequestPKG
	 * @Description 群图片发送
	 * @param @param group_id
	 * @param @param send_id
	 * @param @param imgPath
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonGroupImgSendRequestPKG(int group_id, int send_id,
			String imgPath) {

		String pkg_json = "";
		
		EGLoger.i(TAG, "hostId = " + send_id + ", targetGroupId = " + group_id + ", imgPath = " + imgPath);
		
		// Uses the same image layout as JsonImgSendRequestPKG, with group_id in place of recv_id,
		// msg_type 1 and the GROUP_SENDIMG code.
		String base = _getImgBaseData(imgPath);

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("group_id", group_id);
			obj_data.put("send_id", send_id);
			obj_data.put("msg_type", 1);
			obj_data.put("time_token", getSystemTimeStamp());

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("size", _getImgPKGSize(base));
			pkg_Obj.put("pic_size", _getImgSize(imgPath));
			pkg_Obj.put("ext", _getImgExt(imgPath));
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_SENDIMG
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json + (base == null ? "" : base);
		
		EGLoger.i(TAG, "base = ");

		return pkg;
	}

	/**
	 * 
	 * @Title JsonGroupAllToReadRequestPKG
	 * @Description 阅读中收到所有未读消息提醒
	 * @param @param user_id
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonGroupAllToReadRequestPKG(int user_id) {

		String pkg_json = "";

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("user_id", user_id);

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The GROUP_ALLTOREAD (00151) reply appends one MessageData per group to msgDataList.
		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_ALLTOREAD
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title JsonGroupToReadRequestPKG
	 * @Description 阅读未读聊天消息请求
	 * @param @param
	 *            user_id
	 * @param @param
	 *            group_id
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String JsonGroupToReadRequestPKG(int user_id,
			int group_id) {

		String pkg_json = "";

		try {
			JSONObject obj_data = new JSONObject();
			obj_data.put("user_id", user_id);
			obj_data.put("group_id", group_id);

			JSONObject pkg_Obj = new JSONObject();
			pkg_Obj.put("data", obj_data);

			pkg_json = pkg_Obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The GROUP_TOREAD (00152) reply fills groupToReadDataList through
		// _msgGroupToReadUnpackage.
		String pkg_type_len = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_TOREAD
				+ _getJsonLenStr(pkg_json) + PACKAGE_HEADER_CHECK_END;

		String pkg = pkg_type_len + pkg_json;

		return pkg;
	}

	/**
	 * 
	 * @Title _getJsonLenStr
	 * @Description JSON字符串长度格式化包
	 * @param @param jsonStr
	 * @param @return
	 * @return String
	 * @throws
	 */
	private static String _getJsonLenStr(String jsonStr) {

		String rs = "";

		String pkg_json_len = "";
		try {
			// Counts UTF-8 bytes, not chars. {"msg":"你好"} is 12 chars but 16 bytes, because each
			// of the two Chinese characters takes three bytes.
			pkg_json_len += jsonStr.getBytes(ENCODING).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Pads on the left with zeros to HEAD_PKG_LEN digits, so 16 becomes "0000000016". An int
		// count has at most ten digits, so balance is never negative. If encoding failed, the
		// count would stay empty and the result would be ten zeros.
		int balance = HEAD_PKG_LEN - pkg_json_len.length();
		for (int i = 0; i < balance; i++) {
			rs += "0";
		}

		rs += pkg_json_len;

		return rs;
	}

	/**
	 * 
	 * @Title getSystemTimeStamp
	 * @Description 获取系统时间戳
	 * @param @return
	 * @return long
	 * @throws
	 */
	public static long getSystemTimeStamp() {

		// Milliseconds since the epoch; used as time_token in the send packages.
		return System.currentTimeMillis();
	}

	/**
	 * 
	 * @Title _getImgPKGSize
	 * @Description 获取图片组装后大小
	 * @param @param base
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _getImgPKGSize(String base) {

		int rs = -1;

		// A null base gives 0. Otherwise the result is the byte length of the base text with its
		// trailer; -1 remains only if encoding throws.
		if (base == null) {
			rs = 0;
		} else {
			try {
				rs = base.getBytes(ENCODING).length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return rs;
	}

	/**
	 * 
	 * @Title _getImgSize
	 * @Description 获取图片大小
	 * @param @param imgPath
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _getImgSize(String imgPath) {

		int len = -1;

		// A missing path or a directory gives -1.
		File img = new File(imgPath);

		if (img.isFile()) {

			len = (int) img.length();
		}

		return len;
	}

	/**
	 * 
	 * @Title _getImgExt
	 * @Description 图片扩展名称
	 * @param @param imgPath
	 * @param @return
	 * @return String
	 * @throws
	 */
	private static String _getImgExt(String imgPath) {

		// Takes everything after the last dot, so "/sdcard/a.b/pic.png" gives "png". With no dot,
		// lastIndexOf returns -1 and the whole path comes back; a trailing dot gives an empty
		// string.
		return imgPath.substring(imgPath.lastIndexOf(".") + 1);
	}

	/**
	 * 
	 * @Title _getImgBaseData
	 * @Description 获取图片内容
	 * @param @param imgPath
	 * @param @return
	 * @return String
	 * @throws
	 */
	private static String _getImgBaseData(String imgPath) {

		String base = null;

		Bitmap bmp = _getImgBmp(imgPath);

		// The "EG" trailer is appended only when a bitmap was decoded, so null means no image and
		// no trailer. _getImgPKGSize counts the trailer inside size.
		if (bmp != null) {

			base = Base64Convert.Bitmap2StrByBase64(bmp);
			base += MsgEntity.PACKAGE_IMGBASE_CHECK_END;
		}

		return base;
	}

	/**
	 * 
	 * @Title _getImgBmp
	 * @Description 获取图片对象
	 * @param @param imgPath
	 * @param @return
	 * @return Bitmap
	 * @throws
	 */
	private static Bitmap _getImgBmp(String imgPath) {

		return ImageUtil.urlToBitmap(imgPath);
	}

	/**
	 * 
	 * @Title JsonUserLoginResponse
	 * @Description 用户登录响应包
	 * @param @param
	 *            reData 传入的数据
	 * @param @return
	 *            0为成功返回
	 * @return int
	 * @throws
	 */
	public static int JsonUserLoginResponse(String reData) {

		EGLoger.i(TAG, "login unpackage...");
		// Returns FAILED (-1) for local problems: null, too short, a bad header, a non-JSON body
		// or a JSON exception. Otherwise it returns the server's err_no, where OK (0) means
		// success. Codes other than 0 and 1101-1105 are returned without any logging.
		int rs = FAILED;

		if (reData == null) {
			EGLoger.i(TAG, "params null");
			return rs;
		}

		int len = reData.length();
		if (len < HEAD_LEN) {
			EGLoger.i(TAG, "pkg invalid");
			return rs;
		}

		// The header is the first HEAD_LEN characters and the body is all the rest; the body
		// length is not checked against the header's count.
		String pkg_head = reData.substring(0, HEAD_LEN);
		if (!isHeadValid(pkg_head)) {
			EGLoger.i(TAG, "pkg invalid, discart");
			return rs;
		}

		String pkg_body = reData.substring(HEAD_LEN, len);
		if (!isJson(pkg_body)) {
			EGLoger.i(TAG, "ERR_CODE = " + ERR_CODE.ERROR_JSON);
			return rs;
		}

		try {

			JSONObject json = new JSONObject(pkg_body);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			case OK:

				// On success the session id and user id feed the next JsonUserConnectRequestPKG,
				// and CONNECT_SERVER_HOST and CONNECT_PORT are replaced with the ip and port the
				// server returned. A missing key throws, which turns the result into FAILED even
				// though err_no was 0. Any field read before the missing key has already been
				// stored.
				JSONObject objData = JSONUtils.getJSONObject(json, "data", null);

				userSess_id = objData.getString("sess_id");
				userLoginId = objData.getInt("user_id");
				CONNECT_SERVER_HOST = objData.getString("ip");
				CONNECT_PORT = objData.getInt("port");
				
				EGLoger.i(TAG, "Login succes");
				
				break;

			case 1101:
			case 1102:
			case 1103:
			case 1104:
			case 1105:

				// Login errors are only logged. msgError is not set, so callers see just the
				// returned code.
				String errMsg = objResult.getString("err_str");
				
				EGLoger.i(TAG, "errMsg = " + errMsg);
				
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title JsonUserConnectResponse
	 * @Description 获取用户连接响应包数据
	 * @param @param reData 接口返回数据
	 * @param @return 返回0则成功
	 * @return int
	 * @throws
	 */
	public static int JsonUserConnectResponse(String reData) {

		EGLoger.i(TAG, "connect unpackage...");
		int rs = FAILED;

		if (reData == null) {
			EGLoger.i(TAG, "params null");
			return rs;
		}

		int len = reData.length();
		if (len < HEAD_LEN) {
			EGLoger.i(TAG, "pkg invalid");
			return rs;
		}

		String pkg_head = reData.substring(0, HEAD_LEN);
		if (!isHeadValid(pkg_head)) {
			EGLoger.i(TAG, "pkg invalid, discart");
			return rs;
		}

		String pkg_body = reData.substring(HEAD_LEN, len);
		if (!isJson(pkg_body)) {
			EGLoger.i(TAG, "ERR_CODE = " + ERR_CODE.ERROR_JSON);
			return rs;
		}

		try {

			JSONObject json = new JSONObject(pkg_body);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			// Unlike login, success stores nothing. Only 2101-2104 log err_str, and every err_no
			// is returned as is.
			switch (err_code) {

			case 2101:
			case 2102:
			case 2103:
			case 2104:
				
				String errMsg = objResult.getString("err_str");
				
				EGLoger.i(TAG, "errMsg = " + errMsg);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title JsonUserHeartResponse
	 * @Description 获取心跳包响应
	 * @param @param reData 接口返回数据
	 * @param @return 返回0表示成功
	 * @return int
	 * @throws
	 */
	public static int JsonUserHeartResponse(String reData) {

		// Runs the same validation steps as the login response; 5101 is the only code that logs
		// err_str, and nothing is stored.
		int rs = FAILED;

		if (reData == null) {
			EGLoger.i(TAG, "params null");
			return rs;
		}

		int len = reData.length();
		if (len < HEAD_LEN) {
			EGLoger.i(TAG, "pkg invalid");
			return rs;
		}

		String pkg_head = reData.substring(0, HEAD_LEN);
		if (!isHeadValid(pkg_head)) {
			EGLoger.i(TAG, "pkg invalid, discart");
			return rs;
		}

		String pkg_body = reData.substring(HEAD_LEN, len);
		if (!isJson(pkg_body)) {
			EGLoger.i(TAG, "ERR_CODE = " + ERR_CODE.ERROR_JSON);
			return rs;
		}

		try {

			JSONObject json = new JSONObject(pkg_body);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			case 5101:
				String errMsg = objResult.getString("err_str");
				EGLoger.i(TAG, "errMsg = " + errMsg);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title JsonUserMsgResponse
	 * @Description 消息响应包
	 * @param @param reData 接口返回数据
	 * @param @return 返回0为成功
	 * @return int
	 * @throws
	 */
	public static int JsonUserMsgResponse(String reData) {

		// Checks and handles replies exactly as JsonUserHeartResponse does, including the 5101
		// case, and stores nothing.
		int rs = FAILED;

		if (reData == null) {
			EGLoger.i(TAG, "params null");
			return rs;
		}

		int len = reData.length();
		if (len < HEAD_LEN) {
			EGLoger.i(TAG, "msg pkg invalid");
			return rs;
		}

		String pkg_head = reData.substring(0, HEAD_LEN);
		if (!isHeadValid(pkg_head)) {
			EGLoger.i(TAG, "msg pkg invalid, discart");
			return rs;
		}

		String pkg_body = reData.substring(HEAD_LEN, len);
		if (!isJson(pkg_body)) {
			EGLoger.i(TAG, "ERR_CODE = " + ERR_CODE.ERROR_JSON);
			return rs;
		}

		try {

			JSONObject json = new JSONObject(pkg_body);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			case 5101:
				String errMsg = objResult.getString("err_str");
				EGLoger.i(TAG, "errMsg = " + errMsg);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/************************************ 数据解包 start ************************************/

	/**
	 * 
	 * @Title MsgUnpackage
	 * @Description 接收到的数据的包解析
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	public static int MsgUnpackage(String reData) {

		// The entry point for incoming packages: it runs the same four checks as the response
		// methods, then hands the header and body to _msgJsonUnpackage. It returns FAILED (-1)
		// when a check fails. Otherwise it returns the command code, or the error code for
		// commands whose reply carries a failing err_no.
		int rs = FAILED;
		
		String jsonStr = "";

		if (reData == null) {
			EGLoger.i(TAG, "params null");
			return rs;
		}

		int len = reData.length();
		if (len < HEAD_LEN) {
			EGLoger.i(TAG, "msg pkg invalid");
			return rs;
		}

		String pkg_head = reData.substring(0, HEAD_LEN);
		if (!isHeadValid(pkg_head)) {
			EGLoger.i(TAG, "msg pkg invalid, discart");
			return rs;
		}

		jsonStr = reData.substring(HEAD_LEN, len);
		
		if (!isJson(jsonStr)) {
			EGLoger.i(TAG, "ERR_CODE = " + ERR_CODE.ERROR_JSON);
			return rs;
		}
		
		// The header is passed along so the command code can be read from it a second time.
		return _msgJsonUnpackage(pkg_head, jsonStr);
	}
	
	/**
	 * 
	 * @Title MsgJsonUnpackage
	 * @Description 按命令类型解析JSON数据，返回传入的类型
	 * @param @param type
	 * @param @param jsonStr
	 * @param @return
	 * @return int
	 * @throws
	 */
	public static int MsgJsonUnpackage(int type, String jsonStr){
		// Takes a type that is already known and bare JSON, with no header checks. The parsers'
		// results are discarded, so the return value is always the type passed in, even when
		// parsing failed. Callers have to inspect the stored fields to see what was decoded.
		int rs = type;
		
		switch (type) {
		
		case CMD_TYPE_INT.RECEIVE_TXT:
			_msgReceiveTxtUnpackage(jsonStr);
			break;
			
		case CMD_TYPE_INT.SEND_TXT:
			_msgSendTxtUnpackage(jsonStr);
			break;

		case CMD_TYPE_INT.RECEIVE_IMG:
			_msgReceiveImgUnpackage(jsonStr);
			break;

		case CMD_TYPE_INT.SEND_IMG:
			_msgSendImgUnpackage(jsonStr);
			break;

		case CMD_TYPE_INT.RECEIVE_ADDRESPONSE:
			_msgReceiveAddResponseUnpackage(jsonStr);
			break;

		case CMD_TYPE_INT.KICK:
			_msgReceiveKickUnpackage(jsonStr);
			break;

		case CMD_TYPE_INT.ADD_REQUEST:
			_msgAddRequestUnpackage(jsonStr);
			break;

		case CMD_TYPE_INT.RECEIVE_ADD:
			_msgReceiveAddUnpackage(jsonStr);
			break;

		case CMD_TYPE_INT.CHATTOREAD:
			_msgReceiveChatToReadUnpackage(jsonStr);
			break;
			
		case CMD_TYPE_INT.SYSTEMTOREAD:
			_msgReceiveSystemToReadUnpackage(jsonStr);
			break;
			
		case CMD_TYPE_INT.CHAT_TOREAD:
			_msgReceiveChatMsgToReadUnpackage(jsonStr);
			break;
			
		case CMD_TYPE_INT.HEART:

			_msgReceiveHeartUnpackage(jsonStr);
			break;

		// Codes without a case here, including RECEIVE_SYS and every group command, pass through
		// without parsing.
		default:
			break;

		}
		
		return rs;
	}

	/**
	 * 
	 * @Title _msgJsonUnpackage
	 * @Description 分命令执行数据解析，返回命令类型；响应类命令出错时返回错误码
	 * @param @param pkg_head
	 * @param @param pkg_body
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgJsonUnpackage(String pkg_head, String pkg_body){

		// Reads the type straight from the header without the cmdType lookup, because isHeadValid
		// has already confirmed it.
		int type = NumberUtils.StrToInt(pkg_head.substring(2, HEAD_TYPE_LEN + 2));
		
		int errCode;
		
		switch (type) {
		
		// Push commands always return their own code: the receive, unread-list, KICK and HEART
		// cases and the group receive cases. Their outcome shows only in the stored fields and
		// lists.
		case CMD_TYPE_INT.RECEIVE_TXT:
			_msgReceiveTxtUnpackage(pkg_body);
			break;
			
		// For request-reply commands, a non-zero result replaces the type. SEND_TXT with err_no
		// 3108 returns 3108, with err_no 0 returns 31, and a JSON error in the body returns FAILED
		// (-1). Callers tell success from failure by whether the result equals the command code.
		case CMD_TYPE_INT.SEND_TXT:
			errCode = _msgSendTxtUnpackage(pkg_body);
			if (errCode != OK) {
				type = errCode;
			}
			break;

		case CMD_TYPE_INT.RECEIVE_IMG:
			_msgReceiveImgUnpackage(pkg_body);
			break;

		case CMD_TYPE_INT.SEND_IMG:
			errCode = _msgSendImgUnpackage(pkg_body);
			if (errCode != OK) {
				type = errCode;
			}
			break;

		case CMD_TYPE_INT.RECEIVE_ADDRESPONSE:
			errCode = _msgReceiveAddResponseUnpackage(pkg_body);
			if (errCode != OK) {
				type = errCode;
			}
			break;

		case CMD_TYPE_INT.RECEIVE_SYS:
			_msgReceiveSysUnpackage(pkg_body);
			break;

		case CMD_TYPE_INT.ADD_REQUEST:
			errCode = _msgAddRequestUnpackage(pkg_body);
			if (errCode != OK) {
				type = errCode;
			}
			break;

		case CMD_TYPE_INT.RECEIVE_ADD:
			_msgReceiveAddUnpackage(pkg_body);
			break;

		case CMD_TYPE_INT.CHATTOREAD:
			_msgReceiveChatToReadUnpackage(pkg_body);
			break;
			
		case CMD_TYPE_INT.SYSTEMTOREAD:
			_msgReceiveSystemToReadUnpackage(pkg_body);
			break;
			
		case CMD_TYPE_INT.CHAT_TOREAD:
			_msgReceiveChatMsgToReadUnpackage(pkg_body);
			break;
			
		case CMD_TYPE_INT.KICK:
			
			_msgReceiveKickUnpackage(pkg_body);
			break;
		// HEART replies are parsed only for logging, so the result stays 51.
		case CMD_TYPE_INT.HEART:

			_msgReceiveHeartUnpackage(pkg_body);
			break;
		case CMD_TYPE_INT.GROUP_CREATE:
			errCode = _msgGroupCreateUnpackage(pkg_body);
			if (errCode != OK) {
				type = errCode;
			}
			break;
		case CMD_TYPE_INT.GROUP_ADD:
			errCode = _msgGroupAddUnpackage(pkg_body);
			if (errCode != OK) {
				type = errCode;
			}
			break;
		case CMD_TYPE_INT.GROUP_EXIT:
			errCode = _msgGroupExitUnpackage(pkg_body);
			if (errCode != OK) {
				type = errCode;
			}
			break;
		case CMD_TYPE_INT.GROUP_REMOVE:
			errCode = _msgGroupRemoveUnpackage(pkg_body);
			if (errCode != OK) {
				type = errCode;
			}
			break;
		case CMD_TYPE_INT.GROUP_RENAME:
			errCode = _msgGroupRenameUnpackage(pkg_body);
			if (errCode != OK) {
				type = errCode;
			}
			break;
		case CMD_TYPE_INT.GROUP_SENDTXT:
			errCode = _msgGroupSendTxtUnpackage(pkg_body);
			if (errCode != OK) {
				type = errCode;
			}
			break;
		case CMD_TYPE_INT.GROUP_RECEIVETXT:
			_msgGroupReceiveTxtUnpackage(pkg_body);
			break;
		case CMD_TYPE_INT.GROUP_SENDIMG:
			errCode = _msgGroupSendImgUnpackage(pkg_body);
			if (errCode != OK) {
				type = errCode;
			}
			break;
		case CMD_TYPE_INT.GROUP_RECEIVEIMG:
			_msgGroupReceiveImgUnpackage(pkg_body);
			break;
		case CMD_TYPE_INT.GROUP_ALLTOREAD:
			_msgGroupAllToReadUnpackage(pkg_body);
			break;
		case CMD_TYPE_INT.GROUP_TOREAD:
			_msgGroupToReadUnpackage(pkg_body);
			break;
		}
		
		// USER_LOGIN, CONNECT, CHAT_READ and MSG_ACK pass isHeadValid but have no case above, so
		// their code is returned without any parsing.
		return type;
	}
	

	/**
	 * 
	 * @Title _msgReceiveHeartUnpackage
	 * @Description 心跳响应解包
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	public static int _msgReceiveHeartUnpackage(String reData) {

		// Public, unlike the other parsers, and it takes the bare JSON body. It returns err_no or
		// FAILED, and only logs for OK and 5101.
		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			case OK:
				EGLoger.i(TAG, "Heart OK");
				break;

			case 5101:
				String errMsg = objResult.getString("err_str");
				EGLoger.i(TAG, "errMsg = " + errMsg);
				
				EGLoger.i(TAG, "Heart failed");
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/*
	 * 消息解析
	 */

	/**
	 * 
	 * @Title _msgSendTxtUnpackage
	 * @Description 发送聊天消息响应数据解包
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgSendTxtUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			// msgError is set only for the listed codes: 3101-3105, 3107, 3108, 3110, 3111 and
			// 3113. Success does not clear it, so it keeps the text of the last listed failure.
			// Other non-zero codes are still returned but leave msgError unchanged.
			switch (err_code) {

			case 3101:
			case 3102:
			case 3103:
			case 3104:
			case 3105:
			case 3107:
			case ERR_CODE.SENDTXT_NOTFRIEND:
			case ERR_CODE.SENDMSG_YOURBLACKFRIEND:
			case ERR_CODE.SENDMSG_HISBLACKFRIEND:
			case ERR_CODE.SENDMSG_ONLYCHATFRIEND:
				msgError = objResult.getString("err_str");
				
				EGLoger.i(TAG, "errMsg = " + msgError);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgReceiveTxtUnpackage
	 * @Description 接收聊天信息响应数据解包
	 * @param @param
	 *            reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgReceiveTxtUnpackage(String reData) {

		// All six fields are read before the record is built. msgTxt is therefore replaced only
		// when every key is present; a missing key leaves the previous message in place and
		// returns FAILED.
		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objData = JSONUtils.getJSONObject(json, "data", null);

			int u_recvId = objData.getInt("recv_id");
			int u_sendId = objData.getInt("send_id");
			String u_msg = objData.getString("msg");
			String u_send_time = objData.getString("send_time");
			int u_msgType = objData.getInt("msg_type");
			int u_msgId = objData.getInt("msg_id");

			// msgTxt holds one message only, so a second RECEIVE_TXT that arrives before GetMsgTxt
			// is read overwrites the first.
			msgTxt = new ChatMsgTxtData(u_recvId, u_sendId, u_msg, u_send_time,
					u_msgType, u_msgId);

			rs = OK;

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgSendImgUnpackage
	 * @Description 发送聊天图片消息的响应数据解包
	 * @param @param
	 *            reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgSendImgUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			// Matches 4101-4108 and both not-friend codes (3108 and 4109), plus the black-list and
			// one-way codes. msgError is handled as in _msgSendTxtUnpackage.
			switch (err_code) {

			case 4101:
			case 4102:
			case 4103:
			case 4104:
			case 4105:
			case 4106:
			case 4107:
			case 4108:
			case ERR_CODE.SENDTXT_NOTFRIEND:
			case ERR_CODE.SENDIMG_NOTFRIEND:
			case ERR_CODE.SENDMSG_YOURBLACKFRIEND:
			case ERR_CODE.SENDMSG_HISBLACKFRIEND:
			case ERR_CODE.SENDMSG_ONLYCHATFRIEND:
				msgError = objResult.getString("err_str");
				EGLoger.i(TAG, "errMsg = " + msgError);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgReceiveImgUnpackage
	 * @Description 接收聊天图片消息响应解包
	 * @param @param
	 *            reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgReceiveImgUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objData = JSONUtils.getJSONObject(json, "data", null);

			int u_recvId = objData.getInt("recv_id");
			int u_sendId = objData.getInt("send_id");
			String u_send_time = objData.getString("send_time");
			int u_msgType = objData.getInt("msg_type");
			int u_msgId = objData.getInt("msg_id");

			// size, pic_size and ext come from the top-level object, mirroring where
			// JsonImgSendRequestPKG places them.
			int u_size = json.getInt("size");
			int u_imgSize = json.getInt("pic_size");
			String u_ext = json.getString("ext");

			// The picture text is not in this JSON, so the record is built with an empty base. The
			// text is held apart in msgImgBaseCode through SetMsgImgBaseCode, and ClearMsgImg
			// drops both.
			String u_base = "";

			msgImg = new ChatMsgImgData(u_recvId, u_sendId, u_size, u_imgSize,
					u_ext, u_send_time, u_base, u_msgType, u_msgId);

			rs = OK;

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgReceiveKickUnpackage
	 * @Description 接收踢出包解析
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgReceiveKickUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objData = JSONUtils.getJSONObject(json, "data", null);

			// Returns data.user_id rather than an err_no, or FAILED. _msgJsonUnpackage ignores
			// this value and returns KICK.
			rs = objData.getInt("user_id");

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgReceiveChatToReadUnpackage
	 * @Description 获取未读聊天信息的聊天请求数据解包
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgReceiveChatToReadUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			case OK:
				
				// Appends one MessageData per conversation to msgDataList. Nothing here clears the
				// list, so repeating the request without ClearMsgDataList duplicates the entries.
				// An item missing a key stops the loop with the earlier items kept, and the method
				// returns FAILED.
				JSONArray dataArray = JSONUtils.getJSONArray(json, "data", null);
				
				if (dataArray != null) {
					
					int len = dataArray.length();
					
					for(int i = 0; i < len; i++){
						
						JSONObject obj = dataArray.getJSONObject(i);
						
						int msgType = obj.getInt("msg_type");
						// remark_name goes into the status slot, with_id into the id slot and num
						// into the unread count. msg is kept under the local name nick and becomes
						// the message text only when is_pic is 0.
						String status = obj.getString("remark_name");
						int userId = obj.getInt("with_id");
						String logo = obj.getString("head_img");
						int unReadCount = obj.getInt("num");
						int talk_type = obj.getInt("is_pic");
						String time = obj.getString("send_time");
						String nick = obj.getString("msg");
						
						String dis = "1.5km";
						
						MessageData msg = new MessageData(msgType, status,
								userId, logo, unReadCount, "",
								-1, time, "", dis, false);
						
						// is_pic 0 shows msg and 1 shows the placeholder [图片]. Any other value
						// keeps whatever message MessageData was constructed with.
						if (talk_type == 0) {	
							msg.setMessage(nick);
						} else if (talk_type == 1) {
							msg.setMessage("[图片]");		
						}
						
						msgDataList.add(msg);
					}
				}
				
				break;

			default:
				
				 // Any non-zero err_no logs err_str. If err_str is absent, the JSONException turns
				 // the result into FAILED.
				 String errMsg = objResult.getString("err_str");
				 
				 EGLoger.i(TAG, "errMsg = " + errMsg);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}
	
	/**
	 * 
	 * @Title _msgReceiveSystemToReadUnpackage
	 * @Description 获取未读聊天信息的系统请求数据解包
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgReceiveSystemToReadUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			case OK:
				
				JSONArray dataArray = JSONUtils.getJSONArray(json, "data", null);

				if (dataArray != null) {
					
					int len = dataArray.length();
					
					for(int i = 0; i < len; i++){
						
						JSONObject obj = dataArray.getJSONObject(i);
						
						int msgType = 3;
						
						String status = "一起吧";
						
						int userId = obj.getInt("with_id");
						
						String logo = obj.getString("head_img");
						int unReadCount = obj.getInt("num");
						int talk_type = obj.getInt("is_pic");
						
						String nick = obj.getString("remark_name");
						String time = obj.getString("send_time");
						String message = obj.getString("msg");
						
						String dis = "1.5km";
						
						// This block always runs, so every entry ends with msgType 2 and status
						// 好友请求. The values 3 and 一起吧 set above never reach the record.
						if (true) {
							msgType = 2;
							status = "好友请求";
							
						}
						
						// Here remark_name is the sixth argument and 1 is the seventh, where the
						// chat and group summary lists pass an empty string and -1.
						MessageData msg = new MessageData(msgType, status,
								userId, logo, unReadCount, nick,
								1, time, "", dis, false);
						
						if (talk_type == 0) {	
							msg.setMessage(message);
						} else if (talk_type == 1) {
							msg.setMessage("[图片]");		
						}
						
						msgDataList.add(msg);
					}
				}
				
				
				break;

			default:
				
				String errMsg = objResult.getString("err_str");
				
				EGLoger.i(TAG, "errMsg = " + errMsg);
				
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgReceiveChatMsgToReadUnpackage
	 * @Description 阅读聊天消息请求数据解包
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgReceiveChatMsgToReadUnpackage(String reData){
		
		int rs = FAILED;
		
		ChatMsgToReadData msg = null;

		try {
			
			JSONObject json = new JSONObject(reData);
			
			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			case OK:
				
				// Appends one ChatMsgToReadData per message to chatToReadDataList, which only
				// ClearChatToReadMsgDataList empties. A bad item stops the loop with the earlier
				// items kept.
				JSONArray dataArray = JSONUtils.getJSONArray(json, "data", null);
				
				if (dataArray != null) {
					
					int len = dataArray.length();
					
					for (int i = 0; i < len; i++) {
						
						JSONObject obj = dataArray.getJSONObject(i);
						
						int u_sendId = obj.getInt("send_id");
						int msgType = obj.getInt("msg_type");
						int talk_type = obj.getInt("is_pic");
						String u_send_time = obj.getString("send_time");
						String msg_msg = obj.getString("msg");
						int msgId = obj.getInt("msg_id");
						
						msg = new ChatMsgToReadData(u_sendId, msgType, talk_type, u_send_time, msg_msg, msgId);
						chatToReadDataList.add(msg);
					}
				}
				
				break;

			default:
				
				String errMsg = objResult.getString("err_str");
				
				EGLoger.i(TAG, "errMsg = " + errMsg);
				
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}
		
		return rs;
	}

	/**
	 * 
	 * @Title _msgAddRequestUnpackage
	 * @Description 好友请求发送响应数据解析
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgAddRequestUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			// Stores err_str for 3101-3105, self-add (3109) and forbidden invitation (3304).
			// Success returns 0, which _msgJsonUnpackage turns back into ADD_REQUEST.
			switch (err_code) {

			case 3101:
			case 3102:
			case 3103:
			case 3104:
			case 3105:
			case ERR_CODE.ADDSELF_FORBID:
			case ERR_CODE.ADDFRIEND_FORBID:
				msgError = objResult.getString("err_str");
				
				EGLoger.i(TAG, "msgError = " + msgError);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}


	/**
	 * 
	 * @Title _msgReceiveAddUnpackage
	 * @Description 好友申请消息日志列出
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgReceiveAddUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objData = JSONUtils.getJSONObject(json, "data", null);

			int u_recvId = objData.getInt("recv_id");
			int u_sendId = objData.getInt("send_id");
			String u_msg = objData.getString("msg");
			String u_head_img = objData.getString("head_img");
			String u_remark_name = objData.getString("remark_name");
			// The send time is read from the key time_token, not from send_time.
			String u_send_time = objData.getString("time_token");
			int u_msgId = objData.getInt("msg_id");

			// receiveAddData holds only the latest request and is replaced only after every key
			// has been read. setReceiveAddData lets callers replace or clear it.
			receiveAddData = new SysMsgData(u_recvId, u_sendId, u_msg,
					u_head_img, u_remark_name, u_send_time, u_msgId);

			rs = OK;

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgReceiveAddResponseUnpackage
	 * @Description 好友请求回馈解包
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgReceiveAddResponseUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			// 3301-3303, 3304 and 3109 set msgError. Success returns 0, which _msgJsonUnpackage
			// turns back into RECEIVE_ADDRESPONSE.
			case 3301:
			case 3302:
			case 3303:
			case ERR_CODE.ADDFRIEND_FORBID:
			case ERR_CODE.ADDSELF_FORBID:
				msgError = objResult.getString("err_str");
				
				EGLoger.i(TAG, "msgError = " + msgError);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgReceiveSysUnpackage
	 * @Description 系统邮件消息回调解析
	 * @param @param
	 *            reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgReceiveSysUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objData = JSONUtils.getJSONObject(json, "data", null);

			int u_recvId = objData.getInt("recv_id");
			int u_sendId = objData.getInt("send_id");
			int u_type = objData.getInt("type");
			String u_msg = objData.getString("msg");
			String u_head_img = objData.getString("head_img");
			String u_remark_name = objData.getString("remark_name");
			// The send time is a fixed string, not a value from the packet; the other six fields
			// come from data.
			String u_send_time = "1406012925";

			// receiveSysData keeps only the most recent notice, and each new one replaces it.
			receiveSysData = new SysEgData(u_recvId, u_sendId, u_type, u_msg,
					u_head_img, u_remark_name, u_send_time);

			rs = OK;

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return rs;
	}

	/*
	 * 群组解析
	 */

	/**
	 * 
	 * @Title _msgGroupCreateUnpackage
	 * @Description 创建群组解包
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgGroupCreateUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			case OK:

				// groupInfo is replaced only on success and only when data is present. The logo is
				// always set to an empty string.
				JSONObject objData = JSONUtils.getJSONObject(json, "data",
						null);

				if (objData != null) {

					int u_userId = objData.getInt("user_id");
					int u_groupId = objData.getInt("group_id");
					String u_groupName = objData.getString("group_name");
					String u_groupLogo = "";
					int u_groupNumber = objData.getInt("group_member_num");
					int u_groupLevel = objData.getInt("group_level");

					groupInfo = new GroupInfo(u_userId, u_groupId, u_groupName,
							u_groupLogo, u_groupNumber, u_groupLevel);
				}

				break;

			// 2101, 8101 and 8102 store err_str here. The other group parsers also match 2101,
			// except the two send ones.
			case 2101:
			case 8101:
			case 8102:
				msgError = objResult.getString("err_str");
				
				EGLoger.i(TAG, "msgError = " + msgError);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgGroupAddUnpackage
	 * @Description 群组添加成员回调解析
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgGroupAddUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			// Besides 2101, 8103-8105, 8112 and 8113, the membership codes 8114 and 8115 also
			// store err_str.
			switch (err_code) {

			case 2101:
			case 8103:
			case 8104:
			case 8105:
			case 8112:
			case 8113:
			case ERR_CODE.GROUP_NOTMEMBER:
			case ERR_CODE.GROUP_NOWMEMBER:
				msgError = objResult.getString("err_str");
				
				EGLoger.i(TAG, "msgError = " + msgError);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgGroupExitUnpackage
	 * @Description 退出群解析
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgGroupExitUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			// Only 2101 and 8103 set msgError; every other code is returned as it is.
			case 2101:
			case 8103:
				msgError = objResult.getString("err_str");
				
				EGLoger.i(TAG, "msgError = " + msgError);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgGroupRemoveUnpackage
	 * @Description 群组踢出成员解析
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgGroupRemoveUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			// 2101, 8103, 8110 and 8111 set msgError; a 0 reply lets _msgJsonUnpackage return
			// GROUP_REMOVE.
			case 2101:
			case 8103:
			case 8110:
			case 8111:
				msgError = objResult.getString("err_str");
				
				EGLoger.i(TAG, "msgError = " + msgError);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgGroupRenameUnpackage
	 * @Description 群组重命名解析
	 * @param @param reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgGroupRenameUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			// 2101, 8101 and 8103 set msgError; a 0 reply lets _msgJsonUnpackage return
			// GROUP_RENAME.
			case 2101:
			case 8101:
			case 8103:
				msgError = objResult.getString("err_str");
				
				EGLoger.i(TAG, "msgError = " + msgError);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgGroupSendTxtUnpackage
	 * @Description 群发消息解析
	 * @param @param
	 *            reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgGroupSendTxtUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			// 3112, 8103, 8106-8108 and 8114 set msgError; a 0 reply lets _msgJsonUnpackage return
			// GROUP_SENDTXT.
			switch (err_code) {

			case 3112:
			case 8103:
			case 8106:
			case 8107:
			case 8108:
			case ERR_CODE.GROUP_NOTMEMBER:
				msgError = objResult.getString("err_str");
				
				EGLoger.i(TAG, "errMsg = " + msgError);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgGroupReceiveTxtUnpackage
	 * @Description 群接收消息回调
	 * @param @param
	 *            reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgGroupReceiveTxtUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objData = JSONUtils.getJSONObject(json, "data", null);

			int u_groupMsgId = objData.getInt("grp_msg_id");
			int u_msgType = objData.getInt("msg_type");
			int u_groupId = objData.getInt("group_id");
			String u_group_name = "";
			int u_receiveId = objData.getInt("recv_id");
			int u_sendId = objData.getInt("send_id");
			String u_send_remark = "";
			String u_send_headUrl = "";
			String u_msg = objData.getString("msg");
			int u_timeToken = objData.getInt("time_token");
			String u_send_time = objData.getString("send_time");

			// Talk type 1 marks text. The group name, sender remark and head URL are left empty.
			int u_talkType = 1;

			// groupChatMsgData holds only the latest group message, whether text or image, so a
			// later one replaces it.
			groupChatMsgData = new GroupChatMsgData(u_groupMsgId, u_msgType,
					u_groupId, u_group_name, u_receiveId, u_sendId,
					u_send_remark, u_send_headUrl, u_talkType, u_msg,
					u_timeToken, u_send_time);

			rs = OK;

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgGroupSendImgUnpackage
	 * @Description 群组发送图片消息解析
	 * @param @param
	 *            reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgGroupSendImgUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			// Also matches RESULT_NOT_OBJ (1007) and the image codes 4105 and 4106, along with the
			// group text codes except 8107.
			case ERR_CODE.RESULT_NOT_OBJ:
			case 3112:
			case 4105:
			case 4106:
			case 8103:
			case 8106:
			case 8108:
			case ERR_CODE.GROUP_NOTMEMBER:
				msgError = objResult.getString("err_str");
				
				EGLoger.i(TAG, "errMsg = " + msgError);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgGroupReceiveImgUnpackage
	 * @Description 群组接收图片消息解析
	 * @param @param
	 *            reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgGroupReceiveImgUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objData = JSONUtils.getJSONObject(json, "data", null);

			int u_groupMsgId = objData.getInt("grp_msg_id");
			int u_msgType = objData.getInt("msg_type");
			int u_groupId = objData.getInt("group_id");
			String u_group_name = "";
			int u_receiveId = objData.getInt("recv_id");
			int u_sendId = objData.getInt("send_id");
			String u_send_remark = "";
			String u_send_headUrl = "";
			// Stores pic_url in the message field and uses talk type 2; these are the only ways
			// the image record differs from the text record built by _msgGroupReceiveTxtUnpackage.
			String u_msg = objData.getString("pic_url");
			int u_timeToken = objData.getInt("time_token");
			String u_send_time = objData.getString("send_time");

			int u_talkType = 2;

			groupChatMsgData = new GroupChatMsgData(u_groupMsgId, u_msgType,
					u_groupId, u_group_name, u_receiveId, u_sendId,
					u_send_remark, u_send_headUrl, u_talkType, u_msg,
					u_timeToken, u_send_time);

			rs = OK;

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgGroupAllToReadUnpackage
	 * @Description 阅读中收到所有未读消息提醒解析
	 * @param @param
	 *            reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgGroupAllToReadUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			case OK:
				
				JSONArray dataArray = JSONUtils.getJSONArray(json, "data", null);
				
				if (dataArray != null) {
					
					int len = dataArray.length();
					
					for(int i = 0; i < len; i++){
						
						JSONObject obj = dataArray.getJSONObject(i);
						
						// Group summaries go into the same msgDataList as the chat and system
						// lists. Each gets msgType 1, group_name in the status slot, group_id in
						// the id slot and no_read_num as the unread count.
						int msgType = 1;
						String status = obj.getString("group_name");
						int userId = obj.getInt("group_id");
						String logo = obj.getString("head_img");
						int unReadCount = obj.getInt("no_read_num");
						int talk_type = obj.getInt("is_pic");
						String time = obj.getString("send_time");
						String nick = obj.getString("msg");
						
						String dis = "1.5km";
						
						MessageData msg = new MessageData(msgType, status,
								userId, logo, unReadCount, "",
								-1, time, "", dis, false);
						
						if (talk_type == 0) {
							msg.setMessage(nick);
						} else if (talk_type == 1) {
							msg.setMessage("[图片]");
						}
						
						msgDataList.add(msg);
					}
					
				}
				
				break;

			default:
				
				String errMsg = objResult.getString("err_str");
				
				EGLoger.i(TAG, "errMsg = " + errMsg);
				
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title _msgGroupToReadUnpackage
	 * @Description 阅读未读聊天消息解析
	 * @param @param
	 *            reData
	 * @param @return
	 * @return int
	 * @throws
	 */
	private static int _msgGroupToReadUnpackage(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			case OK:
				
				// Appends one GroupMsgToReadData per message to groupToReadDataList, which only
				// ClearGroupToReadDataList empties. A bad item stops the loop with the earlier
				// items kept.
				JSONArray dataArray = JSONUtils.getJSONArray(json, "data", null);
				
				if (dataArray != null) {
					
					int len = dataArray.length();
					
					for (int i = 0; i < len; i++) {
						
						JSONObject obj = dataArray.getJSONObject(i);
						
						int grp_msg_id = obj.getInt("grp_msg_id");
						int group_id = obj.getInt("group_id");
						int send_id = obj.getInt("send_id");
						int msg_type = obj.getInt("msg_type");
						int is_pic = obj.getInt("is_pic");
						String msg = obj.getString("msg");
						String send_time = obj.getString("send_time");
						int time_token = obj.getInt("time_token");
						
						GroupMsgToReadData data = new GroupMsgToReadData(grp_msg_id, group_id, send_id, msg_type, is_pic, msg, send_time, time_token);
						
						groupToReadDataList.add(data);
					}
				}
				
				break;

			default:
				
				String errMsg = objResult.getString("err_str");
				
				EGLoger.i(TAG, "errMsg = " + errMsg);
				
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

	/**
	 * 
	 * @Title GetMsgTxt
	 * @Description 获取接收到的文字信息
	 * @param @return
	 * @return ChatMsgTxtData
	 * @throws
	 */
	public static ChatMsgTxtData GetMsgTxt() {

		// Returns the last message stored by _msgReceiveTxtUnpackage, or null before any has
		// arrived.
		return msgTxt;
	}

	/**
	 * 
	 * @Title SetMsgImgBaseCode
	 * @Description 缓存图片数据
	 * @param @param
	 *            baseCode
	 * @return void
	 * @throws
	 */
	public static void SetMsgImgBaseCode(String baseCode) {
		// Stored independently of msgImg; ClearMsgImg resets both together.
		msgImgBaseCode = baseCode;
	}

	/**
	 * 
	 * @Title GetMsgImgBaseCode
	 * @Description 获取缓存的图片数据
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String GetMsgImgBaseCode() {
		return msgImgBaseCode;
	}

	/**
	 * 
	 * @Title GetMsgImg
	 * @Description 获取接收的图片信息
	 * @param @return
	 * @return ChatMsgImgData
	 * @throws
	 */
	public static ChatMsgImgData GetMsgImg() {
		return msgImg;
	}

	/**
	 * 
	 * @Title ClearMsgImg
	 * @Description 清除图片缓存数据
	 * @param
	 * @return void
	 * @throws
	 */
	public static void ClearMsgImg() {
		// After this, GetMsgImg and GetMsgImgBaseCode return null until the next image arrives.
		msgImg = null;
		msgImgBaseCode = null;
	}

	/**
	 * 
	 * @Title getMsgError
	 * @Description 提取输出错误信息
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String getMsgError() {
		// Holds err_str from the latest reply whose err_no matched a parser's listed codes.
		// Successful replies do not reset it; setMsgError(null) clears it.
		return msgError;
	}

	/**
	 * 
	 * @Title setMsgError
	 * @Description 设置返回的错误信息
	 * @param @param
	 *            error
	 * @return void
	 * @throws
	 */
	public static void setMsgError(String error) {

		msgError = error;
	}

	/**
	 * 
	 * @Title GetMsgDataList
	 * @Description 提取输出消息列表
	 * @param @return
	 * @return List<MessageData>
	 * @throws
	 */
	public static List<MessageData> GetMsgDataList() {

		// Returns the live list, not a copy. Changes the caller makes affect it, and entries
		// appended by a later parse appear in a list already handed out.
		return msgDataList;

	}

	/**
	 * 
	 * @Title ClearMsgDataList
	 * @Description 清除数据
	 * @param @return
	 * @return void
	 * @throws
	 */
	public static void ClearMsgDataList() {

		// Call this before requesting a new chat, system or group summary list, because those
		// three parsers only ever append.
		msgDataList.clear();
	}

	/**
	 * Returns the live list filled by _msgReceiveChatMsgToReadUnpackage.
	 */
	public static List<ChatMsgToReadData> GetChatToReadMsgDataList() {
		return chatToReadDataList;
	}

	/**
	 * Only this method empties the list; the parser never does.
	 */
	public static void ClearChatToReadMsgDataList() {
		chatToReadDataList.clear();
	}

	public static List<GroupMsgToReadData> GetGroupMsgToReadDataList() {
		
		
		// Returns the live list filled by _msgGroupToReadUnpackage.
		return groupToReadDataList;
	}
	
	/**
	 * 
	 * @Title ClearGroupToReadDataList
	 * @Description 清除群聊未读数据
	 * @param
	 * @return void
	 * @throws
	 */
	public static void ClearGroupToReadDataList() {
		groupToReadDataList.clear();
	}
	
	/**
	 * 
	 * @Title getReceiveAddData
	 * @Description 获取接收到的好友请求
	 * @param @return
	 * @return SysMsgData
	 * @throws
	 */
	public static SysMsgData getReceiveAddData() {
		// The latest friend request from _msgReceiveAddUnpackage, or null before one arrives or
		// after setReceiveAddData(null).
		return receiveAddData;
	}

	public static void setReceiveAddData(SysMsgData receiveAddData) {
		MsgEntity.receiveAddData = receiveAddData;
	}

	/**
	 * The latest system notice stored by _msgReceiveSysUnpackage.
	 */
	public static SysEgData getReceiveSysData() {
		return receiveSysData;
	}

	public static void setReceiveSysData(SysEgData receiveSysData) {
		MsgEntity.receiveSysData = receiveSysData;
	}

	/**
	 * The group built from the latest successful GROUP_CREATE reply that carried data.
	 */
	public static GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public static void setGroupInfo(GroupInfo groupInfo) {
		MsgEntity.groupInfo = groupInfo;
	}

	/**
	 * The latest group text or image; the record's talk type is 1 for text and 2 for an image.
	 */
	public static GroupChatMsgData getGroupChatMsgData() {
		return groupChatMsgData;
	}

	public static void setGroupChatMsgData(GroupChatMsgData groupChatMsgData) {
		MsgEntity.groupChatMsgData = groupChatMsgData;
	}

	/**
	 * 
	 * @Title getJsonStr
	 * @Description JSON字符串提取
	 * @param @param reData
	 * @param @return
	 * @return String
	 * @throws
	 */
	public static String getJsonStr(String reData){
		
		// Runs the same four checks as MsgUnpackage but returns the body instead of dispatching
		// it. null covers every failure, including a body that is not a JSON object.
		String rs = null;

		
		if (reData == null) {
			EGLoger.i(TAG, "params null");
			return rs;
		}

		int len = reData.length();
		if (len < HEAD_LEN) {
			EGLoger.i(TAG, "msg pkg invalid");
			return rs;
		}

		String pkg_head = reData.substring(0, HEAD_LEN);
		if (!isHeadValid(pkg_head)) {
			EGLoger.i(TAG, "msg pkg invalid, discart");
			return rs;
		}

		rs = reData.substring(HEAD_LEN, len);
		
		if (!isJson(rs)) {
			EGLoger.i(TAG, "ERR_CODE = " + ERR_CODE.ERROR_JSON);
			rs = null;
			return rs;
		}
		
		return rs;
	}
	
	/**
	 * The only instance method here, so it needs a MsgEntity object. It takes a bare JSON body
	 * with no header, returns err_no or FAILED, and logs err_str only for 5101.
	 */
	public int UnpackageHeart(String reData) {

		int rs = FAILED;

		try {

			JSONObject json = new JSONObject(reData);

			JSONObject objResult = JSONUtils
					.getJSONObject(json, "result", null);

			int err_code = objResult.getInt("err_no");

			rs = err_code;

			switch (err_code) {

			case 5101:
				String errMsg = objResult.getString("err_str");
				EGLoger.i(TAG, "Heart failed, errMsg = " + errMsg);
				break;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			rs = FAILED;
		}

		return rs;
	}

}

/*
 * Builds and parses the framed text packets of a chat protocol. Each packet is an 18-character
 * header followed by a JSON body: "EG", a five-digit command type, a ten-digit zero-padded byte
 * length of the body, and "E"; image sends also carry a Base64 tail. The Json...PKG methods
 * assemble outgoing requests from their arguments plus the session kept in static fields. The
 * response and Unpackage methods check the header with isHeadValid and the body with isJson, then
 * dispatch on the command type to private parsers. Those parsers return the server err_no and
 * leave results in static fields and lists, read through getters and cleared by the caller.
 */
package com.sylator.android.util.msg;

import android.graphics.Bitmap;
import android.util.Log;

import com.sylator.android.BaseApplication;
import com.sylator.android.bean.ChatMsgImgData;
import com.sylator.android.bean.ChatMsgToReadData;
import com.sylator.android.bean.ChatMsgTxtData;
import com.sylator.android.bean.GroupChatMsgData;
import com.sylator.android.bean.GroupInfo;
import com.sylator.android.bean.GroupMsgToReadData;
import com.sylator.android.bean.MessageData;
import com.sylator.android.msgplatform.mode.MsgAckData;
import com.sylator.android.bean.SysEgData;
import com.sylator.android.bean.SysMsgData;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.utils.EGEncrypt;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields. Every method except UnpackageHeart is static, so the class acts as a
 * shared codec plus a holding area for the last parsed results, seen by every caller in the
 * process.
 */
public class MsgEntity
{
    private static final String TAG = "MsgEntity";

    /* user server info [start] */
    public static final String  USER_SERVER_HOST    = "chat.example";           //user server ip host
    public static final int     USER_PORT           = 5500;                     //user server port
    /**
     * Appended last to the text hashed into the login encrypt_code in JsonUserLoginRequestPKG,
     * after the command type, user name and password.
     */
    public static final String  USER_SECURE_KEY     = "YOUR_SECURE_KEY";        //user secure key

    /**
     * Not final: a successful JsonUserLoginResponse overwrites this host and CONNECT_PORT with the
     * ip and port from the reply's data object. They keep their initial values only until then.
     */
    public static String        CONNECT_SERVER_HOST = "192.168.1.32";
    public static int           CONNECT_PORT        = 5501;
    /* user server info [end] */

    public static final String ENCODING = "UTF-8";
    /**
     * Frame markers. Every header must start with PACKAGE_HEADER_CHECK_START and end with
     * PACKAGE_HEADER_CHECK_END, and isHeadValid rejects a header missing either.
     */
    private static final String PACKAGE_HEADER_CHECK_START = "EG";
    private static final String PACKAGE_HEADER_CHECK_END = "E";
    /**
     * Added after the Base64 image text in _getImgBaseData, so the image tail also ends with a
     * marker. Its two bytes are counted in the size field of image requests.
     */
    public static final String PACKAGE_IMGBASE_CHECK_END = "EG";
    /**
     * Widths of the header's length and type fields. Every builder and every substring offset in
     * the parsers depends on them, so changing either changes the wire format on both sides.
     */
    private static final int HEAD_PKG_LEN = 10;
    private static final int HEAD_TYPE_LEN = 5;

    /**
     * Works out to 2 + 5 + 10 + 1 = 18. The type digits sit at indices 2 to 6, the length digits
     * at 7 to 16, and the end marker at 17.
     */
    public static final int HEAD_LEN = 2 + HEAD_TYPE_LEN + HEAD_PKG_LEN + 1;

    /**
     * OK doubles as the err_no value the server sends for success. FAILED is returned locally
     * whenever a packet or body cannot be parsed.
     */
    public static final int OK = 0;
    public static final int FAILED = -1;

    /**
     * Appended last to the text hashed into the connect request's encrypt_code, in the place that
     * USER_SECURE_KEY takes for login.
     */
    private static final String CONNECT_SECURE_KEY_DEFAULT = "YOUR_SECURE_KEY";

    /**
     * Session state written only by a successful login reply. Before that, the connect request is
     * built from -1 and null, which string concatenation renders as "-1" and "null".
     */
    private static int userLoginId = -1;
    private static String userSess_id = null;

    public static final int BUFFER_SIZE_MAX = 1024;
    /**
     * Whitelist of the 28 accepted command types. A header whose type field does not convert to
     * one of these fails isHeadValid, and getJsonDataType returns -1 for it. It includes
     * GROUP_RECEIVETXT and GROUP_RECEIVEIMG, which have no string form in CMD_TYPE.
     */
    private static int[] cmdType =
        {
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
        	        CMD_TYPE_INT.GROUP_TOREAD
        };

    /**
     * Five-character strings placed verbatim into outgoing headers. Each must stay exactly
     * HEAD_TYPE_LEN characters long, or the header no longer totals HEAD_LEN and isHeadValid
     * rejects it.
     */
    public static final class CMD_TYPE
    {
		public static final String USER_LOGIN = "00011";
    	public static final String CONNECT = "00021";
    	public static final String SEND_TXT = "00031";
    	public static final String RECEIVE_TXT = "00033";
    	public static final String SEND_IMG = "00041";
    	public static final String RECEIVE_IMG = "00043";
    	public static final String HEART = "00051";
    	public static final String KICK = "00061"; 
    	public static final String CHATTOREAD = "00081";
    	public static final String SYSTEMTOREAD = "00082";
    	public static final String CHAT_TOREAD = "00083";
    	public static final String CHAT_READ = "00091";
    	public static final String MSG_ACK = "00092";
    	public static final String ADD_REQUEST = "00101";
    	public static final String RECEIVE_ADD = "00103"; 
    	public static final String RECEIVE_ADDRESPONSE = "00104"; 
    	public static final String RECEIVE_SYS = "00111"; 
        public static final String GROUP_CREATE = "00121"; 
        public static final String GROUP_ADD = "00122"; 
        public static final String GROUP_EXIT = "00123"; 
        public static final String GROUP_REMOVE = "00125"; 
        public static final String GROUP_RENAME = "00126"; 
        public static final String GROUP_SENDTXT = "00131"; 
        public static final String GROUP_SENDIMG = "00141"; 
        public static final String GROUP_ALLTOREAD = "00151"; 
        public static final String GROUP_TOREAD = "00152"; 
    }
    /**
     * Numeric forms of the same codes, used in the switch dispatch after the header's five-digit
     * field is converted. For example, "00031" becomes 31, which is SEND_TXT.
     */
    public static final class CMD_TYPE_INT
    {
    	public static final int USER_LOGIN = 11;
    	public static final int CONNECT = 21;
    	public static final int SEND_TXT = 31;
    	public static final int RECEIVE_TXT = 33;
    	public static final int SEND_IMG = 41;
    	public static final int RECEIVE_IMG = 43;
    	public static final int HEART = 51;
    	public static final int KICK = 61; 
    	public static final int CHATTOREAD = 81;
    	public static final int SYSTEMTOREAD = 82;
    	public static final int CHAT_TOREAD = 83;
    	public static final int CHAT_READ = 91;
    	public static final int MSG_ACK = 92;
    	public static final int ADD_REQUEST = 101;
    	public static final int RECEIVE_ADD = 103; 
    	public static final int RECEIVE_ADDRESPONSE = 104; 
    	public static final int RECEIVE_SYS = 111; 
        public static final int GROUP_CREATE = 121; 
        public static final int GROUP_ADD = 122; 
        public static final int GROUP_EXIT = 123; 
        public static final int GROUP_REMOVE = 125; 
        public static final int GROUP_RENAME = 126; 
        public static final int GROUP_SENDTXT = 131; 
        public static final int GROUP_RECEIVETXT = 133; 
        public static final int GROUP_SENDIMG = 141; 
        public static final int GROUP_RECEIVEIMG = 143; 
        public static final int GROUP_ALLTOREAD = 151; 
        public static final int GROUP_TOREAD = 152; 
    }

    /**
     * The response parsers below match err_no against literal numbers rather than these constants.
     * Several of the literals equal them, for example 3108, 3110, 3111, 3113, 3109 and 3304.
     */
    public static final class ERR_CODE
    {
    	public static final int ERROR_JSON = 1000; //json格式错误
    	public static final int ERROR_TYPE = 1001; //type错误
    	public static final int ERROR_DATA = 1002; //报文数据错误

    	//客户端自行定义
    	public static final int TYPE_NOT_INT = 1003; //type非int类型
    	public static final int NONE_PKG_TYPE = 1004; //非通讯类型报文
    	public static final int SERVER = 1005; //服务器请求地址报错
    	public static final int DATA_NOT_OBJ = 1006; //data不是对象
    	public static final int RESULT_NOT_OBJ = 1007; //result不是对象
    	public static final int PKG_INVALID = 1008; //不合法包，丢弃，未处理
    	
    	//对请求报错
    	public static final int ADDSELF_FORBID = 3109; //不能添加自己为好友
    	public static final int ADDFRIEND_FORBID = 3304; //该号码禁止添加好友
    	public static final int SENDTXT_NOTFRIEND = 3108; //非好友禁止发送消息
    	public static final int SENDIMG_NOTFRIEND = 4109; //非好友禁止发送图片
    	public static final int SENDMSG_YOURBLACKFRIEND = 3110; //你已经被对方拉入黑名单，无法发送消息
    	public static final int SENDMSG_HISBLACKFRIEND = 3111; //对方在你的黑名单中，无法发送消息
    	public static final int SENDMSG_ONLYCHATFRIEND = 3113; //非聊天好友不能发送消息
        public static final int GROUP_NOTMEMBER = 8114; //非群好友
        public static final int GROUP_NOWMEMBER = 8115;
    }

    /**
     * Single-item results of the last matching push. Each new packet of that kind replaces the
     * previous object, so a reader only ever sees the most recent one.
     */
    private static ChatMsgTxtData msgTxt = null;    //chat txt data
    private static ChatMsgImgData msgImg = null;    //chat img data
    private static String msgImgBaseCode = null;    //img base64 code
    /**
     * Holds err_str from the last failed reply whose code a parser lists. A success or an unlisted
     * code leaves it untouched, so it can still hold an older message until setMsgError resets it.
     */
    private static String msgError = null;          //callback error msg

    /**
     * These lists grow across calls: parsers only append. Callers must use the Clear methods
     * before a fresh fetch, or entries repeat. msgDataList is fed by three parsers: unread chat,
     * system and group summaries.
     */
    private static List<MessageData> msgDataList = new ArrayList<>();
    private static List<ChatMsgToReadData> chatToReadDataList = new ArrayList<>();
    private static List<GroupMsgToReadData> groupToReadDataList = new ArrayList<>();
    private static SysMsgData receiveAddData = null;
    private static SysEgData  receiveSysData = null;
    private static GroupInfo groupInfo = null;
    private static GroupChatMsgData groupChatMsgData = null;

    /**
     * Runs its checks in order: exact length 18, "EG" start, "E" end, a known type, and a positive
     * body length. The first failing check decides the result. For example, "EG00031" +
     * "0000000045" + "E" passes, while the same header with "00032" fails the type check because
     * 32 is not in cmdType.
     */
    public static boolean isHeadValid(String head)
    {
        boolean valid = false;
        // A null head throws NullPointerException. The parsers here only pass a substring taken
        // after a length check.
        int len = head.length();
        if (len != HEAD_LEN)
        {
            Log.i(TAG, "len = " + Integer.toString(len));
            Log.i(TAG, "ERR_CODE = lenth error");
        }
        else if (!head.startsWith(PACKAGE_HEADER_CHECK_START))
        {
            // wrong start marker: rejected without log
        }
        else if (!head.endsWith(PACKAGE_HEADER_CHECK_END))
        {
            Log.i(TAG, "ERR_CODE = " + Integer.toString(ERR_CODE.ERROR_DATA) + ", end error");
        }
        else if (!_isHeadTypeValid(head))
        {
            Log.i(TAG, "ERR_CODE = " + Integer.toString(ERR_CODE.ERROR_TYPE));
        }
        else if (!_isHeadDataLenthValid(head))
        {
            Log.i(TAG, "ERR_CODE = " + Integer.toString(ERR_CODE.ERROR_DATA) + ", len data error");
        }
        else
        {
            valid = true;
        }

        return valid;
    }

    /**
     * Reads the ten-digit field at indices 7 to 16; for example, "0000000045" gives 45. Nothing is
     * validated here, so call it only on a header that passed isHeadValid.
     */
    public static int getJsonDataLen(String head)
    {
        String lenStr = head.substring(2 + HEAD_TYPE_LEN, 2 + HEAD_TYPE_LEN + HEAD_PKG_LEN);

        return NumFormatConvert.StrToInt(lenStr);
    }

    /**
     * Returns the matching cmdType value, or -1 when the five-digit field is not a listed code. It
     * is the same scan as _isHeadTypeValid, but returns the code instead of a flag.
     */
    public static int getJsonDataType(String head)
    {
        int type = -1;

        String typeStr = head.substring(2, 2 + HEAD_TYPE_LEN);
        int[] arr = cmdType;
        for (int data : arr)
        {
            if (data == NumFormatConvert.StrToInt(typeStr))
            {
                type = data;
                break;
            }
        }

        return type;
    }

    private static boolean _isHeadTypeValid(String head)
    {
        boolean valid = false;

        // The field is converted again on every loop step; the result is the same each time.
        String typeStr = head.substring(2, 2 + HEAD_TYPE_LEN);
        int[] arr = cmdType;

        for (int data : arr)
        {
            if(data == NumFormatConvert.StrToInt(typeStr))
            {
                valid = true;
                break;
            }
        }

        return valid;
    }

    /**
     * A zero or negative result fails. A header that announces an empty body is rejected even when
     * its markers and type are correct.
     */
    private static boolean _isHeadDataLenthValid(String head)
    {
        String lenStr = head.substring(2 + HEAD_TYPE_LEN, 2 + HEAD_TYPE_LEN + HEAD_PKG_LEN);
        int len = NumFormatConvert.StrToInt(lenStr);

        return (len > 0);
    }

    /**
     * Rejects null, empty text and the literal text "null" before trying to parse. Otherwise the
     * result is true only when org.json accepts the text as a JSON object, so a body holding a
     * JSON array returns false.
     */
    public static boolean isJson(String str)
    {
        boolean valid = true;

        if ((null == str) || ("".equals(str)) || ("null".equals(str)))
        {
            valid = false;
            Log.i(TAG, "json null");
        }
        else
        {
            try
            {
                // The object is built only to test parsing and is then dropped; each caller parses
                // the text again afterwards.
                new JSONObject(str);
            }
            catch (JSONException jsonError)
            {
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Builds the login request: a data object with credentials and device ids, an encrypt_code
     * hash beside it, and a USER_LOGIN header. If building the JSON fails, the body stays empty
     * and the length field becomes ten zeros.
     */
    public static String JsonUserLoginRequestPKG(String userName, String pwd, int accountType)
    {
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        // An int followed by a String concatenates as text. With user name "user1" and password
        // "pw", the hashed text is "11user1pw" followed by USER_SECURE_KEY.
        String encryptStr = CMD_TYPE_INT.USER_LOGIN + userName + pwd + USER_SECURE_KEY;

        String encrypt_code = EGEncrypt.MD5(encryptStr);

        try
        {
            JSONObject data = new JSONObject();
            data.put("paopao_name", userName);
            data.put("paopao_pwd", pwd);
            data.put("platform", 2);
            data.put("login_type", accountType);
            data.put("version_type", 2);
            // Device and push ids are read from BaseApplication statics when the packet is built,
            // so they must be set before login.
            data.put("device_id", BaseApplication.EGDEVICEID);
            data.put("registration_id", BaseApplication.JPUSHID);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("encrypt_code", encrypt_code);
            jsonObj.put("data", data);

            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The length field counts UTF-8 bytes of the body, not characters. Non-ASCII names
        // therefore give a larger number than jsonData.length().
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.USER_LOGIN + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;

        return pkg;
    }

    /**
     * Takes no arguments and is built only from the session fields saved by JsonUserLoginResponse,
     * so it must be called after a successful login reply has been parsed.
     */
    public static String JsonUserConnectRequestPKG()
    {
        String pkg = "";
        String jsonData = "";
        String headStr = "";

        // String.valueOf makes the whole expression text from the first term. With user id 7 and
        // session id "s1", the hashed text is "217s1" followed by CONNECT_SECURE_KEY_DEFAULT.
        String encryptStr = String.valueOf(CMD_TYPE_INT.CONNECT) + userLoginId + userSess_id + CONNECT_SECURE_KEY_DEFAULT;
        String encrypt_code = EGEncrypt.MD5(encryptStr);

        try
        {
            JSONObject data = new JSONObject();
            data.put("user_id", userLoginId);
            data.put("sess_id", userSess_id);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("encrypt_code", encrypt_code);
            jsonObj.put("data", data);

            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.CONNECT + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;

        return pkg;
    }

    /**
     * The heartbeat body is always {"data":{"online":1}}, with no ids and no hash.
     */
    public static String JsonHeartRequstPKG()
    {
        String pkg = "";
        String jsonData = "";
        String headStr = "";

        try
        {
            JSONObject data = new JSONObject();
            data.put("online", 1);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("data", data);

            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.HEART + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;

        return pkg;
    }

    /**
     * Plain text message request. time_token is the local clock in milliseconds at build time.
     * Unlike login and connect, no encrypt_code is added.
     */
    public static String JsonTxtSendRequestPKG(int targetId, int hostId, String msg)
    {
        String pkg = "";
        String jsonData = "";
        String headStr = "";

        try
        {
            JSONObject data = new JSONObject();
            data.put("recv_id", targetId);
            data.put("send_id", hostId);
            data.put("msg", msg);
            data.put("time_token", _getSystemTimeStamp());
            
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("data", data);
            
            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.SEND_TXT + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;
        
        return pkg;
    }
    
	/**
	 * The header length covers only the JSON part. The Base64 image text with its "EG" marker is
	 * appended after it, and the JSON's size field gives that tail's byte count.
	 */
	public static String JsonImgSendRequestPKG(int targetId, int hostId, String imgPath)
	{
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        // Logs the ids and the image path at info level on every image send.
        Log.i(TAG, "hostId = " + hostId + ", targetId = " + targetId + ", imgPath = " + imgPath);
        // Computed before the JSON so its byte count can go into size. It is null when no bitmap
        // could be loaded, which gives size 0 and no tail.
        String base =  _getImgBaseData(imgPath);
        try
        {
            JSONObject data = new JSONObject();
            data.put("recv_id", targetId);
            data.put("send_id", hostId);
            data.put("time_token", _getSystemTimeStamp());
            
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("size", _getImgPKGSize(base));
            // pic_size is the file length on disk and ext is the text after the last dot of the
            // path. Both come from the path, not from the decoded bitmap.
            jsonObj.put("pic_size", _getImgSize(imgPath));
            jsonObj.put("ext", _getImgExt(imgPath));
            jsonObj.put("data", data);
            
            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.SEND_IMG + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        // The tail is appended after the length field was computed, so it is not counted there.
        pkg = headStr + jsonData + (base == null ? "" : base);
        Log.i(TAG, "base = ");
        
        return pkg;
	}
	
	/**
	 * Asks for the unread chat summary of a user. The reply, type CHATTOREAD, is turned into
	 * MessageData rows by _msgReceiveChatToReadUnpackage.
	 */
	public static  String JsonChatToReadRequestPKG(int hostId)
	{
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        try
        {
            JSONObject data = new JSONObject();
            data.put("user_id", hostId);
            
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("data", data);
            
            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.CHATTOREAD + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;
        
        return pkg;
	}
	
	/**
	 * Same body shape as the chat summary request, under type SYSTEMTOREAD. Replies add rows to
	 * msgDataList through _msgReceiveSystemToReadUnpackage.
	 */
	public static  String JsonSystemToReadRequestPKG(int hostId)
	{
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        try
        {
            JSONObject data = new JSONObject();
            data.put("user_id", hostId);
            
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("data", data);
            
            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.SYSTEMTOREAD + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;
        
        return pkg;
	}
	
	/**
	 * Asks for the unread messages sent to hostId by one sender. Replies fill chatToReadDataList,
	 * one entry per message.
	 */
	public static  String JsonChatMsgToReadRequestPKG(int hostId, int targetId)
	{
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        try
        {
            JSONObject data = new JSONObject();
            data.put("user_id", hostId);
            data.put("send_id", targetId);
            
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("data", data);
            
            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.CHAT_TOREAD + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;
        
        return pkg;
	}
	
	/**
	 * Marks messages as read. hostId goes into recv_id and targetId into send_id, the reverse of
	 * the send builders' mapping, because here the host is the receiver. talk_type is passed
	 * through unchanged.
	 */
	public static  String JsonReadDoneRequestPKG(int hostId, int targetId, int talkType)
	{
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        try
        {
            JSONObject data = new JSONObject();
            data.put("recv_id", hostId);
            data.put("send_id", targetId);
            data.put("talk_type", talkType);
            
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("data", data);
            
            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.CHAT_READ + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;
        
        return pkg;
	}
	
	/**
	 * Acknowledges received messages by id and type, and null entries are skipped. An empty list
	 * leaves the body empty, giving a header-only packet whose length field is ten zeros. A null
	 * list throws NullPointerException, which the JSONException handler does not catch.
	 */
	public static String JsonMsgAckRequestPKG(int hostId, List<MsgAckData> list)
	{
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        try
        {
        	if (!list.isEmpty())
        	{
                JSONArray jsonArr = new JSONArray();
                for (int i = 0, len = list.size(); i < len; i++)
                {
                    MsgAckData data = list.get(i);
                    if (data != null)
                    {
                        JSONObject jsonObjTmp = new JSONObject();
                        jsonObjTmp.put("msg_id", data.getMsgId());
                        jsonObjTmp.put("msg_type", data.getMsgType());
                        jsonArr.put(jsonObjTmp);
                    }
                }
                
                JSONObject jsonObj = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("ack_msg_list", jsonArr);
                data.put("user_id", hostId);
                
                jsonObj.put("data", data);
                jsonData = jsonObj.toString();
        	}
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.MSG_ACK + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;
        
        return pkg;
	}
	
	/**
	 * Friend request with a greeting text. The server's answer comes back as ADD_REQUEST and is
	 * checked by _msgAddRequestUnpackage.
	 */
	public static String JsonAddFriendRequestPKG(int targetId, int hostId, String msg)
	{
		String pkg = "";
		String jsonData = "";
		String headStr = "";
		try
        {
			JSONObject jsonObj = new JSONObject();
			JSONObject data = new JSONObject();
            data.put("recv_id", targetId);
            data.put("send_id", hostId);
            data.put("msg", msg);

            jsonObj.put("data", data);
            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
		headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.ADD_REQUEST + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;

		return pkg;
	}
	
	/**
	 * Answers a friend request: reply_id is the host and request_id the requester. attitude is
	 * written as given and is sent under type RECEIVE_ADDRESPONSE.
	 */
	public static String JsonAddFriendReplyRequestPKG(int targetId, int hostId, int attitude)
	{
		String pkg = "";
		String jsonData = "";
		String headStr = "";
		try
        {
			JSONObject jsonObj = new JSONObject();
			JSONObject data = new JSONObject();
            data.put("reply_id", hostId);
            data.put("request_id", targetId);
            data.put("attitude", attitude);

            jsonObj.put("data", data);
            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
		headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.RECEIVE_ADDRESPONSE + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;

		return pkg;
	}

    /**
     * Creates a group with initial members given as numeric strings. Null and empty entries are
     * skipped, and the rest are converted with NumFormatConvert.StrToInt. An empty list gives a
     * header-only packet with a zero length field, as in the ack builder.
     */
    public static String JsonGroupCreateRequestPKG(int hostId, String groupName, int groupLevel, List<String> list)
    {
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        try
        {
            if (!list.isEmpty())
            {
                JSONArray jsonArr = new JSONArray();
                for (int i = 0, len = list.size(); i < len; i++)
                {
                    String data = list.get(i);
                    if ((data != null) && !data.equals(""))
                    {
                        jsonArr.put(NumFormatConvert.StrToInt(data));
                    }
                }

                JSONObject jsonObj = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("group_member", jsonArr);
                data.put("user_id", hostId);
                data.put("group_name", groupName);
                data.put("group_level", groupLevel);

                jsonObj.put("data", data);
                jsonData = jsonObj.toString();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_CREATE + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;

        return pkg;
    }

    /**
     * Adds friends to an existing group, sending them under the key friend_list. The list
     * filtering and empty-list behaviour are the same as in JsonGroupCreateRequestPKG.
     */
    public static String JsonGroupAddRequestPKG(int hostId, int groupId, List<String> list)
    {
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        try
        {
            if (!list.isEmpty())
            {
                JSONArray jsonArr = new JSONArray();
                for (int i = 0, len = list.size(); i < len; i++)
                {
                    String data = list.get(i);
                    if ((data != null) && !data.equals(""))
                    {
                        jsonArr.put(NumFormatConvert.StrToInt(data));
                    }
                }

                JSONObject jsonObj = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("friend_list", jsonArr);
                data.put("user_id", hostId);
                data.put("group_id", groupId);

                jsonObj.put("data", data);
                jsonData = jsonObj.toString();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_ADD + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;

        return pkg;
    }

    /**
     * Leave-group request carrying only the user and group ids. The reply is checked by
     * _msgGroupExitUnpackage.
     */
    public static String JsonGroupExitRequestPKG(int userId, int groupId)
    {
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        try
        {
            JSONObject jsonObj = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("user_id", userId);
            data.put("group_id", groupId);

            jsonObj.put("data", data);
            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_EXIT + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;

        return pkg;
    }

    /**
     * Removes member removeId from a group on behalf of hostId. The reply is checked by
     * _msgGroupRemoveUnpackage.
     */
    public static String JsonGroupRemoveRequestPKG(int hostId, int groupId, int removeId)
    {
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        try
        {
            JSONObject jsonObj = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("user_id", hostId);
            data.put("group_id", groupId);
            data.put("remove_id", removeId);

            jsonObj.put("data", data);
            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_REMOVE + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;

        return pkg;
    }

    /**
     * Renames a group. The new name is sent as given, with no length or empty check here.
     */
    public static String JsonGroupRenameRequestPKG(int userId, int groupId, String groupName)
    {
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        try
        {
            JSONObject jsonObj = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("user_id", userId);
            data.put("group_id", groupId);
            data.put("group_name", groupName);

            jsonObj.put("data", data);
            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_RENAME + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;

        return pkg;
    }

    /**
     * Group text send. msg_type is fixed at 1 here and in the group image builder, and time_token
     * is the local millisecond clock.
     */
    public static String JsonGroupTxtSendRequestPKG(int targetGroupId, int hostId, String msg)
    {
        String pkg = "";
        String jsonData = "";
        String headStr = "";

        try
        {
            JSONObject data = new JSONObject();
            data.put("send_id", hostId);
            data.put("group_id", targetGroupId);
            data.put("msg", msg);
            data.put("msg_type", 1);
            data.put("time_token", _getSystemTimeStamp());

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("data", data);

            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_SENDTXT + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;

        return pkg;
    }

    /**
     * Framed exactly like JsonImgSendRequestPKG: a JSON part with size, pic_size and ext, then the
     * Base64 tail outside the header length, addressed by group_id instead of recv_id.
     */
    public static String JsonGroupImgSendRequestPKG(int targetGroupId, int hostId, String imgPath)
    {
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        Log.i(TAG, "hostId = " + hostId + ", targetGroupId = " + targetGroupId + ", imgPath = " + imgPath);
        String base =  _getImgBaseData(imgPath);
        try
        {
            JSONObject data = new JSONObject();
            data.put("group_id", targetGroupId);
            data.put("send_id", hostId);
            data.put("msg_type", 1);
            data.put("time_token", _getSystemTimeStamp());

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("size", _getImgPKGSize(base));
            jsonObj.put("pic_size", _getImgSize(imgPath));
            jsonObj.put("ext", _getImgExt(imgPath));
            jsonObj.put("data", data);

            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_SENDIMG + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData + (base == null ? "" : base);
        Log.i(TAG, "base = ");

        return pkg;
    }

    /**
     * Asks for the unread summary of every group the user belongs to. The reply adds group rows to
     * msgDataList.
     */
    public static  String JsonGroupAllToReadRequestPKG(int hostId)
    {
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        try
        {
            JSONObject data = new JSONObject();
            data.put("user_id", hostId);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("data", data);

            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_ALLTOREAD + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;

        return pkg;
    }

    /**
     * Asks for the unread messages of one group. The reply fills groupToReadDataList.
     */
    public static  String JsonGroupToReadRequestPKG(int hostId, int targetGroupId)
    {
        String pkg = "";
        String jsonData = "";
        String headStr = "";
        try
        {
            JSONObject data = new JSONObject();
            data.put("user_id", hostId);
            data.put("group_id", targetGroupId);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("data", data);

            jsonData = jsonObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        headStr = PACKAGE_HEADER_CHECK_START + CMD_TYPE.GROUP_TOREAD + _getJsonLenStr(jsonData) + PACKAGE_HEADER_CHECK_END;
        pkg = headStr + jsonData;

        return pkg;
    }

	/**
	 * Left-pads the UTF-8 byte count of json with zeros to HEAD_PKG_LEN digits; a 45-byte body
	 * gives "0000000045". If the count already had ten or more digits, the loop would run zero
	 * times and add no padding.
	 */
	private static String _getJsonLenStr(String json)
	{
        String str = "";
		String lenStr = "";

        try
        {
            // UTF-8 is a charset every Java platform must support, so the catch branch is not
            // expected to run. If it did, lenStr would stay empty and the field would be ten
            // zeros.
            lenStr += json.getBytes(ENCODING).length;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // left-pad the byte length with zeros to the header length field size
        for (int i = 0, nlen = HEAD_PKG_LEN - lenStr.length(); i < nlen; i++)
        {
        	str += "0";
        }

		return str + lenStr;
	}

    private static long _getSystemTimeStamp()
    {
    	return System.currentTimeMillis();
    }
    
    /**
     * Byte count of the Base64 tail including its "EG" marker: 4000 Base64 characters plus the
     * marker give 4002. It is 0 for a null tail and stays -1 only if encoding throws.
     */
    private static int _getImgPKGSize(String base64Str)
    {
    	int size  = -1;
    	
    	if (base64Str == null)
    	{
    		size = 0;
    	} 
    	else
    	{
        	try
    		{
        		size = base64Str.getBytes(MsgEntity.ENCODING).length;
    		} 
        	catch (UnsupportedEncodingException e1)
    		{
    			e1.printStackTrace();
    		}
    	}
    	return size;
    }
	
	/**
	 * The file length is cast to int. The result is -1 when the path is not an existing regular
	 * file.
	 */
	private static int _getImgSize(String path)
	{
		int size = -1;
		File file = new File(path);
		if (file.isFile())
		{
			size = (int) file.length();
		}
		
		return size;
	}
	
	/**
	 * Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole path is
	 * returned. A path ending in a dot gives an empty string.
	 */
	private static String _getImgExt(String path)
	{
		return path.substring(path.lastIndexOf(".") + 1);
	}
	
	/**
	 * Returns the string from Base64Convert.Bitmap2StrByBase64 with PACKAGE_IMGBASE_CHECK_END
	 * appended, or null when ImageUtil.urlToBitmap gives no bitmap.
	 */
	private static String _getImgBaseData(String path)
	{
		String baseCode = null;
		Bitmap bmp = _getImgBmp(path);
		
		if (bmp != null)
		{
			baseCode = Base64Convert.Bitmap2StrByBase64(bmp);
			baseCode = baseCode + PACKAGE_IMGBASE_CHECK_END;
		}
		
		return baseCode;
	}
	
	private static Bitmap _getImgBmp(String path)
	{
		return ImageUtil.urlToBitmap(path);
	}

    /**
     * Parses the login reply. It checks length, header and JSON, then returns err_no. On 0 it
     * stores sess_id, user_id, ip and port into the statics the connect request uses; for 1101 to
     * 1105 it logs err_str. A missing field raises JSONException and the result becomes FAILED,
     * but fields stored before the failure stay changed.
     */
    public static int JsonUserLoginResponse(String pkg)
    {
    	Log.i(TAG, "login unpackage...");
        int errNo = FAILED;
        if (null == pkg)
        {
            Log.i(TAG, "params null");
        }
        else
        {
            int len = pkg.length();

            // A packet shorter than a header cannot be split. A packet of exactly 18 characters
            // passes this check, but its empty body is then rejected by isJson.
            if (len < HEAD_LEN)
            {
                Log.i(TAG, "pkg invalid");
            }
            else
            {
        		String head = pkg.substring(0, HEAD_LEN);

                if (!MsgEntity.isHeadValid(head))
                {
                    Log.i(TAG, "pkg invalid, discart");
                }
                else
                {
                	String jsonStr = pkg.substring(HEAD_LEN, len);

                    if (!isJson(jsonStr))
                    {
                        Log.i(TAG, "ERR_CODE = " + Integer.toString(ERR_CODE.ERROR_JSON));
                    }
                    else
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
                            // errNo takes the server value before the switch, so an unlisted
                            // non-zero code is returned unchanged and without a log line.
                            errNo = resultObject.getInt("err_no");
                            switch (errNo)
                            {
                                case OK :
                                {
                                    JSONObject dataJson = JSONUtils.getJSONObject(jsonObject, "data", null);
                                    // Stored in this order, so a reply that lacks port still
                                    // leaves the new session id, user id and host in place while
                                    // the method returns FAILED.
                                    userSess_id = dataJson.getString("sess_id");
                                    userLoginId = dataJson.getInt("user_id");
                                    CONNECT_SERVER_HOST = dataJson.getString("ip");
                                    CONNECT_PORT = dataJson.getInt("port");
                                    Log.i(TAG, "Login succes");
                                    break;
                                }
                                case 1101 :
                                case 1102 :
                                case 1103 :
                                case 1104 :
                                case 1105 :
                                {
                                	String errMsg = resultObject.getString("err_str");
                                	Log.i(TAG, "errMsg = " + errMsg);
                                    break;
                                }
                                default :
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            errNo = FAILED;
                        }
                    }
                }
            }
        }

        return errNo;
    }

    /**
     * Connect reply: returns err_no and logs err_str for 2101 to 2104. Nothing is stored on
     * success, and the login session fields stay as they are.
     */
    public static int JsonUserConnectResponse(String pkg)
    {
    	Log.i(TAG, "connect unpackage...");
        int errNo = FAILED;

        if (null == pkg)
        {
            Log.i(TAG, "params null");
        }
        else
        {
            int len = pkg.length();

            if (len < HEAD_LEN)
            {
            	Log.i(TAG, "pkg invalid");
            }
            else
            {
                String head = pkg.substring(0, HEAD_LEN);

                if (!MsgEntity.isHeadValid(head))
                {
                    Log.i(TAG, "pkg invalid, discart");
                }
                else
                {
                	String jsonStr = pkg.substring(HEAD_LEN, len);

                	if (!MsgEntity.isJson(jsonStr))
                	{
                		Log.i(TAG, "ERR_CODE = " + Integer.toString(ERR_CODE.ERROR_JSON));
                	}
                	else
                	{
                		try 
                		{
                			JSONObject jsonObject = new JSONObject(jsonStr);
                            JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
                            errNo = resultObject.getInt("err_no");
                            switch (errNo)
                            {
	                            case OK :
	                                break;
	                            case 2101 :
	                            case 2102 :
	                            case 2103 :
	                            case 2104 :
	                            {
	                                String errMsg = resultObject.getString("err_str");
	                                Log.i(TAG, "errMsg = " + errMsg);
	                            	break;
	                            }
	                            default :
                            }
    					} 
                		catch (JSONException e) 
    					{
    						e.printStackTrace();
    						errNo = FAILED;
    					}   
                	}
                }
            }
        }

        return errNo;
    }

    /**
     * Heartbeat reply with the same framing checks as the other responses. Only code 5101 has its
     * err_str logged.
     */
    public static int JsonUserHeartResponse(String pkg)
    {
    	int errNo = FAILED;
    	if (null == pkg)
        {
            Log.i(TAG, "params null");
        }
    	else
    	{
            int len = pkg.length();
            if (len < HEAD_LEN)
            {
            	Log.i(TAG, "pkg invalid");
            }
            else 
            {
                String head = pkg.substring(0, HEAD_LEN);
                if (!MsgEntity.isHeadValid(head))
                {
                    Log.i(TAG, "pkg invalid, discart");
                }
                else
                {
                	String jsonStr = pkg.substring(HEAD_LEN, len);
                	if (!MsgEntity.isJson(jsonStr))
                	{
                		Log.i(TAG, "ERR_CODE = " + Integer.toString(ERR_CODE.ERROR_JSON));
                	}
                	else
                	{
                		try 
                		{
                			JSONObject jsonObject = new JSONObject(jsonStr);
                			JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
                			errNo = resultObject.getInt("err_no");
                            switch (errNo)
                            {
	                            case OK :
	                                break;
	                            case 5101 :
                            	{
                            		String errMsg = resultObject.getString("err_str");
                            		Log.i(TAG, "errMsg = " + errMsg);
                            		break;
                            	}
	                            default :
                            }
						} 
                		catch (JSONException e) 
						{
							e.printStackTrace();
							errNo = FAILED;
						}
                	}
                }
            }
        }
    	
    	return errNo;
    }
    
    /**
     * Same checks, parsing and return value as JsonUserHeartResponse; only the log texts differ.
     */
    public static int JsonUserMsgResponse(String pkg)
    {
    	int errNo = FAILED;
    	if (null == pkg)
        {
            Log.i(TAG, "params null");
        }
    	else
    	{
            int len = pkg.length();

            if (len < HEAD_LEN)
            {
            	Log.i(TAG, "msg pkg invalid");
            }
            else 
            {
                String head = pkg.substring(0, HEAD_LEN);

                if (!MsgEntity.isHeadValid(head))
                {
                    Log.i(TAG, "msg pkg invalid, discart");
                }
                else
                {
                	String jsonStr = pkg.substring(HEAD_LEN, len);

                	if (!MsgEntity.isJson(jsonStr))
                	{
                		Log.i(TAG, "ERR_CODE = " + Integer.toString(ERR_CODE.ERROR_JSON));
                	}
                	else
                	{
                		try 
                		{
                			JSONObject jsonObject = new JSONObject(jsonStr);
                            JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
                            errNo = resultObject.getInt("err_no");

                            switch (errNo)
                            {
	                            case OK :
	                                break;
	                            case 5101 :
		                        {
		                            String errMsg = resultObject.getString("err_str");
		                            Log.i(TAG, "errMsg = " + errMsg);
	                                break;
		                        }
	                            default :
                            }
						} 
                		catch (JSONException e) 
						{
							e.printStackTrace();
							errNo = FAILED;
						}
                	}
                }
            }
        }
    	
    	return errNo;
    }

    /**
     * Main entry for incoming packets. After the framing checks it returns what _msgJsonUnpackage
     * gives, or FAILED. The value mixes ranges: a command type when the packet was handled, or a
     * server err_no or FAILED when a checked reply failed.
     */
    public static int MsgUnpackage(String pkg)
    {
    	int errNo = FAILED;
    	if (null == pkg)
        {
            Log.i(TAG, "params null");
        }
    	else
    	{
            int len = pkg.length();

            if (len < HEAD_LEN)
            {
            	Log.i(TAG, "msg pkg invalid");
            }
            else 
            {
                String head = pkg.substring(0, HEAD_LEN);

                if (!MsgEntity.isHeadValid(head))
                {
                    Log.i(TAG, "msg pkg invalid, discart");
                }
                else
                {
                	String jsonStr = pkg.substring(HEAD_LEN, len);

                	if (!MsgEntity.isJson(jsonStr))
                	{
                		Log.i(TAG, "ERR_CODE = " + Integer.toString(ERR_CODE.ERROR_JSON));
                	}
                	else
                	{
                		errNo = _msgJsonUnpackage(head, jsonStr);
                	}
                }
            }
        }
    	
    	return errNo;
    }

    /**
     * Dispatches a body the caller has already split off, using a type the caller supplies, with
     * no framing checks. It returns that type unchanged and discards the handler results. Only the
     * twelve listed types are parsed; the group codes and the rest fall to default and do nothing.
     */
    public static int MsgJsonUnpackage(int type, String jsonStr)
    {
		switch (type)
		{
            case CMD_TYPE_INT.SEND_TXT :
            {
            	_msgSendTxtUnpackage(jsonStr);
                break;
            }
            case CMD_TYPE_INT.RECEIVE_TXT :
            {
            	_msgReceiveTxtUnpackage(jsonStr);
                break;     
            }
            case CMD_TYPE_INT.SEND_IMG :
            {
            	_msgSendImgUnpackage(jsonStr);
                break;
            }
            case CMD_TYPE_INT.RECEIVE_IMG :
            {
            	_msgReceiveImgUnpackage(jsonStr);
                
                break;
            }
            case CMD_TYPE_INT.HEART :
            {
            	_msgReceiveHeartUnpackage(jsonStr);
            	
            	break;
            }
            case CMD_TYPE_INT.KICK :
            {
            	_msgReceiveKickUnpackage(jsonStr);
            	
            	break;
            }
            case CMD_TYPE_INT.CHATTOREAD :
            {
            	_msgReceiveChatToReadUnpackage(jsonStr);
            	
            	break;
            }
            case CMD_TYPE_INT.SYSTEMTOREAD :
            {
            	_msgReceiveSystemToReadUnpackage(jsonStr);
            	
            	break;
            }
            case CMD_TYPE_INT.CHAT_TOREAD :
            {
            	_msgReceiveChatMsgToReadUnpackage(jsonStr);
            	
            	break;
            }
            case CMD_TYPE_INT.ADD_REQUEST :
            {
            	_msgAddRequestUnpackage(jsonStr);
            	
            	break;
            }
            case CMD_TYPE_INT.RECEIVE_ADD :
            {
            	_msgReceiveAddUnpackage(jsonStr);
            	
            	break;
            }
            case CMD_TYPE_INT.RECEIVE_ADDRESPONSE :
            {
            	_msgReceiveAddResponseUnpackage(jsonStr);
            	
            	break;
            }
            default :
                break;
		}

    	return type;
    }

    /**
     * Reads the type from header indices 2 to 6 and runs the matching parser. Replies to this
     * client's own requests return their err_no when it is not 0; pushed items and unread lists
     * ignore the parser result. Otherwise the type is returned, so a successful text send returns
     * 31.
     */
    private static int _msgJsonUnpackage(String head, String jsonStr)
    {
        int type = NumFormatConvert.StrToInt(head.substring(2, 2 + HEAD_TYPE_LEN));

        switch (type)
        {
            // Login and connect replies have dedicated parsers, so they pass through here unparsed
            // and just return their type.
            case CMD_TYPE_INT.USER_LOGIN :
                break;
            case CMD_TYPE_INT.CONNECT :
                break;
            case CMD_TYPE_INT.SEND_TXT :
            {
                int errNo = _msgSendTxtUnpackage(jsonStr);
                if (errNo != OK)
                {
                    // Every literal code the parsers list is four digits, above the largest
                    // command type of 152, and FAILED is -1, so callers can tell an error from a
                    // handled type by its range.
                    return errNo;
                }
                break;
            }
            case CMD_TYPE_INT.RECEIVE_TXT :
            {
            	_msgReceiveTxtUnpackage(jsonStr);
                break;
            }
            case CMD_TYPE_INT.SEND_IMG :
            {
                int errNo = _msgSendImgUnpackage(jsonStr);
                if (errNo != OK)
                {
                    return errNo;
                }
                break;
            }
            case CMD_TYPE_INT.RECEIVE_IMG :
            {
            	_msgReceiveImgUnpackage(jsonStr);
                
                break;
            }
            case CMD_TYPE_INT.HEART :
            {
            	_msgReceiveHeartUnpackage(jsonStr);
            	
            	break;
            }
            case CMD_TYPE_INT.KICK :
            {
            	_msgReceiveKickUnpackage(jsonStr);
            	
            	break;
            }
            case CMD_TYPE_INT.CHATTOREAD :
            {
            	_msgReceiveChatToReadUnpackage(jsonStr);
            	
            	break;
            }
            case CMD_TYPE_INT.SYSTEMTOREAD :
            {
            	_msgReceiveSystemToReadUnpackage(jsonStr);
            	
            	break;
            }
            case CMD_TYPE_INT.CHAT_TOREAD :
            {
            	_msgReceiveChatMsgToReadUnpackage(jsonStr);
            	
            	break;
            }
            // CHAT_READ and MSG_ACK replies are accepted without reading their body.
            case CMD_TYPE_INT.CHAT_READ :
                break;
            case CMD_TYPE_INT.MSG_ACK :
                break;
            case CMD_TYPE_INT.ADD_REQUEST :
            {
                int errNo = _msgAddRequestUnpackage(jsonStr);
                if (errNo != OK)
                {
                    return errNo;
                }
            	break;
            }
            case CMD_TYPE_INT.RECEIVE_ADD :
            {
            	_msgReceiveAddUnpackage(jsonStr);
            	
            	break;
            }
            case CMD_TYPE_INT.RECEIVE_ADDRESPONSE :
            {
                int errNo = _msgReceiveAddResponseUnpackage(jsonStr);
                if (errNo != OK)
                {
                    return errNo;
                }

                break;
            }
            case CMD_TYPE_INT.RECEIVE_SYS :
            {
                _msgReceiveSysUnpackage(jsonStr);

                break;
            }
            case CMD_TYPE_INT.GROUP_CREATE :
            {
                int errNo = _msgGroupCreateUnpackage(jsonStr);
                if (errNo != OK)
                {
                    return errNo;
                }

                break;
            }
            case CMD_TYPE_INT.GROUP_ADD :
            {
                int errNo = _msgGroupAddUnpackage(jsonStr);
                if (errNo != OK)
                {
                    return errNo;
                }
                break;
            }
            case CMD_TYPE_INT.GROUP_EXIT :
            {
                int errNo = _msgGroupExitUnpackage(jsonStr);
                if (errNo != OK)
                {
                    return errNo;
                }

                break;
            }
            case CMD_TYPE_INT.GROUP_REMOVE :
            {
                int errNo = _msgGroupRemoveUnpackage(jsonStr);
                if (errNo != OK)
                {
                    return errNo;
                }

                break;
            }
            case CMD_TYPE_INT.GROUP_RENAME :
            {
                int errNo = _msgGroupRenameUnpackage(jsonStr);
                if (errNo != OK)
                {
                    return errNo;
                }

                break;
            }
            case CMD_TYPE_INT.GROUP_SENDTXT :
            {
                int errNo = _msgGroupSendTxtUnpackage(jsonStr);
                if (errNo != OK)
                {
                    return errNo;
                }

                break;
            }
            case CMD_TYPE_INT.GROUP_RECEIVETXT :
            {
                _msgGroupReceiveTxtUnpackage(jsonStr);

                break;
            }
            case CMD_TYPE_INT.GROUP_SENDIMG :
            {
                int errNo = _msgGroupSendImgUnpackage(jsonStr);
                if (errNo != OK)
                {
                    return errNo;
                }

                break;
            }
            case CMD_TYPE_INT.GROUP_RECEIVEIMG :
            {
                _msgGroupReceiveImgUnpackage(jsonStr);

                break;
            }
            case CMD_TYPE_INT.GROUP_ALLTOREAD :
            {
                _msgGroupAllToReadUnpackage(jsonStr);

                break;
            }
            case CMD_TYPE_INT.GROUP_TOREAD :
            {
                _msgGroupToReadUnpackage(jsonStr);

                break;
            }
        }

        return type;
    }

    /**
     * Public, unlike the other parsers. It returns err_no and logs err_str for 5101; other
     * non-zero codes pass through silently.
     */
    public static int _msgReceiveHeartUnpackage(String jsonStr)
    {
    	int errNo = FAILED;
    	try 
    	{
    		JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
			errNo = resultObject.getInt("err_no");
			switch (errNo)
			{
	        	case OK :
	        		Log.i(TAG, "Heart OK");
                	break;
            	case 5101 :
            		String errMsg = resultObject.getString("err_str");
            		Log.i(TAG, "errMsg = " + errMsg);
        			Log.i(TAG, "Heart failed");
            		break;
	            default :
			}
		} 
    	catch (JSONException e) 
		{
			e.printStackTrace();
			errNo = FAILED;
		}
    	
    	return errNo;
    }
    
    /**
     * Reply to a text send. It returns err_no and, for the listed codes, copies err_str into
     * msgError for getMsgError. An unlisted non-zero code leaves msgError unchanged.
     */
    private static int _msgSendTxtUnpackage(String jsonStr)
    {
    	int errNo = FAILED;
    	try 
    	{
    		JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
			errNo = resultObject.getInt("err_no");
			
			switch (errNo)
			{
	        	case OK :
                	break;
            	case 3101 :
            	case 3102 :
            	case 3103 :
            	case 3104 :
            	case 3105 :
            	case 3107 :
            	case 3108 :
            	case 3110 :
            	case 3111 :
            	case 3113 :
                {
                    msgError = resultObject.getString("err_str");
                    Log.i(TAG, "errMsg = " + msgError);
                	break;
                }
	            default :
			}
		} 
    	catch (JSONException e) 
		{
			e.printStackTrace();
			errNo = FAILED;
		}
    	return errNo;
    }
    
    /**
     * Incoming text push with no result block. The data fields build a new ChatMsgTxtData that
     * replaces msgTxt. On a missing field msgTxt keeps its previous object and FAILED is returned.
     */
    private static int _msgReceiveTxtUnpackage(String jsonStr)
    {
    	int errNo = FAILED;
    	try 
    	{
			JSONObject data = JSONUtils.getJSONObject(new JSONObject(jsonStr), "data", null);
			
			int targetId = data.getInt("recv_id");
			int hostId = data.getInt("send_id");
			String msg = data.getString("msg");
			String timetoken = data.getString("send_time");
			int msgType = data.getInt("msg_type");
			int msgId = data.getInt("msg_id");
			msgTxt = new ChatMsgTxtData(targetId, hostId, msg, timetoken, msgType, msgId);
			errNo = OK;
		} 
    	catch (JSONException e) 
		{
			e.printStackTrace();
		}
    	return errNo;
    }
    
    /**
     * Reply to an image send. Its error list mixes the friend and blacklist codes shared with text
     * sends (3108 to 3113) with the 41xx image codes.
     */
    private static int _msgSendImgUnpackage(String jsonStr)
    {
    	int errNo = FAILED;
    	try 
    	{
    		JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
			errNo = resultObject.getInt("err_no");
			
			switch (errNo)
			{
	        	case OK :
                	break;
            	case 3108 :
            	case 3110 :
            	case 3111 :
            	case 3113 :
            	case 4101 :
            	case 4102 :
            	case 4103 :
            	case 4104 :
            	case 4105 :
            	case 4106 :
            	case 4107 :
            	case 4108 :
            	case 4109 :
            	{
                    msgError = resultObject.getString("err_str");
                    Log.i(TAG, "errMsg = " + msgError);
                	break;
            	}
	            default :
			}
		} 
    	catch (JSONException e) 
		{
			e.printStackTrace();
			errNo = FAILED;
		}
    	return errNo;
    }
    
    /**
     * Incoming image push. Ids, time and message id come from data, while size, pic_size and ext
     * are top-level keys, as in the send builder. The url is left empty; the Base64 text is not
     * read here, and msgImgBaseCode is a separate field set through SetMsgImgBaseCode.
     */
    private static int _msgReceiveImgUnpackage(String jsonStr)
    {
    	int errNo = FAILED;
    	try 
    	{
    		JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject data = JSONUtils.getJSONObject(jsonObject, "data", null);
			
			int targetId = data.getInt("recv_id");
			int hostId = data.getInt("send_id");
			String timetoken = data.getString("send_time");
			int msgType = data.getInt("msg_type");
			int msgId = data.getInt("msg_id");
			int size = jsonObject.getInt("size");
			int picSize = jsonObject.getInt("pic_size");
			String ext = jsonObject.getString("ext");
			String url = "";
			msgImg = new ChatMsgImgData(targetId, hostId, size, picSize, ext, timetoken, url, msgType, msgId);
			errNo = OK;
		} 
    	catch (JSONException e) 
		{
			e.printStackTrace();
		}
    
    	return errNo;
    }
    
    /**
     * Returns the user_id found in the kick data rather than an error code, or FAILED on a parse
     * error. _msgJsonUnpackage discards this value.
     */
    private static int _msgReceiveKickUnpackage(String jsonStr)
    {
    	int errNo = FAILED;
    	try 
    	{
			JSONObject data = JSONUtils.getJSONObject(new JSONObject(jsonStr), "data", null);
			
			errNo = data.getInt("user_id");
		} 
    	catch (JSONException e) 
		{
			e.printStackTrace();
		}
    	
    	return errNo;
    }
    
    /**
     * On success, appends one MessageData per data entry to msgDataList. With is_pic 1 a fixed
     * picture label replaces the text, and any other value besides 0 leaves setMessage uncalled.
     * Any non-zero err_no reads err_str. If a later entry fails to parse, earlier entries stay in
     * the list.
     */
    private static int _msgReceiveChatToReadUnpackage(String jsonStr)
    {
    	int errNo = FAILED;
    	try 
    	{
    		JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
			errNo = result.getInt("err_no");
			switch (errNo)
			{
	        	case OK :
	        		JSONArray jsonData = JSONUtils.getJSONArray(jsonObject, "data", null);
	        		if (jsonData != null)
	        		{
		        		int len = jsonData.length();
		        		for (int i = 0; i < len; i++)
		        		{
		        			JSONObject jsonObjTmp = jsonData.getJSONObject(i);

                            int msgType = jsonObjTmp.getInt("msg_type");
                            String name = jsonObjTmp.getString("remark_name"); //名字
                            int with_id = jsonObjTmp.getInt("with_id"); //对方id
                            String head_img = jsonObjTmp.getString("head_img"); //头像
                            int num = jsonObjTmp.getInt("num"); //未读消息数
                            int isPic = jsonObjTmp.getInt("is_pic"); //是否为图片消息：0，文字消息，1：图片消息
                            String sendTime = jsonObjTmp.getString("send_time"); //发送时间（时间戳）
                            String msg = jsonObjTmp.getString("msg");
                            String trend = "";
                            // trend, location and isFriend are fixed literals, not taken from the
                            // packet; the same values are used in the system and group summary
                            // parsers.
                            String location = "1.5km";
                            boolean isFriend = false;

                            // The sixth and seventh slots get "" and -1 here; the system parser
                            // passes remark_name and 1 in them instead.
                            MessageData data = new MessageData(msgType, name, with_id, head_img, num, "", -1, sendTime, trend, location, isFriend);
                            if (isPic == 0)
                            {
                                data.setMessage(msg);
                            }
    		        		else if (isPic == 1)
    		        		{
    		        			data.setMessage("[图片]");
    		        		}

    		        		msgDataList.add(data);
		        		}
	        		}
                	break;
	        	default:
    			{
                    String errMsg = result.getString("err_str");
                    Log.i(TAG, "errMsg = " + errMsg);
                    break;
    			}
			}
		} 
    	catch (JSONException e) 
		{
			e.printStackTrace();
			errNo = FAILED;
		}
    	
    	return errNo;
    }

    /**
     * Builds the same kind of row as the chat parser, but msgType and name start as fixed literals
     * and remark_name goes into the sixth slot. talkType is set to 0 just before the check, so
     * every entry ends with msgType 2 and the second fixed name.
     */
    private static int _msgReceiveSystemToReadUnpackage(String jsonStr)
    {
    	int errNo = FAILED;
    	try 
    	{
    		JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
			errNo = result.getInt("err_no");
			
			switch (errNo)
			{
	        	case OK :
	        		JSONArray jsonData = JSONUtils.getJSONArray(jsonObject, "data", null);
	        		if (jsonData != null)
	        		{
		        		int len = jsonData.length();
		        		for (int i = 0; i < len; i++)
		        		{
		        			JSONObject jsonObjTmp = jsonData.getJSONObject(i);

                            int msgType = 3;
                            String name = "一起吧";
                            int with_id = jsonObjTmp.getInt("with_id"); //对方id
                            String head_img = jsonObjTmp.getString("head_img"); //头像
                            int num = jsonObjTmp.getInt("num"); //未读消息数
                            int isPic = jsonObjTmp.getInt("is_pic"); //是否为图片消息：0，文字消息，1：图片消息
                            String remark_name = jsonObjTmp.getString("remark_name"); //名字
                            String sendTime = jsonObjTmp.getString("send_time"); //发送时间（时间戳）
                            String msg = jsonObjTmp.getString("msg");
                            String trend = "";
                            String location = "1.5km";
                            boolean isFriend = false;

                            int talkType = 0;
                            if (talkType == 0)
                            {
                                msgType = 2;
                                name = "好友请求";
                            }

                            MessageData data = new MessageData(msgType, name, with_id, head_img, num, remark_name, 1, sendTime, trend, location, isFriend);
                            if (isPic == 0)
                            {
                                data.setMessage(msg);
                            }
                            else if (isPic == 1)
                            {
                                data.setMessage("[图片]");
                            }

                            msgDataList.add(data);
		        		}
	        		}
                	break;
	        	default:
    			{
                    String errMsg = result.getString("err_str");
                    Log.i(TAG, "errMsg = " + errMsg);
                    break;
    			}
			}
		} 
    	catch (JSONException e) 
		{
			e.printStackTrace();
			errNo = FAILED;
		}
    	
    	return errNo;
    }
    
    /**
     * On success, appends one ChatMsgToReadData per unread message, keeping send_id, is_pic and
     * msg_id. Non-zero codes only log err_str.
     */
    private static int _msgReceiveChatMsgToReadUnpackage(String jsonStr)
    {
    	int errNo = FAILED;
    	try 
    	{
    		JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
			errNo = result.getInt("err_no");
			
			switch (errNo)
			{
	        	case OK :
	        		JSONArray jsonData = JSONUtils.getJSONArray(jsonObject, "data", null);
	        		if (jsonData != null)
	        		{
		        		int len = jsonData.length();
		        		for (int i = 0; i < len; i++)
		        		{
		        			JSONObject jsonObjTmp = jsonData.getJSONObject(i);
		        			
		        			int sendId = jsonObjTmp.getInt("send_id");
		        			int msgType = jsonObjTmp.getInt("msg_type");
		        			int isPic = jsonObjTmp.getInt("is_pic"); //是否为图片消息：0，文字消息，1：图片消息
		        			String time = jsonObjTmp.getString("send_time");
		        			String msg = jsonObjTmp.getString("msg");
		        			int msgId = jsonObjTmp.getInt("msg_id");
		        			
		        			ChatMsgToReadData data = new ChatMsgToReadData(sendId, msgType, isPic, time, msg, msgId);
		        			chatToReadDataList.add(data);
		        		}
	        		}
                	break;
	        	default:
    			{
                    String errMsg = result.getString("err_str");
                    Log.i(TAG, "errMsg = " + errMsg);
                    break;
    			}
			}
		} 
    	catch (JSONException e) 
		{
			e.printStackTrace();
			errNo = FAILED;
		}
    	
    	return errNo;
    }
    
    /**
     * Reply to a friend request. For 3101 to 3105, 3109 and 3304 it copies err_str into msgError;
     * 0 stores nothing.
     */
    private static int _msgAddRequestUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
            errNo = resultObject.getInt("err_no");
            switch (errNo)
            {
	            case OK :
	                break;
	            case 3101 :
	            case 3102 :
	            case 3103 :
	            case 3104 :
	            case 3105 :
	            case 3109 :
	            case 3304 :
	            {
	                msgError = resultObject.getString("err_str");
	                Log.i(TAG, "msgError = " + msgError);
	                break;
	            }
	            default :
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            errNo = FAILED;
        }
        
        return errNo;
    }
    
    /**
     * Incoming friend request push that replaces receiveAddData. time_token is read with
     * getString, which in org.json also accepts a number and returns it as text.
     */
    private static int _msgReceiveAddUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject data = JSONUtils.getJSONObject(jsonObject, "data", null);
            
            int targetId = data.getInt("recv_id");
            int hostId = data.getInt("send_id");
            String msg = data.getString("msg");
            String headimg = data.getString("head_img");
            String nickname = data.getString("remark_name");
            String timetoken = data.getString("time_token");
            int msgId = data.getInt("msg_id");
            receiveAddData = new SysMsgData(targetId, hostId, msg, headimg, nickname, timetoken, msgId);
            
            errNo = OK;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return errNo;
    }
    
    /**
     * Reply to an answered friend request. Listed codes set msgError, and 3109 and 3304 are shared
     * with the request parser.
     */
    private static int _msgReceiveAddResponseUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
            errNo = result.getInt("err_no");
            switch (errNo)
            {
	            case OK :
	                break;
	            case 3109 :
	            case 3301 :
	            case 3302 :
	            case 3303 :
	            case 3304 :
	            {
	                msgError = result.getString("err_str");
	                Log.i(TAG, "msgError = " + msgError);
	                break;
	            }
	            default :
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            errNo = FAILED;
        }
        
        return errNo;
    }
    
    /**
     * System notice push that replaces receiveSysData with ids, the type field as sysId, the text,
     * the head image and the remark name from data.
     */
    private static int _msgReceiveSysUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
        	JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject data = JSONUtils.getJSONObject(jsonObject, "data", null);
            
            int targetId = data.getInt("recv_id");
            int hostId = data.getInt("send_id");
            int sysId = data.getInt("type");
            String msg = data.getString("msg");
            String headimg = data.getString("head_img");
            String nickname = data.getString("remark_name");
            String timetoken = "1406012925";
            receiveSysData = new SysEgData(targetId, hostId, sysId, msg, headimg, nickname, timetoken);
            
            errNo = OK;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return errNo;
    }

    /**
     * Group creation reply. On 0, a new GroupInfo replaces groupInfo when data is present, with
     * the logo left empty. 2101, 8101 and 8102 copy err_str into msgError.
     */
    private static int _msgGroupCreateUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
            errNo = result.getInt("err_no");
            switch (errNo)
            {
                case OK :
                {
                    JSONObject jsonData = JSONUtils.getJSONObject(jsonObject, "data", null);
                    if (jsonData != null)
                    {
                        int userId = jsonData.getInt("user_id");
                        int groupId = jsonData.getInt("group_id");
                        String groupName = jsonData.getString("group_name");
                        String groupLogo = "";
                        int groupNumber = jsonData.getInt("group_member_num");
                        int groupLevel = jsonData.getInt("group_level");
                        groupInfo = new GroupInfo(userId, groupId, groupName, groupLogo, groupNumber, groupLevel);
                    }
                    break;
                }
                case 2101 :
                case 8101 :
                case 8102 :
                {
                    msgError = result.getString("err_str");
                    Log.i(TAG, "msgError = " + msgError);
                    break;
                }
                default :
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            errNo = FAILED;
        }

        return errNo;
    }

    /**
     * Reply to adding group members. It stores nothing on success; listed codes, including 8114
     * and 8115 from ERR_CODE, set msgError.
     */
    private static int _msgGroupAddUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
            errNo = result.getInt("err_no");
            switch (errNo)
            {
                case OK :
                {
                    break;
                }
                case 2101 :
                case 8103 :
                case 8104 :
                case 8105 :
                case 8112 :
                case 8113 :
                case 8114 :
                case 8115 :
                {
                    msgError = result.getString("err_str");
                    Log.i(TAG, "msgError = " + msgError);
                    break;
                }
                default :
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            errNo = FAILED;
        }

        return errNo;
    }

    /**
     * Leave-group reply. Only 2101 and 8103 set msgError.
     */
    private static int _msgGroupExitUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
            errNo = result.getInt("err_no");
            switch (errNo)
            {
                case OK :
                {
                    break;
                }
                case 2101 :
                case 8103 :
                {
                    msgError = result.getString("err_str");
                    Log.i(TAG, "msgError = " + msgError);
                    break;
                }
                default :
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            errNo = FAILED;
        }

        return errNo;
    }

    /**
     * Member removal reply. 2101, 8103, 8110 and 8111 set msgError.
     */
    private static int _msgGroupRemoveUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
            errNo = result.getInt("err_no");
            switch (errNo)
            {
                case OK :
                {
                    break;
                }
                case 2101 :
                case 8103 :
                case 8110 :
                case 8111 :
                {
                    msgError = result.getString("err_str");
                    Log.i(TAG, "msgError = " + msgError);
                    break;
                }
                default :
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            errNo = FAILED;
        }

        return errNo;
    }

    /**
     * Group rename reply. 2101, 8101 and 8103 set msgError.
     */
    private static int _msgGroupRenameUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
            errNo = result.getInt("err_no");
            switch (errNo)
            {
                case OK :
                {
                    break;
                }
                case 2101 :
                case 8101 :
                case 8103 :
                {
                    msgError = result.getString("err_str");
                    Log.i(TAG, "msgError = " + msgError);
                    break;
                }
                default :
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            errNo = FAILED;
        }

        return errNo;
    }

    /**
     * Reply to a group text send. Listed codes set msgError, and a non-zero value makes
     * _msgJsonUnpackage return it instead of the type.
     */
    private static int _msgGroupSendTxtUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
            errNo = result.getInt("err_no");
            switch (errNo)
            {
                case OK :
                {
                    break;
                }
                case 3112 :
                case 8103 :
                case 8106 :
                case 8107 :
                case 8108 :
                case 8114 :
                {
                    msgError = result.getString("err_str");
                    Log.i(TAG, "errMsg = " + msgError);
                    break;
                }
                default :
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            errNo = FAILED;
        }

        return errNo;
    }

    /**
     * Incoming group text push that replaces groupChatMsgData. The group name, sender name and
     * icon are left empty. The ninth argument 1 marks text, and the image parser passes 2.
     */
    private static int _msgGroupReceiveTxtUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject data = JSONUtils.getJSONObject(jsonObject, "data", null);
            int msgId = data.getInt("grp_msg_id");
            int msgType = data.getInt("msg_type");
            int groupId = data.getInt("group_id");
            String groupName = "";
            int receiveId = data.getInt("recv_id");
            int userId = data.getInt("send_id");
            String userName = "";
            String userIcon = "";
            String msg = data.getString("msg");
            int timeToken = data.getInt("time_token");
            String timeStamp = data.getString("send_time");

            groupChatMsgData = new GroupChatMsgData(msgId, msgType, groupId, groupName, receiveId, userId, userName, userIcon, 1, msg, timeToken, timeStamp);

            errNo = OK;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return errNo;
    }

    /**
     * Reply to a group image send. Its list includes 1007, the value ERR_CODE.RESULT_NOT_OBJ
     * holds, and the image codes 4105 and 4106.
     */
    private static int _msgGroupSendImgUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
            errNo = result.getInt("err_no");
            switch (errNo)
            {
                case OK :
                {
                    break;
                }
                case 1007 :
                case 3112 :
                case 4105 :
                case 4106 :
                case 8103 :
                case 8106 :
                case 8108 :
                case 8114 :
                {
                    msgError = result.getString("err_str");
                    Log.i(TAG, "errMsg = " + msgError);
                    break;
                }
                default :
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            errNo = FAILED;
        }

        return errNo;
    }

    /**
     * Same as the group text parser, except the content is pic_url and the kind argument is 2.
     */
    private static int _msgGroupReceiveImgUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject data = JSONUtils.getJSONObject(jsonObject, "data", null);
            int msgId = data.getInt("grp_msg_id");
            int msgType = data.getInt("msg_type");
            int groupId = data.getInt("group_id");
            String groupName = "";
            int receiveId = data.getInt("recv_id");
            int userId = data.getInt("send_id");
            String userName = "";
            String userIcon = "";
            String msg = data.getString("pic_url");
            int timeToken = data.getInt("time_token");
            String timeStamp = data.getString("send_time");

            groupChatMsgData = new GroupChatMsgData(msgId, msgType, groupId, groupName, receiveId, userId, userName, userIcon, 2, msg, timeToken, timeStamp);

            errNo = OK;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return errNo;
    }

    /**
     * Adds one row per group to msgDataList, with msgType fixed at 1, group_id as with_id and
     * no_read_num as the count. Group rows share the list with chat and system rows, so callers
     * can tell them apart by msgType.
     */
    private static int _msgGroupAllToReadUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
            errNo = resultObject.getInt("err_no");
            switch (errNo)
            {
                case OK :
                    JSONArray jsonData = JSONUtils.getJSONArray(jsonObject, "data", null);
                    if (jsonData != null)
                    {
                        int len = jsonData.length();
                        for (int i = 0; i < len; i++)
                        {
                            JSONObject jsonObjTmp = jsonData.getJSONObject(i);

                            int msgType = 1;
                            String name = jsonObjTmp.getString("group_name"); //名字
                            int with_id = jsonObjTmp.getInt("group_id");
                            String head_img = jsonObjTmp.getString("head_img"); //头像
                            int num = jsonObjTmp.getInt("no_read_num"); //未读消息数
                            int isPic = jsonObjTmp.getInt("is_pic"); //是否为图片消息：0，文字消息，1：图片消息
                            String sendTime = jsonObjTmp.getString("send_time"); //发送时间（时间戳）
                            String msg = jsonObjTmp.getString("msg");
                            String trend = "";
                            String location = "1.5km";
                            boolean isFriend = false;

                            MessageData data = new MessageData(msgType, name, with_id, head_img, num, "", -1, sendTime, trend, location, isFriend);
                            if (isPic == 0)
                            {
                                data.setMessage(msg);
                            }
                            else if (isPic == 1)
                            {
                                data.setMessage("[图片]");
                            }

                            msgDataList.add(data);
                        }
                    }
                    break;
                default:
                {
                    String errMsg = resultObject.getString("err_str");
                    Log.i(TAG, "errMsg = " + errMsg);
                    break;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            errNo = FAILED;
        }

        return errNo;
    }

    /**
     * On success, appends one GroupMsgToReadData per unread group message, keeping grp_msg_id and
     * the time in both string and int form.
     */
    private static int _msgGroupToReadUnpackage(String jsonStr)
    {
        int errNo = FAILED;
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject result = JSONUtils.getJSONObject(jsonObject, "result", null);
            errNo = result.getInt("err_no");
            switch (errNo)
            {
                case OK :
                    JSONArray jsonData = JSONUtils.getJSONArray(jsonObject, "data", null);
                    if (jsonData != null)
                    {
                        int len = jsonData.length();
                        for (int i = 0; i < len; i++)
                        {
                            JSONObject jsonObjTmp = jsonData.getJSONObject(i);

                            int msgId = jsonObjTmp.getInt("grp_msg_id");
                            int groupId = jsonObjTmp.getInt("group_id");
                            int userId = jsonObjTmp.getInt("send_id");
                            int msgType = jsonObjTmp.getInt("msg_type");
                            int isPic = jsonObjTmp.getInt("is_pic"); //是否为图片消息：0，文字消息，1：图片消息
                            String msg = jsonObjTmp.getString("msg");
                            String time = jsonObjTmp.getString("send_time");
                            int timeToken = jsonObjTmp.getInt("time_token");


                            GroupMsgToReadData data = new GroupMsgToReadData(msgId, groupId, userId, msgType, isPic, msg, time, timeToken);
                            groupToReadDataList.add(data);
                        }
                    }
                    break;
                default:
                {
                    String errMsg = result.getString("err_str");
                    Log.i(TAG, "errMsg = " + errMsg);
                    break;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            errNo = FAILED;
        }

        return errNo;
    }

    /**
     * Returns the stored object itself, which is null until the first text push parses.
     */
    public static ChatMsgTxtData GetMsgTxt()
    {
    	return msgTxt;
    }

    public static void SetMsgImgBaseCode(String strCode)
    {
        msgImgBaseCode = strCode;
    }

    public static String GetMsgImgBaseCode()
    {
        return msgImgBaseCode;
    }

    public static ChatMsgImgData GetMsgImg()
    {
        return msgImg;
    }

    /**
     * Resets both image fields together, so the next image push does not pair with an old Base64
     * text.
     */
    public static void ClearMsgImg()
    {
    	msgImg = null;
    	msgImgBaseCode = null;
    }

    public static String getMsgError()
    {
        return msgError;
    }

    public static void setMsgError(String msgError)
    {
        MsgEntity.msgError = msgError;
    }

    /**
     * Returns the live list, not a copy. The caller sees later appends, and ClearMsgDataList
     * empties what it holds.
     */
    public static List<MessageData> GetMsgDataList()
    {
    	return msgDataList;
    }
    
    public static void ClearMsgDataList()
    {
    	msgDataList.clear();
    }
    
    /**
     * Live list; later CHAT_TOREAD replies append to the same object.
     */
    public static List<ChatMsgToReadData> GetChatToReadMsgDataList()
    {
    	return chatToReadDataList;
    }
    
    public static void ClearChatToReadMsgDataList()
    {
    	chatToReadDataList.clear();
    }

    /**
     * Live list; later GROUP_TOREAD replies append to the same object.
     */
    public static List<GroupMsgToReadData> GetGroupMsgToReadDataList()
    {
        return groupToReadDataList;
    }

    public static void ClearGroupToReadDataList()
    {
        groupToReadDataList.clear();
    }

    public static SysMsgData getReceiveAddData()
	{
		return receiveAddData;
	}

	public static void setReceiveAddData(SysMsgData recvAddData)
	{
		receiveAddData = recvAddData;
	}
    
    public static SysEgData getReceiveSysData()
	{
		return receiveSysData;
	}

	public static void setReceiveSysData(SysEgData recvSysData)
	{
		receiveSysData = recvSysData;
	}

    public static GroupInfo getGroupInfo()
    {
        return groupInfo;
    }

    public static void setGroupInfo(GroupInfo info)
    {
        groupInfo = info;
    }

    public static GroupChatMsgData getGroupChatMsgData()
    {
        return groupChatMsgData;
    }

    public static void setGroupChatMsgData(GroupChatMsgData msgData)
    {
        groupChatMsgData = msgData;
    }

    /**
     * Runs the same framing and JSON checks as MsgUnpackage but returns the body text, or null on
     * any failure. It can be paired with getJsonDataType and MsgJsonUnpackage to parse in separate
     * steps.
     */
    public static String getJsonStr(String pkg)
	{
    	String jsonStr = null;
    	if (null == pkg)
        {
            Log.i(TAG, "params null");
        }
    	else
    	{
            int len = pkg.length();

            if (len < HEAD_LEN)
            {
            	Log.i(TAG, "msg pkg invalid");
            }
            else 
            {
                String head = pkg.substring(0, HEAD_LEN);

                if (!MsgEntity.isHeadValid(head))
                {
                    Log.i(TAG, "msg pkg invalid, discart");
                }
                else
                {
                	jsonStr = pkg.substring(HEAD_LEN, len);

                	if (!MsgEntity.isJson(jsonStr))
                	{
                		Log.i(TAG, "ERR_CODE = " + Integer.toString(ERR_CODE.ERROR_JSON));
                		// Reset so that a body failing isJson returns null, the same as a bad
                		// header.
                		jsonStr = null;
                	}
                }
            }
        }
    	
    	return jsonStr;
	}
    
    /**
     * Instance method, unlike the rest, so it needs a MsgEntity object. It parses a heart body
     * that has already been split off and returns err_no, logging err_str for 5101.
     */
    public int UnpackageHeart(String msg)
    {
    	int errNo = FAILED;
    	try 
    	{
    		JSONObject jsonObject = new JSONObject(msg);
			JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
			errNo = resultObject.getInt("err_no");
            switch (errNo)
            {
	            case OK :
	                break;
	            case 5101 :
                {
                    String errMsg = resultObject.getString("err_str");
                    Log.i(TAG, "Heart failed, errMsg = " + errMsg);
                }
	            default :
            }
		} 
    	catch (JSONException e) 
		{
			e.printStackTrace();
			errNo = FAILED;
		}
    	
    	return errNo;
    }
}

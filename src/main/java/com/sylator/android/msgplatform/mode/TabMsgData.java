/*
 * Models one message-tab entry and builds it from JSON. createFromJsonArray parses an array,
 * passes each element's string to parseJson and keeps the non-null results. parseJson copies each
 * present key into the matching public field and returns null on any parse error. Most of the
 * string constants hold the key names that parseJson reads.
 */
package com.sylator.android.msgplatform.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab消息数据实体
 * 
 */
public class TabMsgData implements Serializable, Comparable<TabMsgData> {

	public static final String TABLE_NAME = "tab_msg_data";
	/**
	 * Serializable with a fixed serialVersionUID of 1, so serialized instances stay readable only
	 * while that value is kept.
	 */
	public static final long serialVersionUID = 1;

	public static final String LOGIN_USER_ID = "long_user_id";
	public static final String MSG_TYPE = "msg_type";
	public static final String MSG_ID = "_id";// 消息ID
	public static final String MSG = "msg";// 消息内容
	public static final String TIMESTAMP = "timestamp";// 时间戳
	public static final String RELATE_HEADIMG = "relate_headimg";// 头像
	public static final String SHOW_ID = "show_id";// 秀一秀的id
	public static final String ACTIVE_ID = "active_id";// 活动id
	public static final String ORDER_ID = "order_id";// 订单id
	public static final String RELATE_DATA = "relate_data";
	public static final String URL = "url";
	public static final String READ_STATUS = "read_status";// 是否读过

	/**
	 * Not filled by parseJson or the constructors; SystemMessageData sets it after parsing.
	 */
	public int loginUserId;
	public int msg_id;
	public int msg_type;
	public String msg;
	public long timestamp;
	public String relate_headimg;
	public int show_id;
	public int active_id;
	public int order_id;
	public String relate_data;
	/**
	 * Filled from JSON by parseJson; isRead below is separate, and only the constructors and
	 * setRead set it.
	 */
	public int read_status;
	public String url;

	public boolean isRead;// 已读未读，默认为未读false

	/**
	 * Neither resource id is set by parsing or by the constructors, so both stay 0 until a caller
	 * assigns them.
	 */
	public int msgTypeTxtResId;// 分类描述文字资源ID
	public int msgTypeIconResId;// 分类描述图标资源ID

	public static TabMsgData parseJson(String js) {
		TabMsgData objectBean = new TabMsgData();
		try {
			JSONObject jsOBJ = new JSONObject(js);
			// An absent key leaves its field at the default, 0 or null; a value of the wrong type
			// makes the getter throw, and the whole object is discarded.
			if (jsOBJ.has(MSG_ID)) {
				objectBean.msg_id = jsOBJ.getInt("msg_id");
			}

			if (jsOBJ.has(TIMESTAMP)) {
				objectBean.timestamp = jsOBJ.getLong(TIMESTAMP);
			}
			if (jsOBJ.has(MSG)) {
				objectBean.msg = jsOBJ.getString(MSG);
			}

			if (jsOBJ.has(ACTIVE_ID)) {
				objectBean.active_id = jsOBJ.getInt(ACTIVE_ID);
			}
			if (jsOBJ.has(MSG_TYPE)) {
				objectBean.msg_type = jsOBJ.getInt(MSG_TYPE);
			}

			if (jsOBJ.has(ORDER_ID)) {
				objectBean.order_id = jsOBJ.getInt(ORDER_ID);
			}

			if (jsOBJ.has(RELATE_DATA)) {
				objectBean.relate_data = jsOBJ.getString(RELATE_DATA);
			}

			if (jsOBJ.has(RELATE_HEADIMG)) {
				objectBean.relate_headimg = jsOBJ.getString(RELATE_HEADIMG);
			}
			if (jsOBJ.has(SHOW_ID)) {
				objectBean.show_id = jsOBJ.getInt(SHOW_ID);
			}
			if (jsOBJ.has(READ_STATUS)) {
				objectBean.read_status = jsOBJ.getInt(READ_STATUS);
			}
			if (jsOBJ.has(URL)) {
				objectBean.url = jsOBJ.getString(URL);
			}

			// msg_id is read whether or not the key exists, so an element without msg_id throws
			// here and the method returns null, which createFromJsonArray then skips.
			objectBean.msg_id = jsOBJ.getInt("msg_id");
			return objectBean;
		} catch (Exception e) {
			// 解析失败时返回 null
		}
		return null;
	}

	public static List<TabMsgData> createFromJsonArray(String js) {
		List<TabMsgData> modeBens = new ArrayList<TabMsgData>();
		JSONArray arr;
		try {
			// If the text is not a JSON array the list comes back empty; if an element cannot be
			// read partway through, the entries parsed before it are kept.
			arr = new JSONArray(js);

			for (int i = 0; i < arr.length(); i++) {
				TabMsgData bean = parseJson(arr.getString(i));
				if (bean != null) {
					modeBens.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modeBens;
	}

	public TabMsgData() {
		super();
	}

	/**
	 * The int timestamp is widened into the long field.
	 */
	public TabMsgData(int msg_id, int msg_type, String msg, int timestamp, String relate_headimg, boolean isRead) {
		super();
		this.msg_id = msg_id;
		this.msg_type = msg_type;
		this.msg = msg;
		this.timestamp = timestamp;
		this.relate_headimg = relate_headimg;
		this.isRead = isRead;

	}

	public TabMsgData(int msg_id, int msg_type, String msg, int timestamp, String relate_headimg, int active_id,
			int order_id, String relate_data, boolean isRead) {
		super();
		this.msg_id = msg_id;
		this.msg_type = msg_type;
		this.msg = msg;
		this.timestamp = timestamp;
		this.relate_headimg = relate_headimg;
		this.active_id = active_id;
		this.order_id = order_id;
		this.relate_data = relate_data;
		this.isRead = isRead;

	}

	public TabMsgData(int msg_id, int msg_type, String msg, int timestamp, String relate_headimg, int show_id,
			int active_id, int order_id, String relate_data, boolean isRead) {
		super();
		this.msg_id = msg_id;
		this.msg_type = msg_type;
		this.msg = msg;
		this.timestamp = timestamp;
		this.relate_headimg = relate_headimg;
		this.show_id = show_id;
		this.active_id = active_id;
		this.order_id = order_id;
		this.relate_data = relate_data;
		this.isRead = isRead;

	}

	public int getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Narrows the stored long to int by a cast, while setTimestamp and parseJson accept a full
	 * long.
	 */
	public int getTimestamp() {
		return (int) timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getRelate_headimg() {
		return relate_headimg;
	}

	public void setRelate_headimg(String relate_headimg) {
		this.relate_headimg = relate_headimg;
	}

	public int getShow_id() {
		return show_id;
	}

	public void setShow_id(int show_id) {
		this.show_id = show_id;
	}

	public int getActive_id() {
		return active_id;
	}

	public void setActive_id(int active_id) {
		this.active_id = active_id;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getRelate_data() {
		return relate_data;
	}

	public void setRelate_data(String relate_data) {
		this.relate_data = relate_data;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	@Override
	public String toString() {
		// Omits loginUserId, read_status, url and the two resource ids.
		return "TabMsgData [msg_id=" + msg_id + ", msg_type=" + msg_type + ", msg=" + msg + ", timestamp=" + timestamp
				+ ", relate_headimg=" + relate_headimg + ", show_id=" + show_id + ", active_id=" + active_id
				+ ", order_id=" + order_id + ", relate_data=" + relate_data + ", isRead=" + isRead + "]";
	}

	/**
	 * 根据时间戳升序排序
	 */
	@Override
	public int compareTo(TabMsgData another) {
		// Returns the timestamp difference cast to int: 1000 against 400 gives 600, so this entry
		// sorts after the other.
		return (int) (this.timestamp - another.timestamp);
	}

}

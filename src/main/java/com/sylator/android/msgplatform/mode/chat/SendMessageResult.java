/*
 * Holds the outcome of a send request. parseJson reads msg_id, info and code from the reply's data
 * object, each only when present, so absent keys keep 0 or null. timestamp is never parsed;
 * ChatMessage fills it with the local timestamp of the message it sent. Input that is not a JSON
 * object makes parseJson return null.
 */
package com.sylator.android.msgplatform.mode.chat;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageResult implements Serializable {
    public static final String MSG_ID = "msg_id";
    public static final String INFO = "info";
    public static final String CODE = "code";
	
    public int msgId;
    public String info;
    public int code;
    public long timestamp;

    public static SendMessageResult parseJson(String json) {
        SendMessageResult objectBean = new SendMessageResult();
        try {
        	Log.d("tag", "json:"+json);
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(MSG_ID))
                objectBean.msgId = jsonObject.getInt(MSG_ID);
            if (jsonObject.has(INFO))
                objectBean.info = jsonObject.getString(INFO);
            if (jsonObject.has(CODE))
                objectBean.code = jsonObject.getInt(CODE);
        } catch (Exception e) {
            e.printStackTrace();
            objectBean = null;
        }
        return objectBean;
    }

    /**
     * Each array element is parsed on its own and elements that yield null are dropped. Input that
     * is not an array gives an empty list, and an error part-way keeps the results parsed so far.
     */
    public static List<SendMessageResult> createFromJsonArray(String json) {
        List<SendMessageResult> modeBens = new ArrayList<SendMessageResult>();
        try {
            JSONArray jsonArray=new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                SendMessageResult bean = SendMessageResult.parseJson(jsonArray.getString(i));
                if (bean != null)
                    modeBens.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modeBens;
    }
    
    @Override
	public String toString() {
		return "SendMessageResult [msgId=" + msgId + ", info=" + info
				+ ", code=" + code + ", timestamp=" + timestamp + "]";
	}
}

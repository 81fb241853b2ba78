/*
 * Models one private chat message and the network and list helpers built around it.
 * postPrivateMessage posts this message's fields as a form, and the nested SendMsgRequest listener
 * turns each reply into a SendMessageResult carrying this message's timestamp, which it hands to
 * the caller's Handler as PrivateChatActivity.SEND_MSG. getPrivateMessage fetches messages for the
 * logged-in user and rebroadcasts the raw JSON array, which parseJson and parseJsonArr turn back
 * into instances. The static list helpers scan from the end of a list, so the latest-positioned
 * entry wins. Status fields hold enum ordinals and msgType holds a MsgType value, so the enums fix
 * those stored integers.
 */
package com.sylator.android.msgplatform.mode.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.sylator.android.base.EGApplication;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.msgplatform.activity.PrivateChatActivity;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一条私信聊天信息实体类
 */
public class ChatMessage implements Serializable{

	public static final String TAG = "ChatMessage";

    /**
     * Column and key names; ID, MESSAGE_ID and MESSAGE_INDEX all resolve to the same "_id".
     * MSG_TYPE and the active, paopao and sex keys below also serve as POST parameter names in
     * postPrivateMessage.
     */
    public static final String TABLE_NAME = "egame_chat_msg";
    public static final String ID = "_id";
    public static final String MESSAGE_ID = "_id";
    //自己ID
    public static final String LOGIN_USER_ID = "login_user_id";
    //对方用户
    public static final String CHAT_OTHER_USER_ID = "chat_user_id";
    
    //发送者ID
    public static final String FROM_ID = "from_id";
    public static final String FROM_JSON = "from";
    //接受者ID
    public static final String TO_ID = "to_id";
    public static final String TO_JSON = "to";
    public static final String BODY = "body";
    public static final String TIMESTAMP = "timestamp";
    public static final String MESSAGE_INDEX = "_id";
    public static final String READ_STATUE = "read_statue";
    public static final String SEND_MSG_STATUS = "send_status";
    public static final String MSG_TYPE = "msg_type";
    public static final String SHOW_TYPE = "show_type";
    public static final String SHOW_ID = "show_id";
    public static final String URL = "url";
    
    public static final String ACTIVE_ID= "active_id";//聊天中为活动id
    public static final String PAOPAO_ID= "paopao_id";//聊天中为碰碰id
    public static final String ACTIVE_TITLE = "active_title";//活动名称
    public static final String PAOPAO_TITLE = "paopao_title";//碰碰标题
    public static final String PAOPAO_CONTENT = "paopao_content";//碰碰内容
    public static final String FROM_USER_SEX = "sex";//性别

    public static final int MAX_HEIGHT = 480;
    public static final int MAX_WIGHT = 600;
    public static final int NEED_HEIGTH = 600;
    public static final int NEED_WIDTH = 600;
 
    /**
     * postPrivateMessage sends these only when msgType is paopao_txt, while parseJson reads them
     * with optInt or optString, so they default to 0 or an empty string when absent.
     */
    public int activeId;//聊天中为活动id
    public int paopaoId;//聊天中为碰碰id
    public String activeTitle;//活动名称
    public String paopaoTitle;//碰碰标题
    public String paopaoContent;//碰碰内容
    public int fromUserSex;//发送者性别
    /**
     * 发送消息状态
     *
     */
    public static enum  MsgSendStatus{
        /**
         * 待发送
         */
        send,
        /**
         * 发送失败
         */
    	fail,
        /**
         * 发送成功
         */
        success
    }
    /**
     * readStatus holds one of these ordinals: none is 0, unread 1 and read 2. New instances start
     * as unread and reminders as read, so reordering the constants changes what those integers
     * mean.
     */
    public static enum  MsgReadStatus{
    	none,
        /**
         * 未读
         */
        unread,
        /**
         * 已读
         */
        read
    }
    /**
     * 消息显示类型
     *
     */
    public static enum MsgShowType{
        /**
         * 接收的消息
         */
    	in,
        /**
         * 发送的消息
         */
    	out,
        /**
         * 是一些系统提示
         */
        system_txt,
        /**
         * 显示产品图片
         */
        show_image,
        /**
         * 显示泡泡站图片
         */
        pao_pao_pager
    }
    /**
     * 发送消息类型
     */
    public static enum MsgType{
        /**
         * Each value is 105000 plus the type number the send API takes; postPrivateMessage
         * subtracts 105000, so text_message (105002) goes out as "2".
         */
        show_text_messag(105001),
        text_message(105002),
        paopao_txt(105003);
        
        private  final int value;
    	
    	MsgType(int value) {
    		this.value = value;
    	}

        public int getValue() {
            return value;
        }
    }
    /**
     * A double so that getMaxMessageId can return 0.1 as its not-found value; parseJson reads
     * msg_id with getInt, so parsed ids are whole numbers and cannot equal 0.1.
     */
    public double   id;   //消息ID 
    public int   from;    //发送方 用户id
    public int	 to;    //接收方  用户id
     /*发送方 用户名字,*/
   public String fromName;
    /*接收方 用户名字,*/
   public String toName;
    //消息内容
   public String body;
   //发送消息时间戳
   public long timestamp;
   //消息阅读状态
   public int readStatus = MsgReadStatus.unread.ordinal();
   //消息发送状态
   public int sendStatus = MsgSendStatus.send.ordinal();
   //消息类型
   public int msgType = MsgType.text_message.value;
   //消息显示类型 是接受还是发送出去
   public int showType;//是接受还是发送
   //消息图片地址
   public String url;
   //活动或者泡泡站ID
   public int showId;
   //对方用户的ID
   public int otherUserId ;
   //对方用户头像
   public String otherUserHeadImage;
    //对方用户名称
   public String otherUserName;
   
   public UserInfo userInfo;
    //是否正在请求网络，避免重复请求
    private boolean isRequestNet = false;
   
   public int loginUserId;
   
   //加载数据时的 排序
   public int postion;
    /**
     * Set on each accepted postPrivateMessage call and read by SendMsgRequest. Because a second
     * call is rejected while isRequestNet is true, a request in flight keeps the handler it
     * started with.
     */
    private Handler mHandler;
    
    @Override
    public String toString() {
		return "ChatMessage [body=" + body + ", id=" + id + ", to=" + to
				+ ", from=" + from + ", fromName=" + fromName + ", toName="
				+ toName + ", timestamp=" + timestamp + ", readStatus="
				+ readStatus + ", sendStatus=" + sendStatus + ", msgType="
				+ msgType + ", showType=" + showType + ", url=" + url
				+ ", showId=" + showId + ", otherUserId=" + otherUserId
				+ ", otherUserHeadImage=" + otherUserHeadImage + ", otherUserName="
				+ otherUserName + ", activeId="
				+ activeId + ", paopaoId=" + paopaoId + ", activeTitle="
				+ activeTitle + ", paopaoTitle=" + paopaoTitle
				+ ", paopaoContent=" + paopaoContent + ", fromUserSex="
				+ fromUserSex + ", userInfo=" + userInfo + ", loginUserId="
				+ loginUserId + ", postion=" + postion +", isRequestNet=" + isRequestNet+ "]";
	}

	/**
	 * Returns at once, with no request and no handler message, while an earlier send is still
	 * unanswered. Otherwise it builds the form from from, to and body, adds the paopao fields only
	 * for paopao_txt and show_pic only when url is non-null, and then posts. The outcome arrives
	 * on handler through SendMsgRequest.
	 */
	public void postPrivateMessage(Context context, Handler handler) {
        if(isRequestNet){
            Log.d("chat", "send:正在请求，别重复");
            return;
        }
        mHandler = handler;
        EGHttpImpl mEGHttp = new EGHttpImpl(context,TAG);
        mEGHttp.setShowProgressDialog(false);
        HashMap<String,String> params = new HashMap<String, String>();
       params.put("send_id", from+"");
       params.put("recv_id", to+"");
       params.put("msg", body);
       // Converts the stored MsgType value to the API number; for example paopao_txt 105003
       // becomes "3". parseJson stores msg_type exactly as received.
       params.put(MSG_TYPE, (msgType-105000)+"");
        
        if(msgType== MsgType.paopao_txt.getValue()){
        	params.put(ACTIVE_ID, activeId+"");
        	params.put(ACTIVE_TITLE, activeTitle);
        	params.put(FROM_USER_SEX, fromUserSex+"");
        	params.put(PAOPAO_TITLE, paopaoTitle+"");
        	params.put(PAOPAO_CONTENT, paopaoContent);
        	params.put(PAOPAO_ID, paopaoId+"");
        }
        if(url !=null)
        	params.put("show_pic",url);
        mEGHttp.setShowProgressDialog(false);
        Log.d("chat", "send:"+params);
        // Set only after the guard and just before the post, so a rejected call never touches it;
        // the callbacks clear it once they have reported to the handler.
        isRequestNet = true;
        mEGHttp.post("https://m.api.chatapp.example:17178/v2.4.0/chat/chat/send", params, new SendMsgRequest());
    }

    /**
	 * 发送私信请求
	 */
	class SendMsgRequest implements OnRequestListener{

		/**
		 * A status s of 0 with a parsable "d" object sends the parsed msgId, info and code to the
		 * handler and returns. Any other status, a null ResultMessage or a parsing exception falls
		 * through to the blank-result path below.
		 */
		@Override
		public void onSuccess(String result) {
			EGLoger.i(TAG, result);
            Gson gson = new Gson();
            ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);
            if (rm != null) {
                switch (rm.getS()) {
                    case 0:
                        try {
                            SendMessageResult sendMessageResult = SendMessageResult.parseJson(new JSONObject(result).getJSONObject("d").toString());
                            if(sendMessageResult == null && mHandler == null) {
                                break;
                            }
                            // SendMessageResult.parseJson reads no timestamp, so this copies in
                            // the local one; findMessageByTimestamp matches on that same value.
                            sendMessageResult.timestamp = timestamp;
                            Message hMessage = new Message();
                            hMessage.what = PrivateChatActivity.SEND_MSG;
                            hMessage.obj = sendMessageResult;
                            mHandler.sendMessage(hMessage);
                            isRequestNet = false;
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    default:
                            break;
                }
            }
            // Reply path for a non-zero status or an unreadable reply. A result with msgId 0, code
            // 0 and info null, carrying only the timestamp, goes out under the same SEND_MSG code
            // as a success.
            SendMessageResult sendMessageResult = new SendMessageResult();
            sendMessageResult.timestamp = timestamp;
            Message hMessage = new Message();
            hMessage.what = PrivateChatActivity.SEND_MSG;
            hMessage.obj = sendMessageResult;
            mHandler.sendMessage(hMessage);
            isRequestNet = false;
		}

		@Override
		public void onError(String msg) {
			EGLoger.i(TAG, "onError:"+msg);
			ToastUtil.showToast(EGApplication.getInstance(), msg+"", Toast.LENGTH_SHORT);
			
			SendMessageResult sendMessageResult = new SendMessageResult();
			sendMessageResult.timestamp = timestamp;
			Message hMessage = new Message();
			hMessage.what = PrivateChatActivity.SEND_MSG;
			hMessage.obj = sendMessageResult;
			mHandler.sendMessage(hMessage);
            isRequestNet = false;
		}

		@Override
		public void onUpdateSuccess(String result) {
			
		}
    }
    
    /**
     * msg_id, msg_type, recv_id, send_id and timestamp are read with get*, so a missing or
     * mistyped one throws and the method returns null; the rest use opt* defaults. The sender's
     * head image and name go into the other-user fields. showType keeps its default of 0, the
     * ordinal of in.
     */
    public static ChatMessage parseJson(String resultString) {
    	ChatMessage chatMessage=new ChatMessage();
    	try {
    		JSONObject 	jo = new JSONObject(resultString);
    		chatMessage.id=jo.getInt("msg_id");
    		chatMessage.msgType=jo.getInt("msg_type");
    		chatMessage.to=jo.getInt("recv_id");
    		chatMessage.from=jo.getInt("send_id");
    		chatMessage.body=jo.optString("msg");
    		chatMessage.timestamp=jo.getLong("timestamp");
    		chatMessage.url=jo.optString("show_pic");
            chatMessage.otherUserHeadImage = jo.optString("send_headimg");
            chatMessage.otherUserName = jo.optString("send_username");
    		chatMessage.activeId = jo.optInt("active_id");
        	chatMessage.activeTitle = jo.optString("active_title");//活动名称
        	chatMessage.paopaoId = jo.optInt("paopao_id");
        	chatMessage.paopaoTitle = jo.optString("paopao_title");//碰碰标题
        	chatMessage.paopaoContent = jo.optString("paopao_content");//碰碰内容
        	chatMessage.fromUserSex = jo.optInt("sex");//性别
    	}catch (Exception e) {
            e.printStackTrace();
            chatMessage=null;
        }
    	return chatMessage;
    }
    
    /**
     * Each element goes through parseJson, so an element missing a required key adds a null entry
     * rather than being skipped. Input that is not an array yields an empty list, and a non-object
     * element stops the loop, keeping the entries parsed so far.
     */
    public static List<ChatMessage> parseJsonArr(String resultString) {
    	List<ChatMessage> beans=new LinkedList<ChatMessage>();
    	try {
    		JSONArray ja= new JSONArray(resultString);
    		for(int i=0;i<ja.length();i++){
    			JSONObject 	jo = ja.getJSONObject(i);
    			ChatMessage chatMessage=ChatMessage.parseJson(jo.toString());
    			beans.add(chatMessage);
    		}
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    	return beans;
    }

    /**
     * 根据时间戳查找列表中的数据
     */
    public static ChatMessage findMessageByTimestamp(long timeStamp,List<ChatMessage> mDataArrays){
        // Searches from the end, so when timestamps repeat the latest-positioned match is
        // returned; returns null for a null list or when nothing matches.
        if(mDataArrays != null){
            int size = mDataArrays.size();
            for (int i = size-1;i>=0;i--){
                ChatMessage chatMessage = mDataArrays.get(i);
                if(chatMessage.timestamp == timeStamp){
                    return  chatMessage;
                }
            }
        }
        return  null;
    }
    /**
     * 获取最后一条数据的时间戳
     */
    public static String getLastTimeStamp(List<ChatMessage> mDataArrays) {
        // Returns the last entry's timestamp as decimal text, so 1500 becomes "1500". A null list
        // gives null, and so does an empty one, because the exception from get(-1) is swallowed.
        String timestamp = null;
        if (mDataArrays != null)
            try {
                ChatMessage ChatMessage = mDataArrays.get(mDataArrays.size() - 1);
                timestamp = ChatMessage.timestamp + "";
            } catch (Exception e) {
            }
        return timestamp;
    }

    /**
     * 获取最后一条不是时间戳的数据
     */
    public static ChatMessage getLastMessageIsNotTimesteamp(List<ChatMessage> mDataArrays) {
        // Only the last entry is inspected. If it is a system_txt whose body parses as a long, the
        // method returns null rather than looking further back. Any other last entry is returned
        // as is, and a null or empty list gives null.
        ChatMessage chatMessage = null;
        if (mDataArrays != null && mDataArrays.size() != 0)
            try {
                chatMessage = mDataArrays.get(mDataArrays.size() - 1);
                if (chatMessage.showType == MsgShowType.system_txt.ordinal())
                    try {
                        Long.parseLong(chatMessage.body);
                        chatMessage = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            } catch (Exception e) {
                e.printStackTrace();
                chatMessage = mDataArrays.get(mDataArrays.size() - 1);
            }
        return chatMessage;
    }
    /**
     * 获取最后一条不是时间戳，也不是系统消息的数据
     */
    public static ChatMessage getLastMesageNoSystem(List<ChatMessage> mDataArrays) {
        // Walks back to the latest entry shown as in or out, passing over system_txt, show_image
        // and pao_pao_pager entries; returns null if there is none.
        if (mDataArrays != null){
        	int size = mDataArrays.size();
            for (int i =size-1; i>=0; i--){
            	ChatMessage  chatMessage=mDataArrays.get(i);
                if(chatMessage.showType == ChatMessage.MsgShowType.in.ordinal()
                    || chatMessage.showType == ChatMessage.MsgShowType.out.ordinal()
                        ){
                    return chatMessage;
                }
            };
        }
        return null;
    }
    /**
     * 获取最后一条id不为0的消息的id，没有则返回0.1
     */
    public static double getMaxMessageId(List<ChatMessage> mDataArrays) {
        // Returns the id of the latest-positioned entry with a non-zero id, not a numeric maximum:
        // for ids [5, 9, 7, 0] it skips the trailing 0 and returns 7. A result of 0.1 means no
        // entry has an id.
        if (mDataArrays != null){
        	int size = mDataArrays.size();
            for (int i =size-1; i>=0; i--){
                if(mDataArrays.get(i).id != 0){
                    return  mDataArrays.get(i).id;
                }
            };
        }
        return 0.1;
    }
    
    /**
     * Does nothing unless an application instance exists and the user is logged in, fully or
     * lightly, with a positive id. It appends encrypt_code, an MD5 of a fixed prefix joined to the
     * user id, and user_id as a query string, so urlPath must not already carry one. Results are
     * broadcast, not returned.
     */
    public static  void getPrivateMessage(final String urlPath){
    	if(EGApplication.getInstance() == null)return;
		Context context = EGApplication.getInstance();
		
		int loginId = -1;
		if(LoginStatus.isLogin(context) || LoginStatus.isLightLogin(context)){
			MineInfo minfo = LoginStatus.getLoginInfo(context);
			if(minfo!=null)
			loginId = minfo.getUserId();
		}
		if(loginId>0){
			String lastParams = "?encrypt_code=" + EGEncrypt.MD5("ENCRYPT_SALT_PLACEHOLDER"
					+ loginId) + "&user_id=" + loginId;
			
			String 	url =urlPath + lastParams ;
			
			EGHttpImpl	mEGHttp= new EGHttpImpl(EGApplication.getInstance(),TAG);
			mEGHttp.setShowProgressDialog(false);
		
			mEGHttp.get(url, new OnRequestListener() {
				@Override
				public void onUpdateSuccess(String msg) {

				}
				
				@Override
				public void onSuccess(String result) {
					EGLoger.i(TAG, "loadPrivateChatMsg : result ");
					try {
						if (EGApplication.getInstance() == null)return ;
						// The usual reply has "data" as an array. When it is an object instead,
						// getJSONArray throws and the catch below reads data.msg_array.
						JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
						//一次拉取达到20条时再次请求
						if(jsonArray.length()>=20){
							// A page of 20 or more starts the next request before this page is
							// broadcast, so paging continues until a page holds fewer than 20.
							ChatMessage.getPrivateMessage(urlPath);
							Log.i(TAG, "反复拉取");
						}
						
						Intent intent = new Intent();
		        		intent.setAction("private_chat_recevie");
		        		intent.putExtra("chat_message", jsonArray.toString());
		        		if(EGApplication.getInstance() != null)
		        			EGApplication.getInstance().sendBroadcast(intent);
					
					}catch (Exception e) {
                    Log.d("sys", "为什么呢？");
						e.printStackTrace();
						try {
							if (EGApplication.getInstance() == null)return ;
							JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
							
							Intent intent = new Intent();
							intent.setAction("private_chat_recevie");
			        		
			        		// Marks the object-shaped reply, since the array form sends no
			        		// off_line extra.
			        		intent.putExtra("off_line", 1);
			        		intent.putExtra("chat_message", jsonObject.getJSONArray("msg_array").toString());
			        		if(EGApplication.getInstance() != null)
			        			EGApplication.getInstance().sendBroadcast(intent);
						} catch (Exception e1) {
                            Log.d("sys", "为什么呢？");
							e1.printStackTrace();
						}
						
					}
					
				}

				@Override
				public void onError(String msg) {
					
				}
				
			});
		}
		
		
    }
    
    /**
     * Builds a local system_txt notice that is already read and stamped with the current time. Its
     * id stays 0, so getMaxMessageId skips it, and getLastMesageNoSystem never returns it.
     */
    public static ChatMessage createRemindMessage(int loginUser,int otherUser,String body){
        ChatMessage remindChatMessage = new ChatMessage();
        remindChatMessage.loginUserId = loginUser;
        remindChatMessage.otherUserId = otherUser;
        remindChatMessage.from = loginUser;
        remindChatMessage.to = otherUser;
        remindChatMessage.body = body;
        remindChatMessage.readStatus = ChatMessage.MsgReadStatus.read.ordinal();
        remindChatMessage.showType = MsgShowType.system_txt.ordinal();
        remindChatMessage.timestamp = System.currentTimeMillis();
        return remindChatMessage;
    }

    /**
     * Copies the participants, body, url, paopao fields, showType and readStatus. It leaves id,
     * msgType, sendStatus, showId, names and head image at their defaults, so msgType becomes
     * text_message and sendStatus becomes send. The current time becomes the copy's own key for
     * findMessageByTimestamp.
     */
    public static ChatMessage copyMessage(ChatMessage chatMessageNew) {
        ChatMessage message = new ChatMessage();
        message.loginUserId = chatMessageNew.loginUserId;
        message.otherUserId = chatMessageNew.otherUserId;
        message.from = chatMessageNew.from;
        message.to = chatMessageNew.to;
        message.body = chatMessageNew.body;
        message.readStatus = chatMessageNew.readStatus;
        message.showType = chatMessageNew.showType;
        message.url = chatMessageNew.url;
        message.activeId = chatMessageNew.activeId;
        message.activeTitle = chatMessageNew.activeTitle;
        message.paopaoId = chatMessageNew.paopaoId;
        message.paopaoTitle = chatMessageNew.paopaoTitle;
        message.paopaoContent = chatMessageNew.paopaoContent;
        message.fromUserSex = chatMessageNew.fromUserSex;
        message.timestamp = System.currentTimeMillis();
        return message;
    }
}

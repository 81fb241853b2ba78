/*
 * Holds one post's detail fields, fills them from server JSON, and runs the post's network
 * operations: send, delete, praise, comment and fetch. Each operation method stores the caller's
 * Handler in mHandler, builds parameters from its arguments or this bean's fields, and posts
 * through EGHttpImpl with an inner listener. Each listener reads the reply envelope, where "s"
 * equal to 0 means success, "m" carries the server message and "d" the payload. It then posts one
 * Message whose what is a REQUET_ code. Because mHandler is a single field, the most recent
 * operation's Handler receives the replies of any earlier requests still pending on the same bean.
 */
package com.sylator.android.paopao.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.FansAndAttention;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaoPaoDetailBean implements Serializable{
	public static final String TAG="PaoPaoDetailBean";
	/**
	 * JSON keys shared by parseJson and the request parameters; a key absent from a response
	 * leaves the matching field at its default.
	 */
	public static final String PAOPAO_ID = "paopao_id";
    public static final  String TYPE = "paopao_type";
    public static final  String ACTIVE_TITLE = "active_title";
    public static final  String ACTIVE_ID = "active_id";
    public static final  String TITLE = "title";
    public static final  String IMAGE = "image";
    public static final  String CONTENT = "content";
    public static final  String FROM_USER_ID = "from_user_id";
    public static final  String FROM_USER_AVATAR = "from_user_avatar";
    public static final  String FROM_USER_NICK = "from_user_nick";
    public static final  String FROM_USER_SEX = "from_user_sex";
    public static final  String COUPON_ID = "coupon_id";
    /**
     * Values placed in Message.what so one Handler can tell the replies apart; each listener class
     * sends exactly one of them.
     */
    public static final int REQUET_ADD_COMMENT = 191903;
    public static final int REQUET_ADD_PAOPAO = 191905;
    public static final int REQUET_DELETE = 191904;
    public static final int REQUET_PRAISE = 191902;
    public static final int REQUET_GET = 191901;
    public static final String IS_PRAISE = "is_praise";
    public static final String PRAISE_NUM = "praise_num";
    public static final  String AMOUNT = "amount";
    public static final  String EXPIRE_DATE = "expire_date";
    public static final  String STATUS = "status";
    public static final  String PRICE = "price";
    public static final  String DESCRIPTION = "description";
    public static final  String CLICK_URL = "click_url";
    /**
     * Sent as the limit parameter by getPaopao.
     */
    public static final  int DEFAULT_PAGE_SIZE = 20;
    public int paopaoId;
	/**
	 * -1 marks a type that was never set; parseJson keeps it when the key is missing, and
	 * getPaopao sends it as is.
	 */
	public int paopaoType=-1;
	public int couponType;
	public int activeId;
	public String activeTitle;
	public String title;
	public int isPraise;
	public String content;
	public String image;
	public int fromUserId;
	public int fromUserSex;
	public String fromUserNick;
	public String fromUserAvatar;
	public int couponId;
	public int amount;
	public String expireDate;
	public int status;
	public String price;
	public String description;
	public String clickUrl;
	public int click_count;
	public int praiseNum;
	/**
	 * Status text for the last operation: listeners first set the fallback network text, then
	 * replace it with the server's m field, and clear it to empty only on full success, so an
	 * empty msg is how a Handler recognises a successful send.
	 */
	public String msg="网络差，请稍后再试";
	/**
	 * Start empty rather than null, so a bean parsed without comment_list or praise_list still has
	 * lists to iterate.
	 */
	public List<PaoPaoCommentBean> commentBeans  = new ArrayList<PaoPaoCommentBean>();
	public List<FansAndAttention> fansAttentions  = new ArrayList<FansAndAttention>();
	
	/**
	 * Reads each known key only when present, so missing keys keep the field defaults. Any
	 * exception, such as a value getInt cannot convert or text that is not a JSON object, makes
	 * the method return null rather than a partly filled bean. Example: {"paopao_id":7} yields
	 * paopaoId 7, paopaoType -1 and two empty lists.
	 */
	public static PaoPaoDetailBean parseJson(String jsonString) {
		PaoPaoDetailBean objectBean = new PaoPaoDetailBean();
		try {
			JSONObject object = new JSONObject(jsonString);
			if(object.has(PAOPAO_ID)){
				objectBean.paopaoId=object.getInt(PAOPAO_ID);
			}
			if(object.has(TYPE)){
				objectBean.paopaoType=object.getInt(TYPE);
			}
			if(object.has(ACTIVE_ID)){
				objectBean.activeId=object.getInt(ACTIVE_ID);
			}
			if(object.has(ACTIVE_TITLE)){
				objectBean.activeTitle=object.getString(ACTIVE_TITLE);
			}
			if(object.has(TITLE)){
				objectBean.title=object.getString(TITLE);
			}
			if(object.has(IS_PRAISE)){
				objectBean.isPraise=object.getInt(IS_PRAISE);
			}
			if(object.has(CONTENT)){
				objectBean.content=object.getString(CONTENT);
			}
			if(object.has(IMAGE)){
				objectBean.image=object.getString(IMAGE);
			}
			if(object.has(FROM_USER_ID)){
				objectBean.fromUserId=object.getInt(FROM_USER_ID);
			}
			if(object.has(FROM_USER_SEX)){
				objectBean.fromUserSex=object.getInt(FROM_USER_SEX);
			}
			if(object.has(FROM_USER_NICK)){
				objectBean.fromUserNick=object.getString(FROM_USER_NICK);
			}
			if(object.has(FROM_USER_AVATAR)){
				objectBean.fromUserAvatar=object.getString(FROM_USER_AVATAR);
			}
			if(object.has(COUPON_ID)){
				objectBean.couponId=object.getInt(COUPON_ID);
			}
			if(object.has(AMOUNT)){
				objectBean.amount=object.getInt(AMOUNT);
			}
			if(object.has(EXPIRE_DATE)){
				objectBean.expireDate=object.getString(EXPIRE_DATE);
			}
			if(object.has(STATUS)){
				objectBean.status=object.getInt(STATUS);
			}
			if(object.has(PRICE)){
				objectBean.price=object.getString(PRICE);
			}
			if(object.has(DESCRIPTION)){
				objectBean.description=object.getString(DESCRIPTION);
			}
			if(object.has(CLICK_URL)){
				objectBean.clickUrl=object.getString(CLICK_URL);
			}
			if(object.has("coupon_type")){
				objectBean.couponType=object.getInt("coupon_type");
			}
			if(object.has(PRAISE_NUM)){
				objectBean.praiseNum=object.getInt(PRAISE_NUM);
			}
			if(object.has("comment_list")){
				// The array is turned back into text because PaoPaoCommentBean.createFromJsonArray
				// takes a string.
				objectBean.commentBeans = PaoPaoCommentBean.createFromJsonArray(object.getJSONArray("comment_list").toString());
			}
			if(object.has("praise_list")){
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// FansAndAttention objects rather than untyped maps.
				Type listType = new TypeToken<List<FansAndAttention>>(){}.getType();
				Gson gson=new Gson();
				objectBean.fansAttentions=gson.fromJson(object.getString("praise_list").toString(), listType);
			}
		} catch (Exception e) {
			objectBean = null;
		}
		return objectBean;
	}
	
	/**
	 * Parses each element with parseJson and drops those that come back null, so the list can be
	 * shorter than the array. If the text is not a JSON array the result is an empty list, never
	 * null.
	 */
	public static List<PaoPaoDetailBean> createFromJsonArray(String jsonArrayString) {
		List<PaoPaoDetailBean> modeBens = new ArrayList<PaoPaoDetailBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonArrayString);
			for (int i = 0; i < jsonArray.length(); i++) {
				PaoPaoDetailBean bean = parseJson(jsonArray.getString(i));
				if (bean != null) {
					modeBens.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modeBens;
	}
	
	/**
	 * Posts this bean's content and activeId with a fixed title. With no image it sends a plain
	 * form post through AddPaopaoRequet; otherwise it sends the image value as a file list under
	 * the field name image through AsyncAddPaopaoRequet. Both listeners report REQUET_ADD_PAOPAO
	 * with this bean as obj and, on success, copy the new paopaoId onto it.
	 */
	public void sendOpertion(Context context, Handler handler) {
		mHandler = handler;
		EGHttpImpl mEGHttp = new EGHttpImpl(context, TAG);
		String requestUrl="https://m.api.paopao.example:17178/v2.4.0/paopao/paopao/send";
	     mEGHttp.setShowProgressDialog(false);
	     HashMap<String, String> params = new HashMap<String, String>();
	     params.put("content", content);
	     params.put(ACTIVE_ID, activeId+"");
	     params.put(TITLE,"求勾搭" );
	     // The one-element list is used only by the multipart branch.
	     List<String> images=new ArrayList<String>();
	     images.add(image);
	     if(TextUtils.isEmpty(image)) {
	    	 mEGHttp.post(requestUrl,params,new AddPaopaoRequet());
	     }else {
	    	 mEGHttp.post(requestUrl, images, "image", params, new AsyncAddPaopaoRequet());
	     }
	}
	
	/**
	 * Deletes by the paopaoid argument, not this bean's paopaoId; the Handler receives
	 * REQUET_DELETE with a Boolean result.
	 */
	public void deleteOpertion(Context context, Handler handler,int paopaoid) {
		mHandler = handler;
		EGHttpImpl mEGHttp = new EGHttpImpl(context, TAG);
		String requestUrl="https://m.api.paopao.example:17178/v2.4.0/paopao/paopao/del";
	    mEGHttp.setShowProgressDialog(false);
	    HashMap<String, String> params = new HashMap<String, String>();
	    params.put(PAOPAO_ID, paopaoid+"");
	     
	     mEGHttp.post(requestUrl,params,new DeleteRequet());
	}
	
	/**
	 * opertion is sent unchanged as the type parameter, with no check here; the Handler receives
	 * REQUET_PRAISE with a Boolean result.
	 */
	public void praiseOpertion(Context context, Handler handler,int paopaoid, int opertion) {
		mHandler = handler;
		EGHttpImpl mEGHttp = new EGHttpImpl(context, TAG);
		String requestUrl="https://m.api.paopao.example:17178/v2.4.0/paopao/praise/add";
	     mEGHttp.setShowProgressDialog(false);
	     HashMap<String, String> params = new HashMap<String, String>();
	     params.put(PAOPAO_ID, paopaoid+"");
	     params.put("type", opertion+"");
	     mEGHttp.post(requestUrl,params,new PrasieRequet());
	}
	
	/**
	 * The outcome is written into commentBean, which also becomes the Message obj for
	 * REQUET_ADD_COMMENT, so the caller gets back the same object it passed in. Appending "" turns
	 * a null content into the text null.
	 */
	public void commentOpertion(Context context, Handler handler, int paopaoid,String content,PaoPaoCommentBean commentBean) {
		mHandler = handler;
		EGHttpImpl mEGHttp = new EGHttpImpl(context, TAG);
		String requestUrl="https://m.api.paopao.example:17178/v2.4.0/paopao/comment/add";
	    mEGHttp.setShowProgressDialog(false);
	    HashMap<String, String> params = new HashMap<String, String>();
	    params.put("paopao_id", paopaoid+"");
	    params.put("content", content+"");
	     
	    mEGHttp.post(requestUrl,params,new AddCommentRequet(commentBean));
	}
	
	/**
	 * Paging state read only by getPaopao; nothing in this class changes these after construction.
	 */
	public int timestamp = 0;
	public int offset = 0;
	public int clickNum;
	/**
	 * Builds the query by hand. active_id, paopao_id and click_count are sent only when non-zero,
	 * while paopao_type is always sent, as -1 if it was never set. Every part ends in "&" and
	 * limit comes last, so no separator trails.
	 */
	public void getPaopao(Context context, Handler handler,int active_id) {
		// Example: active_id 5 on a fresh bean gives
		// ?active_id=5&paopao_type=-1&timestamp=0&offset=0&offset=0&limit=20. The reply goes to
		// GetRequestHandler, which hands the Handler a new bean, not this one.
		mHandler = handler;
		EGHttpImpl mEGHttp = new EGHttpImpl(context, TAG);
		String requestUrl="https://m.api.paopao.example:17178/v2.4.0/paopao/paopao/get";
		mEGHttp.setShowProgressDialog(false);
		requestUrl+="?";
		Log.d("tag", "actiid:"+active_id);
		if(active_id!=0){
			requestUrl+="active_id="+active_id+"&";
		}
		if(paopaoId!=0){
			requestUrl+="paopao_id="+paopaoId+"&";
		}
		requestUrl+="paopao_type="+paopaoType+"&";
		requestUrl+="timestamp="+timestamp+"&";
		requestUrl+="offset="+offset+"&";
		requestUrl+="offset="+offset+"&";
		if(clickNum!=0){
			requestUrl+="click_count="+clickNum+"&";
		}
		requestUrl+="limit="+DEFAULT_PAGE_SIZE;
		mEGHttp.get(requestUrl, false,new GetRequestHandler());
	}
	/**
	 * Pairs each named constant with the int written beside it, exposed through getValue, so code
	 * can use the number without relying on ordinal order.
	 */
	public enum PaoType {
	    
	    nomal(0), tocut(1), lucky(2),null_pao(3),no_lucky(4),remind_txt(5);

	    private final int value;
	    private PaoType(int value) {
	        this.value = value;
	    }

	    public int getValue() {
	        return value;
	    }
	}

	/**
	 * Listener for the multipart send. On success it parses d only to copy the new paopaoId onto
	 * the enclosing bean; the other parsed fields are dropped. Every outcome posts
	 * REQUET_ADD_PAOPAO with the enclosing bean, so the Handler tells success from failure by
	 * whether msg is empty.
	 */
	class AsyncAddPaopaoRequet implements AsyncPresenter{
		@Override
		public void onSuccess(String modelString) {
			msg="您的网络好像不太给力，请稍后再试";
			Log.d(TAG, modelString+"");
			try {
				JSONObject object = new JSONObject(modelString);
				msg = object.getString("m");
				// msg already holds the server text here, so a non-zero s, or a missing d, leaves
				// that text for the Handler to show.
				if (object.getInt("s") == 0) {
					PaoPaoDetailBean bean = parseJson(object.getString("d"));
					msg="";
					if(bean!=null){
						paopaoId=bean.paopaoId;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mHandler != null) {
				Message message = new Message();
				message.what = REQUET_ADD_PAOPAO;
				message.obj = PaoPaoDetailBean.this;
				mHandler.sendMessage(message);
			}
			
		}
		
		@Override
		public void onError(String message) {
			msg="您的网络好像不太给力，请稍后再试";
			if (mHandler != null) {
				Message m = new Message();
				m.what = REQUET_ADD_PAOPAO;
				m.obj = PaoPaoDetailBean.this;
				mHandler.sendMessage(m);
			}
		}
		
		/**
		 * Errors and cancellation both reset msg to the fallback text and report through the same
		 * code, so the Handler cannot tell them apart.
		 */
		@Override
		public void onCancelled() {
			msg="您的网络好像不太给力，请稍后再试";
			if (mHandler != null) {
				Message message = new Message();
				message.what = REQUET_ADD_PAOPAO;
				message.obj = PaoPaoDetailBean.this;
				mHandler.sendMessage(message);
			}
		}
	}
	/**
	 * Same handling as AsyncAddPaopaoRequet, for the send without an image; onUpdateSuccess does
	 * nothing.
	 */
	class AddPaopaoRequet implements OnRequestListener{


		@Override
		public void onUpdateSuccess(String result) {
			
		}

		@Override
		public void onSuccess(String modelString) {
			msg="您的网络好像不太给力，请稍后再试";
			Log.d(TAG, modelString+"");
			try {
				JSONObject object = new JSONObject(modelString);
				msg = object.getString("m");
				if (object.getInt("s") == 0) {
					PaoPaoDetailBean bean = parseJson(object.getString("d"));
					msg="";
					if(bean!=null){
						paopaoId=bean.paopaoId;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mHandler != null) {
				Message message = new Message();
				message.what = REQUET_ADD_PAOPAO;
				message.obj = PaoPaoDetailBean.this;
				mHandler.sendMessage(message);
			}
			
		}

		@Override
		public void onError(String message) {
			msg="您的网络好像不太给力，请稍后再试";
			if (mHandler != null) {
				Message m = new Message();
				m.what = REQUET_ADD_PAOPAO;
				m.obj = PaoPaoDetailBean.this;
				mHandler.sendMessage(m);
			}
			
		}
	}
	/**
	 * Unlike the other listeners, this one never fills the enclosing bean. It posts a separate
	 * bean: the parsed payload with msg cleared, or a blank bean carrying the server's m text, or
	 * a blank bean with the default msg if the reply is not valid JSON.
	 */
	class GetRequestHandler implements OnRequestListener{
		@Override
		public void onSuccess(String modelString) {
			msg="您的网络好像不太给力，请稍后再试";
			Log.d(TAG, modelString+"");
			PaoPaoDetailBean bean = new PaoPaoDetailBean();
			try {
				JSONObject object = new JSONObject(modelString);
				bean.msg = object.getString("m");
				if (object.getInt("s") == 0) {
					// parseJson returns null on a bad payload; the blank bean is kept then, still
					// holding the server's m.
					PaoPaoDetailBean parsed = parseJson(object.getString("d"));
					if (parsed != null) {
						bean = parsed;
						bean.msg = "";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mHandler != null) {
				Message message = new Message();
				message.what = REQUET_GET;
				message.obj = bean;
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void onError(String message) {
			// A network error gives the Handler a blank bean whose msg is the field's initial
			// default text.
			PaoPaoDetailBean bean = new PaoPaoDetailBean();
			if (mHandler != null) {
				msg="您的网络好像不太给力，请稍后再试";
				Message m = new Message();
				m.what = REQUET_GET;
				m.obj = bean;
				mHandler.sendMessage(m);
			}
		}

		@Override
		public void onUpdateSuccess(String message) {
			
		}
		
	}
	/**
	 * Reports only a Boolean, true when s is 0 and d can be read. The payload is parsed but the
	 * result is discarded, so no field of the enclosing bean changes except msg.
	 */
	class PrasieRequet implements OnRequestListener{
		@Override
		public void onSuccess(String modelString) {
			msg="您的网络好像不太给力，请稍后再试";
			Log.d(TAG, modelString+"");
			boolean isOk = false;
			try {
				JSONObject object = new JSONObject(modelString);
				msg = object.getString("m");
				if (object.getInt("s") == 0) {
					parseJson(object.getString("d"));
					msg="";
					isOk = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mHandler != null) {
				Message message = new Message();
				message.what = REQUET_PRAISE;
				message.obj = isOk;
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void onError(String message) {
			msg="您的网络好像不太给力，请稍后再试";
			if (mHandler != null) {
				Message m = new Message();
				m.what = REQUET_PRAISE;
				m.obj = false;
				mHandler.sendMessage(m);
			}
		}

		@Override
		public void onUpdateSuccess(String message) {
			
		}
	}
	
	/**
	 * Same Boolean reporting as PrasieRequet, under REQUET_DELETE; onUpdateSuccess does nothing.
	 */
	class DeleteRequet implements OnRequestListener{


		@Override
		public void onUpdateSuccess(String message) {
			
		}

		@Override
		public void onSuccess(String modelString) {
			msg="您的网络好像不太给力，请稍后再试";
			Log.d(TAG, modelString+"");
			boolean isOk = false;
			try {
				JSONObject object = new JSONObject(modelString);
				msg = object.getString("m");
				if (object.getInt("s") == 0) {
					parseJson(object.getString("d"));
					msg="";
					isOk = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mHandler != null) {
				Message message = new Message();
				message.what = REQUET_DELETE;
				message.obj = isOk;
				mHandler.sendMessage(message);
			}
			
		}

		@Override
		public void onError(String message) {
			msg="您的网络好像不太给力，请稍后再试";
			if (mHandler != null) {
				Message m = new Message();
				m.what = REQUET_DELETE;
				m.obj = false;
				mHandler.sendMessage(m);
			}
		}
	}
	
	class AddCommentRequet implements OnRequestListener{
		/**
		 * The caller's comment object; the reply is written back into it and it is sent as the
		 * Message obj.
		 */
		PaoPaoCommentBean commentBean;
		
		public AddCommentRequet(PaoPaoCommentBean bean){
			this.commentBean=bean;
		}

		@Override
		public void onUpdateSuccess(String message) {
			
		}

		@Override
		public void onSuccess(String modelString) {
			// Messages go to commentBean.msg rather than this bean's msg; only on success is the
			// enclosing msg also cleared.
			commentBean.msg="您的网络好像不太给力，请稍后再试";
			Log.d(TAG, modelString+"");
			try{
				JSONObject object = new JSONObject(modelString);
				commentBean.msg = object.getString("m");
				if(object.getInt("s")==0){
					PaoPaoCommentBean bean = PaoPaoCommentBean.parseJson(object.getString("d"));
					msg="";
					commentBean.msg="";
					// addComment and the server-assigned commentId mark the comment as stored; on
					// any failure addComment keeps its previous value.
					commentBean.addComment=true;
					commentBean.commentId=bean.commentId;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mHandler != null) {
				Message message = new Message();
				message.what = REQUET_ADD_COMMENT;
				message.obj = commentBean;
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void onError(String message) {
			commentBean.msg="您的网络好像不太给力，请稍后再试";
			if (mHandler != null) {
				Message m = new Message();
				m.what = REQUET_ADD_COMMENT;
				m.obj = commentBean;
				mHandler.sendMessage(m);
			}
		}
	}
	/**
	 * Set by every operation method and read by the listeners when the reply arrives; when it is
	 * null, replies are still parsed but nothing is posted.
	 */
	private Handler mHandler;

	@Override
	public String toString() {
		// Lists print through their elements' toString; praiseNum, click_count, clickNum,
		// timestamp and offset are not included.
		return "PaoPaoDetailBean [paopaoId=" + paopaoId + ", type="
				+ paopaoType + ", couponType=" + couponType + ", activeId="
				+ activeId + ", activeTitle=" + activeTitle + ", title="
				+ title + ", isPraise=" + isPraise + ", content=" + content
				+ ", image=" + image + ", fromUserId=" + fromUserId
				+ ", fromUserSex=" + fromUserSex + ", fromUserNick="
				+ fromUserNick + ", fromUserAvatar=" + fromUserAvatar
				+ ", couponId=" + couponId + ", amount=" + amount
				+ ", expireDate=" + expireDate + ", status=" + status
				+ ", price=" + price + ", description=" + description
				+ ", clickUrl=" + clickUrl + ", msg=" + msg
				+ ", commentBeans=" + commentBeans + ", fansAttentions="
				+ fansAttentions + ", mHandler=" + mHandler + "]";
	}
}

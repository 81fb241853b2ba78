/*
 * Presenter for one show in the detail pager: createView builds the page view and hands it this
 * object, and the view then calls back for loading details or comments, commenting, praising,
 * deleting, following and deleting its own comments. Each request goes through one EGHttpImpl; its
 * success callback parses a ResultMessage, switches on the status code and pushes the outcome into
 * the view. Every callback uses mLoadDataView, so createView must run before any response arrives.
 * A follow made while logged out is kept in a SharedPreferences file until addAttentionAfterLogin
 * replays it.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.adapter.ShowDetailSideslipAdapter;
import com.sylator.android.snsplatform.mode.LabelGroupMode;
import com.sylator.android.snsplatform.mode.ShowComment;
import com.sylator.android.snsplatform.view.ShowDetailSideslipAdapterView;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShowDetailSideslipAdapterInterface实现
 */
 public class ShowDetailSideslipAdapterInterfaceImpl implements ShowDetailSideslipAdapterInterface {
     /**
      * Passed to EGHttpImpl in the constructor as the tag for every request this presenter makes.
      */
     private static String TAG = "ShowDetailSideslipInterfaceImpl";
     /**
      * Stays null until createView runs; every response handler below dereferences it.
      */
     private ShowDetailSideslipAdapterView mLoadDataView = null;
     private EGActivity egActivity;
     private LabelGroupMode model;
     private View view;
     private ShowDetailSideslipAdapter adapter;
     private int position;
     private EGHttpImpl egHttpImpl;
     /**
      * Praise states passed to UpdatePraiseUI; a cancel can send CANCEL_PRAISE and then
      * HIDE_PRAISE in one response.
      */
     private static int PRAISE = 1;// 点赞
     private static int CANCEL_PRAISE = 0;// 取消点赞
     private static int HIDE_PRAISE = 2;// 隐藏点赞按钮
     private static int PRAISED=3;//已点过赞
     /**
      * Points to the "loginAfterAttention" preferences once addAtttention or
      * addAttentionAfterLogin has run.
      */
     SharedPreferences sharedPreferences;
     private int userId;
     private int type;
     private boolean isFromMyShow=false;
     SharedPreferences.Editor editor;

     /**
      * Only stores its arguments and opens the HTTP helper; the view is not built until
      * createView.
      */
     public ShowDetailSideslipAdapterInterfaceImpl(EGActivity egActivity,
                                                   LabelGroupMode model, View view, ShowDetailSideslipAdapter adapter,
                                                   int position) {
         super();
         this.egActivity = egActivity;
         this.model = model;
         this.view = view;
         this.adapter = adapter;
         this.position = position;
         egHttpImpl = new EGHttpImpl(egActivity, TAG);
     }

     @Override
     public void createView() {
         // The view gets this presenter so its buttons can call the request methods here, along
         // with the model and position it displays.
         mLoadDataView = new ShowDetailSideslipAdapterView(egActivity, model,
                 view, this, position);
         mLoadDataView.onCreate();
     }

     @Override
     public void getData(String url) {
     }

     /**
      * 获取秀的详情或评论列表
      *
      * @param type      1:秀的详情,2:秀评论列表
      * @param timestamp 为0时表示首次加载评论
      */
     @Override
     public void getCommnetData(String url, final int type, final int timestamp,
                                int position) {
         egHttpImpl.get(url, false, new OnRequestListener() {
             @Override
             public void onUpdateSuccess(String result) {
             }

             @Override
             public void onSuccess(String result) {
                 EGLoger.d("result", result);
                 // ResultMessage holds the status code (getS) and message (getM); if parsing gives
                 // null, nothing reaches the view.
                 ResultMessage rm = new Gson().fromJson(new String(result),
                         ResultMessage.class);
                 if (rm != null) {
                     String message = rm.getM();
                     switch (rm.getS()) {
                         case 0:
                             try {
                                 // The raw JSON is parsed again because the payload under "d"
                                 // differs by request type and is not part of ResultMessage.
                                 JSONObject dataObject = new JSONObject(result)
                                         .getJSONObject("d");
                                 Gson gson = new Gson();
                                 // type 1 reads "d" as a whole LabelGroupMode; type 2 reads its
                                 // "comment_list" array; any other type parses nothing and updates
                                 // nothing.
                                 if (1 == type) {
                                     LabelGroupMode labelGroupMode = gson.fromJson(
                                             dataObject.toString(),
                                             LabelGroupMode.class);
                                     mLoadDataView.setShowDetailData(labelGroupMode);
                                 } else if (2 == type) {
                                     JSONArray commentData = dataObject
                                             .getJSONArray("comment_list");
                                     // A TypeToken keeps the List<ShowComment> element type, which
                                     // erasure would otherwise lose, so Gson builds ShowComment
                                     // objects.
                                     Type listType = new TypeToken<List<ShowComment>>() {
                                     }.getType();
                                     ArrayList<ShowComment> commentList = gson
                                             .fromJson(commentData.toString(),
                                                     listType);
                                     // 0 for a first load (timestamp 0) and 1 for a later page; it
                                     // tells the view how to apply the list.
                                     int pageType = timestamp == 0 ? 0 : 1;
                                     mLoadDataView.setShowDetailCommentData(commentList, pageType);
                                 }
                             } catch (JSONException e) {
                                 e.printStackTrace();
                             }
                             break;
                         // Status 5024 and every unlisted code only show the server message.
                         case 5024:
                             // 秀不存在，提示客户端显示
                             mLoadDataView.showMessage(message);
                             break;
                         default:
                             mLoadDataView.showMessage(message);
                             break;
                     }
                 }
             }

             @Override
             public void onError(String msg) {
             }
         });
     }

    @Override
    public void addComment(final int showId, final String content,
                           final int reply_user_id, final int type,
                           final ShowComment showComment) {
        String url = URLs.COMMENT_REPLLY;
        // All values go as strings; int ids are turned into text by concatenation.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("show_id", showId + "");
        paramsMap.put("content", content);
        paramsMap.put("reply_user_id", reply_user_id + "");
        paramsMap.put("type", type + "");
        egHttpImpl.post(url, paramsMap, new OnRequestListener() {
            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {
                EGLoger.d("==result===", result);
                // The publishing flag is reset before parsing, so it is cleared even when the
                // reply cannot be parsed into a ResultMessage.
                mLoadDataView.isPublish = false;
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            try {
                                // The new comment's id comes from "d" and goes to the view before
                                // the list is updated, so later actions on that comment can use
                                // it.
                                JSONObject dataObject = (JSONObject) new JSONObject(result).get("d");
                                int comment_id = dataObject.getInt("comment_id");
                                mLoadDataView.setComment_id(comment_id);
                                mLoadDataView.showMessage(message);
                                // Reads the reply and nick names from showComment, so a successful
                                // reply needs a non-null showComment.
                                mLoadDataView.updateCommentUI(reply_user_id,
                                        content, showComment.getReplay_name(),
                                        showComment.getUser_nick(), true);
                                mLoadDataView.updateSendBtnStatus();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            break;
                        // Codes 1001 and 1003 both restore the input and open login with
                        // REQUEST_CODE_COMMENT, which marks the comment action when login returns.
                        case 1001:
                            mLoadDataView
                                    .updateEditTextBtnStatus();
                            // 用户未登录
                            egActivity.toLogin(ShowDetailSideslipAdapterView.REQUEST_CODE_COMMENT);
                            break;
                        case 1002:
                            mLoadDataView
                                    .updateEditTextBtnStatus();
                            // Code 1002 sends the user to fill in profile details rather than to
                            // login.
                            mLoadDataView.toCompleteUserInfo();
                            break;
                        case 1003:
                            mLoadDataView
                                    .updateEditTextBtnStatus();
                            // 手机端其他所有登陆错误的情况
                            egActivity.toLogin(ShowDetailSideslipAdapterView.REQUEST_CODE_COMMENT);
                            break;
                        // Code 5019 tells the view the comment limit was hit for this content,
                        // then removes the pre-drawn comment as the default case does.
                        case 5019:
                            mLoadDataView.showMessage(message);
                            mLoadDataView.updateCommentMax(content);
                            mLoadDataView.cancelPretreatmentUI(showComment);
                            break;
                        default:
                            mLoadDataView.showMessage(message);
                            mLoadDataView.cancelPretreatmentUI(showComment);
                            break;
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // A transport failure clears the flag, restores the input and removes the
                // pre-drawn comment, the same rollback as a rejected comment.
                mLoadDataView.isPublish = false;
                mLoadDataView.updateEditTextBtnStatus();
                mLoadDataView.cancelPretreatmentUI(showComment);
            }
        });
    }

     /**
      * 点赞
      */
     @Override
     public void praise(int show_id, final int type, final int praiseCount) {
         // type 0 cancels a praise and type 1 adds one; praiseCount is the count before this
         // request.
         String url = URLs.PRAISE;
         HashMap<String, String> paramsMap = new HashMap<String, String>();
         paramsMap.put("show_id", show_id + "");
         paramsMap.put("type", type + "");
         egHttpImpl.post(url, paramsMap, new OnRequestListener() {

             @Override
             public void onUpdateSuccess(String result) {

             }

             @Override
             public void onSuccess(String result) {
                 EGLoger.d("result:", result);

                 ResultMessage rm = new Gson().fromJson(new String(result),
                         ResultMessage.class);
                 if (rm != null) {
                     String message = rm.getM();
                     switch (rm.getS()) {
                         case 0:
                             mLoadDataView.showMessage(message);
                             // Example: type 0 with praiseCount 1 sends CANCEL_PRAISE and then
                             // HIDE_PRAISE, since the count drops to zero; with praiseCount 5 only
                             // CANCEL_PRAISE is sent.
                             if (type == 0) {
                                 // 取消点赞

                                 mLoadDataView.UpdatePraiseUI(CANCEL_PRAISE);

                                 if (1 == praiseCount) {
                                     // 当原赞人数为1时，取消赞后隐藏赞人数按钮
                                     mLoadDataView.UpdatePraiseUI(HIDE_PRAISE);
                                 }

                             } else if (type == 1) {
                                 // 点赞成功或已点过赞
                                if(message.equals("已点过赞！")){
                                    mLoadDataView.UpdatePraiseUI(PRAISED);
                                }else{
                                    mLoadDataView.UpdatePraiseUI(PRAISE);
                                    }

                             }
                             break;
                         case 1001:
                             // 用户未登录
                             egActivity.toLogin(ShowDetailSideslipAdapterView.REQUEST_CODE_PRAISE);
                             break;
                         case 1003:
                             egActivity.toLogin(ShowDetailSideslipAdapterView.REQUEST_CODE_PRAISE);
                             // 手机端其他所有登陆错误的情况
                             break;
                         case 1002: {
                             mLoadDataView.toCompleteUserInfo();
                             break;
                         }
                         default:
                             mLoadDataView.showMessage(message);
                             break;
                     }
                 }
             }

             @Override
             public void onError(String msg) {
             }
         });
     }

     /**
      * 删除秀
      */
     @Override
     public void delShow(int showId, final int position) {
         // The position is kept in the callback so the view knows which show to remove on success.
         String url = URLs.DEL_SHOW;
         HashMap<String, String> paramsMap = new HashMap<String, String>();
         paramsMap.put("show_id", showId + "");
         egHttpImpl.post(url, paramsMap, new OnRequestListener() {
             @Override
             public void onUpdateSuccess(String result) {

             }

             @Override
             public void onSuccess(String result) {
                 EGLoger.d("result:", result);
                 ResultMessage rm = new Gson().fromJson(new String(result),
                         ResultMessage.class);
                 if (rm != null) {
                     String message = rm.getM();
                     switch (rm.getS()) {
                         case 0:
                             // 删除成功，更新详情页面
                             mLoadDataView.updateDelDetailUI(position, 4);
                             break;
                         case 1001:
                             // 用户未登录
                             egActivity.toLogin();
                             break;
                         case 1003:
                             // 手机端其他所有登陆错误的情况
                             egActivity.toLogin();
                             break;
                         case 1002: {
                             mLoadDataView.toCompleteUserInfo();
                             break;
                         }
                         default:
                             mLoadDataView.showMessage(message);
                             break;
                     }
                 }
             }

             @Override
             public void onError(String msg) {

             }
         });
     }

     /**
      * 添加关注
      */
     @Override
     public void addAtttention(int userId, int type, final boolean isFromMyShow) {
         // The arguments are also stored in fields; the callback does not read them back.
         this.userId = userId;
         this.type = type;
         this.isFromMyShow = isFromMyShow;
         String url = URLs.ADD_ATTENTION;
         HashMap<String, String> paramsMap = new HashMap<String, String>();
         paramsMap.put("attention_id", userId + "");
         paramsMap.put("type", type + "");
         paramsMap.put("from", "2");
         egHttpImpl.post(url, paramsMap, new OnRequestListener() {

             @Override
             public void onUpdateSuccess(String result) {

             }

             @Override
             public void onSuccess(String result) {
                 EGLoger.d("result:", result);
                 ResultMessage rm = new Gson().fromJson(new String(result),
                         ResultMessage.class);
                 if (rm != null) {
                     String message = rm.getM();
                     switch (rm.getS()) {
                         case 0:
                             // （0:取消关注成功，1：关注成功 ）
                             try {
                                 JSONObject dataObject = (JSONObject) new JSONObject(result)
                                         .get("d");
                                 // status 0 means unfollowed and 1 means followed; the view shows
                                 // it, then a "load_mine_info" broadcast asks listeners to reload
                                 // the user's info.
                                 int status = dataObject.getInt("status");
                                 mLoadDataView
                                         .setAttentionResult(status);
                                 Intent mintent = new Intent();
                                 mintent.setAction("load_mine_info");
                                 egActivity.sendBroadcast(mintent);
                             } catch (JSONException e1) {
                                 e1.printStackTrace();
                             }
                             break;
                         case 1001:
                             // 用户未登录，保存关注信息以便登录后继续关注
                             sharedPreferences = egActivity.getSharedPreferences("loginAfterAttention", egActivity.MODE_PRIVATE);
                             editor = sharedPreferences.edit();
                             editor.putInt("attention_id", userId);
                             editor.putInt("type", 1);
                             // commit writes at once, so the entry is saved before the login
                             // screen opens.
                             editor.commit();
                             egActivity.toLogin(ShowDetailSideslipAdapterView.REQUEST_CODE_ATTENTION);
                             break;
                         case 1003:
                             egActivity.toLogin(ShowDetailSideslipAdapterView.REQUEST_CODE_ATTENTION);
                             // 手机端其他所有登陆错误的情况
                             break;
                         case 1002: {
                             mLoadDataView.toCompleteUserInfo();
                             break;
                         }
                         default:
                             mLoadDataView.showMessage(message);
                             break;
                     }
                 }
             }

             @Override
             public void onError(String msg) {

             }
         });
     }

     // 登陆后操作
     public void addCommentAfterLogin() {
         // The after-login methods only forward to the view and need createView to have run.
         mLoadDataView.addComment();
     }

     // 登陆后操作
     public void addPraiseAfterLogin() {
         mLoadDataView.addPraise();
     }

     // 登陆后操作
     public void addShareAfterLogin() {
         mLoadDataView.addShare();
     }

     public void addChatAfterLogin() {
         mLoadDataView.addChat();
     }

     public void addAttentionAfterLogin(){
         // Reads the saved follow; if nothing was saved, the defaults 0 and -1 are sent as they
         // are.
         sharedPreferences=egActivity.getSharedPreferences("loginAfterAttention",egActivity.MODE_PRIVATE);
         int userId=sharedPreferences.getInt("attention_id",0);
         int type=sharedPreferences.getInt("type",-1);
         addAtttention(userId,type,false);
         //清空sp
         sharedPreferences.edit().clear().commit();
     }
    @Override
    public void delCommentBySelf(int commentId, int position, ShowComment comment) {
        //请求删除评论接口

        String url = URLs.DEL_COMMENT_BY_SELF;
        // Only the comment id is sent; position and comment are kept for the callbacks.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("comment_id", commentId + "");
        egHttpImpl.post(url, paramsMap, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            // On success the view drops the comment at position; any unlisted code
                            // restores it with cancelDelComment.
                            mLoadDataView.showMessage(message);
                            //删除评论
                            mLoadDataView.updateDelComment(position, comment);
                            break;
                        case 1001:
                            // 用户未登录
                            egActivity.toLogin(ShowDetailSideslipAdapterView.REQUEST_CODE_COMMENT_DEL);
                            break;
                        case 1003:
                            // 手机端其他所有登陆错误的情况
                            egActivity.toLogin(ShowDetailSideslipAdapterView.REQUEST_CODE_COMMENT_DEL);
                            break;
                        case 1002:
                            mLoadDataView.toCompleteUserInfo();
                            break;
                        default:
                            mLoadDataView.showMessage(message);
                            mLoadDataView.cancelDelComment(position, comment);// 取消删除评论
                            break;
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // A transport failure puts the comment back, as a rejected delete does.
                mLoadDataView.cancelDelComment(position, comment);
            }
        });
    }
 }

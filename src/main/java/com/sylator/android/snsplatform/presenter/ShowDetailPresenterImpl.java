/*
 * Backs a show-detail screen: createView builds a ShowDetailView, and the other methods send the
 * screen's network requests for comment pages, posting and deleting comments, praise, deleting the
 * show and following a user, all through one EGHttpImpl. Each reply is first parsed into a
 * ResultMessage, and the code switches on its status s: 0 reads the payload under "d", 1001 and
 * 1003 open login, 1002 asks for user info, and other codes show the server message m. Every
 * callback writes to mLoadDataView, so createView must run before any request is answered.
 * addAttentionAfterLogin replays the last addAtttention call from the arguments cached in fields.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Intent;
import android.util.Log;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.AttentionShow;
import com.sylator.android.snsplatform.mode.ShowComment;
import com.sylator.android.snsplatform.view.ShowDetailView;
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

public class ShowDetailPresenterImpl implements ShowDetailPresenter {
    private static String TAG = "ShowDetailPresenterImpl";
    /**
     * Values passed to UpdatePraiseUI to pick the praise state drawn by the view; praise() is the
     * only place they are used.
     */
    private static int PRAISE = 1;
    private static int CANCEL_PRAISE = 0;
    private static int HIDE_PRAISE = 2;
    private static int PRAISED = 3;

    private ShowDetailView mLoadDataView;
    private int position;
    private EGActivity egActivity;
    private EGHttpImpl egHttpImpl;
    /**
     * replyName, replyId, isComment, position and showChat are kept only to be passed to the
     * ShowDetailView that createView builds.
     */
    private String replyName = null;
    private int replyId = 0;
    private boolean isComment = false;
    /**
     * Read by createView and by the attention success path; both setIsFromMyShow and addAtttention
     * overwrite it.
     */
    private boolean isFromMyShow = false;
    private boolean showChat = true;
    /**
     * Stays 0 until setSendBoradcastType is called, and is passed with the position to both
     * delete-UI callbacks.
     */
    private int sendBoradCastType;

    /**
     * The HTTP helper is built at once and tagged with TAG, but the view is not built until
     * createView.
     */
    public ShowDetailPresenterImpl(EGActivity egActivity,
                                   String replyName, int replyId, boolean isComment, int postion, boolean showChat) {
        this.egActivity = egActivity;
        egHttpImpl = new EGHttpImpl(egActivity, TAG);
        this.replyName = replyName;
        this.replyId = replyId;
        this.isComment = isComment;
        this.position = postion;
        this.showChat = showChat;
    }

    @Override
    public void createView() {
        // The view gets isFromMyShow as it stands at this call, so setIsFromMyShow must come first
        // to affect it.
        mLoadDataView = new ShowDetailView(egActivity, this, replyName,
                replyId, isComment, position, isFromMyShow, showChat);
        this.mLoadDataView.onCreate();
    }

    public void setSendBoradcastType(int type) {
        this.sendBoradCastType = type;
    }

    public void setIsFromMyShow(boolean isFromMyShow) {
        this.isFromMyShow = isFromMyShow;
    }

    @Override
    public void getData(String URL) {

    }

    @Override
    public void getCommnetData(String url, final int type, final int timestamp,
                               final int position) {
        EGLoger.d("-----getCommnetData_url------", url);
        egHttpImpl.get(url, false, new OnRequestListener() {
            @Override
            public void onUpdateSuccess(String result) {
            }

            @Override
            public void onSuccess(String result) {
                EGLoger.d("show", "result:" + result);
                final Gson gson = new Gson();
                // The whole body is read once for s and m; the "d" payload is then parsed again
                // with org.json.
                ResultMessage rm = gson.fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            JSONObject dataObject;
                            try {
                                dataObject = (new JSONObject(result))
                                        .getJSONObject("d");
                                if (1 == type) {
                                    AttentionShow attentionShow = gson.fromJson(
                                            dataObject.toString(), AttentionShow.class);
                                    mLoadDataView.setShowDetailData(attentionShow);
                                } else if (2 == type) {
                                    JSONArray commentData = dataObject
                                            .getJSONArray("comment_list");
                                    // The anonymous TypeToken subclass keeps the generic element
                                    // type, so Gson builds ShowComment objects for the list.
                                    Type listType = new TypeToken<List<ShowComment>>() {
                                    }.getType();
                                    ArrayList<ShowComment> commentList = gson
                                            .fromJson(commentData.toString(),
                                                    listType);
                                    // 0 = first page (refresh), 1 = further page (load more)
                                    mLoadDataView.setShowDetailCommentData(commentList,
                                            timestamp == 0 ? 0 : 1);
                                }
                            } catch (JSONException e) {
                                // If "d" or "comment_list" is missing, the error is only printed
                                // and the view is left as it was.
                                e.printStackTrace();
                            }
                            break;
                        // Shows the message, then asks the view to drop the entry at position,
                        // passing the broadcast type.
                        case 5024:
                            mLoadDataView.showMessage(message);
                            mLoadDataView.updateDelEmptyUI(position, sendBoradCastType);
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

    /**
     * 回复 回复评论
     */
    @Override
    public void addComment(final int showId, final String content,
                           final int reply_user_id, final int type, final ShowComment dataList) {
        final String url = URLs.COMMENT_REPLLY;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("show_id", String.valueOf(showId));
        paramsMap.put("content", content);
        paramsMap.put("reply_user_id",
                String.valueOf(reply_user_id));
        paramsMap.put("type", String.valueOf(type));
        egHttpImpl.post(url, paramsMap, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {

                // isPublish is cleared as soon as any reply arrives, and also in onError, so it
                // cannot stay set after a request ends.
                mLoadDataView.isPublish = false;
                Gson gson = new Gson();
                ResultMessage rm = gson.fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    JSONObject dataObj;
                    switch (rm.getS()) {
                        case 0:
                            try {
                                dataObj = (JSONObject) (new JSONObject(result))
                                        .get("d");
                                // The new comment_id is handed to the view before updateCommentUI
                                // draws the comment.
                                int comment_id = dataObj.getInt("comment_id");
                                mLoadDataView.setComment_id(comment_id);
                                mLoadDataView.updateCommentUI(reply_user_id, content,
                                        dataList.getReplay_name(),
                                        dataList.getUser_nick(), true);
                                mLoadDataView.showMessage(message);
                                mLoadDataView.updateSendBtnStatus();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        // 1001 and 1003 do the same thing: they restore the edit controls and open
                        // login with the comment request code.
                        case 1001:
                            mLoadDataView.updateEditTextBtnStatus();
                            egActivity.toLogin(ShowDetailView.REQUEST_CODE_COMMENT);
                            break;
                        case 1002:
                            mLoadDataView.updateEditTextBtnStatus();
                            mLoadDataView.toCompleteUserInfo();
                            break;
                        case 1003:
                            mLoadDataView.updateEditTextBtnStatus();
                            egActivity.toLogin(ShowDetailView.REQUEST_CODE_COMMENT);
                            break;
                        // Shows the message, passes the rejected content to updateCommentMax, then
                        // rolls back the pending comment.
                        case 5019:
                            mLoadDataView.showMessage(message);
                            mLoadDataView.updateCommentMax(content);
                            mLoadDataView.cancelPretreatmentUI(dataList);
                            break;
                        default:
                            mLoadDataView.showMessage(message);
                            mLoadDataView.cancelPretreatmentUI(dataList);
                            break;
                    }
                }
            }

            // A network failure undoes the same state as a rejected reply: the publish flag, the
            // edit controls and the pending comment.
            @Override
            public void onError(String msg) {
                mLoadDataView.isPublish = false;
                mLoadDataView.updateEditTextBtnStatus();
                mLoadDataView.cancelPretreatmentUI(dataList);
            }
        });
    }

    /**
     * The four AfterLogin methods hand the action back to the view to run again.
     */
    public void addCommentAfterLogin() {

        mLoadDataView.addComment();
    }

    public void addPraiseAfterLogin() {

        mLoadDataView.addPraise();
    }

    public void addShareAfterLogin() {

        mLoadDataView.addShare();
    }

    public void addChatAfterLogin() {

        mLoadDataView.addChat();
    }

    @Override
    public void praise(int show_id, final int type, final int praiseCount) {
        String url = URLs.PRAISE;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("show_id", String.valueOf(show_id));
        paramsMap.put("type", String.valueOf(type));
        EGLoger.d("-----praise_url------", url);
        egHttpImpl.post(url, paramsMap, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                ResultMessage rm = gson.fromJson(new String(result),
                        ResultMessage.class);

                if (rm != null) {
                    String message = rm.getM();

                    switch (rm.getS()) {
                        case 0:
                            // Every successful reply shows its message before the praise state
                            // changes.
                            mLoadDataView.showMessage(message);
                            if (type == 0) {
                                mLoadDataView.UpdatePraiseUI(CANCEL_PRAISE);
                                if (1 == praiseCount) {
                                    mLoadDataView.UpdatePraiseUI(HIDE_PRAISE);
                                }
                            } else if (type == 1) {
                                // A type-1 success whose message equals this exact literal sets
                                // state PRAISED (3); any other type-1 success sets PRAISE (1).
                                if (message.equals("已点过赞！")) {
                                    mLoadDataView.UpdatePraiseUI(PRAISED);
                                } else {
                                    mLoadDataView.UpdatePraiseUI(PRAISE);
                                }
                            }

                            break;
                        case 1001:
                            egActivity.toLogin(ShowDetailView.REQUEST_CODE_PRAISE);
                            break;
                        case 1002:
                            mLoadDataView.toCompleteUserInfo();
                            break;
                        case 1003:
                            egActivity.toLogin(ShowDetailView.REQUEST_CODE_PRAISE);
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
    public void delShow(int showId, final int position) {
        String url = URLs.DEL_SHOW;

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("show_id", String.valueOf(showId));

        egHttpImpl.post(url, paramsMap, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {
                Log.v("result:", result);
                Gson gson = new Gson();
                ResultMessage rm = gson.fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            mLoadDataView.updateDelDetailUI(position, sendBoradCastType);
                            break;
                        case 1001:
                            // Login here uses the no-argument toLogin, unlike the request-code
                            // calls in the other actions.
                            egActivity.toLogin();
                            break;
                        case 1002:
                            mLoadDataView.toCompleteUserInfo();
                            break;
                        case 1003:
                            egActivity.toLogin();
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

    /**
     * Cached by addAtttention so that addAttentionAfterLogin can resend the same follow request.
     */
    private int userId;
    private int type;

    @Override
    public void addAtttention(int userId, int type, boolean isFromMyShow) {

        this.userId = userId;
        this.type = type;
        this.isFromMyShow = isFromMyShow;
        String URL = URLs.ADD_ATTENTION;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("attention_id",
                String.valueOf(userId));
        paramsMap
                .put("type", String.valueOf(type));
        paramsMap.put("from", "2");
        egHttpImpl.post(URL, paramsMap, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ResultMessage rm = gson.fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            JSONObject dataObj;
                            try {
                                dataObj = (JSONObject) (new JSONObject(result))
                                        .get("d");
                                // The "status" inside "d" is passed unchanged to
                                // setAttentionResult.
                                int status = dataObj.getInt("status");
                                mLoadDataView.setAttentionResult(status);
                                // The view sends its broadcast to the show only when isFromMyShow
                                // is false.
                                if (!isFromMyShow) {
                                    mLoadDataView.sendaAttentionBoradCastToShow(message);
                                }
                                // After every successful follow change, a broadcast with action
                                // "load_mine_info" goes out through the activity to any receiver
                                // registered for it.
                                Intent mintent = new Intent();
                                mintent.setAction("load_mine_info");
                                egActivity.sendBroadcast(mintent);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1001:
                            egActivity.toLogin(ShowDetailView.REQUEST_CODE_ATTENTION);
                            break;
                        case 1002:
                            mLoadDataView.toCompleteUserInfo();
                            break;
                        case 1003:
                            egActivity.toLogin(ShowDetailView.REQUEST_CODE_ATTENTION);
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
    public void delCommentBySelf(int commentId, int position, ShowComment showComment) {
        String url = URLs.DEL_COMMENT_BY_SELF;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("comment_id",
                String.valueOf(commentId));

        egHttpImpl.post(url, paramsMap, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ResultMessage rm = gson.fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            mLoadDataView.showMessage(message);
                            break;
                        // 1001 falls through to 1003, so both open login with the comment-delete
                        // request code.
                        case 1001:
                        case 1003:
                            egActivity.toLogin(ShowDetailView.REQUEST_CODE_COMMENT_DEL);
                            break;
                        case 1002:
                            mLoadDataView.toCompleteUserInfo();
                            break;
                        default:
                            mLoadDataView.showMessage(message);
                            mLoadDataView.cancelDelComment(position, showComment);
                            break;
                    }
                }

            }

            @Override
            public void onError(String msg) {
                // Unlike the default case, a network error shows no message.
                mLoadDataView.cancelDelComment(position, showComment);
            }
        });
    }

    /**
     * Resends the last userId, type and isFromMyShow. If addAtttention was never called, userId
     * and type are still 0.
     */
    public void addAttentionAfterLogin() {
        addAtttention(userId, type, isFromMyShow);
    }

}

/*
 * Fetches message data from server URLs in the background and turns each JSON reply into cached
 * counters, stored tab messages, preference entries or system notifications, reporting the outcome
 * through the AsyncPresenter handed to each call. Every public load method issues a GET through
 * the shared EGHttpImpl and passes the successful body to a matching private parser. Each parser
 * first reads result.err_no: zero continues, any other value sends result.err_str to onError, and
 * any exception thrown while parsing or saving is reported as its text through onError. The sns,
 * order, activity and oper parsers answer with a "checkInternal#timestamp" string that the caller
 * can split on '#'.
 */
package com.sylator.android.msgplatform.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sylator.android.base.EGApplication;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.msgplatform.db.TabMsgDataDao;
import com.sylator.android.msgplatform.mode.MessageType;
import com.sylator.android.msgplatform.mode.MsgNumData;
import com.sylator.android.msgplatform.mode.TabMsgData;
import com.sylator.android.msgplatform.provider.MessageTabProvider;
import com.sylator.android.msgplatform.service.EGNotifycation;
import com.sylator.android.msgplatform.utils.MsgSharePreferenceUtil;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.SaveUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance is bound to a single context and log tag, and all of its requests and cache writes
 * use that context.
 */
public class BgMsgPresenter implements IBgMsgPresenter {
    protected Context context;
    private String tag;
    /**
     * Created once in the constructor with the same context and tag, then reused by every load
     * method for its GET.
     */
    private EGHttpImpl mEGHttp;

    public BgMsgPresenter(Context context, String tag) {
        this.context = context;
        this.tag = tag;
        mEGHttp = new EGHttpImpl(context, tag);
        // A failure here is only printed, so the field can stay null until _resultMsgTabMsg builds
        // a fresh instance.
        try{
            msgSharePreferenceUtil=new MsgSharePreferenceUtil(context);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Set in the constructor and replaced from the application context every time a msg tab reply
     * is parsed, so the preference writes there do not depend on the constructor succeeding.
     */
    MsgSharePreferenceUtil msgSharePreferenceUtil;

    @Override
    public void loadMsgNum(String url, final AsyncPresenter asyncPresenter) {
        // Only onSuccess does any work; the body goes to _resultMsgNumParse, which turns per-type
        // counts into cached tab totals.
        mEGHttp.get(url, new OnRequestListener() {
            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {
                EGLoger.i(tag, "msg num result : " + result);
                _resultMsgNumParse(result, asyncPresenter);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void loadShowTabMsg(String url, final AsyncPresenter asyncPresenter) {
        // The reply goes to _resultShowTabMsg, which keeps only the newest show-tab item.
        mEGHttp.get(url, new OnRequestListener() {
            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {
                EGLoger.i(tag, "show tab result : " + result);
                _resultShowTabMsg(result, asyncPresenter);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void loadMsgTabMsg(String url, final AsyncPresenter asyncPresenter) {
        // The reply goes to _resultMsgTabMsg, which sorts each item by type into the fans cache,
        // preference keys or the message table.
        mEGHttp.get(url, new OnRequestListener() {
            @Override
            public void onUpdateSuccess(String result) {
            }

            @Override
            public void onSuccess(String result) {
                EGLoger.i(tag, "msg tab result : " + result);
                _resultMsgTabMsg(result, asyncPresenter);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void loadSnsMsg(String url, final AsyncPresenter asyncPresenter) {
        // The reply goes to _resultSnsMsg, which posts a notification and answers with the poll
        // interval and last timestamp.
        mEGHttp.get(url, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                EGLoger.i(tag, "msg sns result : " + result);
                _resultSnsMsg(result, asyncPresenter);
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onUpdateSuccess(String result) {

            }
        });

    }

    @Override
    public void loadOrderMsg(String url, final AsyncPresenter asyncPresenter) {
        // Same flow as loadSnsMsg, except the parser reads order_id and calls notifyOrder.
        mEGHttp.get(url, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                EGLoger.i(tag, "msg order result : " + result);
                _resultOrderMsg(result, asyncPresenter);
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onUpdateSuccess(String result) {
            }
        });
    }

    @Override
    public void loadActivityMsg(String url, final AsyncPresenter asyncPresenter) {
        // Same flow as loadSnsMsg, except the parser reads active_id and calls notifyActivity.
        mEGHttp.get(url, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                EGLoger.i(tag, "msg activity result : " + result);
                _resultActivityMsg(result, asyncPresenter);
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onUpdateSuccess(String result) {
            }
        });
    }

    @Override
    public void loadOperMsg(String url, final AsyncPresenter asyncPresenter) {
        // Same flow as loadSnsMsg, except the parser also writes the items to the message table.
        mEGHttp.get(url, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                EGLoger.i(tag, "msg oper result : " + result);
                _resultOperMsg(result, asyncPresenter);
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onUpdateSuccess(String result) {
            }
        });
    }

    /**
     * Expects {"result":{"err_no":..,"err_str":..},"data":[{"msg_type":..,"num":..},...]}; if any
     * entry lacks msg_type or num, getInt throws, the catch reports it and nothing is saved.
     */
    private void _resultMsgNumParse(String result, AsyncPresenter asyncPresenter) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject errObject = jsonObject.getJSONObject("result");
            int errNo = errObject.getInt("err_no");
            switch (errNo) {
                case 0:
                    JSONArray arrayObject = jsonObject.getJSONArray("data");
                    if (arrayObject != null) {
                        List<MsgNumData> numbers = new ArrayList<MsgNumData>();
                        int len = arrayObject.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject dataObject = arrayObject.getJSONObject(i);
                            int type = dataObject.getInt("msg_type");
                            int num = dataObject.getInt("num");
                            MsgNumData data = new MsgNumData(type, num);
                            numbers.add(data);
                        }
                        // The whole list is handed over at once, so an empty data array reaches
                        // _saveMsgNum as an empty list and ends in onSuccess("No msg new").
                        _saveMsgNum(numbers, asyncPresenter);
                    } else {
                        asyncPresenter.onError("json error");
                    }
                    break;
                default:
                    // If err_str is missing as well, getString throws and the catch below reports
                    // the exception text instead.
                    asyncPresenter.onError(errObject.getString("err_str"));
                    break;
            }

        } catch (Exception e) {
            asyncPresenter.onError(e.toString());
        }
    }

    /**
     * Sorts the counts into three totals by msg_type; types not listed in the switch are ignored.
     * Example: entries {SNS_USER_BE_ATTENTIONED:2, SNS_SHOW_BE_PRAISED:3, BN_ORDER_SUCCESS:1} give
     * msgNewFriendNum 2, showTabNum 3 and msgTabNum 3.
     */
    private void _saveMsgNum(List<MsgNumData> numbers, AsyncPresenter asyncPresenter) {
        int showTabNum = 0, msgTabNum = 0, msgNewFriendNum = 0;
        if (!numbers.isEmpty()) {
            int len = numbers.size();
            for (int i = 0; i < len; i++) {
                MsgNumData data = numbers.get(i);
                if (data != null) {
                    int type = data.getMsg_type();
                    switch (type) {
                        // New-follower counts go into both the new-friend total and the msg tab
                        // total, so the msg tab badge includes them.
                        case MessageType.SNS_USER_BE_ATTENTIONED:
                            msgNewFriendNum += data.getNumber();
                            msgTabNum += data.getNumber();
                            break;
                        case MessageType.SNS_SHOW_BE_PRAISED:
                        case MessageType.SNS_SHOW_BE_REPLIED:
                        case MessageType.SNS_COMMENT_BE_REPLIED:
                            showTabNum += data.getNumber();
                            break;
                        case MessageType.BN_ORDER_SUCCESS:
                        case MessageType.BN_ORDER_FAILED:
                        case MessageType.BN_ORDER_CONSUMED:
                        case MessageType.BN_ORDER_INVALID:
                        case MessageType.BN_ORDER_INVALID_NOTICE:
                        case MessageType.BN_ORDER_DEBOOK_SUCCESS:
                        case MessageType.ACT_TOSTART_IN24H:
                        case MessageType.ACT_TOSTART_IN04H:
                        case MessageType.ACT_BE_INVITED:
                        case MessageType.ACT_BE_ENROLLED:
                        case MessageType.ACT_ORGANIZE_PASS:
                        case MessageType.ACT_ORGANIZE_FAILED:
                        case MessageType.ACT_REGISTER_SUCCESS:
                        case MessageType.ACT_CANCELED:
                        case MessageType.ACT_QUAN_GUOQI:
                        case MessageType.SNS_SHOW_CHUO_TA:
                        case MessageType.BN_OPER_EGHIGH:
                        case MessageType.BN_OPER_EGSHOW:
                        case MessageType.PRIVATE_CHAT_TXT_SHOW:
                        case MessageType.PRIVATE_CHAT_TXT:
                            msgTabNum += data.getNumber();
                            break;
                    }
                }
            }
            // The cache is only touched when a show-tab or msg-tab count is nonzero; a non-empty
            // list whose entries all have unlisted types or zero counts ends in onCancelled
            // instead.
            if (showTabNum != 0 || msgTabNum != 0) {
                // The cached value is a list whose first element holds the previous totals, and
                // the new counts are added onto them, so totals build up across calls. Example:
                // cached showTabNum 4 plus a new 3 saves 7.
                List<HashMap<String, Integer>> list = SaveUtil.readObject(context, "msg_new_info");
                if (!list.isEmpty()) {
                    // 加上原缓存的信息
                    HashMap<String, Integer> orgNumberInfo = list.get(0);
                    showTabNum += orgNumberInfo.get("showTabNum");
                    msgNewFriendNum += orgNumberInfo.get("msgNewFriendNum");
                    msgTabNum += orgNumberInfo.get("msgTabNum");
                }

                HashMap<String, Integer> numberInfo = new HashMap<String, Integer>();
                numberInfo.put("showTabNum", showTabNum);
                numberInfo.put("msgNewFriendNum", msgNewFriendNum);
                numberInfo.put("msgTabNum", msgTabNum);
                EGLoger.i(tag, "numberInfo = " + numberInfo);
                // The callback goes to SaveUtil.saveObject rather than being called here, so the
                // caller's reply for this path comes from that save; the return keeps onCancelled
                // below from also firing.
                SaveUtil.saveObject(context, "msg_new_info", 1, numberInfo, asyncPresenter);
                return;
            }
            // Reached when the list had entries but none added to the show-tab or msg-tab totals.
            asyncPresenter.onCancelled();
            return;
        }
        // An empty list means the server reported no counts at all.
        asyncPresenter.onSuccess("No msg new");
    }

    /**
     * Only the last element of the data array is turned into a TabMsgData and saved under
     * "show_new_info"; earlier entries are ignored. Example: with three entries, index 2 is kept.
     */
    private void _resultShowTabMsg(String result, AsyncPresenter asyncPresenter) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject errObject = jsonObject.getJSONObject("result");
            int errNo = errObject.getInt("err_no");
            switch (errNo) {
                case 0:
                    JSONArray arrayObject = jsonObject.getJSONArray("data");
                    if (arrayObject != null) {
                        int len = arrayObject.length();
                        JSONObject dataObject = arrayObject.getJSONObject(len - 1);
                        int msg_id = dataObject.getInt("msg_id");
                        int msg_type = dataObject.getInt("msg_type");
                        String msg = dataObject.getString("msg");
                        int timestamp = dataObject.getInt("timestamp");
                        // The head image URL is trimmed before it is stored; a missing
                        // relate_headimg throws and is reported through onError.
                        String relate_headimg = dataObject.getString("relate_headimg").trim();
                        TabMsgData data = new TabMsgData(msg_id, msg_type, msg, timestamp, relate_headimg, false);
                        _saveShowTabMsg(data, asyncPresenter);
                    }
                    break;

                default:
                    asyncPresenter.onError(errObject.getString("err_str"));
                    break;
            }
        } catch (Exception e) {
            asyncPresenter.onError(e.toString());
        }
    }

    private void _saveShowTabMsg(TabMsgData showTabMsgData, AsyncPresenter asyncPresenter) {
        if (showTabMsgData != null) {
            // The callback is passed on to SaveUtil here as well, so this method never calls
            // onSuccess itself.
            SaveUtil.saveObject(context, "show_new_info", 1, showTabMsgData, asyncPresenter);
        }
    }

    /**
     * Sorts each item by msg_type: follower items go to _saveNewFansMsg, two SNS types are stored
     * as raw JSON in preferences, and every other item is collected and written to the message
     * table by _saveMsgTabMsg.
     */
    private void _resultMsgTabMsg(String result, AsyncPresenter asyncPresenter) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject errObject = jsonObject.getJSONObject("result");
            int errNo = errObject.getInt("err_no");
            switch (errNo) {
                case 0:
                    JSONArray arrayObject = jsonObject.getJSONArray("data");
                    if (arrayObject != null) {
                        int len = arrayObject.length();
                        List<TabMsgData> list = new ArrayList<TabMsgData>();
                        try {
                            // Rebuilt from the application instance before the loop; if that
                            // fails, the previous instance from the constructor stays in use.
                            msgSharePreferenceUtil=new MsgSharePreferenceUtil(EGApplication.getInstance());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        for (int i = 0; i < len; i++) {
                            JSONObject dataObject = arrayObject.getJSONObject(i);
                            Log.d("cat",""+dataObject);
                            int msg_id = dataObject.getInt("msg_id");
                            int msg_type = dataObject.getInt("msg_type");
                            String msg = dataObject.getString("msg");
                            int timestamp = dataObject.getInt("timestamp");
                            // Defaults for fields that only some message families carry; items
                            // that skip a field keep -1 or an empty string.
                            int active_id = -1;
                            int order_id = -1;
                            String relate_headimg = "";
                            String relate_data = "";
                            if (msg_type == MessageType.SNS_USER_BE_ATTENTIONED) {
                                relate_headimg = dataObject.getString("relate_headimg").trim();
                                TabMsgData data = new TabMsgData(msg_id, msg_type, msg, timestamp, relate_headimg, false);
                                // Each follower item triggers its own save and broadcast with the
                                // same callback, so the callback can be passed to SaveUtil several
                                // times before _saveMsgTabMsg reports success at the end.
                                _saveNewFansMsg(data, asyncPresenter);
                            }else if(msg_type==MessageType.SNS_NEW_SHOW_MY_ATTENTIONED){
                                // The item's full JSON text is stored as is under this preference
                                // key, for whatever reads that key to parse later.
                                msgSharePreferenceUtil.addKey("103006",dataObject.toString());
                            }else if(msg_type==MessageType.SNS_PAOPAO_IS_COMMENT||msg_type==MessageType.SNS_PAOPAO_IS_PARISE){
                                msgSharePreferenceUtil.addKey("10103008", dataObject.toString());
                                // Along with the item JSON, a placeholder "{}" is written under
                                // "PaoPaoMainActivity".
                                msgSharePreferenceUtil.addKey("PaoPaoMainActivity", "{}");
                            }else {
                                // The family is chosen by the leading digits of the decimal type.
                                // Example: a type of 101005 reads order_id, 102005 reads
                                // active_id, and 104xxx or 106xxx reads relate_data. A missing
                                // field throws, which abandons the whole reply after the earlier
                                // items have already been handled.
                                String type = msg_type + "";
                                if (type.startsWith("101")) {
                                    order_id = dataObject.getInt("order_id");
                                }
                                if (type.startsWith("102")) {
                                    active_id = dataObject.getInt("active_id");
                                }
                                if (type.startsWith("104") || type.startsWith("106")) {
                                    relate_data = dataObject.getString("relate_data");
                                }
                                TabMsgData data = new TabMsgData(msg_id, msg_type, msg, timestamp, relate_headimg, active_id, order_id, relate_data, false);
                                list.add(data);
                            }
                        }
                        // Runs even when every item was routed elsewhere; an empty list just
                        // yields onSuccess("success").
                        _saveMsgTabMsg(list, asyncPresenter);
                    }
                    break;

                default:
                    asyncPresenter.onError(errObject.getString("err_str"));
                    break;
            }
        } catch (Exception e) {
            asyncPresenter.onError(e.toString());
        }
    }

    /**
     * Saves the follower message under "fans_new_info" with the caller's callback, then broadcasts
     * "load_mine_info"; any failure while sending the broadcast is swallowed so it cannot reach
     * the callback.
     */
    private void _saveNewFansMsg(TabMsgData msgTabMsgData, AsyncPresenter asyncPresenter) {
        if (msgTabMsgData != null) {
            EGLoger.i(tag, "(new fans)msgTabMsgData = " + msgTabMsgData);
            SaveUtil.saveObject(context, "fans_new_info", 1, msgTabMsgData, asyncPresenter);
            try{
                // 广播通知重新加载个人信息
                Intent mintent = new Intent();
                mintent.setAction("load_mine_info");
                EGApplication.getInstance().sendBroadcast(mintent);
            }catch(Exception e){

            }
        }
    }

    /**
     * The callback may be null, as _resultOperMsg passes it, so every use of it is guarded. An
     * empty list succeeds at once without touching the table.
     */
    private void _saveMsgTabMsg(List<TabMsgData> list, AsyncPresenter asyncPresenter) {
        if (list.isEmpty()) {
            if(asyncPresenter!=null){
                asyncPresenter.onSuccess("success");
            }
        } else {
            EGLoger.i(tag, "(msg tab)list = " + list);
            TabMsgData data;
            // With no application instance nothing is written and no callback is made.
            if (EGApplication.getInstance() != null) {
                MineInfo my = LoginStatus.getLoginInfo(EGApplication.getInstance());
                // When no login info is stored, a blank MineInfo is used, so rows are stamped with
                // whatever user id a new MineInfo reports.
                if (my == null) {
                    my = new MineInfo();
                }

                if (my != null) {
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        data = list.get(i);
                        // Each row is tagged with the current user's id before saveOrUpdate, so
                        // the stored messages are tied to that account.
                        data.loginUserId = my.getUserId();
                        TabMsgDataDao.getInstance(EGApplication.getInstance()).saveOrUpdate(data);
                    }
                    // Success is reported only after every row has been written, and before the
                    // provider update below.
                    if(asyncPresenter!=null){
                        asyncPresenter.onSuccess("success");
                    }
                    ContentResolver contentProvider = EGApplication.getInstance().getContentResolver();
                    // An update with no values on the session URI is issued after the rows are
                    // saved, through MessageTabProvider.
                    contentProvider.update(MessageTabProvider.CONTENT_MSG_SESSION_URI, null, null, null);
                }
            }

        }
    }

    /**
     * Here data is an object holding check_internal and msg_array; each item needs msg_type,
     * msg_id, msg, timestamp, relate_headimg and show_id, or the whole reply goes to onError and
     * no notification is posted.
     */
    private void _resultSnsMsg(String result, AsyncPresenter asyncPresenter) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject errObject = jsonObject.getJSONObject("result");
            int errNo = errObject.getInt("err_no");
            switch (errNo) {
                case 0:
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // Becomes the first half of the reply string.
                    int checkInternal = dataObject.getInt("check_internal");
                    int timestamp = 0;
                    JSONArray arrayObject = dataObject.getJSONArray("msg_array");
                    if (arrayObject != null) {
                        List<TabMsgData> list = new ArrayList<TabMsgData>();
                        int len = arrayObject.length();
                        int newFansNum = 0;
                        for (int i = 0; i < len; i++) {
                            JSONObject itemObject = arrayObject.getJSONObject(i);
                            int type = itemObject.getInt("msg_type");
                            int msg_id = itemObject.getInt("msg_id");
                            String msg = itemObject.getString("msg");
                            // Overwritten by each item, so after the loop it holds the last item's
                            // timestamp; with an empty array it stays 0.
                            timestamp = itemObject.getInt("timestamp");
                            String relate_headimg = itemObject.getString("relate_headimg").trim();
                            int show_id = itemObject.getInt("show_id");
                            // newFansNum counts the follower items so the notification count can
                            // be split between followers and other messages.
                            if (type == MessageType.SNS_USER_BE_ATTENTIONED) {
                                TabMsgData mydata = new TabMsgData(msg_id, type, msg, timestamp, relate_headimg, false);
                                newFansNum++;
                            }
                            TabMsgData data = new TabMsgData(msg_id, type, msg, timestamp, relate_headimg, show_id, -1, -1, "", false);
                            list.add(data);
                        }

                        if (len > 0) {
                            TabMsgData notifyData = list.get(len - 1);
                            if (notifyData != null) {
                                timestamp = notifyData.getTimestamp();
                                int notifyType = notifyData.getMsg_type();
                                // Example: 5 items, 2 of them followers. If the last item is a
                                // follower the count is 2, otherwise it is 5 - 2 = 3.
                                int num = len - newFansNum;
                                if(notifyType==MessageType.SNS_USER_BE_ATTENTIONED){
                                    num = newFansNum;
                                }
                                EGNotifycation.notifySns(context, num, notifyData);
                            }
                        }
                    }
                    // Example: check_internal 60 and a last timestamp of 1234 give "60#1234"; with
                    // no items the reply is "60#0".
                    asyncPresenter.onSuccess(checkInternal + "#" + timestamp);
                    break;
                default:
                    asyncPresenter.onError(errObject.getString("err_str"));
                    break;
            }
        } catch (Exception e) {
            asyncPresenter.onError(e.toString());
        }
    }

    /**
     * Same shape as _resultSnsMsg, but each item needs order_id; the items are only used for the
     * notification and are not stored.
     */
    private void _resultOrderMsg(String result, AsyncPresenter asyncPresenter) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject errObject = jsonObject.getJSONObject("result");
            int errNo = errObject.getInt("err_no");
            switch (errNo) {
                case 0:
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int checkInternal = dataObject.getInt("check_internal");
                    int timestamp = 0;
                    JSONArray arrayObject = dataObject.getJSONArray("msg_array");
                    if (arrayObject != null) {
                        List<TabMsgData> list = new ArrayList<TabMsgData>();
                        int len = arrayObject.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject itemObject = arrayObject.getJSONObject(i);
                            int type = itemObject.getInt("msg_type");
                            int msg_id = itemObject.getInt("msg_id");
                            String msg = itemObject.getString("msg");
                            timestamp = itemObject.getInt("timestamp");
                            String relate_headimg = "";
                            int order_id = itemObject.getInt("order_id");
                            TabMsgData data = new TabMsgData(msg_id, type, msg, timestamp, relate_headimg, -1, -1, order_id, "", false);
                            list.add(data);
                        }
                        if (len > 0) {
                            TabMsgData notifyData = list.get(len - 1);
                            if (notifyData != null) {
                                timestamp = notifyData.getTimestamp();
                                // The count passed is the total number of items, and the
                                // notification content comes from the last one.
                                EGNotifycation.notifyOrder(context, len, notifyData);
                            }
                        }
                    }
                    asyncPresenter.onSuccess(checkInternal + "#" + timestamp);
                    break;
                default:
                    asyncPresenter.onError(errObject.getString("err_str"));
                    break;
            }
        } catch (Exception e) {
            asyncPresenter.onError(e.toString());
        }
    }

    /**
     * Same shape as _resultOrderMsg, with active_id required on each item and notifyActivity
     * posting the count and last item.
     */
    private void _resultActivityMsg(String result, AsyncPresenter asyncPresenter) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject errObject = jsonObject.getJSONObject("result");
            int errNo = errObject.getInt("err_no");
            switch (errNo) {
                case 0:
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int checkInternal = dataObject.getInt("check_internal");
                    int timestamp = 0;
                    JSONArray arrayObject = dataObject.getJSONArray("msg_array");
                    if (arrayObject != null) {
                        List<TabMsgData> list = new ArrayList<TabMsgData>();
                        int len = arrayObject.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject itemObject = arrayObject.getJSONObject(i);
                            int type = itemObject.getInt("msg_type");
                            int msg_id = itemObject.getInt("msg_id");
                            String msg = itemObject.getString("msg");
                            timestamp = itemObject.getInt("timestamp");
                            String relate_headimg = "";
                            int active_id = itemObject.getInt("active_id");
                            TabMsgData data = new TabMsgData(msg_id, type, msg, timestamp, relate_headimg, -1, active_id, -1, "", false);
                            list.add(data);
                        }
                        if (len > 0) {
                            TabMsgData notifyData = list.get(len - 1);
                            if (notifyData != null) {
                                timestamp = notifyData.getTimestamp();
                                EGNotifycation.notifyActivity(context, len, notifyData);
                            }
                        }
                    }
                    asyncPresenter.onSuccess(checkInternal + "#" + timestamp);
                    break;
                default:
                    asyncPresenter.onError(errObject.getString("err_str"));
                    break;
            }
        } catch (Exception e) {
            asyncPresenter.onError(e.toString());
        }
    }

    /**
     * Same shape as the other poll parsers, with relate_data required on each item; besides
     * notifying, the items are written to the message table.
     */
    private void _resultOperMsg(String result, AsyncPresenter asyncPresenter) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject errObject = jsonObject.getJSONObject("result");
            int errNo = errObject.getInt("err_no");
            switch (errNo) {
                case 0:
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int checkInternal = dataObject.getInt("check_internal");
                    int timestamp = 0;
                    JSONArray arrayObject = dataObject.getJSONArray("msg_array");
                    if (arrayObject != null) {
                        List<TabMsgData> list = new ArrayList<TabMsgData>();
                        int len = arrayObject.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject itemObject = arrayObject.getJSONObject(i);
                            int type = itemObject.getInt("msg_type");
                            int msg_id = itemObject.getInt("msg_id");
                            String msg = itemObject.getString("msg");
                            timestamp = itemObject.getInt("timestamp");
                            String relate_headimg = "";
                            String relate_data = itemObject.getString("relate_data");
                            TabMsgData data = new TabMsgData(msg_id, type, msg, timestamp, relate_headimg, -1, -1, -1, relate_data, false);
                            list.add(data);
                        }
                        Log.d("tag","all :"+arrayObject);
                        if (len > 0) {
                            TabMsgData notifyData = list.get(len - 1);
                            if (notifyData != null) {
                                timestamp = notifyData.getTimestamp();
                                EGNotifycation.notifyOper(context, len, notifyData);
                            }
                            // No callback is passed here, so the caller only gets the
                            // "checkInternal#timestamp" reply below.
                            _saveMsgTabMsg(list, null);
                        }
                    }
                    // The reply is sent whether or not any items arrived, with a timestamp of 0
                    // when the array was empty.
                    asyncPresenter.onSuccess(checkInternal + "#" + timestamp);
                    break;
                default:
                    asyncPresenter.onError(errObject.getString("err_str"));
                    break;
            }
        } catch (Exception e) {
            asyncPresenter.onError(e.toString());
        }
    }

    @Override
    public void loadPrivateChatMsg(String url, final AsyncPresenter asyncPresenter) {
        // Same flow as the other loaders, handing the reply to _resultPrivateMsg.
        mEGHttp.get(url, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                EGLoger.i(tag, "loadPrivateChatMsg : " + result);
                _resultPrivateMsg(result, asyncPresenter);
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onUpdateSuccess(String result) {
            }
        });
    }

    /**
     * Does no per-item parsing: on err_no 0 the data array is returned as JSON text through
     * onSuccess, for the caller to read.
     */
    private void _resultPrivateMsg(String result, AsyncPresenter asyncPresenter) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject errObject = jsonObject.getJSONObject("result");
            int errNo = errObject.getInt("err_no");
            switch (errNo) {
                case 0:
                    JSONArray arrayObject = jsonObject.getJSONArray("data");
                    if (arrayObject != null) {
                        asyncPresenter.onSuccess(arrayObject.toString() + "");
                    }
                    break;

                default:
                    asyncPresenter.onError(errObject.getString("err_str"));
                    break;
            }
        } catch (Exception e) {
            asyncPresenter.onError(e.toString());
        }
    }
}

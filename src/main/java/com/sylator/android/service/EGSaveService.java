/*
 * Runs a background loop that takes raw packages from BaseApplication.receiveQueue, unpacks each
 * one with MsgEntity and stores the result in the shared EGDatabase. The command id that
 * MsgEntity.MsgUnpackage returns picks the branch: text, image, batches of pending chat messages,
 * friend requests and 一起吧 messages each become chat rows, a per-sender summary row, or both. Most
 * branches then fire the UI callback, post a notification and push an acknowledgement package onto
 * BaseApplication.sendQueue. Clients bind through EGSaveBinder to set an UpdateUIListener. Senders
 * missing from the local contact book are fetched over the network on demand, and broadcasts
 * reopen the database.
 */
package com.sylator.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.bean.ChatMsgImgData;
import com.sylator.android.bean.ChatMsgToReadData;
import com.sylator.android.bean.ChatMsgTxtData;
import com.sylator.android.bean.ContactData;
import com.sylator.android.bean.MessageData;
import com.sylator.android.msgplatform.mode.MsgAckData;
import com.sylator.android.bean.SysEgData;
import com.sylator.android.bean.SysMsgData;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.database.EGDatabase;
import com.sylator.android.util.msg.ImageUtil;
import com.sylator.android.util.msg.MsgEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EGSaveService extends Service {

    private static final String TAG = "EGSaveService";

    /**
     * Returned from every onBind call, so all bound clients reach this same service instance
     * through getService.
     */
    private final IBinder binder = new EGSaveBinder();

    /**
     * Loop condition of the save thread. It is volatile so that a write from onDestroy or
     * setRunning on another thread is seen by the loop, which then stops after finishing its
     * current pass and its 100 ms sleep.
     */
    private volatile boolean isRunning = true;

    /**
     * Set in onCreate and null before it. It is used for the database constructor, the contact
     * download, notifications and the msgAck broadcasts.
     */
    private Context context = null;

    /**
     * Same instance as BaseApplication.db once _dbOpen has run. The loop dereferences it without a
     * null check, so _dbOpen must run before _saveThread.
     */
    private EGDatabase db = null;

    /**
     * Kept as fields rather than loop locals because the anonymous SaveDoneListener in the image
     * branch reads chatMsgData and assigns msgData after the loop has moved on. Each new package
     * overwrites both.
     */
    private ChatMsgData chatMsgData = null;
    private MessageData msgData = null;
    /**
     * Null until a bound client sets it, and null-checked before every call.
     */
    private UpdateUIListener updateUIListener = null;

    /**
     * Non-null exactly while the receiver is registered, which makes registering and unregistering
     * idempotent.
     */
    private ReceiveBroadCast broadcast = null;

    /**
     * Reused buffer for acknowledgement entries. Every branch clears it before filling it, so each
     * ack package carries one entry, or one entry per stored item for the pending-batch branch.
     */
    private List<MsgAckData> ackList = new ArrayList<MsgAckData>();

    /**
     * Handed to clients by onBind. getService exposes the live service so a client can call
     * setUpdateUIListener or setRunning.
     */
    public class EGSaveBinder extends Binder {
        public EGSaveService getService() {
            return EGSaveService.this;
        }
    }

    /**
     * Returns 0, the value of Service.START_STICKY_COMPATIBILITY. All setup happens in onCreate,
     * so a start request only logs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "EGSaveService onStartCommand");
        return 0;
    }

    /**
     * Clears the loop flag first so the save thread stops. It then unregisters the receiver so
     * that no later serviceConnected broadcast can reopen the database.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "EGSaveService destroy");
        this.isRunning = false;
        this._unregisterBroadcast();
        this._dbClose();
        super.onDestroy();
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * The order matters. The context must be set before _dbOpen because EGDatabase is built from
     * it, and the database must exist before the save thread starts using it.
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "EGSaveService create");
        this.context = this.getBaseContext();
        this._registerBroadcast();
        this._dbOpen();
        this._saveThread();
    }

    /**
     * Reuses the application-wide database when it is open. Otherwise it creates and opens a new
     * one and publishes it back to BaseApplication.db so other components share it. This runs from
     * onCreate and on every serviceConnected broadcast.
     */
    private void _dbOpen() {
        this.db = BaseApplication.db;
        if (this.db == null || !this.db.isOpen()) {
            this.db = new EGDatabase(this.context);
            this.db.open();
            BaseApplication.db = this.db;
        }
    }

    private void _dbClose() {
    }

    /**
     * Polling loop. Each pass handles at most one package and then sleeps 100 ms, so a backed-up
     * queue drains at no more than about 10 packages per second.
     */
    private void _saveThread() {
        Thread t = new Thread() {
            public void run() {
                while (isRunning) {
                    if (EGSaveService.this._isReceQueneReady()) {
                        // FIFO take. The package is removed before it is parsed, so a package that
                        // fails or is skipped below is dropped rather than retried.
                        String pkg = BaseApplication.receiveQueue.get(0);
                        BaseApplication.receiveQueue.remove(0);
                        // The getters below take no argument, so they read back what this call
                        // parsed into MsgEntity. Command ids with no case fall through to default
                        // and are discarded.
                        int cmdId = MsgEntity.MsgUnpackage(pkg);
                        switch (cmdId) {
                            case 33: //收到聊天消息
                                ChatMsgTxtData txtMsgData = MsgEntity.GetMsgTxt();
                                // The sender id keys the chat table, the contact lookup and the
                                // summary row.
                                int id = txtMsgData.getSendId();
                                // A per-sender chat table is registered on first contact, because
                                // db.insert(id, chatMsgData) below writes into it.
                                if (!db.isChatTableExist(id)) {
                                    db.addChatTableNameItem(id);
                                }
                                // The contact table is created if absent, before queryContact
                                // needs it.
                                if (!db.isContactTableExist()) {
                                    db.updateDatabase();
                                }
                                // On a local miss, the contact book is refreshed synchronously
                                // over the network, which blocks this thread, and the lookup is
                                // tried once more.
                                ContactData contactData = db.queryContact(id);
                                if (contactData == null) {
                                    Log.i(TAG, "No friend info found, update contact book");
                                    EGSaveService.this._loadContactList();
                                    contactData = db.queryContact(id);
                                }
                                // The sender is still unknown, so the message is dropped with no
                                // chat row, no summary, no notification and no acknowledgement.
                                if (contactData == null) {
                                    Log.i(TAG, "No match friend info found, remove this txt msg");
                                    break;
                                }
                                // A non-empty remark replaces the nickname. For example, nickname
                                // "N" with remark "R" shows "R"; with remark "" or null it shows
                                // "N".
                                String name = contactData.getName();
                                String temp = contactData.getRemark();
                                if (temp != null && !temp.equals("")) {
                                    name = temp;
                                }
                                String imageUrl = contactData.getImageUrl().trim();
                                chatMsgData = new ChatMsgData();
                                chatMsgData.setId(id);
                                chatMsgData.setName(name);
                                chatMsgData.setImageUrl(imageUrl);
                                // Chat type 1 is text and 2 is image. The pending-batch branch
                                // maps its incoming 0 and 1 onto these.
                                chatMsgData.setChatMsgType(1);
                                chatMsgData.setMsgTxt(txtMsgData.getMsg());
                                chatMsgData.setTimeStamp(txtMsgData.getTimeStamp());
                                chatMsgData.setMineMsg(false);
                                db.insert(id, chatMsgData);
                                // Summary row for the message list, one per sender id, showing the
                                // latest text.
                                msgData = new MessageData();
                                msgData.setType(0);
                                msgData.setName(name);
                                msgData.setId(id);
                                msgData.setImageUrl(imageUrl);
                                msgData.setNum(1);
                                msgData.setRequestName("");
                                msgData.setRequestStatus(-1);
                                msgData.setTime(chatMsgData.getTimeStamp());
                                msgData.setMessage(chatMsgData.getMsgTxt());
                                msgData.setDistance("1.5km");
                                msgData.setRead(false);
                                long resId;
                                // The unread counter is carried over. A stored num of 3 becomes 4
                                // on update, and a new sender starts at 1.
                                if (db.isMsgExist(id)) {
                                    int num = db.queryMsg(id).getNum() + 1;
                                    msgData.setNum(num);
                                    resId = db.update(id, msgData);
                                } else {
                                    resId = db.insert(msgData);
                                }
                                // -1 from the insert or update is treated as failure. The
                                // acknowledgement is queued only after the summary is stored, so a
                                // failed write leaves the message unacknowledged.
                                if (-1 != resId) {
                                    if (updateUIListener != null) updateUIListener.updateUI();

                                    EGNotifycation.notify(context, msgData);

                                    ackList.clear();
                                    ackList.add(new MsgAckData(txtMsgData.getMsgId(), 0));
                                    // The ack is addressed with the receive id taken from the
                                    // incoming message.
                                    pkg = MsgEntity.JsonMsgAckRequestPKG(txtMsgData.getReceiveId(), ackList);
                                    BaseApplication.sendQueue.add(pkg);

                                    Intent intent = new Intent();
                                    intent.setAction("msgAck");
                                    intent.putExtra("type", 9);
                                    context.sendBroadcast(intent);
                                } else {
                                    Log.i(TAG, "update msg failed");
                                }
                                break;

                            case 103:
                                //收到好友请求
                                SysMsgData addData = MsgEntity.getReceiveAddData();
                                // If MsgEntity has no friend-request data, the same package is
                                // unpacked once more. If that also yields nothing, it is discarded
                                // without an acknowledgement.
                                if (addData == null) {
                                    MsgEntity.MsgUnpackage(pkg);
                                    addData = MsgEntity.getReceiveAddData();
                                    if (addData == null) {
                                        Log.i(TAG, "unpackage msg failed, discard");
                                        break;
                                    }
                                }
                                id = addData.getSendId();
                                msgData = new MessageData();
                                // Type 2 marks a friend-request summary. The requester's name goes
                                // in requestName while the row name is a fixed label, and
                                // requestStatus starts at 1.
                                msgData.setType(2);
                                msgData.setName("好友请求");
                                msgData.setId(id);
                                msgData.setImageUrl(addData.getImageUrl());
                                msgData.setNum(1);
                                msgData.setRequestName(addData.getName());
                                msgData.setRequestStatus(1);
                                msgData.setTime(addData.getTimeStamp());
                                msgData.setMessage(addData.getMsg());
                                msgData.setDistance("1.5km");
                                msgData.setRead(false);
                                if (db.isMsgExist(id)) {
                                    int num = db.queryMsg(id).getNum() + 1;
                                    msgData.setNum(num);
                                    resId = db.update(id, msgData);
                                } else {
                                    resId = db.insert(msgData);
                                }
                                // Logs the stored row after the write so it can be checked against
                                // msgData.
                                Log.i(TAG, "db msgData = " + db.queryMsg(id));
                                if (-1 != resId) {
                                    // Friend requests use notifyAdd rather than notify.
                                    EGNotifycation.notifyAdd(context, msgData);
                                    if (updateUIListener != null) updateUIListener.updateUI();

                                    ackList.clear();
                                    ackList.add(new MsgAckData(addData.getMsgId(), 0));
                                    pkg = MsgEntity.JsonMsgAckRequestPKG(addData.getReceiveId(), ackList);
                                    BaseApplication.sendQueue.add(pkg);

                                    Intent intent = new Intent();
                                    intent.setAction("msgAck");
                                    intent.putExtra("type", 9);
                                    context.sendBroadcast(intent);
                                } else {
                                    Log.i(TAG, "sysMsgData = " + addData);
                                    Log.i(TAG, "msgData = " + msgData);
                                    Log.i(TAG, "update msg failed + " + resId);
                                }
                                break;

                            case 111:
                                //收到一起吧
                                SysEgData sysEgData = MsgEntity.getReceiveSysData();
                                // The same unpack-once-more rule as for friend requests.
                                if (sysEgData == null) {
                                    MsgEntity.MsgUnpackage(pkg);
                                    sysEgData = MsgEntity.getReceiveSysData();
                                    if (sysEgData == null) {
                                        Log.i(TAG, "unpackage msg failed, discard");
                                        break;
                                    }
                                }
                                id = sysEgData.getSendId();
                                msgData = new MessageData();
                                // Type 3 marks a 一起吧 summary, and its counter follows the same
                                // carry-over rule.
                                msgData.setType(3);
                                msgData.setName("一起吧");
                                msgData.setId(id);
                                msgData.setImageUrl(sysEgData.getImageUrl());
                                msgData.setNum(1);
                                msgData.setRequestName("");
                                msgData.setRequestStatus(-1);
                                msgData.setTime(sysEgData.getTimeStamp());
                                msgData.setMessage(sysEgData.getMsg());
                                msgData.setDistance("1.5km");
                                msgData.setRead(false);
                                if (db.isMsgExist(id)) {
                                    int num = db.queryMsg(id).getNum() + 1;
                                    msgData.setNum(num);
                                    resId = db.update(id, msgData);
                                } else {
                                    resId = db.insert(msgData);
                                }
                                Log.i(TAG, "db msgData = " + db.queryMsg(id));
                                // Unlike the other branches, this one queues no acknowledgement
                                // and sends no msgAck broadcast.
                                if (-1 != resId) {
                                    EGNotifycation.notify(context, msgData);
                                    if (updateUIListener != null) updateUIListener.updateUI();
                                } else {
                                    Log.i(TAG, "sysMsgData = " + sysEgData);
                                    Log.i(TAG, "msgData = " + msgData);
                                    Log.i(TAG, "update msg failed + " + resId);
                                }
                                break;

                            // Stores a batch of pending chat messages. It writes chat rows only:
                            // it creates no summary rows and posts no notifications.
                            case 83:
                                List<ChatMsgToReadData> dataList = MsgEntity.GetChatToReadMsgDataList();
                                // A null or empty batch is ignored entirely, including the UI
                                // callback.
                                if (dataList != null && !dataList.isEmpty()) {
                                    ackList.clear();
                                    int len = dataList.size();
                                    for (int i = 0; i < len; i++) {
                                        ChatMsgToReadData data = dataList.get(i);
                                        id = data.getSendId();
                                        if (!db.isChatTableExist(id)) {
                                            db.addChatTableNameItem(id);
                                        }
                                        if (!db.isContactTableExist()) {
                                            db.updateDatabase();
                                        }
                                        contactData = db.queryContact(id);
                                        if (contactData == null) {
                                            Log.i(TAG, "No friend info found, update contact book");
                                            EGSaveService.this._loadContactList();
                                            contactData = db.queryContact(id);
                                        }
                                        if (contactData == null) {
                                            Log.i(TAG, "No match friend info found, remove this toread msg");
                                            // Skips only this item, and its acknowledgement is not
                                            // added. For example, three items with one unknown
                                            // sender give two chat rows and two ack entries.
                                            continue;
                                        }
                                        name = contactData.getName();
                                        temp = contactData.getRemark();
                                        if (temp != null && !temp.equals("")) {
                                            name = temp;
                                        }
                                        imageUrl = contactData.getImageUrl().trim();
                                        ChatMsgData chatData = new ChatMsgData();
                                        chatData.setId(id);
                                        chatData.setName(name);
                                        chatData.setImageUrl(imageUrl);
                                        int chatMsgType = data.getChatMsgType();
                                        // Incoming type 0 becomes stored text (1) and 1 becomes
                                        // stored image (2). Any other type is inserted with
                                        // neither text nor URL set.
                                        if (chatMsgType == 0) {
                                            chatData.setChatMsgType(1);
                                            chatData.setMsgTxt(data.getMsg());
                                        } else if (chatMsgType == 1) {
                                            chatData.setChatMsgType(2);
                                            chatData.setMsgUrl(data.getMsg().trim());
                                            // Tries to replace the remote image address with a
                                            // locally saved one. A null result keeps the trimmed
                                            // remote address.
                                            String _savedUrl = ImageUtil.netToUrl(data.getMsg().trim());
                                            if (_savedUrl != null) {
                                                chatData.setMsgUrl(_savedUrl);
                                            }
                                        }
                                        chatData.setTimeStamp(data.getTimeStamp());
                                        chatData.setMineMsg(false);
                                        resId = db.insert(id, chatData);
                                        // A failed insert is only logged, and the item is still
                                        // acknowledged on the next line.
                                        if (-1 == resId) {
                                            Log.i(TAG, "insert failed");
                                        }
                                        ackList.add(new MsgAckData(data.getMsgId(), 0));
                                    }
                                    // One ack package covers the whole batch and is addressed with
                                    // the user's own id. Without BaseApplication.mineInfo no ack
                                    // is sent, but the UI update and the clearing below still
                                    // happen. If every item was skipped, the package carries an
                                    // empty list.
                                    if (BaseApplication.mineInfo != null) {
                                        id = BaseApplication.mineInfo.id;
                                        pkg = MsgEntity.JsonMsgAckRequestPKG(id, ackList);
                                        BaseApplication.sendQueue.add(pkg);
                                        Intent intent = new Intent();
                                        intent.setAction("msgAck");
                                        intent.putExtra("type", 9);
                                        context.sendBroadcast(intent);
                                    }
                                    if (updateUIListener != null) updateUIListener.updateUI();
                                    // Empties MsgEntity's pending list once all items are handled,
                                    // so the data just read is not returned again.
                                    MsgEntity.ClearChatToReadMsgDataList();
                                }
                                break;

                            // Image message. The stored rows are written only when ImageUtil
                            // reports back, and the case breaks at once, so the loop keeps polling
                            // while the image is saved.
                            case 43:
                                ChatMsgImgData imgMsgData = MsgEntity.GetMsgImg();
                                // The image payload comes from a separate getter and is attached
                                // before the data is used.
                                imgMsgData.setBaseCode(MsgEntity.GetMsgImgBaseCode());
                                id = imgMsgData.getSendId();
                                if (!db.isChatTableExist(id)) {
                                    db.addChatTableNameItem(id);
                                }
                                if (!db.isContactTableExist()) {
                                    db.updateDatabase();
                                }
                                contactData = db.queryContact(id);
                                if (contactData == null) {
                                    Log.i(TAG, "No friend info found, update contact book");
                                    EGSaveService.this._loadContactList();
                                    contactData = db.queryContact(id);
                                }
                                if (contactData == null) {
                                    Log.i(TAG, "No match friend info found, remove this img msg");
                                    break;
                                }
                                name = contactData.getName();
                                temp = contactData.getRemark();
                                if (temp != null && !temp.equals("")) {
                                    name = temp;
                                }
                                imageUrl = contactData.getImageUrl().trim();
                                chatMsgData = new ChatMsgData();
                                chatMsgData.setId(id);
                                chatMsgData.setName(name);
                                chatMsgData.setImageUrl(imageUrl);
                                chatMsgData.setChatMsgType(2);
                                // Holds the raw payload until the listener replaces it with the
                                // saved URL, or with "" on error.
                                chatMsgData.setMsgUrl(imgMsgData.getBaseCode());
                                chatMsgData.setTimeStamp(imgMsgData.getTimeStamp());
                                chatMsgData.setMineMsg(false);
                                // Copied into finals because the listener runs after this pass and
                                // needs the ids for its acknowledgement.
                                final int msgId = imgMsgData.getMsgId();
                                final int hostId = imgMsgData.getReceiveId();
                                ImageUtil.baseCodeToUrl(imgMsgData.getBaseCode(), new ImageUtil.SaveDoneListener() {

                                    @Override
                                    public void complete(String url) {
                                        Log.i(TAG, "url save = " + url);
                                        // Inside the listener, resId is the sender id and id is
                                        // the database result, the reverse of how the loop uses
                                        // those names.
                                        int resId = chatMsgData.getId();
                                        chatMsgData.setMsgUrl(url);
                                        long id = db.insert(resId, chatMsgData);
                                        if (-1 == id) {
                                            Log.i(TAG, "insert failed");
                                        }
                                        // Clears MsgEntity's image data once this image is stored.
                                        MsgEntity.ClearMsgImg();
                                        msgData = new MessageData();
                                        msgData.setType(0);
                                        msgData.setName(chatMsgData.getName());
                                        msgData.setId(resId);
                                        msgData.setImageUrl(chatMsgData.getImageUrl());
                                        msgData.setNum(1);
                                        msgData.setRequestName("");
                                        msgData.setRequestStatus(-1);
                                        msgData.setTime(chatMsgData.getTimeStamp());
                                        // The summary shows a fixed image label from resources
                                        // instead of the payload.
                                        msgData.setMessage(getString(R.string.txt_message_image));
                                        msgData.setDistance("1.5km");
                                        msgData.setRead(false);
                                        if (db.isMsgExist(resId)) {
                                            int num = db.queryMsg(resId).getNum() + 1;
                                            msgData.setNum(num);
                                            id = db.update(resId, msgData);
                                        } else {
                                            id = db.insert(msgData);
                                        }
                                        if (-1 != id) {
                                            if (updateUIListener != null) updateUIListener.updateUI();

                                            EGNotifycation.notify(context, msgData);

                                            ackList.clear();
                                            ackList.add(new MsgAckData(msgId, 0));
                                            String pkg = MsgEntity.JsonMsgAckRequestPKG(hostId, ackList);
                                            BaseApplication.sendQueue.add(pkg);

                                            Intent intent = new Intent();
                                            intent.setAction("msgAck");
                                            intent.putExtra("type", 9);
                                            context.sendBroadcast(intent);
                                        } else {
                                            Log.i(TAG, "update msg failed");
                                        }
                                    }

                                    @Override
                                    public void error(int errCode) {
                                        Log.i(TAG, "url save errCode = " + errCode);
                                        // On error the chat row is stored with an empty URL. The
                                        // summary, notification and acknowledgement then follow
                                        // exactly as on success, so the message is still
                                        // acknowledged.
                                        int resId = chatMsgData.getId();
                                        chatMsgData.setMsgUrl("");
                                        long id = db.insert(chatMsgData.getId(), chatMsgData);
                                        if (-1 == id) {
                                            Log.i(TAG, "insert failed");
                                        }
                                        MsgEntity.ClearMsgImg();
                                        msgData = new MessageData();
                                        msgData.setType(0);
                                        msgData.setName(chatMsgData.getName());
                                        msgData.setId(resId);
                                        msgData.setImageUrl(chatMsgData.getImageUrl());
                                        msgData.setNum(1);
                                        msgData.setRequestName("");
                                        msgData.setRequestStatus(-1);
                                        msgData.setTime(chatMsgData.getTimeStamp());
                                        msgData.setMessage(getString(R.string.txt_message_image));
                                        msgData.setDistance("1.5km");
                                        msgData.setRead(false);
                                        if (db.isMsgExist(resId)) {
                                            int num = db.queryMsg(resId).getNum() + 1;
                                            msgData.setNum(num);
                                            id = db.update(resId, msgData);
                                        } else {
                                            id = db.insert(msgData);
                                        }
                                        if (-1 != id) {
                                            if (updateUIListener != null) updateUIListener.updateUI();

                                            EGNotifycation.notify(context, msgData);

                                            ackList.clear();
                                            ackList.add(new MsgAckData(msgId, 0));
                                            String pkg = MsgEntity.JsonMsgAckRequestPKG(hostId, ackList);
                                            BaseApplication.sendQueue.add(pkg);

                                            Intent intent = new Intent();
                                            intent.setAction("msgAck");
                                            intent.putExtra("type", 9);
                                            context.sendBroadcast(intent);
                                        } else {
                                            Log.i(TAG, "update msg failed");
                                        }
                                    }
                                });
                                break;

                            default:
                                break;
                        }
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        t.start();
    }

    /**
     * Reports the loop flag, which stays true until onDestroy or setRunning(false).
     */
    public boolean isRunning() {
        return this.isRunning;
    }

    /**
     * Setting false ends the save thread for good. Setting true afterwards does not restart it,
     * because run has already returned.
     */
    public void setRunning(boolean running) {
        this.isRunning = running;
    }

    /**
     * Checked once per pass, and the loop sleeps before checking again.
     */
    private boolean _isReceQueneReady() {
        return BaseApplication.receiveQueue.size() > 0;
    }

    /**
     * Downloads the friend list and upserts each friend into the contact table by frienduser_id.
     * On errNo 0 it reads the top-level "data" array. The listed error codes only log errMessage,
     * and other codes are ignored. Any exception from the fetch or parsing is caught here, so
     * callers find the contact still missing and drop the message.
     */
    private void _loadContactList() {
        try {
            String url = "https://m.api.app.example/v1.0.5/pao/getuserfriends";
            String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this.context);
            if (jsonResult != null) {
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONObject rsObject = JSONUtils.getJSONObject(jsonObject, "result", null);
                int errNo = rsObject.getInt("errNo");
                switch (errNo) {
                    case 0:
                        JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "data", null);
                        if (jsonArray != null) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonItem = jsonArray.getJSONObject(i);
                                int id = jsonItem.getInt("frienduser_id");
                                String paopaoName = jsonItem.getString("paopao_name");
                                String remarkName = jsonItem.getString("remark_name");
                                String imageUrl = jsonItem.getString("avatar_large");
                                ContactData contactData = new ContactData(id, paopaoName, remarkName, imageUrl);
                                // Existing contacts are updated in place, so repeated refreshes do
                                // not create duplicate rows.
                                if (db.isContactExist(id)) {
                                    db.update(id, contactData);
                                } else {
                                    db.insert(contactData);
                                }
                            }
                        }
                        break;

                    case 1002:
                    case 1007:
                    case 1008:
                    case 1009:
                    case 1010:
                        String errMsg = rsObject.getString("errMessage");
                        Log.i(TAG, "errMsg = " + errMsg);
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for serviceDisconnect and serviceConnected. The null guard keeps a second call from
     * registering another receiver.
     */
    private void _registerBroadcast() {
        if (this.broadcast == null) {
            this.broadcast = new ReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("serviceDisconnect");
            filter.addAction("serviceConnected");
            BroadcastHelper.registerReceiver(this, this.broadcast, filter);
        }
    }

    /**
     * Nulling the field after unregistering makes a repeated call a no-op instead of an unregister
     * of an unknown receiver.
     */
    private void _unregisterBroadcast() {
        if (this.broadcast != null) {
            unregisterReceiver(this.broadcast);
            this.broadcast = null;
        }
    }

    /**
     * Maps serviceConnected to _dbOpen, which reopens or reuses the shared database, and
     * serviceDisconnect to _dbClose. Other actions are ignored.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("serviceDisconnect")) {
                _dbClose();
            } else if (action.equals("serviceConnected")) {
                _dbOpen();
            }
        }
    }

    /**
     * Returns whatever a client last set, or null.
     */
    public UpdateUIListener getUpdateUIListener() {
        return updateUIListener;
    }

    /**
     * A single listener is held. Setting a new one replaces the old one, and null disables
     * callbacks.
     */
    public void setUpdateUIListener(UpdateUIListener listener) {
        this.updateUIListener = listener;
    }

    /**
     * The callback passes no data, so implementers must read what changed from the database. The
     * save loop invokes it from its own background thread.
     */
    public interface UpdateUIListener {
        public void updateUI();
    }
}

/*
 * Runs one socket chat session: a login call fills in the server address, a connect call builds an
 * EGSocket, inits and connects it, hooks its read, write, close and error events to a
 * SendReceiveListener, and starts a heartbeat. Connect, heartbeat and disconnect are driven by
 * messages to one Handler, so they run on the thread whose Looper was current when this object was
 * made. The send methods wrap their arguments into MsgEntity packages and send only while
 * isConnectInited is true, returning 0 on success and -1 otherwise. Teardown clears the Handler
 * queue, resets the flags and closes the socket.
 */
package com.sylator.android.msgplatform.presenter;

import android.os.Handler;
import android.os.Message;

import com.sylator.android.msgplatform.service.EGMonitorService;
import com.sylator.android.utils.EGLoger;

/**
 * Socket 握手和心跳 入口
 */
public class UserAction {
    /**
     * 2 * 60 * 1000 = 120000 ms, so one heartbeat goes out every two minutes.
     */
    private static final int DISTANCE = 2 * 60 * 1000;        //心跳时间间隔
    private static final String TAG = "MsgEntity";
    private boolean isLogin = false;                        //登录与否
    private boolean isConnectInited = false;                //socket连接是否初始化
    private String host = null;                                //主机IP
    private int port = -1;                                    //网络端口
    private String encoding = "UTF-8";                        //字符编码
    private EGSocket socket = null;                            //socket连接
    private SendReceiveListener sendReceive = null;            //发送和接收监听
    private String data = null;                                //数据


    /**
     * Message codes: 0 starts a full connect, 51 sends a heartbeat and schedules the next one, and
     * 1 tears the session down; any other code is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    userConnectRequest();
                    break;

                case 51:
                    userHeartRequest();
                    // Re-posting 51 after each beat makes the heartbeat repeat; the loop ends only
                    // when _userDisconnect clears the queue.
                    handler.sendEmptyMessageDelayed(51, DISTANCE);
                    break;
                case 1:
                    _userDisconnect();
                    break;
            }
        }
    };


    public UserAction() {

    }

    public UserAction(String encoding) {
        this.encoding = encoding;
    }

    public UserAction(String host, int port, String encoding) {
        this.host = host;
        this.port = port;
        this.encoding = encoding;
    }

    /**
     * Returns 0 only when EGSocket.login returns 0; then host and port are replaced by the
     * MsgEntity constants and encoding by UTF-8, overriding what the constructor set. On failure
     * no field changes.
     */
    public int userLoginRequest(String userName, String psw, int loginType) {
        int ret = -1;

        if (EGSocket.login(userName, psw, loginType) == 0) {
            isLogin = true;
            host = MsgEntity.CONNECT_SERVER_HOST;
            port = MsgEntity.CONNECT_PORT;
            encoding = "UTF-8";
            ret = 0;
        }

        return ret;
    }


    public int userLogin(String userName, String psw) {

        return -1;
    }

    /**
     * Inits the socket and registers the event listener, but does not call EGSocket.connect or
     * start the heartbeat.
     */
    public int userConnect() {
        int ret = -1;

        if (_userInit() == 0) {
            isConnectInited = true;
            ret = 0;
        }
        return ret;
    }

    /**
     * Full path: new socket, init, connect, listener, then the first heartbeat message.
     */
    public int userConnectRequest() {
        int ret = -1;

        if (_userConnect() == 0) {
            ret = 0;
        }

        return ret;
    }

    /**
     * The send runs on a new thread so the network call stays off the Handler thread. On a nonzero
     * result it asks EGMonitorService to reconnect and queues teardown. socket must already be
     * set.
     */
    public void userHeartRequest() {
        new Thread() {
            public void run() {
                int ret = socket.sendMsg(MsgEntity.JsonHeartRequstPKG());
                if (ret != 0) {
                    EGLoger.i(TAG, "Heart request failed");
                    EGMonitorService.setReconnect(true);
                    userDisconnect();
                }
            }
        }.start();
    }

    /**
     * close socket
     */
    public void userDisconnect() {
        // Posting instead of calling directly keeps teardown on the Handler thread, even when
        // called from the heartbeat worker thread.
        handler.sendEmptyMessage(1); // _userDisconnect()
    }


    /**
     * Sends the given string as is; -1 if not connected or if sendMsg returns nonzero.
     */
    public int userSend(String data) {
        int ret = -1;

        if (isConnectInited) {
            int send = socket.sendMsg(data);
            if (send == 0) {
                ret = 0;
            }
        }
        if (ret == -1) {
            EGLoger.i(TAG, "send msg failed");
        }

        return ret;
    }

    /**
     * 发送相关消息
     */
    public int userSendMsg(int targetId, int hostId, String content) {

        int ret = -1;

        // When isConnectInited is false the package is never built and socket is not touched; send
        // is -1.
        int send = isConnectInited ? socket.sendMsg(MsgEntity.JsonTxtSendRequestPKG(targetId, hostId, content)) : -1;
        if (send == 0) {
            ret = 0;
        }
        if (ret == -1) {
            EGLoger.i(TAG, "send msg failed");
        }

        return ret;
    }

    public int userReceiveMsg() {
        int ret = -1;
        // On a failed read, data keeps its previous value.
        if (isConnectInited && socket.readMsg() == 0) {
            data = socket.getData();
            ret = 0;
        }

        return ret;
    }

    public int userSendImg(int targetId, int hostId, String img) {

        int ret = -1;

        // Same pattern as userSendMsg, but with the image package.
        int send = isConnectInited ? socket
                .sendMsg(MsgEntity.JsonImgSendRequestPKG(targetId, hostId, img)) : -1;
        if (send == 0) {
            ret = 0;
        }
        if (ret == -1) {
            EGLoger.i(TAG, "send img failed");
        }

        return ret;
    }

    public int userSendAddFriend(int targetId, int hostId, String content) {
        int ret = -1;

        int send = isConnectInited ? socket.sendMsg(MsgEntity.JsonAddFriendRequestPKG(targetId, hostId, content)) : -1;
        if (send == 0) {
            ret = 0;
        }
        if (ret == -1) {
            EGLoger.i(TAG, "send msg failed");
        }

        return ret;
    }

    public int userSendChatToRead(int hostId) {

        int ret = -1;


        // Marks chat messages read for hostId; returns 0 only if the send returned 0.
        int send = isConnectInited ? socket.sendMsg(MsgEntity.JsonChatToReadRequestPKG(hostId)) : -1;

        if (send == 0) {

            ret = 0;

        }

        if (ret == -1) {

            EGLoger.i(TAG, "send msg failed");

        }
        return ret;
    }

    public int userSendSystemToRead(int hostId) {
        int ret = -1;
        int send = isConnectInited ? socket.sendMsg(MsgEntity.JsonSystemToReadRequestPKG(hostId)) : -1;

        if (send == 0) {

            ret = 0;

        }

        if (ret == -1) {

            EGLoger.i(TAG, "send msg failed");

        }
        return ret;
    }

    public int userSendChatMsgToRead(int userId, int sendId) {
        int ret = -1;
        int send = isConnectInited ? socket.sendMsg(MsgEntity.JsonChatMsgToReadRequestPKG(userId, sendId)) : -1;

        if (send == 0) {

            ret = 0;

        }

        if (ret == -1) {
            EGLoger.i(TAG, "send msg failed");
        }
        return ret;
    }

    public int userSendChatMsgReadDone(int targetId, int hostId, int flag) {
        int ret = -1;
        int send = isConnectInited ? socket.sendMsg(MsgEntity.JsonReadDoneRequestPKG(targetId, hostId, flag)) : -1;

        if (send == 0) {

            ret = 0;

        }

        if (ret == -1) {
            EGLoger.i(TAG, "send msg failed");
        }
        return ret;
    }

    public String getData() {
        return data;
    }

    public SendReceiveListener getSendReceive() {
        return sendReceive;
    }

    public void setSendReceive(SendReceiveListener sendReceive) {
        this.sendReceive = sendReceive;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Reports the isConnectInited flag, which _userConnect sets once init succeeds, even if the
     * connect step then fails.
     */
    public boolean isConnected() {
        return isConnectInited;
    }

    public void setConnected(boolean isConnected) {
        this.isConnectInited = isConnected;
    }

    private int _userConnect() {
        int ret = -1;

        // Each call builds a new socket and replaces the previous reference.
        socket = new EGSocket(host, port, encoding);
        if (socket.init() == 0) { // connect host
            isConnectInited = true;
            EGLoger.i(TAG, "connect init success");
            // connect is called on the class, not on the new instance; ret becomes 0 only if both
            // init and connect return 0.
            if (EGSocket.connect() == 0) {
                EGLoger.i(TAG, "socket connect success, start process and heart");
                _userProcess(); // register read/write listener
                handler.sendEmptyMessage(51); // start heartbeat
                ret = 0;
            } else {
                EGLoger.i(TAG, "socket connect failed");
            }

        } else {
            EGLoger.i(TAG, "connect init failed");
        }

        return ret;
    }

    private int _userInit() {
        int ret = -1;

        socket = new EGSocket(host, port, encoding);
        if (socket.init() == 0) { // connect host
            _userProcess();
            ret = 0;
        } else {
            EGLoger.i(TAG, "connect init failed");
        }

        return ret;
    }

    /**
     * Each event callback dereferences sendReceive, so setSendReceive must be called before socket
     * events arrive. connectRequest and connectResponse always return -1.
     */
    private void _userProcess() {
        socket.process(new EGSocket.HandlerListener() {

            @Override
            public void read() {
                sendReceive.receive();
            }

            @Override
            public void write() {
                sendReceive.send();
            }

            @Override
            public int connectResponse() {
                return -1;
            }

            @Override
            public int connectRequest() {
                return -1;
            }

            @Override
            public void close() {
                sendReceive.close();
            }

            @Override
            public void error() {
                EGLoger.i(TAG, "error");
                sendReceive.reconnect();
            }
        });

    }

    /**
     * Does nothing if no socket was ever made. Clearing the queue drops the next heartbeat and any
     * pending connect; the flags are reset before the socket is closed.
     */
    private void _userDisconnect() {
        if (socket != null) {
            EGLoger.i(TAG, "_userDisconnect()");
            handler.removeCallbacksAndMessages(null);
            setLogin(false);
            setConnected(false);
            socket.setActive(false);
            socket.close();
        }
    }

    /**
     * Implemented by the owner to react to socket read, write, close and error events.
     */
    public interface SendReceiveListener {
        public void send();

        public void receive();

        public void close();

        public void reconnect();
    }
}

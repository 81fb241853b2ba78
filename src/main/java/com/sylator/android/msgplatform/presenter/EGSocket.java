/*
 * Keeps a non-blocking NIO socket connection to a message server and frames each message as an
 * 18-byte text header followed by a body whose byte length the header gives. The constructor sets
 * host, port and encoding, init opens the long-lived channel and its selector, connect runs the
 * request/response handshake on them, and process then polls the selector on a background thread,
 * passing read and write readiness to a HandlerListener. login opens its own short-lived channel
 * and selector for one request and reply, then closes them. The channel, selector, port, charset
 * and encoding are static, so every instance shares one connection, while the send and read
 * methods lock only the instance they are called on.
 */
package com.sylator.android.msgplatform.presenter;

import com.sylator.android.utils.EGLoger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;

/**
 * socket 通信
 */
public class EGSocket {
    // 输入输出log tag
    private static final String TAG = "MsgEntity";
    // socket
    private static SocketChannel channel = null;
    /**
     * Selector for the long-lived channel; init sets it, and connect, process and close use it.
     */
    private static Selector selector = null;
    // 登录socket
    private static SocketChannel shortChannel = null;
    /**
     * Selector for the login channel; only login opens and closes it.
     */
    private static Selector shortSelector = null;
    // port
    private static int port = -1;
    // 字符集
    private static Charset charset = null;
    // 心跳回应
    private String response = null;
    // 接收到的信息
    private String data = null;
    // 编码
    private static String encoding = null;

    // 是否在读取消息
    private volatile boolean isActive = true;

    /**
     * The process loop checks this flag before each select pass, so setActive(false) stops the
     * loop only after the current pass, which still blocks in select() until a key is ready.
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Reused by readHeartResponse, so at most 256 bytes of a heartbeat reply are decoded per call.
     */
    private ByteBuffer buf = null;
    private String host = null;

    /**
     * Leaves host and buf null, while the static fields keep whatever an earlier instance set.
     */
    public EGSocket() {

    }

    public EGSocket(String host, int port, String encoding) {

        this.host = host;
        // port and encoding are static, so assigning them through this replaces the value for
        // every instance.
        this.port = port;
        this.encoding = encoding;
        this.isActive = true;
        buf = ByteBuffer.allocate(256);
        // Charset.forName throws for a null or unsupported name, so a bad encoding fails here and
        // not at the first decode.
        charset = Charset.forName(this.encoding);
    }

    /**
     * 打开连接并注册到选择器
     * @return 0 成功，-1 失败
     */
    public int init() {
        try {
            // SocketChannel.open(address) connects in blocking mode before it returns, so the
            // channel is already connected when it is switched to non-blocking below.
            channel = SocketChannel.open(new InetSocketAddress(host, port));
            selector = Selector.open();
            // Must run before register, because registering a channel that is still blocking
            // throws IllegalBlockingModeException.
            channel.configureBlocking(false);
            // Write interest stays registered, so select() keeps returning whenever the send
            // buffer has room, and that drives the write branches in connect and process.
            channel.register(selector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ | SelectionKey.OP_WRITE);
            return 0;
        } catch (AsynchronousCloseException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (UnresolvedAddressException e) {
            e.printStackTrace();
        } catch (UnsupportedAddressTypeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every failure prints its stack trace and ends here; a channel opened before the failure
        // is left open.
        return -1;
    }

    /**
     * Keeps reading until the buffer is full. On a non-blocking channel read can return 0, so this
     * spins until bytes arrive instead of waiting. Returns the position, e.g. 18 once an 18-byte
     * header is filled, or -1 as soon as the peer closes, even if some bytes were already read.
     */
    private static int readFully(SocketChannel ch, ByteBuffer b) throws IOException {
        while (b.hasRemaining()) {
            if (ch.read(b) < 0) {
                return -1;
            }
        }
        return b.position();
    }

    /**
     * 登录
     * @return
     */
    public static int login(String username, String userpass, int deviceType) {

        // Stays -1 unless a reply is parsed, and every early exit returns it.
        int ret = -1;
        boolean isSend = false;
        boolean end = false;

        try {
            // Host and port come from the system properties eg.im.host and eg.im.port, with the
            // defaults shown; the host name goes through DnsUtil.dnsToIp before the connect.
            String host = DnsUtil.dnsToIp(System.getProperty("eg.im.host", "203.0.113.10"));
            int port = Integer.getInteger("eg.im.port", 5500);
            String encoding = "UTF-8";

            // 获得一个套接字通道
            shortChannel = SocketChannel.open(new InetSocketAddress(host, port));
            // 打开选择器
            shortSelector = Selector.open();
            // 设置非阻塞模式
            shortChannel.configureBlocking(false);
            shortChannel.register(shortSelector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ
                    | SelectionKey.OP_WRITE);
            String str = "";

            ByteBuffer buff = null;

            Charset cs = Charset.forName("UTF-8");

            int count = 0;

            // end is never changed inside the loop, so it ends only through a return or an
            // exception.
            while (!end) {
                // 选择一组键，并且相应的通道已经打开
                shortSelector.select();
                // 返回此选择器的已选择键集。
                Set<SelectionKey> selectionKeys = shortSelector.selectedKeys();
                Iterator<SelectionKey> iterator = selectionKeys.iterator();

                while (iterator.hasNext()) {
                    SelectionKey sk = iterator.next();
                    // The key has to be removed from the selected set, or the same event would be
                    // handled again after the next select.
                    iterator.remove();

                    shortChannel = (SocketChannel) sk.channel();
                    if (sk.isConnectable()) {
                        if (!shortChannel.isConnected()) {
                            EGLoger.i(TAG, "channel connect");
                            InetAddress inetAddress = InetAddress.getByName(null);
                            if (!shortChannel.connect(new InetSocketAddress(inetAddress, port))) {
                                EGLoger.i(TAG, "finish connect...");
                                shortChannel.finishConnect();
                                EGLoger.i(TAG, "disconnected");
                            }
                        }
                    }

                    // Reading starts only after the whole request has been written (isSend), so
                    // the first frame read is the reply to it.
                    if (sk.isReadable() && isSend == true) {
                        buff = ByteBuffer.allocate(18);
                        // A short read here means the stream ended before the 18-byte header was
                        // complete, and login gives up with -1.
                        count = readFully(shortChannel, buff.clear());
                        if (count != 18) {
                            return ret;
                        }

                        str = cs.decode(buff.flip()).toString().trim();
                        if (str != null) {
                            if (MsgEntity.isHeadValid(str) == false) {
                                // A header that fails validation is skipped and the loop waits for
                                // the next event, but its 18 bytes have already been consumed.
                                continue;
                            }
                        }

                        // The body buffer is sized from the header, so MsgEntity's length decides
                        // how many more bytes readFully waits for.
                        int dataLen = MsgEntity.getJsonDataLen(str);

                        buff = ByteBuffer.allocate(dataLen);
                        count = readFully(shortChannel, buff.clear());
                        if (count != dataLen) {
                            return ret;
                        }

                        // The body is appended to the header text, so JsonUserLoginResponse gets
                        // the whole frame.
                        str += cs.decode(buff.flip()).toString().trim();

                        EGLoger.i(TAG, "login read : " + str);

                        // The finally block closes the channel and selector again, and closing an
                        // already closed channel or selector has no effect.
                        shortChannel.close();
                        shortSelector.close();

                        return MsgEntity.JsonUserLoginResponse(str);
                    }

                    // 判断此通道上是否正在发生写操作，允许写入
                    else if (sk.isWritable() && isSend == false) {

                        String jsonSend = MsgEntity.JsonUserLoginRequestPKG(username, userpass, deviceType);
                        EGLoger.i(TAG, "login write");

                        // The request is encoded as UTF-8, the same charset cs uses to decode the
                        // reply.
                        byte[] buffWrite = jsonSend.getBytes(encoding);
                        int writeLen = buffWrite.length;

                        ByteBuffer buffW = ByteBuffer.allocate(writeLen);
                        buffW.clear();

                        buffW.put(buffWrite);
                        buffW.flip();

                        int onceWriteCount = 0;

                        // write may send only part of the buffer, or nothing when the send buffer
                        // is full, so the loop retries until every byte is out.
                        while (buffW.hasRemaining()) {
                            int countA = shortChannel.write(buffW);

                            onceWriteCount += countA;
                            EGLoger.i(TAG, "totalCount = " + onceWriteCount + ", count = " + countA);

                        }

                        // isSend is set only after the full request length has been written, which
                        // enables the read branch on later events.
                        if (onceWriteCount == writeLen) {

                            EGLoger.i(TAG, "login write " + onceWriteCount + "bytes");

                            isSend = true;

                        }
                    }

                }
            }

        } catch (AsynchronousCloseException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (UnresolvedAddressException e) {
            e.printStackTrace();
        } catch (UnsupportedAddressTypeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // If opening failed, shortChannel may still be null, and the resulting
                // NullPointerException is caught by the Exception clause below.
                shortChannel.close();
                shortSelector.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * connect
     * @return
     */
    public static int connect() {

        // Works on the channel and selector that init opened, so init must have returned 0 first.
        ByteBuffer buff = null;
        int count = 0;
        boolean isWrite = false;
        boolean end = false;
        String str = null;

        // Any exception breaks out of this loop, and the method then returns -1.
        while (!end) {
            try {
                selector.select();
                Set<SelectionKey> selectionKeys = selector.selectedKeys();
                Iterator<SelectionKey> iterator = selectionKeys.iterator();

                while (iterator.hasNext()) {
                    SelectionKey sk = iterator.next();
                    iterator.remove();

                    channel = (SocketChannel) sk.channel();
                    // 判断此通道上是否正在尝试连接
                    if (sk.isConnectable()) {
                        if (!channel.isConnected()) {
                            EGLoger.i(TAG, "channel connect");
                            InetAddress inetAddress = InetAddress.getByName(null);
                            if (!channel.connect(new InetSocketAddress(inetAddress, port))) {
                                EGLoger.i(TAG, "finish connect...");
                                channel.finishConnect();
                                EGLoger.i(TAG, "disconnected");
                            }
                        }
                    }

                    // 判断此通道上是否正在发生读操作
                    if (sk.isReadable() && isWrite == true) {

                        buff = ByteBuffer.allocate(18);
                        // The frame is read the same way as in login: an 18-byte header, then a
                        // body whose length the header gives.
                        count = readFully(channel, buff.clear());
                        if (count != 18) {
                            return -1;
                        }

                        str = charset.decode(buff.flip()).toString().trim();
                        // An invalid header is skipped without failing, and the next selected key
                        // or select pass is handled.
                        if (MsgEntity.isHeadValid(str) == false) {
                            continue;
                        }

                        int dataLen = MsgEntity.getJsonDataLen(str);

                        buff = ByteBuffer.allocate(dataLen);
                        count = readFully(channel, buff.clear());
                        if (count != dataLen) {
                            return -1;
                        }

                        str += charset.decode(buff.flip()).toString().trim();

                        EGLoger.i(TAG, "connect read : " + str);
                        // end stops the outer loop after this pass. A non-zero result does not
                        // return here, so any remaining keys are handled and the method falls
                        // through to -1.
                        end = true;
                        isWrite = false;
                        int result = MsgEntity.JsonUserConnectResponse(str);

                        if (result == 0) {
                            EGLoger.i(TAG, "Connection established");
                            return 0;
                        }

                    }

                    // 判断此通道上是否正在发生写操作，允许写入
                    else if (sk.isWritable() && isWrite == false) {
                        // 需要发送的信息
                        final String jsonSend = MsgEntity.JsonUserConnectRequestPKG();
                        EGLoger.i(TAG, "connect write : " + jsonSend);

                        // encoding is the static value set by the last constructor call, so
                        // connect needs an instance to have been built first.
                        byte[] buffWrite = jsonSend.getBytes(encoding);
                        int writeLen = buffWrite.length;
                        ByteBuffer buffW = ByteBuffer.allocate(writeLen);
                        buffW.clear();

                        buffW.put(buffWrite);
                        buffW.flip();

                        int onceWriteCount = 0;

                        while (buffW.hasRemaining()) {

                            int countA = channel.write(buffW);
                            onceWriteCount += countA;
                            EGLoger.i(TAG, "connect totalCount = " + onceWriteCount + ", count = " + countA);

                        }

                        if (onceWriteCount == writeLen) {

                            EGLoger.i(TAG, "connect write " + onceWriteCount + "bytes");
                            // Only a complete write of the request enables the read branch, so the
                            // reply is read only after the request has gone out.
                            isWrite = true;
                        }

                    }

                }


            } catch (IOException e) {
                e.printStackTrace();
                break;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        return -1;
    }


    public void process(final HandlerListener listener) {

        // The select loop runs on its own thread so process returns at once; the listener's
        // callbacks run on that thread.
        new Thread() {
            @Override
            public void run() {



                try {
                    while (isActive) {

                        selector.select();

                        Set<SelectionKey> selectionKeys = selector.selectedKeys();

                        Iterator<SelectionKey> iterator = selectionKeys.iterator();

                        while (iterator.hasNext()) {
                            SelectionKey sk = iterator.next();
                            iterator.remove();

                            // Assigning the static channel from the key keeps the sendMsg and
                            // readMsg calls that the listener makes pointed at the same channel.
                            channel = (SocketChannel) sk.channel();
                            // 判断此通道上是否正在尝试连接
                            if (sk.isConnectable()) {
                                if (!channel.isConnected()) {
                                    EGLoger.i(TAG, "channel connect");
                                    InetAddress inetAddress = InetAddress.getByName(null);
                                    if (!channel.connect(new InetSocketAddress(inetAddress, port))) {
                                        EGLoger.i(TAG, "finish connect...");
                                        channel.finishConnect();
                                        EGLoger.i(TAG, "disconnected");
                                    }
                                }
                            }

                            // 判断此通道上是否正在发生读操作
                            if (sk.isReadable()) {

                                // Goes through the synchronized read method, so the callback holds
                                // the instance lock that sendMsg and readMsg also take.
                                read(listener);
                            }

                            // 判断此通道上是否正在发生写操作，允许写入
                            if (sk.isWritable()) {
                                write(listener);
                            }

                        }
                        // The one-second pause per pass limits how often the callbacks run.
                        // Because write interest stays registered, select returns almost at once
                        // and write is called about once a second.
                        Thread.sleep(1000);
                    }
                } catch (IOException e) {
                    // error is reported before the finally block calls close, so on a failure the
                    // listener sees error, then close.
                    listener.error();
                    e.printStackTrace();
                } catch (Exception e) {
                    listener.error();
                    e.printStackTrace();
                } finally {
                    close(listener);
                }
            }

        }
                .start();
    }

    /**
     * Only notifies the listener; the channel and selector are closed by close() without
     * arguments.
     */
    public void close(HandlerListener listener) {
        listener.close();
    }

    /**
     * 异步读取
     * @return
     */
    public synchronized void read(HandlerListener listener) {

        listener.read();
    }

    /**
     * 异步写入
     * @return
     */
    public synchronized void write(HandlerListener listener) {

        listener.write();
    }



    /**
     * 定义异步处理器
     */
    public interface HandlerListener {

        /**
         * EGSocket reads nothing from the channel before calling this, so the pending bytes stay
         * in the socket until the listener reads them.
         */
        void read();

        void write();

        int connectRequest();

        int connectResponse();

        /**
         * Called once from the finally block of the process thread, whether the loop ended
         * normally or by an exception.
         */
        void close();

        void error();
    }

    /**
     * close socket
     * @return
     */
    public int close() {

        // Returns 0 even when channel and selector are both null, because the null checks simply
        // skip the close calls.
        int ret = -1;
        try {
            if (channel != null) {
                channel.close();
            }
            if (selector != null) {

                selector.close();
            }
            EGLoger.i(TAG, "closed");
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 同步发送普通消息-发送
     * @return
     */
    public synchronized int sendMsg(String request) {

        try {
            // Only the first 100 characters of a long request are logged.
            if (request.length() > 100) {
                EGLoger.i(TAG, "msg write : " + request.substring(0, 100));
            } else {
                EGLoger.i(TAG, "msg write : " + request);
            }
            byte[] buffWrite = request.getBytes(encoding);
            int writeLen = buffWrite.length;
            ByteBuffer buffW = ByteBuffer.allocate(writeLen);
            buffW.clear();

            buffW.put(buffWrite);
            buffW.flip();

            int onceWriteCount = 0;

            while (buffW.hasRemaining()) {
                int countA = channel.write(buffW);
                onceWriteCount += countA;
            }
            // Succeeds only when the byte count written equals the encoded length; the write loop
            // does not return until the buffer is drained.
            if (onceWriteCount == writeLen) {
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EGLoger.i(TAG, "msg write failed");
        return -1;
    }

    /**
     * After MsgEntity unpacks the frame, reads getBaseSize() more bytes from the channel and
     * stores them, without the two-character marker "EG" at the end.
     */
    public synchronized int readImgBasecode(String str) {
        String baseCode = "";
        try {
            MsgEntity.MsgUnpackage(str);

            int newRealLenght = MsgEntity.GetMsgImg().getBaseSize();

            ByteBuffer ImgByteBuffer = ByteBuffer.allocate(newRealLenght);
            byte[] newMsgArray = new byte[newRealLenght];
            int realLength = 0;
            // Non-blocking reads that return 0 just repeat, so this busy-loops until the full
            // payload has arrived or the stream ends.
            while (realLength != newRealLenght) {

                int countA = channel.read(ImgByteBuffer);
                if (countA < 0) {
                    // 连接已关闭
                    return -1;
                }
                if (countA > 0) {
                    ImgByteBuffer.flip();
                    // The buffer is cleared after each read, so one read can return more bytes
                    // than are still needed. With a size of 100, 90 bytes held and 15 read, only
                    // 10 are copied and the other 5 are dropped.
                    if ((newRealLenght - realLength) < countA) {
                        EGLoger.i(TAG, "count = " + countA);
                        countA = (newRealLenght - realLength);
                    }
                    ImgByteBuffer.get(newMsgArray, realLength, countA);
                    realLength += countA;
                    ImgByteBuffer.clear();
                }
            }

            baseCode = new String(newMsgArray, encoding);

            // A payload without the trailing "EG" is not stored, and the method returns -1.
            if (baseCode.endsWith("EG")) {
                MsgEntity.SetMsgImgBaseCode(baseCode.substring(0, baseCode.length() - 2));

                return 0;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 同步读取普通消息-接收
     * @return
     */
    public synchronized int readMsg() {
        try {
            ByteBuffer buff = ByteBuffer.allocate(18);
            // The first plain read returns 0 when nothing is waiting, so readMsg returns -1 at
            // once instead of blocking; only when some bytes arrived does readFully complete the
            // header.
            int countW = channel.read(buff.clear());
            if (countW > 0) {
                // readFully continues from the current position, so it returns 18 once the header
                // bytes already read plus the rest fill the buffer.
                countW = readFully(channel, buff);
            }
            if (countW != 18) {
                return -1;
            }

            String str = charset.decode(buff.flip()).toString().trim();
            if (MsgEntity.isHeadValid(str) == false) {
                return -1;
            }
            int dataLen = MsgEntity.getJsonDataLen(str);
            buff = ByteBuffer.allocate(dataLen);
            countW = readFully(channel, buff.clear());
            if (countW != dataLen) {
                return -1;
            }

            // data keeps the header plus the body and is what getData returns afterwards.
            data = str + charset.decode(buff.flip()).toString().trim();
            EGLoger.i(TAG, "read : " + data);
            int type = MsgEntity.getJsonDataType(str);
            // Frames whose header type is 43 are followed by an extra payload, and readMsg
            // succeeds only if readImgBasecode reads it fully.
            if (43 == type) {
                if (0 == readImgBasecode(data)) {
                    return 0;
                }
                return -1;
            }
            return 0;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 同步读 指定大小ByteBuffer
     * @return
     */
    public int read(ByteBuffer buff) {
        try {

            // Makes a single read and leaves the bytes in the caller's buffer without flipping it;
            // any positive count counts as success.
            int count = channel.read(buff.clear());
            EGLoger.i(TAG, "read " + count + "bytes");
            if (count > 0) {// 读取成功

                return 0;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EGLoger.i(TAG, "read failed");
        return -1;
    }

    /**
     * 同步发送指定大小byte # 发
     * @return
     */
    public int write(byte[] data) {
        try {
            // Makes a single write, which may be partial, and reports success as soon as at least
            // one byte went out.
            int count = channel.write(ByteBuffer.wrap(data));
            EGLoger.i(TAG, "write " + count + "bytes");
            if (count > 0) {// 写入成功

                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EGLoger.i(TAG, "write failed");
        return -1;
    }

    /**
     * 异步 心跳-发送
     * @return
     */
    public synchronized int sendHeartPKG(String pkg) {
        EGLoger.i(TAG, "heart write pkg = " + pkg);
        try {

            // Unlike sendMsgPKG, this checks that the byte count written equals the encoded length
            // before returning 0.
            byte[] buffWrite = pkg.getBytes(encoding);
            int writeLen = buffWrite.length;
            ByteBuffer buffW = ByteBuffer.allocate(writeLen);
            buffW.clear();

            buffW.put(buffWrite);
            buffW.flip();

            int onceWriteCount = 0;
            while (buffW.hasRemaining()) {

                int countA = channel.write(buffW);
                onceWriteCount += countA;
            }
            if (onceWriteCount == writeLen) {
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EGLoger.i(TAG, "heart write failed");
        return -1;
    }

    /**
     * 同步 心跳-接收
     * @return
     */
    public String readHeartResponse() {

        try {
            // Makes a single read into the shared 256-byte buf. The decoded text is also stored in
            // response, and 0 bytes read returns null.
            int count = channel.read(buf.clear());
            if (count > 0) {
                response = charset.decode(buf.flip()).toString().trim();
                EGLoger.i(TAG, "heart read: " + response);
                return response;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EGLoger.i(TAG, "heart read failed");
        return null;
    }

    /**
     * 异步 普通消息-发送
     * @return
     */
    public synchronized int sendMsgPKG(String pkg) {
        EGLoger.i(TAG, "msg write pkg = " + pkg);
        try {

            byte[] buffWrite = pkg.getBytes(encoding);

            ByteBuffer buffW = ByteBuffer.wrap(buffWrite);
            int count = 0;
            while (buffW.hasRemaining()) {
                count += channel.write(buffW);
            }

            // The write loop drains the buffer, so any non-empty pkg reaches here with its full
            // length. An empty pkg skips the loop, leaves count at 0 and returns -1.
            if (count > 0) {// 写入成功
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EGLoger.i(TAG, "msg write failed");
        return -1;
    }

    /**
     * 同步-读取普通消息
     * @return
     */
    public int readMsgResponse(ByteBuffer buff) {

        try {
            // Clears the caller's buffer, reads once, and decodes only what this read got, so a
            // message split across reads is decoded in part.
            int count = channel.read(buff.clear());
            if (count > 0) {
                response = charset.decode(buff.flip()).toString().trim();
                EGLoger.i(TAG, "msg read: " + response);
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EGLoger.i(TAG, "msg read failed");
        return -1;
    }

    /**
     * 获取接收到的信息
     * @return
     */
    public String getData() {

        // Holds the last frame read by readMsg, or null if none has been read on this instance.
        return data;
    }

    // 发图片
    public synchronized int sendImgPKG(String pkg) {
        try {

            byte[] buffWrite = pkg.getBytes(encoding);
            int writeLen = buffWrite.length;
            ByteBuffer buffW = ByteBuffer.allocate(writeLen);
            buffW.clear();

            buffW.put(buffWrite);
            buffW.flip();

            int onceWriteCount = 0;

            while (buffW.hasRemaining()) {

                int countA = channel.write(buffW);

                onceWriteCount += countA;
            }
            // Success requires the full encoded length to be written; the image package is written
            // in the same way as a plain message.
            if (onceWriteCount == writeLen) {
                EGLoger.i(TAG, "img write " + onceWriteCount + "bytes");
                return 0;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EGLoger.i(TAG, "img write failed");

        return -1;
    }
}

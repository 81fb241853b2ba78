/*
 * Plain in-memory holder for one chat message together with the other party's id, nickname and
 * avatar, plus flags telling whose message it is and where it stands in sending. It is neither
 * Parcelable nor Serializable, so it is filled through its constructor or setters and read back
 * through getters.
 */
package com.sylator.android.bean;

public class ChatMsgData {
    private int id ; //对方用户Id
    private String name;  //对方用户昵称
    private String imageUrl; //对方用户头像地址
    /**
     * Both type fields are bare ints whose codes are not defined in this class, so whoever writes
     * and reads them must use the same values.
     */
    private int chatMsgType;//聊天消息的类型(是私信还是群聊)
    private int msgType;//消息类型
    private int msgId;//消息ID
    private String msgTxt;//消息内容-口语，文字或者表情
    private String msgUrl;//消息内容-图片
    private String msgTime;//解析后的消息时间
    private String timeStamp;//消息时间戳,用来对比
    private boolean isMineMsg;//是否是自己发送的消息,true--自己,false--对方

    /**
     * isRetry and isTrying are independent booleans; nothing here keeps them consistent, so both
     * may be true at once.
     */
    private boolean isRetry;//是否是需要重新发送的消息(false--发送成功|true--需要重新发送)
    private boolean isTrying;//是否是处于重试状态
    /**
     * Leaves the ids and type codes at 0, every string null and all three flags false.
     */
    public ChatMsgData(){}

    /**
     * Takes thirteen arguments in field order; the three trailing booleans share a type, so a swap
     * compiles silently and must be avoided by passing isMineMsg, isRetry, isTrying in that order.
     */
    public ChatMsgData(int id, String name, String imageUrl,int chatMsgType, int msgType,
            int msgId,String msgTxt, String msgUrl, String msgTime, String timeStamp,
            boolean isMineMsg,boolean isRetry,boolean isTrying) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.chatMsgType = chatMsgType;
        this.msgType = msgType;
        this.msgId = msgId;
        this.msgTxt = msgTxt;
        this.msgUrl = msgUrl;
        this.msgTime = msgTime;
        this.timeStamp = timeStamp;
        this.isMineMsg = isMineMsg;
        this.isRetry = isRetry;
        this.isTrying = isTrying;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getChatMsgType() {
        return chatMsgType;
    }

    public void setChatMsgType(int chatMsgType) {
        this.chatMsgType = chatMsgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getMsgTxt() {
        return msgTxt;
    }

    public void setMsgTxt(String msgTxt) {
        this.msgTxt = msgTxt;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isMineMsg() {
        return isMineMsg;
    }

    /**
     * Setter names drop the is prefix, matching the JavaBean getters isMineMsg, isRetry and
     * isTrying.
     */
    public void setMineMsg(boolean isMineMsg) {
        this.isMineMsg = isMineMsg;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setRetry(boolean isRetry) {
        this.isRetry = isRetry;
    }

    public boolean isTrying() {
        return isTrying;
    }

    public void setTrying(boolean isTrying) {
        this.isTrying = isTrying;
    }

    @Override
    public String toString() {
        // Prints every field, message text and URLs included, so log output carries the full
        // message content.
        return "ChatMsgData [id=" + id + ", name=" + name + ", imageUrl="
                + imageUrl + ", chatMsgType=" + chatMsgType + ", msgType="
                + msgType + ", msgId=" + msgId + ", msgTxt=" + msgTxt
                + ", msgUrl=" + msgUrl + ", msgTime=" + msgTime
                + ", timeStamp=" + timeStamp + ", isMineMsg=" + isMineMsg
                + ", isRetry=" + isRetry + ", isTrying=" + isTrying + "]";
    }
}

/*
 * Plain holder for one comment on a dynamic post: who wrote it and to whom, its text, raw and
 * display-formatted times, the author's profile details, and a link back to the post as a
 * DynamicBean. It has only the default constructor and getter/setter pairs, with no parcelling or
 * validation.
 */
package com.sylator.android.bean;

/**
 * 动态库评论列表实体类
 */
public class DynamicReply {
    private String replyId;// 动态评论id
    private String dynamicsId;//动态id
    private String replyuserId;//评论人id
    private String touserId;//被评论人id
    private String replyContent;//评论内容
    private String replyDate;//评论创建时间
    private String paopaoName;//评论人paopao昵称
    private String sex;//性别
    private String timeFormat;//对时间进行判断过的
    private String headImageUrl;//头像
    private String currlevel;//跑币等级
    /**
     * Holds the post object itself rather than an id; dynamicsId above is stored separately and
     * nothing here keeps the two in step.
     */
    private DynamicBean mDynamicBean;
    /**
     * type is the post's type as text while myType is an int code for the kind of comment; they
     * are separate fields despite the similar names.
     */
    private String type;//动态类型
    private int myType;//评论的类别

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getDynamicsId() {
        return dynamicsId;
    }

    public void setDynamicsId(String dynamicsId) {
        this.dynamicsId = dynamicsId;
    }

    public String getReplyuserId() {
        return replyuserId;
    }

    public void setReplyuserId(String replyuserId) {
        this.replyuserId = replyuserId;
    }

    public String getTouserId() {
        return touserId;
    }

    public void setTouserId(String touserId) {
        this.touserId = touserId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public String getPaopaoName() {
        return paopaoName;
    }

    public void setPaopaoName(String paopaoName) {
        this.paopaoName = paopaoName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getCurrlevel() {
        return currlevel;
    }

    public void setCurrlevel(String currlevel) {
        this.currlevel = currlevel;
    }

    /**
     * Accessor names keep the field's m prefix, so they read getmDynamicBean and setmDynamicBean.
     */
    public DynamicBean getmDynamicBean() {
        return mDynamicBean;
    }

    public void setmDynamicBean(DynamicBean mDynamicBean) {
        this.mDynamicBean = mDynamicBean;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMyType() {
        return myType;
    }

    public void setMyType(int myType) {
        this.myType = myType;
    }

}

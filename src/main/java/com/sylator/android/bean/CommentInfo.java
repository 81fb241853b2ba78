/*
 * Aggregates review data for one place: its review count, average star ratings and two lists of
 * option and comment records. It has only the default constructor, so every number starts at 0 and
 * every string or list at null until its setter runs.
 */
package com.sylator.android.bean;

import java.util.List;

public class CommentInfo {
    private int id; //位置id
    private String name; //位置名称
    private int evalCount; //点评数量
    /**
     * The four ratings are floats defaulting to 0, so an unset average cannot be told apart from a
     * real zero.
     */
    private float star; //平均星级
    private float music; //平均音乐星级
    private float service; //平均服务星级
    private float environment; //评价环境星级
    private String friendComments;//朋友评论
    private List<CommentOption> commentOptionList; //评论选项列表
    private List<CommentContents> commentContentsList; //周围人评论列表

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

    public int getEvalCount() {
        return evalCount;
    }

    public void setEvalCount(int evalCount) {
        this.evalCount = evalCount;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public float getMusic() {
        return music;
    }

    public void setMusic(float music) {
        this.music = music;
    }

    public float getService() {
        return service;
    }

    public void setService(float service) {
        this.service = service;
    }

    public float getEnvironment() {
        return environment;
    }

    public void setEnvironment(float environment) {
        this.environment = environment;
    }

    public String getFriendComments() {
        return friendComments;
    }

    public void setFriendComments(String friendComments) {
        this.friendComments = friendComments;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object; it is
     * null until setCommentOptionList is called.
     */
    public List<CommentOption> getCommentOptionList() {
        return commentOptionList;
    }

    public void setCommentOptionList(List<CommentOption> commentOptionList) {
        this.commentOptionList = commentOptionList;
    }

    /**
     * Likewise returns the stored list or null, shared rather than copied.
     */
    public List<CommentContents> getCommentContentsList() {
        return commentContentsList;
    }

    public void setCommentContentsList(
            List<CommentContents> commentContentsList) {
        this.commentContentsList = commentContentsList;
    }

}

/*
 * Serializable record of one comment under a show, with a plain getter and setter for each field.
 * A nonzero replay_id turns it into a reply, and replay_name then names the user being answered.
 */
package com.sylator.android.snsplatform.mode;

import java.io.Serializable;

/**
 * 秀场评论数据模型
 */
public class ShowComment implements Serializable {
    private static final long serialVersionUID = 1L;
    private int comment_id;//评论id
    private int user_id;//评论者id
    private String user_nick;//评论者昵称
    private String content;//评论内容
    private int replay_id;//被回复者id，0为直接评论
    private String replay_name;//被回复者昵称

    public int getComment_id() {
        return comment_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getContent() {
        return content;
    }

    public int getReplay_id() {
        return replay_id;
    }

    public String getReplay_name() {
        return replay_name;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * The setter must be called by this exact spelling, setUesr_nick; it writes user_nick.
     */
    public void setUesr_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplay_id(int replay_id) {
        this.replay_id = replay_id;
    }

    public void setReplay_name(String replay_name) {
        this.replay_name = replay_name;
    }
}

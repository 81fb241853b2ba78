package com.brivarex.bean.qq;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable holder for the share fields that QQShareInfo reads when building its bundles. The
 * constructor sets only targetUrl and title; the other fields start null until assigned.
 */
public class ShareInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String targetUrl; // 这条分享消息被好友点击后的跳转URL
    public String title; // 分享标题
    public String summary; // 分享的消息摘要
    public String imageUri ; // 分享图片地址
    public String appName; // 标识该消息的来源应用
    public Bitmap bm ;
    
    
    public ShareInfo(String targetUrl, String title) {
        this.targetUrl = targetUrl;
        this.title = title;
    }
}

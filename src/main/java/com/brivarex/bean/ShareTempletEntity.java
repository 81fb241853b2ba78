/*
 * Data holder for a share template: a result code, a message, and the picture URL, title, content
 * and target URL, each with a default value, plus an optional bitmap, a key URL and a list of
 * nested templates. toString leaves out keyURL and specificTemplet.
 */
package com.brivarex.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ShareTempletEntity {
    public int result;
    public String msg;
    public String picurl = "http://static.app.example/ui/wap/v1.0/images/app_logo.png";
    public String tile = "夜乐汇，夜生活，夜店预订，娱乐会所";
    public String content = "您线上轻松预订，线下乐享夜店服务，找夜店、交朋友、看新闻、订夜店来星夜派，为您的夜生活带来时尚健康的高端体验！星夜派专业打造休闲娱乐高消费行业的综合服务平台";
    public String tragetUrl = "http://m.share.example/app/";
    public Bitmap bm;
    public String keyURL ;
	/**
	 * Starts as an empty list, never null, so callers can iterate it without a check.
	 */
	public List<ShareTempletEntity> specificTemplet = new ArrayList<ShareTempletEntity>();
    @Override
	public String toString() {
		return "ShareTempletEntity [result=" + result + ", msg=" + msg
				+ ", picurl=" + picurl + ", tile=" + tile + ", content="
				+ content + ", tragetUrl=" + tragetUrl + ", bm=" + bm + "]";
	}
    
    
}

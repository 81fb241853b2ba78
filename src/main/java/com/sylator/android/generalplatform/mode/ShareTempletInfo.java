/*
 * Serializable set of share values: a type, title, image URL, text, click link and an optional
 * Bitmap. Field initializers supply a default title, image URL, text and link. The no-arg
 * constructor keeps these defaults, and the full constructor replaces them.
 */
package com.sylator.android.generalplatform.mode;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShareTempletInfo implements Serializable{
	/**
	 * Public here, unlike in the other models; the value must stay fixed so stored instances still
	 * deserialize.
	 */
	public static final long serialVersionUID = 1L;

  /**
   * Default click link, copied into click_url when the no-arg constructor is used.
   */
  public static final String DEFAULT_SHARE_URL = "http://m.nightclub.example/app/";
  public String type;
  public String title = "一起吧，夜生活，夜店预订，娱乐会所";
  public String share_img_url = "http://static.nightclub.example/ui/wap/v1.0/images/app_logo.png";
  public String share_content = "您线上轻松预订，线下乐享夜店服务，找夜店、交朋友、看新闻、订夜店来一起游戏，为您的夜生活带来时尚健康的高端体验！一起游戏专业打造休闲娱乐高消费行业的综合服务平台";
  public String click_url = DEFAULT_SHARE_URL;
  /**
   * Bitmap does not implement Serializable, so this must be null when an instance is serialized,
   * or writeObject throws NotSerializableException.
   */
  public Bitmap bitmap;//分享图片

  public ShareTempletInfo() {
  }

  /**
   * Replaces every default except bitmap; passing null for a value stores null, not the default.
   */
  public ShareTempletInfo(String type, String title, String share_img_url, String share_content, String click_url) {
    this.type = type;
    this.title = title;
    this.share_img_url = share_img_url;
    this.share_content = share_content;
    this.click_url = click_url;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getShare_img_url() {
    return share_img_url;
  }

  public void setShare_img_url(String share_img_url) {
    this.share_img_url = share_img_url;
  }

  public String getShare_content() {
    return share_content;
  }

  public void setShare_content(String share_content) {
    this.share_content = share_content;
  }

  public String getClick_url() {
    return click_url;
  }

  public void setClick_url(String click_url) {
    this.click_url = click_url;
  }

  @Override
  public String toString() {
    // Lists every field except bitmap.
    return "ShareTempletInfo [type=" + type + ", title=" + title
        + ", share_img_url=" + share_img_url + ", share_content="
        + share_content + ", click_url=" + click_url + "]";
  }

}

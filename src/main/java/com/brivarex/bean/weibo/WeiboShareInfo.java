/*
 * Builds Weibo share requests from the inherited title, summary, targetUrl and bm fields.
 * toShareMulti sends text plus an optional image as a multi-message, while toShare sends text only
 * through the older single-message request. Both use getTextObj for the text and stamp the request
 * with the current time in milliseconds as its transaction.
 */
package com.brivarex.bean.weibo;

import android.app.Activity;

import com.brivarex.bean.qq.ShareInfo;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

/**
 * 分享到微博：文字为“标题 摘要 链接”，有图片时（多消息方式）一并发送。
 */
public class WeiboShareInfo extends ShareInfo {

	public WeiboShareInfo(String targetUrl, String title) {
		super(targetUrl, title);
	}

	/**
	 * 文字+图片（微博客户端支持多消息时）
	 */
	public void toShareMulti(IWeiboShareAPI api) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		// The image part is added only when a bitmap was set; otherwise the message carries text
		// alone.
		if (bm != null) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bm);
			weiboMessage.imageObject = imageObject;
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// This overload takes no Activity, unlike the sendRequest call in toShare.
		api.sendRequest(request);
	}

	/**
	 * 只发文字（旧版微博客户端）
	 */
	public void toShare(Activity activity, IWeiboShareAPI api) {
		WeiboMessage weiboMessage = new WeiboMessage();
		// Only text is sent here, so any bm is ignored.
		weiboMessage.mediaObject = getTextObj();
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		api.sendRequest(activity, request);
	}

	private TextObject getTextObj() {
		StringBuilder text = new StringBuilder();
		// Joins the non-empty parts in this fixed order with single spaces. For example, title
		// "A", summary null and targetUrl "u" give "A u", and all parts empty give "".
		for (String part : new String[] { title, summary, targetUrl }) {
			if (part != null && part.length() > 0) {
				// The separator goes before every part except the first, so there is never a
				// leading or trailing space.
				if (text.length() > 0) {
					text.append(' ');
				}
				text.append(part);
			}
		}
		TextObject textObject = new TextObject();
		textObject.text = text.toString();
		return textObject;
	}
}

/*
 * A lazily created singleton that keeps the application context. parseEmoji walks the text by code
 * point. Each code point above 0xFF that has an image is replaced with EmojiTableParse.toCode's
 * text, and every other code point is copied unchanged.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Context;

import java.util.HashMap;

/**
 * 把文字中的 Unicode 表情换成表情代码 [emoji_xxxx]，只换有对应图片 emoji_xxxx 的表情
 */
public class EmojiParser {

	private static EmojiParser instance;
	private Context context;
	/** 代码点对应的图片是否存在，查过一次就记下 */
	private HashMap<Integer, Boolean> hasImage = new HashMap<Integer, Boolean>();

	private EmojiParser(Context context) {
		this.context = context.getApplicationContext();
	}

	public static EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser(context);
		}
		return instance;
	}

	public String parseEmoji(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			// Latin-1 code points skip the image lookup entirely.
			if (cp > 0xff && hasImage(cp)) {
				sb.append(EmojiTableParse.toCode(cp));
			} else {
				sb.appendCodePoint(cp);
			}
			// Advancing by charCount keeps a surrogate pair together: U+1F600 spans two chars but
			// takes one loop step.
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	private boolean hasImage(int cp) {
		Boolean has = hasImage.get(cp);
		if (has == null) {
			// The key is lowercase hex without padding, for example 1f600. A 0 id means no image,
			// and both outcomes are cached, so each code point is looked up once.
			has = EmojiTableParse.getImageId(context, Integer.toHexString(cp)) != 0;
			hasImage.put(cp, has);
		}
		return has;
	}
}

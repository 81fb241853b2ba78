/*
 * Converts emoji codes of the form [emoji_<hex>] either into the Unicode characters they encode,
 * for sending, or into drawables named emoji_<hex>, for display. Both directions scan the text
 * with the same CODE pattern. Display looks up a resource id for each match and wraps it in an
 * ImageSpan sized by getImageSpan.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情代码 [emoji_xxxx]（xxxx 为 Unicode 十六进制）与图片、与发送用的 Unicode 字符之间的转换
 */
public class EmojiTableParse {

	/**
	 * Only lowercase hex digits match, which is what toCode produces, so "[emoji_1F600]" stays
	 * plain text.
	 */
	private static final Pattern CODE = Pattern.compile("\\[emoji_([0-9a-f]+)\\]");

	static String toCode(int codePoint) {
		return "[emoji_" + Integer.toHexString(codePoint) + "]";
	}

	static int getImageId(Context context, String hex) {
		return context.getResources().getIdentifier("emoji_" + hex, "drawable",
				context.getPackageName());
	}

	/**
	 * 输入框内容转成要发送的文字：表情代码换回 Unicode 字符
	 */
	public static String convertToMsg(CharSequence text, Context context) {
		if (text == null) {
			return null;
		}
		Matcher m = CODE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String replacement = m.group(0);
			try {
				// A hex run too long for an int, or a value outside the code point range, throws
				// IllegalArgumentException. For example, "[emoji_1f600]" becomes the two-char
				// surrogate pair for U+1F600.
				replacement = new String(Character.toChars(Integer.parseInt(m.group(1), 16)));
			} catch (IllegalArgumentException e) {
				// 无法识别的表情代码原样保留
			}
			// quoteReplacement stops a '$' or '\' in the result from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 表情代码显示成图片，其余文字不变
	 */
	public static SpannableString getExpressionString(Context context, String text) {
		if (text == null) {
			return null;
		}
		SpannableString spannable = new SpannableString(text);
		Matcher m = CODE.matcher(text);
		while (m.find()) {
			int resId = getImageId(context, m.group(1));
			// getIdentifier returns 0 when there is no drawable emoji_<hex>, so such codes stay as
			// text.
			if (resId != 0) {
				spannable.setSpan(getImageSpan(context, resId), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * 表情图片按 20dp 见方显示
	 */
	static ImageSpan getImageSpan(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// At density 3.0 this is 60 px square.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}

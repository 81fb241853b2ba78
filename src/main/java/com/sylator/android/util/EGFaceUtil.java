/*
 * Renders face codes [fNNN] in text as images. A lazily created singleton loads the face drawable
 * ids from PhotoUtils.getExpressRcIds, then getExpressionString spans each code whose number
 * indexes that list.
 */
package com.sylator.android.util;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 旧版聊天表情：文字里的表情代码[f000]……显示成表情图片
 */
public class EGFaceUtil {

	private static EGFaceUtil sInstance;
	/**
	 * Exactly three digits are required, so "[f012]" gives index 12 and "[f1234]" does not match.
	 */
	private static final Pattern FACE_CODE = Pattern.compile("\\[f(\\d{3})\\]");

	// 表情图片资源id，下标为表情编号
	private int[] faceIds;

	public static synchronized EGFaceUtil getInstace() {
		if (sInstance == null) {
			sInstance = new EGFaceUtil();
		}
		return sInstance;
	}

	/**
	 * 载入表情列表
	 */
	public void getFileText(Application application) {
		// application is not read, which is why getExpressionString can pass null.
		faceIds = PhotoUtils.getExpressRcIds();
	}

	/**
	 * 把text里的表情代码换成表情图片
	 */
	public SpannableString getExpressionString(Context context, String text) {
		if (text == null) {
			text = "";
		}
		// The ids load on first use if getFileText was never called.
		if (faceIds == null) {
			getFileText(null);
		}
		SpannableString spannable = new SpannableString(text);
		Matcher m = FACE_CODE.matcher(text);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		while (m.find()) {
			int index = Integer.parseInt(m.group(1));
			// Codes beyond the loaded faces stay as text; with 100 faces, "[f150]" is left
			// unchanged.
			if (index < faceIds.length) {
				Drawable drawable = context.getResources().getDrawable(faceIds[index]);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}

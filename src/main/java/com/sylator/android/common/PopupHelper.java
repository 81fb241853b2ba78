package com.sylator.android.common;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Static helpers for popups. One builds a focusable popup that closes on outside touches and dims
 * the given window as soon as it is built. The other places a popup centred above an anchor view,
 * or below the anchor when there is no room above. The caller must put the window alpha back when
 * the popup closes.
 */
public class PopupHelper {

	/**
	 * 点外部可关闭的 PopupWindow；显示期间窗口变暗（关闭时由调用方恢复 alpha）
	 */
	public static PopupWindow newBasicPopupWindow(Activity activity, Window window, int width, int height) {
		PopupWindow popupWindow = new PopupWindow(activity);
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Gives the popup a transparent background drawable, so it has a background while showing
		// nothing.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dimming applies at once, even before the popup is shown.
		lp.alpha = 0.7f;
		window.setAttributes(lp);
		return popupWindow;
	}

	/**
	 * 在 anchor 上方居中显示（上方放不下时放到下方）
	 */
	public static void showLikeQuickAction(PopupWindow popupWindow, View contentView, View anchor,
			WindowManager windowManager, int xOffset, int yOffset) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// A positive explicit size wins. WRAP_CONTENT (-2) and MATCH_PARENT (-1) fail the > 0 test
		// and fall back to the measured content size.
		int width = popupWindow.getWidth() > 0 ? popupWindow.getWidth() : contentView.getMeasuredWidth();
		int height = popupWindow.getHeight() > 0 ? popupWindow.getHeight() : contentView.getMeasuredHeight();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		// Clamps the popup's left edge onto the screen before adding the offset. Example: anchor
		// centre 100, width 300, screen 1080 gives 100 - 150 = -50, clamped to 0.
		int x = Math.max(0, Math.min(anchorRect.centerX() - width / 2, screenWidth - width)) + xOffset;
		int y = anchorRect.top - height;
		// If the popup would start above the screen top, it is placed at the anchor's bottom
		// instead; nothing checks that it fits below.
		if (y < 0) {
			y = anchorRect.bottom;
		}
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y + yOffset);
	}
}

/*
 * Shows short messages either as a system Toast from a string resource or as AppMsg overlays
 * attached to an Activity. The AppMsg helpers differ in style and placement: alert style centered
 * for authorization errors, alert style at the bottom for other errors, and info style centered.
 * The three-argument showInfoToast builds its own AppMsg.Style from showTime and R.color.info
 * instead of using the STYLE_INFO preset.
 */
package com.sylator.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.util.support.AppMsg;

/**
 * Toast 帮助类
 * 
 * 使用：ToastHelper.show(context, msgID);
 * 
 */

public class ToastHelper {

    /**
     * 系统的Toast
     *
     * @param context
     * @param resourceId
     */
    public static void show(Context context, int resourceId) {
        // Toast.makeText resolves the resource id itself and shows the text for LENGTH_SHORT.
        Toast toast = Toast.makeText(context, resourceId, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showAuthorizationErrorToast(Activity context, String text) {
        AppMsg appMsg = AppMsg.makeText(context, text, AppMsg.STYLE_ALERT);
        appMsg.setLayoutGravity(Gravity.CENTER).show();
    }

    public static void showErrorToast(Activity context, String text) {
        AppMsg appMsg = AppMsg.makeText(context, text, AppMsg.STYLE_ALERT);
        appMsg.setLayoutGravity(Gravity.BOTTOM).show();

    }

    public static void showInfoToast(Activity context, String text) {
        AppMsg appMsg = AppMsg.makeText(context, text, AppMsg.STYLE_INFO);
        appMsg.setLayoutGravity(Gravity.CENTER).show();
    }

    public static void showInfoToast(Activity context, String text, int showTime) {
        AppMsg.Style defStyle = new AppMsg.Style(showTime, R.color.info);
        AppMsg appMsg = AppMsg.makeText(context, text, defStyle);
		appMsg.setLayoutGravity(Gravity.CENTER).show();
    }
}

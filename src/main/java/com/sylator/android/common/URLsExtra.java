/*
 * Builds the tracking query string sent with server calls (channel, user agent, IMEI, user id,
 * city id, platform, system version and app version) and attaches it to a URL, either as plain
 * parameters or as one Base64 parameter named t. Both builders read device, login and constant
 * values afresh on each call. The three URL helpers choose the separator by whether the URL
 * already holds a question mark.
 */
package com.sylator.android.common;

import android.content.Context;
import android.net.Uri;

import com.sylator.android.base.EGApplication;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.utils.DeviceUtil;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.volley.cookie.Base64Coder;

/**
 *
 * 调用接口的同时携带的参数 动态返回不同的地址
 *
 *
 */
public class URLsExtra {
    /**
     * The user id falls back to 0 when LoginStatus returns no login info; fields are joined with
     * ampersands and their values are not escaped here.
     */
    public static String getEGExtraParamsStr() {
        Context context = EGApplication.getInstance().getApplicationContext();
        String extra = "";
        int userId = 0;
        MineInfo userInfo = LoginStatus.getLoginInfo(context);
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }
///////////////////////////////////////统计
        extra += "s_cid=" + DeviceUtil.getDeviceEGChannel(context);
        extra += "&s_ua=" + DeviceUtil.getDeviceUA(context);
        extra += "&s_imei=" + DeviceUtil.getDeviceIMEI(context);
        extra += "&s_uid=" + userId;
        extra += "&s_city_id=" + Constants.CITYID;
        extra += "&platform=2";//平台
        extra += "&sys_version=" + Constants.SYS_VERSION;//系统版本
        extra += "&app_version=" + EGApplication.getAppVersionName();//应用版本
        return extra;
    }

    /**
     * Returns an empty string, not the input, when url is null or empty.
     */
    public static String getEGExtraUrl(String url) {
        String extraUrl = "";
        if (url != null && !url.equals("")) {
            // An existing question mark means a query is already present, so "list?p=1" becomes
            // "list?p=1&s_cid=…" while "list" becomes "list?s_cid=…".
            if (url.contains("?")) {
                extraUrl += "&";
            } else {
                extraUrl += "?";
            }
            extraUrl += getEGExtraParamsStr();
            extraUrl = url + extraUrl;
        }
        return extraUrl;
    }

    /**
     * Uses the same fields in the same order as getEGExtraParamsStr, but the whole string goes
     * through Base64Coder.encodeString so it can travel as one value.
     */
    public static String getEGExtraParamsBase64Str() {
        Context context = EGApplication.getInstance().getApplicationContext();
        String extra = "";
        int userId = 0;
        MineInfo userInfo = LoginStatus.getLoginInfo(context);
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }

///////////////////////////////////////统计
        extra += "s_cid=" + DeviceUtil.getDeviceEGChannel(context);
        extra += "&s_ua=" + DeviceUtil.getDeviceUA(context);
        extra += "&s_imei=" + DeviceUtil.getDeviceIMEI(context);
        extra += "&s_uid=" + userId;
        extra += "&s_city_id=" + Constants.CITYID;
        extra += "&platform=2";//平台
        extra += "&sys_version=" + Constants.SYS_VERSION;//系统版本
        extra += "&app_version=" + EGApplication.getAppVersionName();//应用版本
        return Base64Coder.encodeString(extra);
    }

    public static String getEGExtraBase64Url(String url) {
        String extraUrl = "";
        if (url != null && !url.equals("")) {
            if (url.contains("?")) {
                extraUrl += "&";
            } else {
                extraUrl += "?";
            }
            // Base64 output can contain plus, slash and equals signs, which Uri.encode escapes so
            // the server reads t as one intact value.
            extraUrl += "t=" + Uri.encode(getEGExtraParamsBase64Str());
            extraUrl = url + extraUrl;
        }
        return extraUrl;
    }

    /**
     * Returns only the separator plus the parameters, without the url itself, so callers must
     * concatenate it.
     */
    public static String getEGExtraParams(String url) {
        String extraUrl = "";
        if (url != null && !url.equals("")) {
            if (url.contains("?")) {
                extraUrl += "&";
            } else {
                extraUrl += "?";
            }
            extraUrl += getEGExtraParamsStr();
        }
        return extraUrl;
    }
}

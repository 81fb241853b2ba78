/*
 * Holds network timeout, buffer, connection-count and retry limits and answers connectivity
 * questions through ConnectivityManager. isConnected, isNotConnected and isWifi look only at the
 * active network, while isNetworkAvailable scans every network the manager lists.
 */
package com.sylator.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylator.android.base.EGActivity;

/**
 * 类名：NetworkHelper
 * 全名：网络连接助手
 * 
 */
public final class NetworkHelper {
    /** 网络连接的最大超时时间，单位(毫秒) */
    public static final int CONNECTION_TIMEOUT_MS = 20 * 1000;
    /** 读取socket数据的最大超时时间，单位(毫秒) */
    public static final int SOCKET_TIMEOUT_MS = 20 * 1000;
    /** 读取远程数据时的最大缓冲区大小，单位(字节) */
    public static final int SOCKET_BUFFER_SIZE = 8 * 1024;
    /** 允许同时进行的最大连接数 */
    public static final int MAX_TOTAL_CONNECTIONS = 20;
    /** 请求网络资源时的最大重试次数 */
    public static final int MAX_RETRY_TIMES = 3;

    /**
     * 是否已经连接到互联网
     * 
     * @param context
     *            调用本方法的Activity，一般是this
     * @return true-表示连接到互联网
     */
    public static final boolean isConnected(Context context) {
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connec.getActiveNetworkInfo();
        // A network that is still connecting also counts, so true does not mean traffic can flow
        // yet.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * 是否没连接到互联网
     * 
     * @param context
     *            调用本方法的Activity,一般是this
     * @return true-表示没连接到互联网
     */
    public static final boolean isNotConnected(Context context) {
        return !isConnected(context);
    }

    /**
     * 是否已经连接到WIFI
     * 
     * @param context
     *            调用本方法的Activity,一般是this
     * @return true-表示连接到WIFI
     */
    public static final boolean isWifi(Context context) {
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connec.getActiveNetworkInfo();
        // Only the type of the active network is checked, not its state, so a Wi-Fi network that
        // is still connecting also gives true.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkAvailable(EGActivity egActivity) {
        ConnectivityManager connect = (ConnectivityManager) egActivity.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // False when the service or the list is missing; otherwise true as soon as any network of
        // any type is CONNECTED, and connecting ones do not count.
        if (connect != null) {
            NetworkInfo[] net_info = connect.getAllNetworkInfo();
            if (net_info != null && net_info.length > 0) {
                for (int i = 0; i < net_info.length; i++) {
                    if (net_info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

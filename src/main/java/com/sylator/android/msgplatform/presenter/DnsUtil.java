/*
 * Resolves a host name to its IP address text with the system resolver.
 */
package com.sylator.android.msgplatform.presenter;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 获取dns中的ip
 */

public class DnsUtil {
    /**
     * Returns null when resolution throws UnknownHostException; the trace is printed, not
     * rethrown.
     */
    public static String dnsToIp(String url){
        InetAddress sd;
        String ipAddress = null;
        try {
            sd = InetAddress.getByName(url);
            ipAddress = sd.getHostAddress();
        } catch (UnknownHostException e) {

            e.printStackTrace();
        }
        return ipAddress;
    }
}

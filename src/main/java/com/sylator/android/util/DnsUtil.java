/*
 * Resolves a host name to its IP address text with InetAddress.getByName; an unknown host prints
 * the stack trace and yields null.
 */
package com.sylator.android.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsUtil {
    /**
     * dns解析
     * @param url
     * @return
     */
	public static String dnsToIp(String url) {
		InetAddress address;
		String ip= null;
		try {
			address = InetAddress.getByName(url);
			ip=address.getHostAddress();
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return ip;

	}
}

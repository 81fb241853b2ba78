package com.sylator.android.utils;

import com.sylator.android.base.EGApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetTool {

	/**
	 * 带会话 Cookie 的 GET，返回响应文本；失败返回 null
	 */
	public static String readTxtFileWithSessionid(String urlStr, String encoding, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			String session = EGApplication.getSessionCookie();
			if (session.length() > 0) {
				conn.setRequestProperty("Cookie", "PHPSESSID=" + session);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString(encoding);
		} catch (Exception e) {
			EGLoger.exception(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

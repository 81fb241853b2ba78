/*
 * Performs HTTP reads and builds multipart request bodies. readTxtFileWithSessionid issues a GET
 * carrying the app's session cookie and passes the response stream to readString, which drains it
 * into memory before decoding. writeMultipart writes form fields, file contents and the closing
 * delimiter to a stream the caller supplies; the request's multipart Content-Type must name the
 * same boundary.
 */
package com.sylator.android.utils;

import com.sylator.android.base.EGApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NetTool {

	/**
	 * 带会话 Cookie 的 GET，返回响应文本；失败返回 null
	 */
	public static String readTxtFileWithSessionid(String urlStr, String encoding, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			// One timeout in milliseconds limits both connecting and each read; failures return
			// null, and the finally block disconnects whenever a connection was opened.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			String session = EGApplication.getSessionCookie();
			if (session.length() > 0) {
				conn.setRequestProperty("Cookie", "PHPSESSID=" + session);
			}
			return readString(conn.getInputStream(), encoding);
		} catch (Exception e) {
			EGLoger.exception(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读完并关闭 in，按 encoding 返回文本
	 */
	public static String readString(InputStream in, String encoding) throws IOException {
		// Decoding once after all bytes are collected keeps multi-byte characters that straddle
		// two reads intact.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString(encoding);
	}

	/**
	 * multipart/form-data 的内容：表单参数，fileKey 名下的各文件，结束分隔线（新旧两版上传共用）
	 */
	public static void writeMultipart(DataOutputStream out, String boundary, Map<String, ?> params,
			Iterable<File> files, String fileKey) throws IOException {
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				// writeBytes keeps only the low byte of each char, so the boundary and parameter
				// names must be ASCII; values go through UTF-8, and null values are sent as
				// "null".
				out.writeBytes("--" + boundary + "\r\n");
				out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
				out.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
				out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
				out.writeBytes("\r\n");
			}
		}
		if (files != null) {
			for (File file : files) {
				out.writeBytes("--" + boundary + "\r\n");
				out.write(("Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
						+ file.getName() + "\"\r\n").getBytes("UTF-8"));
				out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8 * 1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				out.writeBytes("\r\n");
			}
		}
		// The closing delimiter adds -- after the boundary and ends the body.
		out.writeBytes("--" + boundary + "--\r\n");
		out.flush();
	}
}

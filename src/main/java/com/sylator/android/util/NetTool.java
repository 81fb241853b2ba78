/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as text. The text
 * methods all funnel into request, which does a GET when there is no body and a form-encoded POST
 * otherwise. The upload methods build a multipart POST in postMultipart. Session variants attach a
 * PHPSESSID cookie through setSession, and readResponse reads the body and disconnects. The
 * request methods log failures and return null, except postFileWithSessionIdApply, which throws.
 */
package com.sylator.android.util;

import android.content.Context;
import android.util.Log;

import com.sylator.android.BaseApplication;
import com.sylator.android.bean.MineInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * 旧版网络请求：GET/POST文本，带会话号（PHPSESSID）的请求，文件上传
 */
public class NetTool {

	private static final String TAG = NetTool.class.getSimpleName();

	/**
	 * 接口统计参数，url已带"?"时以"&"开头，否则以"?"开头
	 */
	public static String getEGExtraParams(String url) {
		String extra = "";
		if (url == null || url.equals("")) {
			return extra;
		}
		extra += url.contains("?") ? "&" : "?";
		Context context = BaseApplication.getAppContext();
		int userId = 0;
		MineInfo mineInfo = BaseApplication.mineInfo;
		if (mineInfo != null) {
			// s_uid stays 0 when no user is signed in.
			userId = mineInfo.getId();
		}
		extra += "s_cid=" + DeviceUtil.getDeviceEGChannel(context);
		extra += "&s_ua=" + android.net.Uri.encode(BaseApplication.MOBIL_TYPE);
		extra += "&s_imei=" + BaseApplication.EGDEVICEID;
		extra += "&s_uid=" + userId;
		extra += "&s_city_id=" + Constants.currentCityInfo.getId();
		extra += "&platform=2";
		extra += "&sys_version=" + BaseApplication.SYS_VERSION;
		extra += "&app_version=" + BaseApplication.getAppVersionName();
		return extra;
	}

	/**
	 * GET请求，返回响应文本，失败返回null
	 */
	public static String readTxtFile(String urlStr, String encoding, int timeout) {
		return request(urlStr, null, encoding, timeout, false);
	}

	/**
	 * 带会话号的GET请求，返回响应文本，失败返回null
	 */
	public static String readTxtFileWithSessionid(String urlStr, String encoding, int timeout, Context context) {
		// context is not read; the session cookie comes from BaseApplication.
		return request(urlStr, null, encoding, timeout, true);
	}

	/**
	 * 带会话号的POST请求，params为表单内容（如"sex=1"），返回响应文本，失败返回null
	 */
	public static String sendTxtWithSessionId(String urlStr, String params) {
		// A null params becomes "", so the call is still a POST, with three times the base
		// timeout.
		return request(urlStr, params == null ? "" : params, "UTF-8", BaseApplication.TIMEOUT * 3, true);
	}

	/**
	 * 不带表单内容的带会话号POST请求
	 */
	public static String sendTxtWithSessionId(String urlStr) {
		return sendTxtWithSessionId(urlStr, "");
	}

	/**
	 * 上传单个文件，fileKey为文件的表单名
	 */
	public static String postFileWithSessionId(String urlStr, File file, String fileKey) {
		// The single file goes into a one-entry map keyed by fileKey; only the map's values are
		// written.
		return postFileWithSessionId(urlStr, null, Collections.singletonMap(fileKey, file), fileKey);
	}

	/**
	 * 上传表单内容和多个文件，所有文件用同一个表单名fileKey
	 */
	public static String postFileWithSessionId(String urlStr, Map<String, Object> params,
			Map<String, File> files, String fileKey) {
		try {
			HttpURLConnection conn = postMultipart(urlStr, params, files, fileKey);
			return readResponse(conn, "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "postFileWithSessionId: " + e);
			return null;
		}
	}

	/**
	 * 同postFileWithSessionId，服务器返回500时返回"500"
	 */
	public static String postFileWithSessionIdApply(String urlStr, Map<String, Object> params,
			Map<String, File> files, String fileKey) throws IOException {
		HttpURLConnection conn = postMultipart(urlStr, params, files, fileKey);
		// Only 500 is turned into a marker. Other error codes make getInputStream throw an
		// IOException out of this method.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
			conn.disconnect();
			return "500";
		}
		return readResponse(conn, "UTF-8");
	}

	/**
	 * One random boundary per process, shared by every multipart request.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString();

	private static String request(String urlStr, String body, String encoding, int timeout, boolean withSession) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (withSession) {
				setSession(conn);
			}
			// A null body leaves the default GET; an empty string still makes a POST.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(encoding));
				out.flush();
				out.close();
			}
			return readResponse(conn, encoding);
		} catch (Exception e) {
			Log.e(TAG, urlStr + ": " + e);
			return null;
		}
	}

	private static void setSession(HttpURLConnection conn) {
		String session = BaseApplication.UserPHPSESSID;
		// The signed-in user's session wins and the general PHPSESSID is the fallback. With
		// neither, no cookie is sent.
		if (session == null || session.length() == 0) {
			session = BaseApplication.PHPSESSID;
		}
		if (session != null && session.length() > 0) {
			conn.setRequestProperty("Cookie", "PHPSESSID=" + session);
		}
	}

	private static HttpURLConnection postMultipart(String urlStr, Map<String, Object> params,
			Map<String, File> files, String fileKey) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		conn.setConnectTimeout(BaseApplication.TIMEOUT * 3);
		// Uploads allow a read timeout ten times the base value, well above the connect timeout.
		conn.setReadTimeout(BaseApplication.TIMEOUT * 10);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		setSession(conn);
		// The body is fully written before this returns, so callers only read the response. The
		// keys of files are dropped, and every file is sent under fileKey.
		com.sylator.android.utils.NetTool.writeMultipart(new DataOutputStream(conn.getOutputStream()), BOUNDARY,
				params, files == null ? null : files.values(), fileKey);
		return conn;
	}

	private static String readResponse(HttpURLConnection conn, String encoding) throws IOException {
		try {
			return com.sylator.android.utils.NetTool.readString(conn.getInputStream(), encoding);
		} finally {
			// Disconnect runs even when reading throws.
			conn.disconnect();
		}
	}
}

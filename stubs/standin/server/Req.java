package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend (the real servers can't be had): one parsed request.
 * Holds the query and form/multipart fields, the uploaded files and the caller's session.
 */
final class Req {
	final HttpExchange ex;
	/** Path with host and API version taken off, e.g. "my/default/login". */
	final String path;
	final String version;
	final Map<String, String> p = new HashMap<>();
	/** Multipart files: field name (with any "[]") to the upload URLs they were stored at. */
	final Map<String, java.util.List<String>> files = new HashMap<>();
	String body = "";
	String setCookie;
	/** The "m" of a successful answer (some screens show it). */
	String msg = "成功";

	/** Answer error: s is the status the app's callers switch on, m the message they show. */
	static final class Fail extends RuntimeException {
		final int s;

		Fail(int s, String m) {
			super(m);
			this.s = s;
		}
	}

	Req(HttpExchange ex, String version, String path) throws IOException {
		this.ex = ex;
		this.version = version;
		this.path = path;
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) form(q);
		byte[] raw = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data")) {
			multipart(raw, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
		} else {
			body = new String(raw, StandardCharsets.UTF_8);
			if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) form(body);
		}
	}

	private void form(String s) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = dec(i < 0 ? kv : kv.substring(0, i));
			p.put(k, i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void multipart(byte[] raw, String boundary) {
		String all = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h);
			String data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			String name = attr(head, "name");
			if (name == null) continue;
			String fn = attr(head, "filename");
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (fn != null) {
				files.computeIfAbsent(name, k -> new java.util.ArrayList<>())
						.add(Store.get().putFile(fn, bytes));
			} else {
				p.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String head, String a) {
		int i = head.indexOf(a + "=\"");
		if (i < 0 || (i > 0 && Character.isLetter(head.charAt(i - 1)))) {
			i = head.indexOf("; " + a + "=\"");
			if (i < 0) return null;
			i += 2;
		}
		int s = i + a.length() + 2;
		return head.substring(s, head.indexOf('"', s));
	}

	/** A field, or "" when the request has none. */
	String s(String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	/** A field that must be there: missing or empty gives the 1000 answer. */
	String need(String k) {
		String v = s(k);
		if (v.isEmpty()) throw new Fail(1000, "缺少参数" + k);
		return v;
	}

	int i(String k, int def) {
		try {
			return Integer.parseInt(s(k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The first present one of several field names (callers name the same field differently). */
	String any(String... ks) {
		for (String k : ks) if (!s(k).isEmpty()) return s(k);
		return "";
	}

	String cookie(String name) {
		String c = ex.getRequestHeaders().getFirst("Cookie");
		if (c == null) return null;
		for (String kv : c.split(";")) {
			String[] a = kv.trim().split("=", 2);
			if (a.length == 2 && a[0].equals(name)) return a[1];
		}
		return null;
	}

	/** The logged-in caller (PHPSESSID cookie, else a "token" field), or null. */
	JsonObject user() {
		Store st = Store.get();
		Integer id = st.sessions.get(cookie("PHPSESSID"));
		if (id == null) id = st.sessions.get(s("token"));
		return id == null ? null : st.byId("users", "user_id", id);
	}

	/** The logged-in caller; none gives 1001, which the app answers with its login screen. */
	JsonObject me() {
		JsonObject u = user();
		if (u == null) throw new Fail(1001, "请先登录");
		return u;
	}

	/** A full (not light-login) caller; a light one gives 1002 (complete the registration). */
	JsonObject full() {
		JsonObject u = me();
		if (u.get("is_light").getAsInt() == 1) throw new Fail(1002, "请先完善资料");
		return u;
	}
}

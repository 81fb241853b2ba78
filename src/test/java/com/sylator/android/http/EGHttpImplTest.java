/*
 * Exercises EGHttpImpl's get and post against the local server. Rec collects the one callback a
 * request makes, and await() waits until it has arrived. setUp clears the session cookie, so each
 * test starts logged out. The tests cover the session cookie set by login, server error codes
 * delivered through onSuccess, transport failures reported as the network-empty string, and the
 * per-URL cache.
 */
package com.sylator.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.common.URLsExtra;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** EGHttpImpl against the stand-in: session cookie, server codes, errors, the cache. */
@RunWith(RobolectricTestRunner.class)
public class EGHttpImplTest {

	/**
	 * Records whichever of onSuccess or onError fires; onUpdateSuccess is ignored. A fresh Rec is
	 * used for each request, so the fields never mix results.
	 */
	static class Rec implements OnRequestListener {
		String ok, err;

		public void onSuccess(String result) {
			ok = result;
		}

		public void onError(String error) {
			err = error;
		}

		public void onUpdateSuccess(String result) {
		}

		Rec await() {
			// Waits until either field is set; the test then reads the one it expects.
			TestSupport.waitUntil(() -> ok != null || err != null);
			return this;
		}
	}

	Context app;
	EGHttpImpl http;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		EGApplication.getInstance().removeSessionCookie();
		http = new EGHttpImpl(app, "test");
	}

	Rec login(String pwd) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("user_name", "13800000001");
		p.put("user_pwd", pwd);
		Rec r = new Rec();
		http.post(URLs.USER_LOGIN, p, r);
		return r.await();
	}

	Rec get(String url, boolean cache) {
		Rec r = new Rec();
		http.get(url, cache, r);
		return r.await();
	}

	@Test
	public void loginKeepsTheSessionCookieForLaterRequests() throws Exception {
		// s equal to 0 means success, and the token in "d" must become the session cookie. The
		// next request carries it, so the server answers as user 1.
		JSONObject o = new JSONObject(login("123456").ok);
		assertEquals(0, o.getInt("s"));
		assertEquals(o.getJSONObject("d").getString("token"), EGApplication.getSessionCookie());

		JSONObject me = new JSONObject(get(URLs.URL_HOST + "my/user/user/index", false).ok);
		assertEquals(1, me.getJSONObject("d").getInt("user_id"));
	}

	@Test
	public void serverErrorCodeReachesOnSuccessAndOpensNoSession() throws Exception {
		// A wrong password still arrives through onSuccess, with s=2001 and the message "密码错误",
		// and err stays null. No session cookie is set, so a later request gets 2002.
		Rec r = login("wrong");
		assertNull(r.err);
		JSONObject o = new JSONObject(r.ok);
		assertEquals(2001, o.getInt("s"));
		assertEquals("密码错误", o.getString("m"));
		assertEquals("", EGApplication.getSessionCookie());
		// without a session the server does not know the caller
		assertEquals(2002, new JSONObject(get(URLs.URL_HOST + "my/user/user/index", false).ok).getInt("s"));
	}

	@Test
	public void httpErrorAndRefusedConnectionGiveTheNetworkMessage() {
		String msg = app.getString(R.string.txt_network_empty);
		// Three kinds of failure give the same string: a missing route, a refused connection on
		// port 1 (even with the cache on), and a JSON body posted to a missing route.
		assertEquals(msg, get(URLs.URL_HOST + "no/such/route", false).err);
		assertEquals(msg, get("http://127.0.0.1:1/refused", true).err);
		Rec json = new Rec();
		http.post(URLs.URL_HOST + "no/such/route", "[]", json);
		assertEquals(msg, json.await().err);
	}

	@Test
	public void cachedGetIsServedFromTheCacheUntilRemoved() {
		// Cache entries are keyed by URLsExtra.getEGExtraUrl(url), not by the raw URL.
		String key = URLsExtra.getEGExtraUrl(URLs.GET_VERSION);
		String body = get(URLs.GET_VERSION, true).ok;
		assertEquals(body, http.getCacheByUrl(key));

		// After the entry is overwritten, a cached get returns the overwritten text instead of the
		// server's body, which shows that such gets are served from the cache.
		http.updateCache(key, "{\"s\":0,\"m\":\"cached\"}");
		assertEquals("{\"s\":0,\"m\":\"cached\"}", get(URLs.GET_VERSION, true).ok);

		http.removeCacheByKey(key);
		// Once an entry is removed, getCacheByUrl returns an empty string rather than null.
		assertEquals("", http.getCacheByUrl(key));

		get(URLs.ADVERT, false);
		// A get with the cache turned off leaves nothing stored for its key.
		assertEquals("", http.getCacheByUrl(URLsExtra.getEGExtraUrl(URLs.ADVERT)));
	}
}

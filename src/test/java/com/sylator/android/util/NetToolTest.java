package com.sylator.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sylator.android.BaseApplication;
import com.sylator.android.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Older-generation requests: the session travels as the PHPSESSID cookie; failures give null. */
@RunWith(RobolectricTestRunner.class)
public class NetToolTest {

	static final String HOST = "http://m.api.app.example/v1.0.5/";

	@After
	public void tearDown() {
		BaseApplication.UserPHPSESSID = null;
		BaseApplication.PHPSESSID = null;
	}

	@Test
	public void sessionIdFromLoginIdentifiesTheCaller() throws Exception {
		TestSupport.server();
		JSONObject login = new JSONObject(NetTool.sendTxtWithSessionId(HOST + "my/default/login",
				"user_name=13800000002&user_pwd=123456"));
		assertEquals(0, login.getJSONObject("result").getInt("errNo"));
		BaseApplication.PHPSESSID = login.getJSONObject("data").getString("token");

		JSONObject me = new JSONObject(NetTool.readTxtFileWithSessionid(HOST + "my/user/user/index", "UTF-8", 3000, null));
		assertEquals(2, me.getJSONObject("data").getInt("user_id"));

		assertNull(NetTool.readTxtFile(HOST + "no/such/route", "UTF-8", 3000));
	}
}

package com.sylator.android.activity;

import com.sylator.android.TestSupport;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldDbgTest {
	@Test
	public void t() throws Exception {
		TestSupport.server();
		System.out.println("proxy " + System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort"));
		DefaultHttpClient c = new SystemDefaultHttpClient();
		HttpPost p = new HttpPost("http://m.api.appserver.example/v1.0.5/account/login");
		p.setEntity(new StringEntity("username=13800000002&password=123456", "utf-8"));
		p.addHeader("Content-Type", "application/x-www-form-urlencoded");
		System.out.println(EntityUtils.toString(c.execute(p).getEntity(), "UTF-8"));
		System.out.println(c.getCookieStore().getCookies());
	}
}

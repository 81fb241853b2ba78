package com.sylator.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sylator.android.bean.MineInfo;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TEMPORARY sweep: start every declared activity; records crashes. */
@RunWith(RobolectricTestRunner.class)
public class SweepTmpTest {

	@Before
	public void setUp() {
		TestSupport.server();
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
		// the older EGService hands its binder on bindService, as on a device
		com.sylator.android.service.EGService service = Robolectric.buildService(com.sylator.android.service.EGService.class).get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.sylator.android.service.EGService.class), service.new EGBinder());
	}

	static Intent intent(String name, Class<?> c) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		SweepIntents.fill(name, i);
		return i;
	}

	static String describe(Throwable t) {
		Throwable root = t;
		StringBuilder sb = new StringBuilder();
		while (root != null) {
			sb.append(root.getClass().getName()).append(": ").append(root.getMessage()).append(" | ");
			StackTraceElement top = null;
			for (StackTraceElement e : root.getStackTrace()) {
				String cn = e.getClassName();
				if (cn.startsWith("com.sylator") || cn.startsWith("com.brivarex") || cn.startsWith("com.zenvario") || cn.startsWith("com.wv") || cn.startsWith("cn.")) {
					top = e;
					break;
				}
			}
			sb.append("@ ").append(top).append(" || ");
			root = root.getCause() == root ? null : root.getCause();
		}
		return sb.toString().replace('\n', ' ');
	}

	void sweep(String label) throws Exception {
		List<String> names = Files.readAllLines(Paths.get("/tmp/sw-acts.txt"));
		String only = System.getProperty("sweep.only");
		try (PrintWriter out = new PrintWriter(new FileWriter("/tmp/sw-res-" + label + ".txt"), true)) {
			for (String n : names) {
				String fq = n.startsWith(".") ? "com.sylator.android" + n : n;
				if (only != null && !only.isEmpty() && !java.util.Arrays.asList(only.split(",")).contains(fq.substring(fq.lastIndexOf('.') + 1))) continue;
				Files.writeString(Paths.get("/tmp/sw-current.txt"), label + " " + fq);
				String res = "OK";
				try {
					Class<? extends Activity> c = Class.forName(fq).asSubclass(Activity.class);
					Robolectric.buildActivity(c, intent(fq, c)).setup();
					for (int k = 0; k < 15; k++) {
						shadowOf(Looper.getMainLooper()).idle();
						Thread.sleep(40);
					}
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				} catch (Throwable t) {
					StringWriter sw = new StringWriter();
					t.printStackTrace(new PrintWriter(sw));
					Files.writeString(Paths.get("/tmp/sw-trace-" + label + "-" + fq + ".txt"), sw.toString());
					res = "CRASH " + describe(t);
				}
				out.println(fq + "\t" + res);
			}
		}
	}

	@Test
	public void loggedOut() throws Exception {
		sweep("out");
	}

	@Test
	public void loggedIn() throws Exception {
		com.sylator.android.msgplatform.activity.PrivateChatActivityTest.login(1);
		HttpURLConnection c = (HttpURLConnection) new URL("http://m.api.service.example:17178/v2.4.0/my/default/login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("mobile=13800000002&password=123456".getBytes(StandardCharsets.UTF_8));
		BaseApplication.UserPHPSESSID = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getJSONObject("d").getString("token");
		BaseApplication.mineInfo = new MineInfo(0, 2, "123456", "u2", "", "1", "13800000002", 0, "1", 1, false, false, 1, null, null);
		sweep("in");
	}
}

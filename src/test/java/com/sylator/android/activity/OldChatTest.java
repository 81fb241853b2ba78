package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.service.EGService;
import com.sylator.android.utils.EGEncrypt;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** P11 (older): one-to-one and group chat over the older chat socket, the group screens, kick-off. */
@RunWith(RobolectricTestRunner.class)
public class OldChatTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<EGService> service;

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@After
	public void tearDown() throws Exception {
		// no reconnect once the socket closes; the old socket thread ends before the next test
		BaseApplication.mineInfo = null;
		if (service != null) service.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
	}

	/** Logs user id in (HTTP session and account) and starts the older EGService on the chat socket. */
	private String online(int id) throws Exception {
		String token = OldSettingTest.login(id, "1380000000" + id, "123456");
		service = Robolectric.buildService(EGService.class).create();
		TestSupport.waitUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "serviceConnected".equals(i.getAction())));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EGService.class),
				service.get().new EGBinder());
		return token;
	}

	/** Another phone: user id on the older chat socket (login 11, then connect 21). */
	static Socket phone(int id) throws Exception {
		InetAddress lo = InetAddress.getLoopbackAddress();
		JSONObject d;
		try (Socket s = new Socket(lo, Integer.getInteger("eg.im.oldport"))) {
			send(s, 11, new JSONObject().put("encrypt_code", EGEncrypt.MD5("11" + id + "123456YOUR_SECURE_KEY"))
					.put("data", new JSONObject().put("paopao_name", "" + id).put("paopao_pwd", "123456").put("login_type", 1)));
			d = read(s).getJSONObject("data");
		}
		Socket c = new Socket(lo, d.getInt("port"));
		String sess = d.getString("sess_id");
		send(c, 21, new JSONObject().put("encrypt_code", EGEncrypt.MD5("21" + id + sess + "YOUR_SECURE_KEY"))
				.put("data", new JSONObject().put("user_id", id).put("sess_id", sess)));
		read(c);
		return c;
	}

	static void send(Socket s, int cmd, JSONObject body) throws Exception {
		byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
		OutputStream o = s.getOutputStream();
		o.write(String.format("EG%05d%010dE", cmd, b.length).getBytes(StandardCharsets.US_ASCII));
		o.write(b);
	}

	/** The next packet's body, with its command as "cmd". */
	static JSONObject read(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] head = new byte[18];
		in.readFully(head);
		String h = new String(head, StandardCharsets.US_ASCII);
		byte[] body = new byte[Integer.parseInt(h.substring(7, 17))];
		in.readFully(body);
		return new JSONObject(new String(body, StandardCharsets.UTF_8)).put("cmd", Integer.parseInt(h.substring(2, 7)));
	}

	static String lastText(ListView list) {
		ListAdapter a = list.getAdapter();
		return a.getCount() == 0 ? null : ((ChatMsgData) a.getItem(a.getCount() - 1)).getMsgTxt();
	}

	private MessageWindowActivity window(int id, String name, int type) {
		return Robolectric.buildActivity(MessageWindowActivity.class, new Intent(app, MessageWindowActivity.class)
				.putExtra("id", id).putExtra("name", name).putExtra("chatWindowType", type)).setup().get();
	}

	private static void say(MessageWindowActivity w, String text) {
		OldSettingTest.type(w.findViewById(android.R.id.content), R.id.messagewindow_input, text);
		w.findViewById(R.id.messagewindow_send).performClick();
	}

	@Test
	public void chatWithFriend() throws Exception {
		online(1);
		try (Socket friend = phone(2)) {
			MessageWindowActivity w = window(2, "小雪", 0);
			say(w, "今晚去哪");
			JSONObject got = read(friend);
			assertEquals(33, got.getInt("cmd"));
			assertEquals("今晚去哪", got.getJSONObject("data").getString("msg"));
			assertEquals(1, got.getJSONObject("data").getInt("send_id"));
			ListView list = w.findViewById(R.id.messagewindow_msg);
			TestSupport.waitUntil(() -> !((ChatMsgData) list.getAdapter().getItem(0)).isTrying());

			send(friend, 31, new JSONObject().put("data", new JSONObject().put("recv_id", 1).put("send_id", 2).put("msg", "老地方")));
			TestSupport.waitUntil(() -> "老地方".equals(lastText(list)));
			assertEquals(2, list.getAdapter().getCount());
		}
	}

	@Test
	public void messageToStrangerIsRefused() throws Exception {
		online(2);
		MessageWindowActivity w = window(3, "阿杰", 0);
		say(w, "你好");
		TestSupport.waitUntil(() -> "非好友禁止发送消息".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void anotherLoginKicksOff() throws Exception {
		online(1);
		try (Socket other = phone(1)) {
			Intent[] next = new Intent[1];
			TestSupport.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
			assertEquals(GlobalActivity.class.getName(), next[0].getComponent().getClassName());
		}
	}
}

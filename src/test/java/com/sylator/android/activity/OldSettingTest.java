/*
 * Holds the helpers the other older-screen tests share, and tests the settings screens with them.
 * call sends requests to the server the way the older app does and parses the JSON answer. login
 * gets a token from the newer login route and writes it, with a MineInfo built in code, into
 * BaseApplication's statics, which the screens read. shown and type read and fill views. The tests
 * cover changing the password, sending feedback and removing a blacklisted user, and each checks
 * both the screen and the server.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.bean.MineInfo;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older screens: settings: change password, feedback; the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class OldSettingTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** Calls the stand-in over https (through the JVM's proxy settings) as the older app does. */
	static JSONObject call(String path, String body, String session) throws Exception {
		// HOST plus path gives the full URL, and query strings ride in the path. With no body the
		// request is a GET, since only setDoOutput turns HttpURLConnection to POST.
		HttpURLConnection c = (HttpURLConnection) new URL(BaseApplication.HOST + path).openConnection();
		// The session goes out as the PHPSESSID cookie, the token login returned.
		if (session != null) c.setRequestProperty("Cookie", "PHPSESSID=" + session);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream o = c.getOutputStream()) {
				o.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// An error status of 400 or above makes getInputStream throw, so such answers fail the
		// test instead of being parsed.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Logs user id in at the stand-in and keeps the session and account as the login screen does. */
	static String login(int id, String mobile, String pwd) throws Exception {
		// The token is read at d.token of the newer login answer, parsed with Gson through
		// PrivateChatActivityTest.http.
		String token = PrivateChatActivityTest.http("v2.4.0/my/default/login", "mobile=" + mobile + "&password=" + pwd, null)
				.getAsJsonObject("d").get("token").getAsString();
		// the app's login keeps the session under both names (MainActivity reads both back)
		BaseApplication.PHPSESSID = BaseApplication.UserPHPSESSID = token;
		// The account is built here, not fetched: id, password and mobile are the given ones, and
		// the name is u plus the id, so user 3 is named u3.
		BaseApplication.mineInfo = new MineInfo(0, id, pwd, "u" + id, "", "1", mobile, 0, "1", 1, false, false, 1, null, null);
		return token;
	}

	/** Whether the screen shows text as an AppMsg (ToastHelper's message inside the screen). */
	static boolean shown(Activity a, String text) {
		// Only the direct children of the content view are searched, where the message is added;
		// text nested deeper is not found.
		ViewGroup content = a.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View v = content.getChildAt(i);
			// The match is exact on the whole text.
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		}
		return false;
	}

	/**
	 * Finds the field under root and replaces its text; the view must be an EditText or the cast
	 * throws.
	 */
	static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		String token = login(3, "13800000003", "123456");
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		set.findViewById(R.id.editpwd_layout).performClick();
		// The current-password check opens as a dialog, whose fields are found through its decor
		// view.
		Dialog check = ShadowDialog.getLatestDialog();
		type(check.getWindow().getDecorView(), R.id.dialog_edituserpwd_msg, "000000");
		check.findViewById(R.id.dialog_edituserpwd_sure).performClick();
		// A wrong current password shows the error line and leaves the dialog open for another
		// try.
		TestSupport.waitUntil(() -> check.findViewById(R.id.dialog_edituserpwd_msg_error).getVisibility() == View.VISIBLE);

		type(check.getWindow().getDecorView(), R.id.dialog_edituserpwd_msg, "123456");
		check.findViewById(R.id.dialog_edituserpwd_sure).performClick();
		Intent[] next = new Intent[1];
		// The one-slot array lets the lambda keep the intent it finds. The edit screen is started
		// only after the server accepts the password.
		TestSupport.waitUntil(() -> (next[0] = shadowOf(set).getNextStartedActivity()) != null);
		assertEquals(EditUserPwdActivity.class.getName(), next[0].getComponent().getClassName());

		EditUserPwdActivity edit = Robolectric.buildActivity(EditUserPwdActivity.class, next[0]).setup().get();
		type(edit.findViewById(android.R.id.content), R.id.edituserpwd_input, "654321");
		type(edit.findViewById(android.R.id.content), R.id.edituserpwd_inputagain, "654322");
		edit.findViewById(R.id.edituserpwd_sure).performClick();
		TextView err = edit.findViewById(R.id.edituserpwd_notice_error);
		TestSupport.waitUntil(() -> err.getVisibility() == View.VISIBLE);
		assertEquals("两次输入的密码不一致", err.getText().toString());

		type(edit.findViewById(android.R.id.content), R.id.edituserpwd_inputagain, "654321");
		edit.findViewById(R.id.edituserpwd_sure).performClick();
		TestSupport.waitUntil(edit::isFinishing);
		// The app's static account holds the new password after the change.
		assertEquals("654321", BaseApplication.mineInfo.pwd);
		// the stand-in now takes the new password only
		assertEquals(1026, call("/account/verifypassword", "password=123456", token).getJSONObject("result").getInt("errNo"));
		// Sets the password back to 123456, with the new one as oldpwd, so later logins still
		// work.
		assertEquals(0, call("/account/updatepassword", "oldpwd=654321&password=123456&verifypwd=123456", token)
				.getJSONObject("result").getInt("errNo"));
	}

	@Test
	public void sendFeedback() throws Exception {
		login(2, "13800000002", "123456");
		Activity a = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		a.findViewById(R.id.suggest_submit).performClick();
		// No wait: empty feedback is refused on the screen before any request.
		assertTrue(shown(a, "请输入反馈内容"));
		type(a.findViewById(android.R.id.content), R.id.suggest_content, "灯光太暗");
		// The counter shows characters typed against the 200 limit, so four characters give 4/200.
		assertEquals("4/200", ((TextView) a.findViewById(R.id.total_count_text)).getText().toString());
		a.findViewById(R.id.suggest_submit).performClick();
		TestSupport.waitUntil(() -> shown(a, "发送成功\n 正在跳转..."));
	}

	@Test
	public void removeFromBlacklist() throws Exception {
		String token = login(2, "13800000002", "123456");
		// Blacklists user 3 directly at the server so the screen loads exactly one row.
		assertEquals(0, call("/pao/adduserblack?blackuser_id=3", null, token).getJSONObject("result").getInt("errNo"));
		BlackFriendActivity a = Robolectric.buildActivity(BlackFriendActivity.class).setup().get();
		ListView list = a.findViewById(R.id.blackfriend_list);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// The long-click listener is called directly, with row 0 and no view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Two dialogs follow in order: the row's menu, then the delete confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_friend_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteensure_sure).performClick();
		TestSupport.waitUntil(() -> shown(a, "删除成功"));
		assertEquals(0, list.getAdapter().getCount());
		// The server's blacklist is empty too, not only the screen's list.
		assertTrue(call("/pao/getuserblack", null, token).getJSONArray("data").length() == 0);
	}
}

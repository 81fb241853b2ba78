/*
 * Exercises the older system-message screens against the test server, with user 2 logged in so the
 * phone's database belongs to that user. Each test seeds messages from sender 10000 with store,
 * opens a screen with Robolectric, waits for its list to fill, and then acts through the same
 * views a user would touch. setUp must run before any store call, and tearDown closes the shared
 * database, trims the chat-table list back to the snapshot in the tables field and clears the
 * login fields. That way every test begins from the same static state. The message type decides
 * where a row shows: type 8 on the group screen, type 10 on the notice screen, and each kind in
 * its own row of the hub.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.util.database.EGDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older screens: system messages kept on the phone: list them, delete one. */
@RunWith(RobolectricTestRunner.class)
public class OldSystemMsgTest {
	/**
	 * Snapshot taken as each test instance is built, before store can add the table for 10000;
	 * tearDown keeps only these names.
	 */
	private final List<String> tables = new ArrayList<>(EGDatabase.chatTableList);

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// the phone's database is the logged-in user's own
		OldSettingTest.login(2, "13800000002", "123456");
	}

	@After
	public void tearDown() {
		// Closed and then nulled, so the next test's store opens a fresh database rather than
		// reusing this handle.
		if (BaseApplication.db != null) BaseApplication.db.close();
		BaseApplication.db = null;
		// Drops every table name added during the test, such as the one for sender 10000.
		EGDatabase.chatTableList.retainAll(tables);
		BaseApplication.mineInfo = null;
		BaseApplication.UserPHPSESSID = null;
	}

	/** Stores a message from the system sender 10000 as EGService's _saveTxt does. */
	static void store(int type, String text, String stamp) {
		EGDatabase db = BaseApplication.db;
		// Opens a database on the application context when none is open, and keeps it in
		// BaseApplication.db so the screens under test read the same one.
		if (db == null || !db.isOpen()) {
			db = BaseApplication.db = new EGDatabase(RuntimeEnvironment.getApplication());
			db.open();
		}
		// The table is created only once, so the three store calls of a test land as three rows of
		// one table.
		if (!db.isChatTableExist(10000)) db.addChatTableNameItem(10000);
		ChatMsgData m = new ChatMsgData();
		m.setId(10000);
		m.setName("一起吧");
		m.setImageUrl("");
		// The type goes into both type fields, and the screens filter on it: of the rows stored as
		// 8, 8 and 3, the group screen lists only the two type 8 rows.
		m.setChatMsgType(type);
		m.setMsgType(type);
		m.setMsgTxt(text);
		m.setTimeStamp(stamp);
		db.insert(10000, m);
	}

	static void deleteFirst(Activity a, ListView list) {
		// A long press on row 0 with no view opens the delete dialog; the next line then taps the
		// latest dialog, so no other dialog may open in between.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_delete).performClick();
	}

	@Test
	public void groupMessagesListAndDelete() {
		store(8, "你已被加入群组", "2024-01-01 10:00:00");
		store(8, "群组已解散", "2024-01-02 10:00:00");
		store(3, "系统维护通知", "2024-01-03 10:00:00");
		Activity a = Robolectric.buildActivity(SystemGroupActivity.class).setup().get();
		ListView list = a.findViewById(R.id.systemgroup_msglist);
		// Two of the three stored messages are type 8.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
		deleteFirst(a, list);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, BaseApplication.db.queryChat(10000, 8).size());
		// The one left is the earlier of the two, so row 0 held the newer one: the list runs
		// newest first.
		assertEquals("你已被加入群组", BaseApplication.db.queryChat(10000, 8).get(0).getMsgTxt());
	}

	@Test
	public void groupMessagesReachTheListWithItsNotice() throws Exception {
		store(8, "你已被加入群组", "2024-01-01 10:00:00");
		SystemGroupActivity a = Robolectric.buildActivity(SystemGroupActivity.class).create().get();
		ListView list = a.findViewById(R.id.systemgroup_msglist);
		// the loader is done and its message waits on the main looper: the list view's data has not changed under it
		for (long end = System.currentTimeMillis() + 15000; !a.handler.hasMessages(0) && System.currentTimeMillis() < end; ) Thread.sleep(5);
		// Compares the ListView's own count with its adapter's while the loader's message is still
		// pending.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// Once the queued message is handled, the one stored row shows.
		TestSupport.waitUntil(() -> list.getCount() == 1);
	}

	@Test
	public void noticesListAndDeleteToEmpty() {
		store(10, "服务通知", "2024-01-04 10:00:00");
		store(8, "群组已解散", "2024-01-05 10:00:00");
		Activity a = Robolectric.buildActivity(SystemNoticeActivity.class).setup().get();
		ListView list = a.findViewById(R.id.systemnotice_msglist);
		// Of the two stored rows, only the type 10 one is a notice.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		deleteFirst(a, list);
		// Deleting the only row leaves the list empty, and the empty notice shows.
		TestSupport.waitUntil(() -> a.findViewById(R.id.systemnotice_emptynotice).getVisibility() == View.VISIBLE);
		assertEquals(0, BaseApplication.db.querySystemNotice(10000, -1).size());
	}

	/** The unread badge of the hub's row i as shown ("" when hidden). */
	static String badge(ListView list, int i) {
		// Builds a fresh row from the adapter rather than reading an on-screen child, so it
		// reflects the adapter's current data even before a new layout pass.
		TextView n = list.getAdapter().getView(i, null, list).findViewById(R.id.list_sysmsgtype_number);
		return n.getVisibility() == View.VISIBLE ? n.getText().toString() : "";
	}

	@Test
	public void hubCountsUnreadByKindAndOpensGroupMessages() {
		store(8, "你已被加入群组", "2024-01-01 10:00:00");
		store(8, "群组已解散", "2024-01-02 10:00:00");
		store(4, "订单已确认", "2024-01-03 10:00:00");
		store(10, "服务通知", "2024-01-04 10:00:00");
		SystemMessageActivity hub = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		ListView list = hub.findViewById(R.id.systemmessage_typelist);
		// The hub lists five kinds of message, however many were stored.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the rows out
		assertEquals("群组通知", ((TextView) list.getChildAt(0).findViewById(R.id.list_sysmsgtype_name)).getText().toString());
		// Two group messages put 2 on row 0; the order message and the service notice each put 1
		// on a row of their own; rows 1 and 2 show no badge.
		assertEquals("2,,,1,1", String.join(",", badge(list, 0), badge(list, 1), badge(list, 2), badge(list, 3), badge(list, 4)));

		// Tapping row 0 starts the group screen for a result, which the hub uses to recount later.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent group = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(SystemGroupActivity.class.getName(), group.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(SystemGroupActivity.class, group).setup().get();
		ListView msgs = a.findViewById(R.id.systemgroup_msglist);
		TestSupport.waitUntil(() -> msgs.getAdapter().getCount() == 2);
		// After the group screen has loaded, queryChat with a third argument of 0 no longer finds
		// either group message.
		assertEquals(0, BaseApplication.db.queryChat(10000, 8, 0).size());
		// Handing RESULT_OK back makes the hub recount: row 0 loses its badge while row 3 keeps
		// its 1.
		shadowOf(hub).receiveResult(group, Activity.RESULT_OK, null);
		assertEquals("", badge(list, 0));
		assertEquals("1", badge(list, 3));
	}
}

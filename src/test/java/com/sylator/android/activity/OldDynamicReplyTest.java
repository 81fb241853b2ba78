/*
 * Runs one flow across two users. User 2 opens the replies of dynamic 1, is refused an empty
 * reply, then posts one. User 1 then sees that reply on the about-me list and deletes it through
 * the long-press dialog. Screens are built with Robolectric, and lists are polled with waitUntil
 * because they load asynchronously.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older screens: reply to a dynamic; its owner sees the reply under "about me" and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class OldDynamicReplyTest {

	@Test
	public void replyThenOwnerDeletesIt() throws Exception {
		TestSupport.server();
		OldSettingTest.login(2, "13800000002", "123456");
		DynamicReplayActivity a = Robolectric.buildActivity(DynamicReplayActivity.class,
				new Intent().putExtra("dynamics_id", "1")).setup().get();
		GridView list = ((PullToRefreshGridView) a.findViewById(R.id.replay_list)).getRefreshableView();
		// Dynamic 1 starts with one reply, so a count of 2 after sending shows the new reply was
		// added.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		a.findViewById(R.id.send_reply).performClick();
		// An empty content only prompts for text; nothing is sent.
		assertEquals(true, OldSettingTest.shown(a, "请输入内容"));
		OldSettingTest.type(a.findViewById(android.R.id.content), R.id.content, "好热闹");
		a.findViewById(R.id.send_reply).performClick();
		TestSupport.waitUntil(() -> OldSettingTest.shown(a, "评论成功") && list.getAdapter().getCount() == 2);

		// Logs in again as user 1 to read the replies as the dynamic's owner.
		OldSettingTest.login(1, "13800000001", "123456");
		AboutMeDynamicActivity me = Robolectric.buildActivity(AboutMeDynamicActivity.class).setup().get();
		GridView about = ((PullToRefreshGridView) me.findViewById(R.id.aboutme_dynamic_list)).getRefreshableView();
		TestSupport.waitUntil(() -> about.getAdapter().getCount() == 1);
		View row = about.getAdapter().getView(0, null, about);
		assertEquals("好热闹", ((TextView) row.findViewById(R.id.replay_content)).getText().toString());
		assertEquals("小雪", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		// Calls the long-click listener directly with the built row. This opens the dialog whose
		// dialog_friend_add button acts as delete here.
		about.getOnItemLongClickListener().onItemLongClick(about, row, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_friend_add).performClick();
		TestSupport.waitUntil(() -> OldSettingTest.shown(me, "删除成功"));
		// opened again, none is left: the screen says so
		AboutMeDynamicActivity again = Robolectric.buildActivity(AboutMeDynamicActivity.class).setup().get();
		TestSupport.waitUntil(() -> "没有关于我的评论信息".equals(((TextView) again.findViewById(R.id.message)).getText().toString()));
	}
}

package com.sylator.android.paopao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.common.view.ToggleButton;
import com.sylator.android.snsplatform.activity.ShowJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** P9: PaoPao, the bubble game of a party. */
@RunWith(RobolectricTestRunner.class)
public class PaoPaoJobsTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static Intent party(int id) {
		return new Intent(RuntimeEnvironment.getApplication(), PaoPaoMainActivity.class)
				.putExtra(PaoPaoMainActivity.ACTIVITY_ID, id);
	}

	@Test
	public void withoutAPartyTheGameCloses() {
		ShowJobsTest.login(1);
		PaoPaoMainActivity a = Robolectric.buildActivity(PaoPaoMainActivity.class, party(0)).setup().get();
		assertTrue(a.isFinishing());
		assertEquals("没有活动，无法进入游戏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void turnReceivingBubblesOnAndSeeItKept() {
		ShowJobsTest.login(1);
		PPSettingsActivity a = Robolectric.buildActivity(PPSettingsActivity.class).setup().get();
		ToggleButton t = a.findViewById(R.id.pp_message_switch);
		long loaded = System.currentTimeMillis() + 1500;
		TestSupport.waitUntil(() -> System.currentTimeMillis() > loaded);
		boolean was = t.getIsToggleOn();
		t.performClick();
		TestSupport.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		PPSettingsActivity b = Robolectric.buildActivity(PPSettingsActivity.class).setup().get();
		ToggleButton u = b.findViewById(R.id.pp_message_switch);
		TestSupport.waitUntil(() -> u.getIsToggleOn() != was);
	}
}

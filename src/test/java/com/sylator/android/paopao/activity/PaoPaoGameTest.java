package com.sylator.android.paopao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.businessplatform.activity.CardActivity;
import com.sylator.android.snsplatform.activity.ShowJobsTest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** P9: poking bubbles, writing and passing notes. */
@RunWith(RobolectricTestRunner.class)
public class PaoPaoGameTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Ten pokes earn the party's cash coupon; its card leads to my coupons. */
	@Test
	public void pokeABubbleForACoupon() {
		ShowJobsTest.login(3);
		PaoPaoMainActivity a = Robolectric.buildActivity(PaoPaoMainActivity.class, PaoPaoJobsTest.party(1)).setup().get();
		for (int i = 0; i < 12; i++) {
			a.findViewById(R.id.txt_cui).performClick();
			idle(100);
		}
		TestSupport.waitUntil(() -> {
			idle(200);
			return a.findViewById(R.id.button_goto_cut) != null;
		});
		a.findViewById(R.id.button_goto_cut).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CardActivity.class.getName(), next.getComponent().getClassName());
	}
}

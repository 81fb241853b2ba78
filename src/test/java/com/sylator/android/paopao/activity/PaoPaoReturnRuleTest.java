package com.sylator.android.paopao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sylator.android.TestSupport;
import com.sylator.android.paopao.view.PaoTextRemindView;
import com.sylator.android.snsplatform.activity.ShowJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rule: a bubble picked in "my bubbles" comes back with its own party title and entry type. */
@RunWith(RobolectricTestRunner.class)
public class PaoPaoReturnRuleTest {

	@Test
	public void theReturnedPartyTitleAndRemindCardAreShown() {
		TestSupport.server();
		ShowJobsTest.login(1);
		Intent start = PaoPaoJobsTest.party(1).putExtra(PaoPaoMainActivity.ACTIVITY_TITLE, "旧派对");
		PaoPaoMainActivity a = Robolectric.buildActivity(PaoPaoMainActivity.class, start).setup().get();
		a.onGoMy();
		Intent my = shadowOf(a).getNextStartedActivity();
		// What PaoPaoActivity hands back for a scene bubble of another party (type 5, from the game).
		Intent back = new Intent().putExtra(PaoPaoMainActivity.PAOPAO_ID, 0).putExtra(PaoPaoMainActivity.PAOPAO_TYPE, 5)
				.putExtra(PaoPaoMainActivity.ACTIVITY_ID, 2).putExtra(PaoPaoMainActivity.ACTIVITY_TITLE, "新派对")
				.putExtra(PaoPaoMainActivity.FROM_IN_TYPE, PaoPaoMainActivity.FROM_IN_MESSAGE_CENTER);
		shadowOf(a).receiveResult(my, Activity.RESULT_OK, back);
		assertEquals("泡泡#新派对#", a.headView.titleTextView.getText().toString());
		assertTrue(a.blowSendAnimView.mcontent instanceof PaoTextRemindView);
	}
}

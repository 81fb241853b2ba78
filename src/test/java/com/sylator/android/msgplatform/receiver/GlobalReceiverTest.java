/*
 * Checks, under Robolectric, how the app_start, app_close and user_logout broadcasts swap the
 * app's message services. It reads the queues of started and stopped service intents that
 * ShadowApplication keeps. Each test sends its broadcast through send, which idles the main looper
 * so the receiver runs before the assertions. It then pops the stop and start queues in order.
 * Tests that log in first call clear, because the login queues service starts of its own that
 * would otherwise be taken for the broadcast's effect.
 */
package com.sylator.android.msgplatform.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sylator.android.TestSupport;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;
import com.sylator.android.msgplatform.service.EGOfflineService;
import com.sylator.android.msgplatform.service.EGService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** GlobalReceiver: the app's start/close and the user's login/logout switch the message services. */
@RunWith(RobolectricTestRunner.class)
public class GlobalReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadow = shadowOf(app);

	@Before
	public void setUp() {
		// Each test starts from the shared test server that TestSupport.server sets up.
		TestSupport.server();
	}

	private void clear() {
		// Empties both queues, since each getNext call removes what it returns; the loop ends once
		// both calls return null in the same pass.
		while (shadow.getNextStartedService() != null || shadow.getNextStoppedService() != null) {
			// what came before
		}
	}

	private static String name(Intent i) {
		// A null intent gives null, so an empty queue shows as a failed class-name assertion
		// rather than a NullPointerException.
		return i == null ? null : i.getComponent().getClassName();
	}

	private int updateTabs() {
		int n = 0;
		// Counts every update_tab broadcast sent so far; the shadow keeps all of them, so the
		// logout test compares a count from before with one from after.
		for (Intent i : shadow.getBroadcastIntents()) if ("update_tab".equals(i.getAction())) n++;
		return n;
	}

	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		// The broadcast is delivered through the main looper, so without idle the receiver would
		// not have run when the assertions read the queues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void appStartTakesOverFromTheOfflineServiceAndAppCloseHandsBack() {
		PrivateChatActivityTest.login(1);
		clear();
		send("app_start");
		// app_start first stops the offline service, then starts EGService with a type extra of 0.
		assertEquals(EGOfflineService.class.getName(), name(shadow.getNextStoppedService()));
		Intent socket = shadow.getNextStartedService();
		assertEquals(EGService.class.getName(), name(socket));
		assertEquals(0, socket.getIntExtra("type", -1));

		send("app_close");
		assertEquals(EGService.class.getName(), name(shadow.getNextStoppedService()));
		assertEquals(EGOfflineService.class.getName(), name(shadow.getNextStartedService()));
	}

	@Test
	public void appStartOnAPhoneWithoutPhoneStatePermission() {
		// With READ_PHONE_STATE denied, app_start must still stop the offline service.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		send("app_start");
		assertEquals(EGOfflineService.class.getName(), name(shadow.getNextStoppedService()));
	}

	@Test
	public void appStartWithoutLoginOpensNoSocket() {
		send("app_start");
		assertEquals(EGOfflineService.class.getName(), name(shadow.getNextStoppedService()));
		// With no user logged in, app_start stops the offline service but starts nothing.
		assertNull(shadow.getNextStartedService());
	}

	@Test
	public void logoutClosesTheSocketAndUpdatesTheTabs() {
		PrivateChatActivityTest.login(2);
		clear();
		int before = updateTabs();
		send("user_logout");
		assertEquals(EGService.class.getName(), name(shadow.getNextStoppedService()));
		assertNull(shadow.getNextStartedService());
		assertTrue(updateTabs() > before);
	}
}

/*
 * Checks the monitor service that restarts the chat socket after a network loss. A shadow
 * ConnectivityManager switches the network, and ShadowApplication's started-service queue shows
 * what the monitor starts. The monitor polls on its own thread while the test moves the main
 * looper's clock, so startedAfter mixes real sleeps with simulated seconds. The static reconnect
 * flag on EGMonitorService is shared between tests. Each test sets it to true before creating the
 * monitor, and the first test waits for a restarted EGService to clear it.
 */
package com.sylator.android.msgplatform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sylator.android.TestSupport;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** EGMonitorService: brings the chat socket back when the network returns; stops on logout. */
@RunWith(RobolectricTestRunner.class)
public class EGMonitorServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowConnectivityManager net = shadowOf(app.getSystemService(ConnectivityManager.class));

	@Before
	public void setUp() {
		TestSupport.server();
	}

	private void network(boolean up) {
		// Both states are picked from the same flag, so the wifi NetworkInfo is either fully
		// connected or fully disconnected.
		NetworkInfo.State s = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.DetailedState d = up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(d, ConnectivityManager.TYPE_WIFI, 0, true, s);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Mobile is always disconnected, so wifi is the only network that can come up.
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		net.setActiveNetworkInfo(wifi);
		// The active network is set before the connectivity broadcast goes out, so any listener
		// reads the new state.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Lets the monitor's polling thread run while the main clock moves on by seconds s. */
	private Intent startedAfter(int s) throws InterruptedException {
		// For s = 12, about 1.8 seconds of real time pass while the main clock moves 12 seconds;
		// each sleep gives the polling thread room to run between looper steps.
		for (int i = 0; i < s; i++) {
			Thread.sleep(150);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		return shadowOf(app).getNextStartedService();
	}

	private void drainStarted() {
		while (shadowOf(app).getNextStartedService() != null) {
			// services the login started
		}
	}

	@Test
	public void networkComingBackRestartsTheChatService() throws Exception {
		PrivateChatActivityTest.login(1);
		// The login queues service starts of its own; draining them means the later assertNull
		// sees only what the monitor started.
		drainStarted();
		network(false);
		EGMonitorService.setReconnect(true); // as EGService does when its socket login fails
		ServiceController<EGMonitorService> monitor = Robolectric.buildService(EGMonitorService.class).create();
		// While wifi is down, 12 simulated seconds bring no restart.
		assertNull(startedAfter(12));

		network(true);
		Intent start = startedAfter(12);
		assertEquals(EGService.class.getName(), start.getComponent().getClassName());
		// The restart intent carries type 2, unlike the 0 that app_start sends.
		assertEquals(2, start.getIntExtra("type", -1));

		// the restarted service logs in again; its user_imlogin ends the reconnecting
		ServiceController<EGService> service = Robolectric.buildService(EGService.class, start).create().startCommand(0, 1);
		// Waits on the shared static flag, which the restarted EGService's login clears.
		TestSupport.waitUntil(() -> !EGMonitorService.isReconnect);
		service.destroy();
		monitor.destroy();
	}

	@Test
	public void logoutStopsTheMonitor() throws Exception {
		network(true);
		EGMonitorService.setReconnect(true);
		ServiceController<EGMonitorService> monitor = Robolectric.buildService(EGMonitorService.class).create();
		// With the network up and reconnect set, user_logout must still stop the monitor: no
		// restart follows and isRunning reports false.
		app.sendBroadcast(new Intent("user_logout"));
		assertNull(startedAfter(12));
		assertFalse(monitor.get().isRunning());
		monitor.destroy();
	}
}

/*
 * Walks the app's first run end to end under Robolectric. The launcher splash hands over to the
 * user guide, and the guide's skip opens HomeActivity. Each of its three bottom tabs is checked to
 * be in view and to switch fragments. Logging in from the Me tab then starts EGService, and the
 * test waits for its chat login broadcast. Screen and tab names are printed as the walk goes.
 */
package com.sylator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sylator.android.activityplatform.fragment.HomeFragment;
import com.sylator.android.generalplatform.activity.LoginActivity;
import com.sylator.android.generalplatform.activity.UserGuiDeActivity;
import com.sylator.android.generalplatform.fragment.UserInfoFragment;
import com.sylator.android.msgplatform.service.EGService;
import com.sylator.android.snsplatform.fragment.ShowFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The start: the launcher's splash, the first-run guide, home with its three tabs in sight, the login and chat (README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static void screen(Activity a) {
		// Prints each screen reached, so the walk can be followed in the test output.
		System.out.println("screen: " + a.getClass().getName());
	}

	@Test
	public void launcherReachesHomeWithItsTabs() {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.launch_image).getVisibility());

		// the splash lasts 3 s; on a first run it opens the user guide, whose skip leads home
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(UserGuiDeActivity.class.getName(), guide.getComponent().getClassName());
		// The splash starts exactly one activity, the guide, and finishes itself.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
		Activity g = Robolectric.buildActivity(UserGuiDeActivity.class, guide).setup().get();
		screen(g);
		g.findViewById(R.id.skip_img).performClick();
		Intent home = shadowOf(g).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

		HomeActivity h = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		// Idling lets the first fragment attach and lay out before the tabs are measured.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		screen(h);
		assertTrue(h.getCurrentFragment() instanceof HomeFragment);
		System.out.println("  tab: " + h.getCurrentFragment().getClass().getSimpleName());
		// Each bottom tab must have a size and fit inside the window.
		for (int tab : new int[] { R.id.rb_home, R.id.rb_show, R.id.rb_mine }) {
			assertInSight(h.findViewById(tab));
		}

		h.findViewById(R.id.rb_show).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertShown(h, ShowFragment.class);

		h.findViewById(R.id.rb_mine).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertShown(h, UserInfoFragment.class);

		// the Me tab's login starts the chat service; created as Android would, its socket comes online
		h.findViewById(R.id.user_unlogin_login).performClick();
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, shadowOf(h).getNextStartedActivity()).setup().get();
		screen(l);
		((EditText) l.findViewById(R.id.login_mobile)).setText("13800000001");
		((EditText) l.findViewById(R.id.login_pwd)).setText("123456");
		l.findViewById(R.id.login_commit).performClick();
		TestSupport.waitUntil(l::isFinishing);
		Intent chat;
		// Login may start other services first. The loop skips them until EGService turns up, and
		// fails with a NullPointerException if the queue runs out first.
		do {
			chat = shadowOf(h.getApplication()).getNextStartedService();
		} while (!EGService.class.getName().equals(chat.getComponent().getClassName()));
		// create followed by startCommand with flags 0 and startId 1 runs the service through its
		// first start, as the system would.
		ServiceController<EGService> service = Robolectric.buildService(EGService.class, chat).create().startCommand(0, 1);
		// The service's chat login shows up as a user_imlogin broadcast, read through
		// TestSupport.sent.
		TestSupport.waitUntil(() -> TestSupport.sent("user_imlogin"));
		System.out.println("  chat: online");
		service.destroy();
	}

	/** The view has a size and lies inside the window. */
	private static void assertInSight(View v) {
		int[] at = new int[2];
		// at receives x then y. Only the vertical position is checked, against the root view's
		// height.
		v.getLocationInWindow(at);
		int windowHeight = v.getRootView().getHeight();
		// For example, a 48-pixel tab at y 1200 in a 1280-pixel window passes, since it ends at
		// 1248. At y 1240 it would end at 1288 and fail.
		assertTrue(v.getHeight() + " high at " + at[1] + " of " + windowHeight,
				v.getWidth() > 0 && v.getHeight() > 0 && at[1] + v.getHeight() <= windowHeight);
	}

	private static void assertShown(HomeActivity h, Class<? extends Fragment> tab) {
		Fragment f = h.getCurrentFragment();
		// The message is the fragment's toString, so a failure names the fragment that is actually
		// current.
		assertTrue(String.valueOf(f), tab.isInstance(f) && f.isAdded() && !f.isHidden());
		System.out.println("  tab: " + tab.getSimpleName());
	}
}

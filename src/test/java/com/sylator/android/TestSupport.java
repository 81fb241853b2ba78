package com.sylator.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.sylator.android.volley.VolleySingleton;

import standin.server.StandinServer;

/** Shared by the tests: the stand-in backend, and waiting for the app's background HTTP. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the stand-in server once per JVM (a second sandbox finds it already listening); drops the previous test's pending answers. */
	public static void server() {
		try {
			StandinServer.ensureStarted();
		} catch (IllegalStateException alreadyListening) {
		}
		// answers to a request an earlier test of this class left on its way are not handed to this test
		VolleySingleton v = ReflectionHelpers.getStaticField(VolleySingleton.class, "mInstance");
		if (v == null) return;
		RequestQueue q = v.getRequestQueue();
		q.cancelAll(r -> true);
		// nor finished, if its answer was posted to that test's looper, which dropped it: Volley would hold every later
		// request to the same URL (its cache key, one for all likes of shows) behind it for good, so they are finished here
		Set<Request<?>> current = ReflectionHelpers.getField(q, "mCurrentRequests");
		List<Request<?>> left;
		synchronized (current) {
			left = new ArrayList<>(current);
		}
		for (Request<?> r : left) ReflectionHelpers.callInstanceMethod(q, "finish", ClassParameter.from(Request.class, r));
		// the image loader's answers go out 100 ms late on that looper too: its batch and waiting images are dropped with them
		Object images = v.getImageLoader();
		((java.util.Map<?, ?>) ReflectionHelpers.getField(images, "mInFlightRequests")).clear();
		((java.util.Map<?, ?>) ReflectionHelpers.getField(images, "mBatchedResponses")).clear();
		ReflectionHelpers.setField(images, "mRunnable", null);
	}

	/** Whether the app has sent a broadcast of that action; the list is Robolectric's own, which the app's threads add to, read under its lock. */
	public static boolean sent(String action) {
		List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		synchronized (all) {
			return all.stream().anyMatch(i -> action.equals(i.getAction()));
		}
	}

	/** Runs the main looper until the condition holds (Volley answers arrive on other threads). */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the steps with the network gone: the app's HTTPS goes to a closed port, then back to the stand-in. */
	public static void withoutNetwork(Runnable steps) {
		String port = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", "1");
		try {
			steps.run();
		} finally {
			System.setProperty("https.proxyPort", port);
		}
	}

	/** Taps the window where the view shows, as a finger would: whichever view takes the touch there answers it. */
	public static void tap(View v) {
		if (!v.isShown() || v.getWidth() == 0) throw new AssertionError("not visible: " + v);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until every request the app gave Volley has been answered and handed back. */
	public static void waitForHttp() {
		Set<Request<?>> current = ReflectionHelpers.getField(VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue(), "mCurrentRequests");
		waitUntil(() -> {
			synchronized (current) {
				// a cancelled request need not be waited for: Volley finishes it at its hand-back, or server() did
				return current.stream().allMatch(Request::isCanceled);
			}
		});
	}
}

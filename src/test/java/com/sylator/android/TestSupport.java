package com.sylator.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.server.StandinServer;

/** Shared by the tests: the stand-in backend, and waiting for the app's background HTTP. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the stand-in server once per JVM (a second sandbox finds it already listening). */
	public static void server() {
		try {
			StandinServer.ensureStarted();
		} catch (IllegalStateException alreadyListening) {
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
}

package com.jalrotro.qinziyou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrotro.qinziyou.backend.BackendStub;

import java.util.function.BooleanSupplier;

/** Shared by the tests: the server stand-in (back at its seed data on each start), and waiting for the app's worker threads. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startBackend() {
		BackendStub.start();
	}

	/** Runs the main looper until the condition holds (the app loads on plain threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

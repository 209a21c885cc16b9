package com.jalrotro.qinziyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalrotro.qinziyou.backend.BackendStub;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Shared by the tests: the server stand-in (back at its seed data on each start), opening a started screen, and waiting for the app's worker threads. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startBackend() {
		BackendStub.start();
	}

	/** Builds the screen that a's last start names, from the app's own intent. */
	public static <T extends Activity> T open(Activity a, Class<T> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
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

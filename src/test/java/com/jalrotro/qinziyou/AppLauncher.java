/*
 * Starts the backend, launches whichever activity the manifest declares as the launcher under
 * Robolectric and waits until no app thread is left and the main looper is idle. It then prints
 * every visible text of the screen, depth first, and writes a PNG of it. Each dialog still showing
 * is printed the same way and painted centred over a dimmed copy of the screen.
 */
package com.jalrotro.qinziyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start (mvn -q test -Dtest=AppLauncher): the manifest's launcher screen against the server stand-in; prints its texts, writes target/AppLauncher.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		TestSupport.startBackend();
		Context app = RuntimeEnvironment.getApplication();
		// The launcher class is resolved from this intent, so the test follows whatever the
		// manifest names.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// first loads: the app's worker threads have ended and their answers are shown
		TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith("com.jalrotro"))
				&& shadowOf(Looper.getMainLooper()).isIdle());
		View root = a.getWindow().getDecorView();
		// The decor view has a size only because setup() laid it out; native graphics mode makes
		// the draw produce real pixels.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		root.draw(c);
		print(root);
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing()) { // over the dimmed screen, as the device shows it
				View w = d.getWindow().getDecorView();
				System.out.println("-- dialog:");
				print(w);
				// Every showing dialog adds its own dim layer, so two dialogs darken the picture
				// twice.
				c.drawColor(0x99000000);
				c.save();
				// Centres the dialog on the bitmap: a 300 px wide dialog on a 1080 px wide picture
				// moves right by (1080 - 300) / 2 = 390.
				c.translate((b.getWidth() - w.getWidth()) / 2f, (b.getHeight() - w.getHeight()) / 2f);
				w.draw(c);
				c.restore();
			}
		try (FileOutputStream out = new FileOutputStream("target/AppLauncher.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/AppLauncher.png");
	}

	static void print(View v) {
		View box = v instanceof WebView ? (View) v.getParent() : v; // a WebView has no size under Robolectric
		// Skips a view hidden by itself or an ancestor, or clipped fully off screen, and with it
		// its whole subtree.
		if (!v.isShown() || !box.getGlobalVisibleRect(new Rect()))
			return;
		if (v instanceof WebView)
			System.out.println("[web page " + ((WebView) v).getUrl() + "]");
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		// Children are visited in their index order, so texts print in tree order.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}

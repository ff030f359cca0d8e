/*
 * Drives a cold start end to end with native graphics and leaves output for a person to read. It
 * prints every visible text on the main screen and writes a PNG of it under target. The guide
 * branch runs only when the splash starts GuideActivity; otherwise the splash leads straight to
 * the main screen. Nothing is asserted beyond the waits and started, so the test fails only on a
 * timeout or a wrong activity.
 */
package com.bririvio.weisheng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.activity.GuideActivity;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a user does: the stand-in server, the launcher, the guide, then the main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestBase {

	@Test
	public void start() throws Exception {
		registerDataService();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash moves on from a delayed task, so each poll also pushes the clock 100 ms until
		// it has started something.
		waitFor(() -> { idle(100); return shadowOf(splash).peekNextStartedActivity() != null; });
		Activity next = launch(shadowOf(splash).getNextStartedActivity());
		if (next instanceof GuideActivity) {
			View pager = next.findViewById(R.id.guide_viewPager);
			// Four left swipes page through the guide, and started then requires IndexActivity to
			// be the next start.
			for (int page = 0; page < 4; page++) {
				swipeLeft(pager);
				idle(1000);
			}
			next = launch(started(next, IndexActivity.class));
		}
		idle(1000);
		// A condition that is already true makes waitFor run the main looper exactly once, running
		// replies posted meanwhile.
		waitFor(() -> true);
		StringBuilder texts = new StringBuilder();
		collect(next.getWindow().getDecorView(), texts);
		System.out.println("Main screen shows:" + texts);
		View root = next.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Depth-first walk in child order that skips a view that is not VISIBLE together with its
	 * whole subtree, and appends each non-empty TextView text on its own line.
	 */
	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("\n  ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}

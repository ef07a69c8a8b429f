/*
 * Launches the app from its manifest's launcher intent, follows the splash to HomeTabActivity,
 * waits for the carousel request, then prints the visible texts and saves target/start-home.png.
 * NATIVE graphics mode lets root.draw render real pixels into the bitmap.
 */
package com.tordalia.xiaohongshan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.xiaohongshan.activity.HomeTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app from its manifest's launcher entry under Robolectric, against the stand-in server, until the
 * home screen shows; prints that screen and saves a screenshot. Run with: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher activity's class is taken from the intent rather than named, so the test
		// follows whatever the manifest declares.
		Activity splash = start((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
		await(() -> org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null);
		Activity home = follow(splash);
		assertEquals(HomeTabActivity.class, home.getClass());
		View root = home.getWindow().getDecorView();
		await(() -> server().lastRequest("cmsCarouselFigure") != null);
		// One more idle pass, so the carousel answer is applied before the screen is printed.
		await(() -> true);
		System.out.println("Screen: " + home.getClass().getName());
		print(root);
		// The bitmap takes the decor view's laid-out size, so it captures the full window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Returns before recursing, so a hidden or off-screen view skips its whole subtree; texts
	 * print in tree order.
	 */
	private static void print(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

/*
 * Drives app startup through SplashActivity against the test server. It covers the plain start,
 * signing in again with a stored token, the upgrade offer with its download, and the
 * HomeTabActivity tab shell with its login gate and double-back exit. startSplash waits for and
 * consumes the one activity the splash launches. server().release changes the version the server
 * reports. The upgrade test therefore restores it in finally, so that later tests see no update.
 */
package com.tordalia.xiaohongshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tordalia.xiaohongshan.activity.HomeTabActivity;
import com.tordalia.xiaohongshan.activity.LoginActivity;
import com.tordalia.xiaohongshan.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestBase {

	/**
	 * peekNextStartedActivity leaves the intent queued while waiting; getNextStartedActivity then
	 * removes it and gives its target class name.
	 */
	private static String startSplash() {
		Activity splash = start(SplashActivity.class);
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	// Logged out the splash stores init data and opens home; with a stored token it signs in again first.
	@Test
	public void startGoesHomeAndAutoLogsIn() {
		assertEquals(HomeTabActivity.class.getName(), startSplash());
		// The logged-out start saves the server's init data, including the terms link and one
		// station entry.
		assertTrue(MyApplication.getInitPref().termOfService.endsWith("/files/terms.html"));
		assertEquals(1, MyApplication.getInitPref().stationData.size());
		login();
		// Keeps the current token so the second splash run can be shown to replace it.
		String oldToken = MyApplication.getPref().token;
		assertEquals(HomeTabActivity.class.getName(), startSplash());
		assertNotEquals(oldToken, MyApplication.getPref().token);
		assertFalse(MyApplication.getPref().token.isEmpty());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// After the logged-in start the next alarm repeats every 120000 ms, which is two minutes.
		assertEquals(120000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
	}

	// A newer version on the server offers the update; OK downloads the file, opens the installer and goes on home.
	@Test
	public void upgradeDownloadsAndInstalls() throws Exception {
		// Raising the reported release makes the splash show the update dialog.
		server().release("1.2.0");
		try {
			Activity splash = start(SplashActivity.class);
			await(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(text(R.string.update_new_version), ((TextView) dialog.findViewById(com.tordalia.oxygen2.R.id.message)).getText().toString());
			dialog.findViewById(com.tordalia.oxygen2.R.id.button1).performClick();
			List<Intent> started = new ArrayList<>();
			// Each pass consumes at most one started intent and adds it to started. The wait ends
			// once two are collected: home first, then the installer.
			await(() -> {
				Intent next = shadowOf(splash).getNextStartedActivity();
				return next != null && started.add(next) && started.size() == 2;
			});
			assertEquals(HomeTabActivity.class.getName(), started.get(0).getComponent().getClassName());
			// The installer intent is recognised by the package-archive MIME type, and its data
			// points at the downloaded file.
			assertEquals("application/vnd.android.package-archive", started.get(1).getType());
			assertTrue(new File(started.get(1).getData().getPath()).length() > 0);
		} finally {
			server().release("1.1.1");
		}
	}

	// Destination lists loaded into initpre, login gate on tabs 1 and 3, RESULT_OK opens the tab, back twice exits.
	@Test
	public void homeShell() {
		HomeTabActivity home = start(HomeTabActivity.class);
		// coachNameList is filled asynchronously after home starts.
		await(() -> MyApplication.getInitPref().coachNameList != null);
		assertTrue(MyApplication.getInitPref().coachNameList.contains("上海长途汽车站"));
		assertEquals("C", MyApplication.getInitPref().threeCityNameList.get(0).firstLetter);
		Intent next = null;
		// While logged out, tapping tab 1 or 3 opens LoginActivity, shows the first_login toast,
		// and leaves tab 0 selected.
		for (int tab : new int[] { 1, 3 }) {
			// Clears earlier toasts so the check sees only this tap's toast.
			ShadowToast.reset();
			home.tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(home).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(text(R.string.first_login), ShadowToast.getTextOfLatestToast());
			assertEquals(0, home.tabHost.getCurrentTab());
		}
		login();
		// next holds tab 3's login intent. Returning RESULT_OK for it after login switches to that
		// tab.
		shadowOf(home).receiveResult(next, Activity.RESULT_OK, null);
		assertEquals(3, home.tabHost.getCurrentTab());
		// The first back press only shows the double_back_exit toast, and the second finishes the
		// activity.
		home.onBackPressed();
		assertEquals(text(R.string.double_back_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}

/*
 * Base of the test classes: the constructor makes sure the one shared StubServer is running on
 * StubServer.PORT before any test body runs. Helpers start activities through setup() and idle the
 * main looper, follow the intent an activity started, poll conditions while idling the looper,
 * read string resources and sign in the demo user through the same request and store the app uses.
 */
package com.tordalia.xiaohongshan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tordalia.oxygen.net.DnaHttpsClients;
import com.tordalia.oxygen.utils.JSONBeanUtil;
import com.tordalia.xiaohongshan.bean.SigninBean;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StubServer;

/** Runs the app under Robolectric against the stand-in server (one per JVM). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String DEMO_PHONE = "13800000000";
	public static final String DEMO_PASSWORD = "123456";
	private static StubServer server;

	/**
	 * Synchronized so concurrent first calls start only one server; later calls return the same
	 * instance.
	 */
	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(StubServer.PORT);
		}
		return server;
	}

	/**
	 * The checked exception is wrapped, so a server that can't start fails every test class built
	 * on this base.
	 */
	protected AppTestBase() {
		try {
			server();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds: network answers come from worker threads. */
	public static void await(Callable<Boolean> condition) {
		// Polls for at most 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				// Idling before each check runs callbacks that worker threads posted to the main
				// looper.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				// The short sleep gives worker threads time to answer before the next idle.
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the next toast shows and returns its text. */
	public static String awaitToast() {
		// Unlike tap in the tests, this clicks nothing: the action that toasts must already be
		// under way.
		ShadowToast.reset();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(int resId, Object... args) {
		return RuntimeEnvironment.getApplication().getString(resId, args);
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible; the
		// extra idle runs work it posted.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Starts the activity the given one asked for, as Android would. */
	public static Activity follow(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so a second follow needs a new
		// start.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no activity started by " + from);
		}
		try {
			// The same intent is used, so its extras reach the started activity.
			return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs the demo user in through the app's own request and login store. */
	public static void login() {
		// Index 1 of the answer holds the JSON body that becomes the SigninBean.
		String[] answer = DnaHttpsClients.postResponse(MyApplication.APP_URL, PackagePostData.signin(DEMO_PHONE, DEMO_PASSWORD));
		SigninBean bean = JSONBeanUtil.getObjectFromJson(answer[1], SigninBean.class);
		AndroidUtils.storeLoginBean(bean, RuntimeEnvironment.getApplication(), DEMO_PHONE, DEMO_PASSWORD);
	}
}

package com.tordalia.xiaohongshan;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (added in onCreate, removed in onDestroy) so the app can close them
 * all at once. It does not kill the process.
 */
public class ActivityStack {
	/**
	 * No locking. Every caller shown is an activity lifecycle method, and those run on the main
	 * thread.
	 */
	private static ActivityStack instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getActivityManager() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void AppExit() {
		// A copy, because each finish may remove its activity from the list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Activities that are already finishing are skipped, so finish is not called on them
			// twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Empties the list now, because the onDestroy calls may come after this method returns.
		activities.clear();
	}
}

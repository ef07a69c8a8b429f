/*
 * Wraps android.util.Log so every level can be switched off together: each method logs only while
 * the static mLogout flag, true by default, is set, and setDebug changes it for all callers.
 */
package com.tordalia.oxygen.utils;

public class Logs {
	public static boolean mLogout = true;

	public static void setDebug(boolean isLog) {
		mLogout = isLog;
	}

	public static void v(String tag, String msg) {
		if (mLogout) {
			android.util.Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (mLogout) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (mLogout) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (mLogout) {
			android.util.Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (mLogout) {
			android.util.Log.e(tag, msg);
		}
	}
}

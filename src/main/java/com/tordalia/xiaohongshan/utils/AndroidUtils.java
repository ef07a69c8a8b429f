package com.tordalia.xiaohongshan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.bean.SigninBean;
import com.tordalia.xiaohongshan.pref.PrefenrenceKeys;
import com.tordalia.xiaohongshan.pref.UserPrefenrence;

import java.io.File;

public class AndroidUtils {

	public static boolean isStringEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isTeleNumeric(String str) {
		// A null str throws NullPointerException, and the whole string must fit: "+8613800000000"
		// or a trailing space fails.
		return str.matches("1\\d{10}");
	}

	/**
	 * Trip status id to its text, from R.array.bus_status (index = id). An unknown or null id is
	 * returned as it is.
	 */
	public static String determineStatus(String statusId) {
		String[] texts = MyApplication.APP_CONTEXT.getResources().getStringArray(R.array.bus_status);
		try {
			// Integer.parseInt throws NumberFormatException for null as well, so a null id also
			// reaches the return below.
			int id = Integer.parseInt(statusId);
			if (id >= 0 && id < texts.length) {
				return texts[id];
			}
		} catch (NumberFormatException e) {
		}
		return statusId;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
		// 1.5 gives 15, and 3dp at 1.5 gives 4.5 + 0.5, so 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The device id, or null when it can't be read (no permission, no telephony).
	 */
	public static String getIMEI(Context context) {
		// The catch covers a SecurityException from missing permission and a null TelephonyManager
		// alike.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getLocalMacAddress(Context context) {
		try {
			// A missing Wi-Fi service or connection info ends in the catch, so callers must handle
			// null.
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Saves the login under the keys UserPrefenrence reads; commit() so the pref mirror is
	 * reloaded before the caller goes on.
	 */
	public static void storeLoginBean(SigninBean bean, Context context, String phonenum, String password) {
		SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(context).edit();
		editor.putString(PrefenrenceKeys.PHONENUM, phonenum);
		editor.putString(PrefenrenceKeys.PASSWORD, password);
		editor.putString(PrefenrenceKeys.userId, bean.userId);
		editor.putString(PrefenrenceKeys.token, bean.token);
		editor.putString(PrefenrenceKeys.lastTime, bean.lastTime);
		editor.putString(PrefenrenceKeys.recommendationAndSharing, bean.recommendationAndSharing);
		editor.putString(PrefenrenceKeys.help, bean.help);
		editor.commit();
	}

	/**
	 * Logs out: removes every login field but the phone number, which the login screen prefills.
	 */
	public static void clearLoginBean(Context context) {
		SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(context).edit();
		editor.remove(PrefenrenceKeys.PASSWORD);
		editor.remove(PrefenrenceKeys.userId);
		editor.remove(PrefenrenceKeys.token);
		editor.remove(PrefenrenceKeys.lastTime);
		editor.remove(PrefenrenceKeys.recommendationAndSharing);
		editor.remove(PrefenrenceKeys.help);
		editor.commit();
	}

	/**
	 * Opens the system installer on the downloaded apk.
	 */
	public static void update(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// Starting an activity from a non-Activity context, such as the application, needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Shares the text through the system share sheet, titled title. The image is not sent.
	 */
	public static void ShareSDK(Context context, String title, String image, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// No NEW_TASK flag is set here, so context must be an Activity.
		context.startActivity(Intent.createChooser(intent, title));
	}
}

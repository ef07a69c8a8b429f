/*
 * Mirrors eight string entries of the app's default shared preferences in public fields. The
 * object registers itself as a change listener on construction and re-reads every field on any
 * change, so the fields follow later writes until finalize unregisters it. The static clear method
 * wipes the whole default file.
 */
package com.tordalia.xiaohongshan.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tordalia.oxygen.utils.Logs;

public class UserPrefenrence implements SharedPreferences.OnSharedPreferenceChangeListener {
	public String TAG = getClass().getSimpleName();
	private final SharedPreferences prefs;

	public String phonenum;
	public String password;
	public String token;
	public String userId;
	public String lastTime;
	public String recommendationAndSharing;
	public String help;
	public String pushId;
	

	public UserPrefenrence(SharedPreferences _prefs) {
		prefs = _prefs;
		prefs.registerOnSharedPreferenceChangeListener(this);
		loadPrefs(prefs);
	}

	public static SharedPreferences getSharedPreferences(Context _context) {
		return PreferenceManager.getDefaultSharedPreferences(_context);
	}

	public static void clear(Context _context) {
		SharedPreferences _pref = getSharedPreferences(_context);
		SharedPreferences.Editor localEditor = _pref.edit();
		localEditor.clear();
		localEditor.commit();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Logs.i(TAG, "onSharedPreferenceChanged(): " + key);
		// The changed key is only logged. All eight fields are reloaded from the stored instance,
		// and absent entries become empty strings.
		loadPrefs(prefs);
	}

	@Override
	protected void finalize() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * The parameter shadows the field, and both callers pass the field itself.
	 */
	private void loadPrefs(SharedPreferences prefs) {
		phonenum = prefs.getString(PrefenrenceKeys.PHONENUM, "");
		password = prefs.getString(PrefenrenceKeys.PASSWORD, "");
		token = prefs.getString(PrefenrenceKeys.token, "");
		userId = prefs.getString(PrefenrenceKeys.userId, "");
		lastTime = prefs.getString(PrefenrenceKeys.lastTime, "");
		recommendationAndSharing = prefs.getString(PrefenrenceKeys.recommendationAndSharing, "");
		help = prefs.getString(PrefenrenceKeys.help, "");
		pushId = prefs.getString(PrefenrenceKeys.pushId, "");
	}
}

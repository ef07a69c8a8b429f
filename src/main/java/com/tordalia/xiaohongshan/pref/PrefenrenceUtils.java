/*
 * Stores objects as JSON strings in named preferences files and reads them back into a given
 * class. The hex variants use the HEXAGON_PRENAME file under keys prefixed with the current user
 * id, so each user gets separate entries.
 */
package com.tordalia.xiaohongshan.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tordalia.oxygen.utils.JSONBeanUtil;
import com.tordalia.xiaohongshan.MyApplication;

public class PrefenrenceUtils {

	public static String getKeyBindUser(String _key) {
		String key = _key;
		if (MyApplication.getPref() != null) {
			key = MyApplication.getPref().userId + key;
		}
		return key;
	}

	public static void saveHexBeanToJson(Context _context, String key, Object bean) {
		saveBeanToJson(_context, PrefenrenceKeys.HEXAGON_PRENAME, getKeyBindUser(key), bean);
	}

	public static <T> T getHexBeanFromPreKey(Context _context, String key, Class<T> valueType) {
		return getBeanFromPreKey(_context, PrefenrenceKeys.HEXAGON_PRENAME, getKeyBindUser(key), valueType);
	}

	public static void saveBeanToJson(Context _context, String prename, String key, Object bean) {
		SharedPreferences share = _context.getSharedPreferences(prename, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(key, JSONBeanUtil.getJsonFromObject(bean));
		// commit blocks until the file is written and reports success, unlike apply.
		edit.commit();
	}

	public static <T> T getBeanFromPreKey(Context _context, String prename, String key, Class<T> valueType) {
		T bean = null;
		SharedPreferences share = _context.getSharedPreferences(prename, Context.MODE_PRIVATE);
		String json = share.getString(key, "");
		// A missing key or an empty stored string yields null without reaching the JSON parser.
		if (!TextUtils.isEmpty(json)) {
			bean = JSONBeanUtil.getObjectFromJson(json, valueType);
		}
		return bean;
	}
}

package com.tordalia.oxygen.utils;

import com.google.gson.Gson;

public class JSONBeanUtil {

	/**
	 * Returns null for null or empty input and for JSON that cannot be mapped to cls.
	 */
	public static <T> T getObjectFromJson(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return new Gson().fromJson(json, cls);
		} catch (Exception e) {
			Logs.w("JSONBeanUtil", e.toString());
			return null;
		}
	}

	public static String getJsonFromObject(Object object) {
		// By default Gson leaves fields whose value is null out of the output.
		return new Gson().toJson(object);
	}
}

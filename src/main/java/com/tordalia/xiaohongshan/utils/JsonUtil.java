package com.tordalia.xiaohongshan.utils;

import com.google.gson.Gson;
import com.tordalia.oxygen.utils.JSONBeanUtil;

import java.lang.reflect.Type;

/**
 * JSON for the cached preference lists; the same plain Gson as JSONBeanUtil, but by Type so
 * generic lists keep their element type.
 */
public class JsonUtil {

	public static String getJsonFromObject(Object object) {
		return JSONBeanUtil.getJsonFromObject(object);
	}

	/**
	 * Returns null for null or empty input and for JSON that cannot be read as type.
	 */
	public static Object fromJson(String json, Type type) {
		// Callers can't tell broken JSON from missing JSON; both come back as null.
		try {
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * Names the preference entries read by the pref classes, plus the file used for user-bound JSON
 * beans, and builds per-user key variants.
 */
package com.tordalia.xiaohongshan.pref;

import com.tordalia.xiaohongshan.MyApplication;

public class PrefenrenceKeys {
	/**
	 * A preferences file name rather than an entry key.
	 */
	public final static String HEXAGON_PRENAME="hexagon_prefen";
	public static final String PHONENUM = "phonenum";
	public static final String PASSWORD = "password";
	public static final String userId = "userId";
	public static final String token = "token";
	public static final String KEY_HEX_MSG = "_hex_msg";

	public static final String lastTime = "lastTime";
	public static final String recommendationAndSharing = "recommendationAndSharing";
	public static final String help = "help";

	public static final String pushId = "pushId";
	public static final String metaData = "metaData";
	public static final String stationData = "stationData";
	public static final String isForce = "isForce";
	public static final String filePath = "filePath";
	public static final String coachStationDataVersion="coachStationDataVersion";
	public static final String termOfService="termOfService"; 
	public static final String coachNameList="coachNameList"; 
	public static final String threeCityNameList="threeCityNameList";
	
	/**
	 * Prefixes the key with the userId field of MyApplication.getPref() when that object is
	 * non-null, so userId "42" turns "_hex_msg" into "42_hex_msg". Otherwise the key is returned
	 * unchanged.
	 */
	public static String getKeyBindUser(String _key) {
		String key = _key;
		if (MyApplication.getPref() != null) {
			key = MyApplication.getPref().userId + key;
		}
		return key;
	}
	
}

/*
 * Reads the startup configuration kept in the private "initpre" preferences file into public
 * fields. Plain strings are read directly, and three lists are decoded from stored JSON text. The
 * constructor loads everything once, so the fields are a snapshot. Nothing here writes the file or
 * watches it, so loadPres must be called again to see later changes.
 */
package com.tordalia.xiaohongshan.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordalia.xiaohongshan.bean.SelectThreeCityName;
import com.tordalia.xiaohongshan.bean.StationData;
import com.tordalia.xiaohongshan.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class InitPrefenrence {
	public static String NAME = "initpre";// 配置文件名字
	public String metaData = "";
	public List<StationData> stationData;
	public String isForce = "";
	public String filePath = "";
	public String coachStationDataVersion = "";
	public String termOfService;// 协议
	public List<String> coachNameList;
	public List<SelectThreeCityName> threeCityNameList;
	/**
	 * Kept so that loadPres can be called again to refresh the fields from the same file.
	 */
	SharedPreferences pref;

	public InitPrefenrence(Context _context) {
		pref = getSharedPreferences(_context);
		loadPres();
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void loadPres() {
		metaData = pref.getString(PrefenrenceKeys.metaData, "");
		String initStationData = pref.getString(PrefenrenceKeys.stationData, "");
		// An anonymous TypeToken subclass keeps the generic element type, which erasure would
		// otherwise lose, so the JSON decoder can build StationData elements.
		Type listTypeStationData = new TypeToken<List<StationData>>() {
		}.getType();
		stationData = (List) JsonUtil.fromJson(initStationData, listTypeStationData);
		isForce = pref.getString(PrefenrenceKeys.isForce, "");
		filePath = pref.getString(PrefenrenceKeys.filePath, "");
		coachStationDataVersion = pref.getString(PrefenrenceKeys.coachStationDataVersion, "");
		termOfService = pref.getString(PrefenrenceKeys.termOfService, "");
		String initCoachNameList = pref.getString(PrefenrenceKeys.coachNameList, "");
		Type listTypeCoachName = new TypeToken<List<String>>() {
		}.getType();
		coachNameList = (List) JsonUtil.fromJson(initCoachNameList, listTypeCoachName);

		String initThreeCityNameList = pref.getString(PrefenrenceKeys.threeCityNameList, "");
		Type listTypeThreeCityName = new TypeToken<List<SelectThreeCityName>>() {
		}.getType();
		threeCityNameList = (List) JsonUtil.fromJson(initThreeCityNameList, listTypeThreeCityName);
	}


}

/*
 * Reads the common fields of a response JSON into a ResultJson and leaves absent keys untouched.
 */
package com.tordalia.oxygen.net;

import org.json.JSONObject;

public class ResultJsonHelp {

	/**
	 * Parses the common fields of a response JSON
	 * */
	public static ResultJson unpackResult(String result) {
		ResultJson rjson = new ResultJson();
		// Any parse error is swallowed and the partly filled object is returned. For example, a
		// totalRecordNum of 12.5 makes parseInt throw, which leaves pageNo, pages and detail
		// unset. A string that is not JSON leaves even jsonroot unset.
		try {
			JSONObject root = new JSONObject(result);
			rjson.jsonroot = result;
			if (root.has("result")) {
				rjson.result = root.getInt("result");
			}
			if (root.has("resultNote")) {
				rjson.resultNote = root.getString("resultNote");
			}
			if (root.has("totalRecordNum")) {
				rjson.totalRecordNum = Integer.parseInt(root.getString("totalRecordNum"));
			}
			if (root.has("pageNo")) {
				rjson.pageNo = root.getInt("pageNo");
			}
			if (root.has("pages")) {
				rjson.pages = root.getInt("pages");
			}
			if (root.has("detail")) {
				rjson.detail = root.getJSONObject("detail");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rjson;
	}
}

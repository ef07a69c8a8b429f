/*
 * Holder with public fields and no logic: result code, note, paging counts and the detail JSON
 * object.
 */
package com.tordalia.oxygen.net;

import org.json.JSONObject;

public class ResultJson {

	public String     jsonroot;
	public int        result;
	public String     resultNote;
	public int        totalRecordNum;
	public int        pageNo;
	public int        pages;
	public JSONObject detail;
}

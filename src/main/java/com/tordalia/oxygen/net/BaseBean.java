package com.tordalia.oxygen.net;

import com.google.gson.annotations.SerializedName;

/**
 * Root of the response beans. Only the envelope fields live here: a field of the same name in a
 * subclass would make Gson fail.
 */
public class BaseBean {

	/** 0 = success */
	public int    result;
	/**
	 * Responses may carry the message as note or as resultNote; either one fills this field.
	 */
	@SerializedName(value = "note", alternate = { "resultNote" })
	public String note;
}

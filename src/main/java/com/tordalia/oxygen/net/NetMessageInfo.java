package com.tordalia.oxygen.net;

/**
 * One instance per NetWorkThread; the same object goes with the start, success or failure, and
 * finish messages.
 */
public class NetMessageInfo {

	public String     threadName;
	public Class<?>   beanType;
	public Object     object;
	public String     results;
	public BaseBean   responsebean;
	/**
	 * BaseABSActivity passes this to Toast as a string resource id.
	 */
	public int        errorsId;
	public ResultJson rjson;
}

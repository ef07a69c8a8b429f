/*
 * Holds one position report of a bus: time, speed, direction, longitude and latitude, all as
 * strings.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

public class BusLocationBean extends BaseBean {

	
	
	public String	time;
	/**
	 * 车速
	 */
	public String speed;
	
	/**
	 * 方向
	 */
	public String	dir;
	/**
	 * 经度
	 */
	public String	lon;
	/**
	 * 纬度
	 */
	public String	lat;
}

/*
 * Holds the located point for a plate number: time, direction, speed, altitude, longitude and
 * latitude, as strings.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

public class LocationByLpnoBean extends BaseBean {

	/**
	 * 定位时间
	 */
	public String	time;
	/**
	 * 方向
	 */
	public String	dir;
	/**
	 * 速度
	 */
	public String	speed;
	/**
	 * 高度
	 */
	public String	alt;
	/**
	 * 经度
	 */
	public String	lon;
	/**
	 * 纬度
	 */
	public String	lat;

}

/*
 * Holds a list of GPS points; each QueryGPS has time, longitude, latitude, speed, direction and
 * altitude, all as strings.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class QueryGPSBean extends BaseBean {

	public List<QueryGPS> dataList;

	public class QueryGPS {
		/**
		 * 定位时间
		 */
		public String	time;
		/**
		 * 经度
		 */
		public String	lon;
		/**
		 * 纬度
		 */
		public String	lat;
		/**
		 * 速度
		 */
		public String	speed;
		/**
		 * 方向
		 */
		public String	dir;
		/**
		 * 高度
		 */
		public String	alt;
	}

}

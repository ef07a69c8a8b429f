/*
 * Holds the startup reply: upgrade flag, forced-upgrade flag, path, terms of service and station
 * data version. It also holds station rows as nested lists and a metaData list.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class InitBean extends BaseBean {
	public String	isUpgrade;
	/**
	 * 是否强制升级
	 */
	public String	isForce;
	public String path;
	/**
	 * 服务条款
	 */
	public String	termOfService;

	/**
	 * 车站数据版本
	 */
	public String coachStationDataVersion;

	/*------------------自定义数据---------------------*/
	
	/**
	 * 进站数据
	 */
	public List<List<Object>> stationData;
	/**
	 * 元数据
	 */
	public List<String> metaData;
}

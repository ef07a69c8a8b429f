/*
 * Holds a list of city names and a list of coach station names from one reply.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class SelectCoachNameBean extends BaseBean {

	/**
	 * 城市名称
	 */
	public List<String>	cityNameList;
	/**
	 * 客运站名称
	 */
	public List<String>	coachNameList;
}

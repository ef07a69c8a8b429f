/*
 * Holds a bus track as rows of strings, in the column order given in the metaData comment.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class BusTrackBean extends BaseBean {

	/**
	 * [gps时间(UTC),速度,方向,经度,纬度]
	 */
	public List<String>		metaData;
	public List<List<String>>	trackData;
}

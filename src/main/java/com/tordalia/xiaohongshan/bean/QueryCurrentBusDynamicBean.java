/*
 * Holds followed-bus rows as positional string lists, in the column order given in the metaData
 * comment.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class QueryCurrentBusDynamicBean extends BaseBean {
	/**
	 * [车次,发车日期(yyyy-mm-dd),计划发车时间,进站口,始发站,终点站,到达时间,
	 * 单程里程数,车辆状态,车牌号码]
	 */
	public List<String>		metaData;
	public List<List<String>>	busInfoData;
}

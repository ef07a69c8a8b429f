package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

/**
 * Detail of one bus trip as returned by getBusInfoByCode; every field is kept as a string.
 */
public class BusInfoBean extends BaseBean {

	public String	busCode;
	/**
	 * 发车日期
	 */
	public String	departureDate;
	/**
	 * 计划发车时间
	 */
	public String	planDepartureTime;
	/**
	 * 进站口
	 */
	public String	gate;
	/**
	 * 始发站
	 */
	public String	departureCoachName;
	/**
	 * 终点站
	 */
	public String	arrivalCoachName;
	/**
	 * 到达时间
	 */
	public String	arrivalTime;
	/**
	 * 单程里程数
	 */
	public String	mileage;
	/**
	 * 车辆状态
	 */
	public String	status;
	/**
	 * life  ticket过期
	 */
	public String	type;
	/**
	 * 定位客户提示信息
	 */
	public String	msg;
	/**
	 * 经度
	 */
	public String	lon;
	/**
	 * 纬度
	 */
	public String	lat;
	/**
	 * 车牌号
	 */
	public String	lpno;
	/**
	 * 状态ID
	 */
	public String statusId;
}

package com.tordalia.xiaohongshan.bean;

/**
 * Row model for the followed-bus list; a row is either a date header or a bus.
 */
public class CurrentBusDynamicBean {
	/**
	 * 车次
	 */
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
	 * 车牌号码
	 */
	public String	lpno;

	/**
	 * 关注状态
	 */
	public String	attentionStatus;

	/*--------------自定义添加-----------------*/

	/**
	 * 标签类型
	 */
	public boolean	isTag;

}

/*
 * Holds the buses found for a query. Each static nested BusCode gives the bus code, departure
 * date, origin and destination, planned departure and arrival times, tickets left and status ID,
 * all as strings.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class QueryBusCodeBean extends BaseBean {
	public List<BusCode> busCodeList;
	
	public static class BusCode {
		/**
		 * 车次
		 */
		public String busCode;
		/**
		 * 发车日期
		 */
		public String departureDate;
		/**
		 * 始发站
		 */
		public String departureCoachName;
		/**
		 * 终点站
		 */
		public String arrivalCoachName;
		/**
		 * 计划发车时间
		 */
		public String planDepartureTime;
		/**
		 * 到达时间
		 */
		public String arrivalTime;
		/**
		 * 余票
		 */
		public String syTickets;
		/**
		 * 车辆状态(状态ID)
		 */
		public String status;
	}
}

/*
 * Holds the command names that PackagePostData writes into the "cmd" field of each request body.
 * Each constant's value is spelled exactly like its own name, so changing a value changes the
 * command sent, not just a label. The constants are grouped by feature: account, bus dynamics,
 * contacts, CMS content, subscriptions and plate-number lookups.
 */
package com.tordalia.xiaohongshan.net;

public class NetNameID {
	public static final String init = "init";
	public static final String signin = "signin";
	public static final String getValidCode = "getValidCode";
	public static final String register = "register";
	public static final String editPassword = "editPassword";
	
	public static final String getBusInfoByCode = "getBusInfoByCode";
	public static final String queryCurrentBusDynamic = "queryCurrentBusDynamic";
	public static final String queryAllBusDynamic = "queryAllBusDynamic";
	public static final String removeBusDynamic = "removeBusDynamic";
	public static final String getBusTrack = "getBusTrack";
	public static final String queryBusCode = "queryBusCode";
	
	public static final String showContact = "showContact";
	public static final String dropContact = "dropContact";
	public static final String importContact = "importContact";
	
	public static final String cmsCarouselFigure = "cmsCarouselFigure";
	public static final String cmsCarouselPicture = "cmsCarouselPicture";
	public static final String cmsInfo = "cmsInfo";

	public static final String subsBusDynamic = "subsBusDynamic";
	public static final String getBusInfoByTicket = "getBusInfoByTicket";
	public static final String adviceFeedback = "adviceFeedback";
	public static final String pushInformationList = "pushInformationList";
	
	public static final String selectCoachName = "selectCoachName";
	
	public static final String findPassword = "findPassword";
	public static final String getBusLocation = "getBusLocation";
	
	/**
	 * Each of these three is the cmd of the PackagePostData method with the same name.
	 */
	public static final String fuzzySearchLpno = "fuzzySearchLpno";//模糊查询车牌号
	public static final String getLocationByLpno = "getLocationByLpno";//查看车牌号开关是否打开
	public static final String queryGPS = "queryGPS";//查询车辆GPS，即车牌查车位置
}

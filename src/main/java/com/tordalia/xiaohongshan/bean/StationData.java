/*
 * Plain holder for one coach station: name, coordinates, phone numbers and picture URLs.
 */
package com.tordalia.xiaohongshan.bean;

import java.util.ArrayList;

public class StationData {

	public String contactTel;
	public String lat;
	public String lon;
	public ArrayList<String> pictureUrl;
	public String stationName;
	public String ticketsTel;
}

/*
 * Builds the JSON request bodies, as strings, for the app's commands. Each static method creates a
 * fresh JSONObject, writes "cmd" and "ver", adds its own keys and returns toString(). The "cmd"
 * value is usually a NetNameID constant, except for two literal commands, "getPushForAndroid" and
 * "queryPostBusDynamic". Identity data comes from two places: device values read from
 * MyApplication's static fields, and token/userId that are either passed in or read from
 * MyApplication.getPref() at call time. On JSONException each method prints the stack trace and
 * returns null, so a null result means the body could not be built.
 */
package com.tordalia.xiaohongshan.net;

import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.bean.BusInfoBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackagePostData {
	/**
	 * Protocol version written as "ver" into every body; being one shared static, changing it
	 * changes every command at once.
	 */
	private static int ver=1;
	/**
	 * Builds the "init" body from device data in MyApplication's static fields alone, with no
	 * token or userId.
	 */
	public static String init() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", NetNameID.init);
			json.put("ver", ver);
			// A null imsi is replaced by an empty string so the key is still present; org.json's
			// put with a null value would remove the key instead.
			json.put("imsi", MyApplication.imsi == null ? "" : MyApplication.imsi);
			json.put("ua", MyApplication.deviceName);
			json.put("sdk", MyApplication.sdk);
			// The "mac" key carries the MyApplication.imei value.
			json.put("mac", MyApplication.imei);
			json.put("appVersion", "1.1.1");
			json.put("mapType", "google");// gaode,google
			json.put("appName", "JiKeYun");
			// platformType is "4" here, while signin sends "android" under the same key.
			json.put("platformType", "4");

			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only when one of the puts above threw JSONException.
		return null;
	}
	/**登录
	 * 
	 * */
	public static String signin(String mobile, String password) {
		String data = null;
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", NetNameID.signin);
			json.put("ver", ver);
			json.put("mobile", mobile);
			json.put("password", password);
			json.put("ua", MyApplication.deviceName);
			json.put("sdk", MyApplication.sdk);
			json.put("mac", MyApplication.imei);
			// Unlike init, imsi is not defaulted here: if MyApplication.imsi is null, org.json
			// drops the key, and the body has no "imsi" entry at all.
			json.put("imsi", MyApplication.imsi);
			json.put("appVersion", "1.1.1");
			json.put("mapType", "google");// gaode,google
			json.put("platformType", "android");
			json.put("appName", "JiKeYun");
			// pushId reuses the same MyApplication.imei value that was sent as "mac".
			json.put("pushId", MyApplication.imei);
			data = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**编辑密码
	 * 
	 * */
	public static String editPassword(String oldPassword,String newPassword) {
		String data = null;
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", NetNameID.editPassword);
			json.put("ver", ver);
			// token and userId are read from the stored preferences at call time rather than taken
			// as parameters, so whatever the preference holds at that moment is sent.
			json.put("token", MyApplication.getPref().token);
			json.put("userId", MyApplication.getPref().userId);
			json.put("oldPassword", oldPassword);
			json.put("newPassword", newPassword);
			data = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**获取验证码
	 * type=0：注册验证码
type=1：找回密码验证码

	 * */
	public static String getValidCode(String mobile,String type) {
		String data = null;
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", NetNameID.getValidCode);
			json.put("ver", ver);
			json.put("mobile", mobile);
			json.put("type", type);
			data = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**注册
	 * 
	 * */
	public static String register(String mobile,String validCode,String password) {
		String data = null;
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", NetNameID.register);
			json.put("ver", ver);
			json.put("validCode", validCode);
			json.put("password", password);
			json.put("mobile", mobile);
			data = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	//app推送开关信息获取
		public static String getPushForAndroid() {
			String data = null;
			JSONObject json = new JSONObject();
			try {
				// The command name is a literal here because NetNameID has no constant for it.
				json.put("cmd", "getPushForAndroid");
				json.put("ver", ver);
				json.put("token", MyApplication.getPref().token);
				json.put("userId", MyApplication.getPref().userId);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**查询在途车辆
		 * */
		public static String queryCurrentBusDynamic(String token,String userId) {
			String data = null;
			JSONObject json = new JSONObject();
			try {
				// queryPostBusDynamic, queryAllBusDynamic, showContact and pushInformationList
				// build this same token/userId body, differing only in the cmd value.
				json.put("cmd", NetNameID.queryCurrentBusDynamic);
				json.put("ver", ver);
				json.put("token", token);
				json.put("userId", userId);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**查询当前车辆
		 * */
		public static String queryPostBusDynamic(String token,String userId) {
			String data = null;
			JSONObject json = new JSONObject();
			try {
				// Literal command name, as in getPushForAndroid; NetNameID defines no matching
				// constant.
				json.put("cmd", "queryPostBusDynamic");
				json.put("ver", ver);
				json.put("token", token);
				json.put("userId", userId);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**查询所有车辆
		 * */
		public static String queryAllBusDynamic(String token,String userId) {
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.queryAllBusDynamic);
				json.put("ver", ver);
				json.put("token", token);
				json.put("userId", userId);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**查询客车信息，通过班次号、出发日期
		 * */
		public static String getBusInfoByCode(String userId,String busCode,String driveDate,String mac) {
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.getBusInfoByCode);
				json.put("ver", ver);
				json.put("userId", userId);
				json.put("busCode", busCode);
				json.put("driveDate", driveDate);
				// mac is supplied by the caller here rather than read from MyApplication.imei as
				// it is in init and signin.
				json.put("mac", mac);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**查询客车信息，通过票号
		 * */
		public static String getBusInfoByTicket(String userId,String ticketCode,String mac) {
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.getBusInfoByTicket);
				json.put("ver", ver);
				json.put("userId", userId);
				json.put("ticketCode", ticketCode);
				json.put("mac", mac);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		
		/**根据班次号和日期查询进站的路径
		 * */
		public static String getBusTrack(String busCode,String date) {
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.getBusTrack);
				json.put("ver", ver);
				json.put("busCode", busCode);
				json.put("date", date);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**根据车次号和日期查询车辆最新位置
		 * */
		public static String getBusLocation(String busCode,String date) {
			String data = null;
			JSONObject json = new JSONObject();
			try {
				// getBusTrack builds the identical busCode/date key set; only the cmd value tells
				// the two requests apart.
				json.put("cmd", NetNameID.getBusLocation);
				json.put("ver", ver);
				json.put("busCode", busCode);
				json.put("date", date);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		/**查询联系人列表
		 * */
		public static String showContact(String token,String userId) {
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.showContact);
				json.put("ver", ver);
				json.put("token", token);
				json.put("userId", userId);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		
		/**移除会员
		 * */
		public static String dropContact(String token,String userId,List<String> observerIdList) {
			String data = null;
			JSONObject json = new JSONObject();
			// Each list element becomes one array entry, in list order, and the array is nested
			// under "observerIdList" rather than flattened into the body.
			JSONArray observerIdListJSON = new JSONArray(observerIdList);
			try {
				json.put("cmd", NetNameID.dropContact);
				json.put("ver", ver);
				json.put("token", token);
				json.put("userId", userId);
				json.put("observerIdList", observerIdListJSON);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**导入会员
		 * */
		public static String importContact(String token,String userId,JSONArray contactJSON) {
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.importContact);
				json.put("ver", ver);
				json.put("token", token);
				json.put("userId", userId);
				// The caller's array is inserted as-is under "contact"; if it is null, org.json
				// removes the key instead of sending a null value.
				json.put("contact", contactJSON);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/** 新增/修改订阅信息
		 * */
		public static String subsBusDynamic(String token,String userId,BusInfoBean busInfos){
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.subsBusDynamic);
				json.put("ver", ver);
				json.put("token", token);
				json.put("userId", userId);
				json.put("busCode", busInfos.busCode);
				json.put("departureDate", busInfos.departureDate);
				json.put("planDepartureTime", busInfos.planDepartureTime);
				json.put("gate", busInfos.gate);
				json.put("departureCoachName", busInfos.departureCoachName);
				json.put("arrivalCoachName", busInfos.arrivalCoachName);
				json.put("arrivalTime", busInfos.arrivalTime);
				json.put("mileage", busInfos.mileage);
				// The bean's statusId is sent under the key "status", not "statusId".
				json.put("status", busInfos.statusId);
				json.put("lpno", busInfos.lpno);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
			
		}
		
		//意见反馈
		public static String adviceFeedback(String token,String userId,String message){
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.adviceFeedback);
				json.put("ver", ver);
				json.put("userId", userId);
				json.put("message", message);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		//推送消息---列表
		public static String pushInformationList(String token,String userId){
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.pushInformationList);
				json.put("ver", ver);
				json.put("token", token);
				json.put("userId", userId);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		//获取轮播图片
		public static String cmsCarouselFigure(){
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.cmsCarouselFigure);
				json.put("ver", ver);
				// carrierId, carrierDeptId, brandId and userId are always sent as keys holding
				// empty strings; cmsCarouselPicture sends the same fixed shape under a different
				// cmd.
				json.put("carrierId", "");
				json.put("carrierDeptId", "");
				json.put("brandId", "");
				json.put("userId", "");
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		//获取宣传图片
		public static String cmsCarouselPicture(){
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.cmsCarouselPicture);
				json.put("ver", ver);
				json.put("carrierId", "");
				json.put("carrierDeptId", "");
				json.put("brandId", "");
				json.put("userId", "");
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**CMS根据资源编码读取单个数据
		 * */
		public static String cmsInfo(String infoId){
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.cmsInfo);
				json.put("ver", ver);
				// infoId is the only caller-supplied value; userId, vehicleId and carrierId are
				// fixed empty strings.
				json.put("infoId", infoId);
				json.put("userId", "");
				json.put("vehicleId", "");
				json.put("carrierId", "");
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**找回密码
		 * */
		public static String findPassword(String mobile,String validCode,String password){
			String data = null;
			JSONObject json = new JSONObject();
			try {
				// Carries the same mobile, validCode and password keys as register; only the cmd
				// value differs.
				json.put("cmd", NetNameID.findPassword);
				json.put("ver", ver);
				json.put("mobile", mobile);
				json.put("validCode", validCode);
				json.put("password", password);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		

		
		/**移除订阅信息
		 * */
		public static String removeBusDynamic(String busCode,String departureDate){
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.removeBusDynamic);
				json.put("ver", ver);
				// As in editPassword, identity comes from MyApplication.getPref() rather than
				// parameters; busCode and departureDate use the same key names that subsBusDynamic
				// sends.
				json.put("token", MyApplication.getPref().token);
				json.put("userId", MyApplication.getPref().userId);
				json.put("busCode", busCode);
				json.put("departureDate", departureDate);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		
		/**查询所有公司的名字
		 * */
		public static String selectCoachName(){
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.selectCoachName);
				// Only cmd and ver are sent; no identity or filter is attached.
				json.put("ver", ver);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**查询所有班次
		 * */
		public static String queryBusCode(String departureCoachName,String arrivalCoachName,String departureDate){
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.queryBusCode);
				json.put("ver", ver);
				json.put("departureCoachName", departureCoachName);
				json.put("arrivalCoachName", arrivalCoachName);
				json.put("departureDate", departureDate);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**模糊查询车牌号
		 * */
		public static String fuzzySearchLpno(int pageNo,String fuzzyLpno){
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.fuzzySearchLpno);
				json.put("ver", ver);
				json.put("pageNo", pageNo);
				// The page size is fixed at 10 on every request and only pageNo varies; for
				// example, pageNo 3 produces
				// {"cmd":"fuzzySearchLpno","ver":1,"pageNo":3,"pageSize":10,"fuzzyLpno":...}.
				int pageSize=10;
				json.put("pageSize", pageSize);
				json.put("fuzzyLpno", fuzzyLpno);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**查询车辆GPS，即车牌查车位置
		 * */
		public static String queryGPS(String lpno){
			String data = null;
			JSONObject json = new JSONObject();
			try {
				// getLocationByLpno builds the same cmd/ver/lpno shape; only the command value
				// differs between the two.
				json.put("cmd", NetNameID.queryGPS);
				json.put("ver", ver);
				json.put("lpno", lpno);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**查看车牌号开关是否打开
		 * */
		public static String getLocationByLpno(String lpno){
			String data = null;
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", NetNameID.getLocationByLpno);
				json.put("ver", ver);
				json.put("lpno", lpno);
				data = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
}

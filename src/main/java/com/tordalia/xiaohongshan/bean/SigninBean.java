/*
 * Holds the sign-in reply: user ID, token, sharing and help fields, and the server time of the
 * request.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

public class SigninBean extends BaseBean {

	public String userId;
	/**
	 * 令牌
	 */
	public String token;
	/**
	 * 推荐和分享
	 */
	public String	recommendationAndSharing;
	/**
	 * 帮助
	 */
	public String	help;
	/**
	 * 网络请求的服务器时间
	 */
	public String	lastTime;
}

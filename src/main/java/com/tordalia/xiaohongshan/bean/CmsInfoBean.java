/*
 * Holds one news article: carrier department, publish and expiry dates, title and booking status.
 * Its contentList holds InfoContent items that give text or picture content, with picture height
 * and width as strings.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class CmsInfoBean extends BaseBean {
	/**
	 * 承运部门
	 */
	public String carrierDepteName;
	/**
	 * 资讯发布日期
	 */
	public String publishTime;
	/**
	 * 资讯标题
	 */
	public String infoTitle;
	/**
	 * 预定状态
	 */
	public String preorderStatus;
	/**
	 * 资讯过期日期
	 */
	public String expireTime;
	public List<InfoContent> contentList;

	public class InfoContent {

		/**
		 * 资讯内容
		 */
		public String	contentString;
		/**
		 * 类型是否为‘图片’
		 */
		public String	contentType;
		/**
		 * 图片高度
		 */
		public String	imgHeight;
		/**
		 * 图片宽度
		 */
		public String	imgWidth;
	}
}

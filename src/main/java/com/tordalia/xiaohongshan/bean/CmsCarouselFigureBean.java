/*
 * Holds a list of carousel images for news items. Each CarouselFigure carries a news item's ID,
 * title, image path, carrier department, publish and expiry times, status, type, banner flag and
 * brand ID, all as strings.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class CmsCarouselFigureBean extends BaseBean {

	public List<CarouselFigure> dataList;

	public class CarouselFigure {

		/**
		 * 资讯ID
		 */
		public String	infoId;
		/**
		 * 资讯标题
		 */
		public String	infoTitle;
		/**
		 * 图片路径
		 */
		public String	imgUrl;
		/**
		 * 承运部门Name
		 */
		public String	carrierDeptName;
		/**
		 * 资讯发布时间
		 */
		public String	publishTime;
		/**
		 * 资讯失效时间
		 */
		public String	expireTime;
		/**
		 * 资讯状态 0=生效
		 */
		public String	infoStatus;
		/**
		 * 资讯类型ID
		 */
		public String	infoTypeId;
		/**
		 * 是否为转身分享
		 */
		public String	isBanner;
		/**
		 * 资讯品牌ID
		 */
		public String	brandId;
	}
}

/*
 * Holds a list of scrolling news ticker entries. Each CarouselMarquee has the same news fields as
 * a carousel figure except carrier department and brand, all kept as strings.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class CmsCarouselMarqueeBean extends BaseBean {

	public List<CarouselMarquee> dataList;

	public class CarouselMarquee {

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
	}
}

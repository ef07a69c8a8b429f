/*
 * Holds one page of plate-number search matches, with the page number and the page count.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class FuzzySearchLpnoBean extends BaseBean {

	public List<SearchLpno> dataList;

	public class SearchLpno {
		/**
		 * 车牌号
		 */
		public String	lpno;
	}
	
	public int pageNo;
	
	public int pages;

}

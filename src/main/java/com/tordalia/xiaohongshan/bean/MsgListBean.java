/*
 * Holds a list of messages; each Message carries its type, publish time and text as strings.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class MsgListBean extends BaseBean {

	public List<Message> msgList;

	public class Message {

		/**
		 * 消息类型
		 */
		public String	msgType;
		/**
		 * 发布时间
		 */
		public String	time;
		/**
		 * 消息内容
		 */
		public String	msg;
	}
}

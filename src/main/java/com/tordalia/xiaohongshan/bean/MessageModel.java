/*
 * Plain holder for one message: its type, publish time and text.
 */
package com.tordalia.xiaohongshan.bean;

public class MessageModel {
       
	/**
	 * 消息类型 
	 */
   public String msgType;

   /**
    * 发布时间
    */
   public String time;
   /**
    * 消息内容
    */
   public String msg;
}

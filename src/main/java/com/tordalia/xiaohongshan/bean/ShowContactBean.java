/*
 * Holds a contact list; each Contact has a mobile number, real name and observer ID.
 */
package com.tordalia.xiaohongshan.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class ShowContactBean extends BaseBean {

	public List<Contact> contact;
	public class Contact {
		public String	mobile;
		public String	realName;
		public String	observerId;
	}
	
	
	
}

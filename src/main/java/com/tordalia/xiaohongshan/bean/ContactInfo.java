/*
 * Plain holder for one contact's ID, name and phone number.
 */
package com.tordalia.xiaohongshan.bean;

public class ContactInfo {
     public String contactId;
     
     public String contactName;
     
     public String phoneNumber;
}

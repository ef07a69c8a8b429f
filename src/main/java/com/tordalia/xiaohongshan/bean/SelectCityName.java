/*
 * Holds a city's display name together with a first letter.
 */
package com.tordalia.xiaohongshan.bean;

public class SelectCityName {
   public String displayName;
   public String firstLetter;
}

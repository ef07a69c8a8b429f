/*
 * Holds three display names together with one first-letter string.
 */
package com.tordalia.xiaohongshan.bean;

public class SelectThreeCityName {

	public String displayName1;

	public String displayName2;

	public String displayName3;

	public String firstLetter;

}

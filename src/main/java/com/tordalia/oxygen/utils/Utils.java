package com.tordalia.oxygen.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class Utils {

	/**
	 * The first pinyin letter of each Chinese character, other characters as they are, all in
	 * lower case: "张三" gives "zs". Null gives "".
	 */
	public static String getPinyinHeaderString(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Returns null for a character that is not Chinese. A character with several readings
			// uses its first one.
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
				builder.append(pinyin[0].charAt(0));
			} else {
				builder.append(c);
			}
		}
		// Latin input is lowered too: "A张" gives "az".
		return builder.toString().toLowerCase();
	}
}

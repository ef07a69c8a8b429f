package com.tordalia.xiaohongshan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as "yyyy-MM-dd" text, the form the server takes as departureDate.
 */
public class TimeUtil {
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	public static String getToday() {
		// SimpleDateFormat is not thread-safe, so each call makes its own instance.
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	/**
	 * The date days days after date (before it when days is negative); a date that can't be
	 * parsed is returned as it is.
	 */
	public static String afterDateFormatDate(String date, int days) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(date));
			// Adding days rolls over month and year ends, so the last day of a month plus one is
			// the first of the next.
			calendar.add(Calendar.DAY_OF_MONTH, days);
			return format.format(calendar.getTime());
		} catch (ParseException e) {
			return date;
		}
	}
}

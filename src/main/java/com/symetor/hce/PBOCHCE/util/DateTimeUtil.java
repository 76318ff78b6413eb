/*
 * Produces zero-padded digit strings for today's date, for the date and time, or for the time of
 * day, and compares Date values by instant or by calendar day. The three string getters share one
 * static Calendar, and each resets it to System.currentTimeMillis() before reading fields.
 */
package com.symetor.hce.PBOCHCE.util;

import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
	static Calendar calendar = Calendar.getInstance();

	/**
	 * 获取系统当日的日期，并组合成8位字符
	 * 
	 * @return
	 */
	public static String getDate() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		StringBuffer date = new StringBuffer();
		// Calendar months start at 0, hence the +1: month index 2 becomes 3 and is padded to 03,
		// so the result is the year followed by a two-digit month and a two-digit day.
		date.append(calendar.get(Calendar.YEAR))
				.append(getFormatString(calendar.get(Calendar.MONTH) + 1))
				.append(getFormatString(calendar.get(Calendar.DAY_OF_MONTH)));
		return date.toString();
	}

	/**
	 * 获取系统当日的日期和时间，并组合成14位字符
	 * 
	 * @return
	 */
	public static String getDateAndTime() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		StringBuffer dateTime = new StringBuffer();
		dateTime.append(calendar.get(Calendar.YEAR))
				.append(getFormatString(calendar.get(Calendar.MONTH) + 1))
				.append(getFormatString(calendar.get(Calendar.DAY_OF_MONTH)))
				.append(getFormatString(calendar.get(Calendar.HOUR_OF_DAY)))
				.append(getFormatString(calendar.get(Calendar.MINUTE)))
				.append(getFormatString(calendar.get(Calendar.SECOND)));
		return dateTime.toString();
	}

	public static String getFormatString(int time) {
		StringBuilder timeString = new StringBuilder();
		// Pads only values below 10: 7 gives "07", while 12 stays "12".
		if (time < 10)
			timeString.append("0");
		timeString.append(time);
		return timeString.toString();
	}

	/**
	 * 获得系统当前时间，并组合成8位字符。
	 * 
	 * @return
	 */
	public static String getTime() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Yields HH:mm:ss on a 24-hour clock, eight characters including the colons.
		return getFormatString(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ getFormatString(calendar.get(Calendar.MINUTE)) + ":"
				+ getFormatString(calendar.get(Calendar.SECOND));
	}

	/**
	 * 判断fromDate是否在toDate之后
	 * 
	 * @param fromDate
	 * @param toDate
	 * @return
	 */
	public static boolean isExpire(Date fromDate, Date toDate) {

		// The comparison is strict: equal instants return false.
		if (fromDate.after(toDate)) {
			return true;
		}
		return false;

	}

	/**
	 * 判断fromDate加上n天后是否在toDate之后
	 * 
	 * @param fromDate
	 *            - 起始时间
	 * @param toDate
	 *            - 终止时间
	 * @param n
	 *            - 时间差（天单位）
	 * @return
	 */
	public static boolean isExpireByNDate(Date fromDate, Date toDate, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(fromDate);
		// Works on a fresh Calendar, so fromDate itself is left unchanged. For example, n = 3 asks
		// whether fromDate plus three days lies strictly after toDate, and a negative n moves back
		// instead.
		c.add(Calendar.DATE, n);
		return isExpire(c.getTime(), toDate);
	}

	/**
	 * 判断两个Date是否为同一天
	 * 
	 * @param date
	 * @param other
	 * @return
	 */
	public static boolean isTheSameDate(Date date, Date other) {
		// The deprecated Date getters read the year (counted from 1900), month and day in the
		// default time zone, so the time of day plays no part.
		int year1 = date.getYear();
		int year2 = other.getYear();
		int month1 = date.getMonth();
		int month2 = other.getMonth();
		int day1 = date.getDate();
		int day2 = other.getDate();
		return (year1 == year2) && (month1 == month2) && (day1 == day2);
	}
}

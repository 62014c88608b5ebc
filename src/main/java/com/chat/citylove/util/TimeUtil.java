/*
 * Date helpers: the current time as text, a 23-hour gap test on date strings, converting a seconds
 * value to a Date, and a relative-time label for the gap between two Dates.
 */
package com.chat.citylove.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

	public TimeUtil(){}
	/**
	 * 获取当前时间
	 * 
	 * @return yyyy/MM/dd HH:mm:ss
	 */
	public static String getCurrentTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(new Date());
	}
	public static String getCurrentTime_1(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
	/**
	 * 计算两个时间的间隔
	 * 
	 * @param begnDate
	 *            yyyy-MM-dd HH:mm:ss
	 * @param endDate
	 *            yyyy-MM-dd HH:mm:ss
	 * @return 间隔超过23小时为true
	 * @throws java.text.ParseException
	 */
	public static boolean twoDateDistance(String begnDate, String endDate)
			throws ParseException {
		if (begnDate == null || endDate == null) {
			return false;
		}
		// Both strings are read as GMT+8 wall time; text that does not fit the format throws
		// ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		Date dateEnd = sdf.parse(endDate);
		Date dateBegn = sdf.parse(begnDate);
		long timeLong = dateEnd.getTime() - dateBegn.getTime();
		// Whole hours are truncated, so a gap of 22h59m gives 22 and false; an end before the
		// start also gives false.
		if (timeLong / 60 / 60 / 1000 >= 23) {
			return true;
		}
		return false;

	}
	public static Date stringToDate(String str) {
		// str is taken as seconds, and appending 000 makes milliseconds, e.g. 1 becomes 1000 ms.
		String s = str + "000";
		SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting to text and parsing it back drops the milliseconds.
		String sd = df.format(new Date(Long.parseLong(s)));
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 转换后格式化
		ParsePosition pos = new ParsePosition(0);
		return formatter.parse(sd, pos);
	}
	public static String twoDateDistance(Date begnDate,
			Date endDate) {
		if (begnDate == null || endDate == null) {
			return null;
		}
		long timeLong = endDate.getTime() - begnDate.getTime();
		String DistanstTime = null;
		// Any gap under a minute, negative ones included, gets the first label.
		if (timeLong < 60*1000) {
			DistanstTime = "刚刚";
			return DistanstTime;
		}
		if (timeLong >= 60*1000 && timeLong < 60 * 60 * 1000) {
			timeLong = timeLong / 1000 / 60;
			// Gaps over 30 minutes share one half-hour label, e.g. 45 minutes; 30 minutes or less
			// shows the minute count.
			if (30 < timeLong) {
				DistanstTime = "半小时前";
				return DistanstTime;
			} else {
				DistanstTime = timeLong + "分钟前";
				return DistanstTime;
			}

		}
		// 1–23 whole hours show the count; 24–47 hours, 48–71 hours and anything longer each get a
		// fixed label.
		if (timeLong >= 3600 * 1000 && timeLong < 3600 * 24 * 1000) {
			timeLong = timeLong / 60 / 60 / 1000;
			DistanstTime = timeLong + "小时前";
			return DistanstTime;

		}
		if (timeLong >= 3600 * 24 * 1000 && timeLong < 2*3600 * 24 * 1000) {
			DistanstTime = "昨天";
			return DistanstTime;

		}
		if (timeLong >= 2*3600 * 24 * 1000 && timeLong < 3 *3600 * 24 * 1000) {
			DistanstTime = "前天";
			return DistanstTime;

		}
		
		DistanstTime = "3天前";
		return DistanstTime;

	}
}

/*
 * Formats dates with Locale.CHINA patterns. getDates labels the next n days, the first three by
 * relative name and the rest through dateStrSwitchToDetail. The two switch methods reparse a
 * string in one pattern and print it in another, both through switchFormat.
 */
package com.valdato.android.mapsdk.bussiness.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

/**
 * 日期的格式化和转换
 * 
 * 日期串一律是"yyyy-MM-dd"，带时间的是"yyyy-MM-dd HH:mm"，可以直接按文本比较先后。
 */
public class DateHelper {

	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String DATE_HM_PATTERN = "yyyy-MM-dd HH:mm";
	/** 今天起前三天的叫法 */
	private static final String[] RELATIVE_DAYS = { "今天", "明天", "后天" };

	/**
	 * 从今天起n天的日期
	 * 
	 * @param n 天数
	 * @return 键是"yyyy-MM-dd"（按日期升序），值是给人看的叫法，如"今天 05月06日"、"05月09日 星期五"
	 */
	public static TreeMap<String, String> getDates(int n) {
		// A TreeMap keyed by the zero-padded date string sorts entries in date order, as long as
		// the year has four digits.
		TreeMap<String, String> dates = new TreeMap<String, String>();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
		SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		// Starts from the device's current local date and time.
		Calendar calendar = Calendar.getInstance();
		// When n is zero or negative, the loop does not run and an empty map is returned.
		for (int i = 0; i < n; i++) {
			Date date = calendar.getTime();
			String label;
			// With n = 5, days 0 to 2 get the relative name plus the month and day, and days 3 and
			// 4 get month, day and weekday.
			if (i < RELATIVE_DAYS.length) {
				label = RELATIVE_DAYS[i] + " " + dayFormat.format(date);
			} else {
				label = dateStrSwitchToDetail(sdf.format(date));
			}
			dates.put(sdf.format(date), label);
			// Calendar.add rolls the month and year over, so the keys stay valid across month
			// ends.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	/**
	 * 当前时间，格式"yyyy-MM-dd HH:mm"
	 */
	public static String getNowDateWithHm() {
		return new SimpleDateFormat(DATE_HM_PATTERN, Locale.CHINA).format(new Date());
	}

	/**
	 * "yyyy-MM-dd" 转成 "MM月dd日 星期X"；解析不了时原样返回
	 */
	public static String dateStrSwitchToDetail(String dateStr) {
		// EEEE under Locale.CHINA prints the full weekday name in Chinese.
		return switchFormat(dateStr, DATE_PATTERN, "MM月dd日 EEEE");
	}

	/**
	 * "yyyy-MM-dd HH:mm" 转成 "MM月dd日 星期X HH:mm"；解析不了时原样返回
	 */
	public static String dateStrSwitchToDetailWithHM(String dateStr) {
		return switchFormat(dateStr, DATE_HM_PATTERN, "MM月dd日 EEEE HH:mm");
	}

	/**
	 * 毫秒时间转成"yyyy-MM-dd HH:mm"
	 */
	public static String timeInMillisToStr(long timeInMillis) {
		return new SimpleDateFormat(DATE_HM_PATTERN, Locale.CHINA).format(new Date(timeInMillis));
	}

	private static String switchFormat(String dateStr, String fromPattern, String toPattern) {
		try {
			// DateFormat.parse(String) reads from the start and may leave trailing text unused, so
			// a date-with-time string also parses under the date-only pattern.
			Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(dateStr);
			return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			// On failure the input string is returned as is, so callers cannot tell a failed
			// conversion from success by the result type alone.
			return dateStr;
		}
	}
}

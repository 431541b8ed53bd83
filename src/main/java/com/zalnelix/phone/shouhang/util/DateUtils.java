/*
 * Converts dates between Date, Calendar and String forms, names weekdays through Android string
 * resources, and computes gaps and offsets between date strings. Every method is static and shares
 * no state, and each call builds its own SimpleDateFormat in the default locale. Parse failures
 * inside the try blocks are printed and then turn into null, an empty string or zero rather than
 * an exception. The hand-written Calendar parsers split text themselves and throw on malformed
 * input. getWeekString changes the Calendar passed to it through resetCalendar.
 */
package com.zalnelix.phone.shouhang.util;

import android.content.Context;

import com.zalnelix.phone.shouhang.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

	/**
	 * date类型转化为string类型
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String formatDate(Date date, String pattern) {
		// A new formatter on each call means no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		return sdf.format(date);
	}

	/**
	 * string 转Date
	 */
	public static Date parseDate(String dateStr, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());

		Date date = null;

		try {
			// DateFormat.parse reads from the start of the text and can ignore trailing
			// characters. A ParseException leaves date null, so callers must check for null.
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Builds the text by hand for four patterns, compared ignoring case. Any other pattern returns
	 * an empty string. Calendar months start at 0, hence the +1, and %02d pads: month index 2 and
	 * day 5 become "03" and "05".
	 */
	public static String calendar2String(Calendar c, String type) {

		String result = "";

		if (type.equalsIgnoreCase("yyyy-MM-dd")) {
			result = (c.get(Calendar.YEAR) + "-" + String.format("%02d", (c.get(Calendar.MONTH) + 1)) + "-"
					+ String.format("%02d", c.get(Calendar.DAY_OF_MONTH)));
		} else if (type.equalsIgnoreCase("yyyy-MM-dd HH:mm:ss")) {
			result = (c.get(Calendar.YEAR) + "-" + String.format("%02d", (c.get(Calendar.MONTH) + 1)) + "-"
					+ String.format("%02d", c.get(Calendar.DAY_OF_MONTH)) + " " + String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":"
					+ String.format("%02d", c.get(Calendar.MINUTE)) + ":" + String.format("%02d", c.get(Calendar.SECOND)));
		} else if (type.equalsIgnoreCase("yyyy-MM")) {
			result = (c.get(Calendar.YEAR) + "-" + String.format("%02d", (c.get(Calendar.MONTH) + 1)));
		} else if ("yyyy-MM-dd HH:mm".equalsIgnoreCase(type)) {
			result = c.get(Calendar.YEAR) + "-" + String.format("%02d", (c.get(Calendar.MONTH) + 1)) + "-"
					+ String.format("%02d", c.get(Calendar.DAY_OF_MONTH)) + " " + String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":"
					+ String.format("%02d", c.get(Calendar.MINUTE));
		}

		return result;
	}

	/**
	 * Starts from the current time, so an unrecognised pattern returns now unchanged. Fields are
	 * taken by splitting, so missing parts throw ArrayIndexOutOfBoundsException or
	 * NumberFormatException.
	 */
	public static Calendar string2Calendar(String date, String type) {

		Calendar c = Calendar.getInstance();

		if (type.equalsIgnoreCase("yyyy-MM-dd")) {

			String[] date_array = null;
			// Drops any time part, so a full timestamp still parses as a date.
			if (date.contains(" ")) {
				date = date.split(" ")[0];
			}
			date_array = date.split("-");
			// The month is reduced by 1 for Calendar's zero-based months. Time and milliseconds
			// are zeroed, so the result is midnight of that day.
			c.set(Integer.parseInt(date_array[0]), Integer.parseInt(date_array[1]) - 1, Integer.parseInt(date_array[2]), 0, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
		} else if ("yyyy-MM-dd HH:mm".equalsIgnoreCase(type)) {

			String split = " ";
			// Also accepts a space encoded as %20, as it appears in URL query text.
			if (date.contains("%20")) {

				split = "%20";
			}
			String[] date_array = date.split(split);

			String[] date_array1 = date_array[0].split("-");

			String[] date_array2 = date_array[1].split(":");
			// Seconds and milliseconds are forced to 0, so two values with the same minute compare
			// equal.
			c.set(Integer.parseInt(date_array1[0]), Integer.parseInt(date_array1[1]) - 1, Integer.parseInt(date_array1[2]),
					Integer.parseInt(date_array2[0]), Integer.parseInt(date_array2[1]), 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		return c;
	}

	/**
	 * Both calendars are cut to midnight, so their difference divides into whole days. 0 gives
	 * today, 1 tomorrow and 2 the day after. Any other value, including a past day, falls back to
	 * the weekday name.
	 */
	public static String getWeekString(Context context, Calendar c) {

		String week = "";

		Calendar today = Calendar.getInstance();

		resetCalendar(c);
		resetCalendar(today);

		long millis1 = c.getTimeInMillis();
		long millis2 = today.getTimeInMillis();

		// Both values are at midnight, so one day ahead gives about 86,400,000 ms; rounding keeps
		// a 23- or 25-hour daylight-saving day counted as 1.
		int subtract = (int) Math.round((millis1 - millis2) / (1000.0 * 60 * 60 * 24));

		if (subtract == 0) {

			week = context.getString(R.string.today);
		} else if (subtract == 1) {

			week = context.getString(R.string.tomorrow);
		} else if (subtract == 2) {

			week = context.getString(R.string.day_after_tomorrow);
		} else {

			switch (c.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				week = context.getString(R.string.sunday);
				break;
			case Calendar.MONDAY:
				week = context.getString(R.string.monday);
				break;
			case Calendar.TUESDAY:
				week = context.getString(R.string.tuesday);
				break;
			case Calendar.WEDNESDAY:
				week = context.getString(R.string.wednesday);
				break;
			case Calendar.THURSDAY:
				week = context.getString(R.string.thursday);
				break;
			case Calendar.FRIDAY:
				week = context.getString(R.string.friday);
				break;
			case Calendar.SATURDAY:
				week = context.getString(R.string.saturday);
				break;
			}
		}

		return week;
	}

	/**
	 * This is the same lookup as the fallback in getWeekString, but without relative day names and
	 * without changing c.
	 */
	public static String getWeek(Context context, Calendar c) {

		String week = "";

		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			week = context.getString(R.string.sunday);
			break;
		case Calendar.MONDAY:
			week = context.getString(R.string.monday);
			break;
		case Calendar.TUESDAY:
			week = context.getString(R.string.tuesday);
			break;
		case Calendar.WEDNESDAY:
			week = context.getString(R.string.wednesday);
			break;
		case Calendar.THURSDAY:
			week = context.getString(R.string.thursday);
			break;
		case Calendar.FRIDAY:
			week = context.getString(R.string.friday);
			break;
		case Calendar.SATURDAY:
			week = context.getString(R.string.saturday);
			break;
		}

		return week;
	}

	/**
	 * Clears the time of day in place and keeps the date. HOUR_OF_DAY is used so the AM/PM field
	 * has no effect.
	 */
	public static void resetCalendar(Calendar c) {

		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 时间加减法
	 * 
	 * @param start
	 * @param end
	 * @param timeType
	 * @return
	 */
	public static String timeSubtract(String start, String end, String timeType) {
		// Returns an empty string if either value fails to parse with timeType.
		SimpleDateFormat df = new SimpleDateFormat(timeType, Locale.getDefault());
		String result = "";
		try {
			Date startDate = df.parse(start);
			Date endDate = df.parse(end);
			// Milliseconds become whole minutes, truncated. 90 minutes gives h=1 and m=30, so the
			// result is "1小时30分钟". If end is before start, both parts are negative.
			long subTime = (endDate.getTime() - startDate.getTime()) / 60 / 1000;
			int h = (int) subTime / 60;
			int m = (int) subTime % 60;
			result += h + "小时";
			result += m + "分钟";

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 两个时间相差天数
	 * 
	 * @param date1Str
	 * @param date2Str
	 */
	public static int getDatesApartDay(String date1Str, String date2Str, String dateType) {
		int devDay = 0;
		SimpleDateFormat ft = new SimpleDateFormat(dateType, Locale.getDefault());
		try {
			Date date1 = ft.parse(date1Str);
			Date date2 = ft.parse(date2Str);
			// Gives a signed day count, rounded so a 23- or 25-hour daylight-saving day counts as 1.
			// date2 before date1 gives a negative value. A parse failure returns 0.
			devDay = (int) Math.round((date2.getTime() - date1.getTime()) / (1000.0 * 60 * 60 * 24));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return devDay;
	}

	/**
	 * 通过当前时间和固定天数，求前后某天的时间
	 * 
	 * @param currentDateStr
	 *            当前时间
	 * @param dateType
	 *            返回时间格式
	 * @param day
	 *            间隔天数
	 * @param isAfter
	 *            true后
	 * @return
	 */
	public static String queryDateAfter(String currentDateStr, String dateType, int day, boolean isAfter) {
		String resultDate = "";
		// Only the exact upper-case form is mapped. In SimpleDateFormat, Y means week year and D
		// means day of year.
		if (dateType.equals("YYYY-MM-DD")) {
			dateType = "yyyy-MM-dd";
		}
		SimpleDateFormat ft = new SimpleDateFormat(dateType, Locale.getDefault());
		try {
			Date currentDate = ft.parse(currentDateStr);
			// The 24L forces long arithmetic. day=30 gives 2,592,000,000 ms, which is past the int
			// range.
			long dayLong = 24L * 60 * 60 * 1000 * day;
			long resultDateLong = 0;
			if (isAfter) {// 往后
				resultDateLong = currentDate.getTime() + dayLong;

			} else {// 往前
				resultDateLong = currentDate.getTime() - dayLong;
			}
			// A daylight-saving change on the way moves the zone offset; taking it back keeps the
			// time of day, so the result is the wanted date.
			resultDateLong += TimeZone.getDefault().getOffset(currentDate.getTime())
					- TimeZone.getDefault().getOffset(resultDateLong);
			Date resultDateLongDate = new Date(resultDateLong);
			// Formats with the same pattern as the input. A parse failure returns an empty string.
			resultDate = ft.format(resultDateLongDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return resultDate;
	}

	/**
	 * Plural words are tested before singular ones, because replacing "hour" inside "hours" would
	 * leave a stray "s". For example, "2 hours 5 minutes" becomes "2 小时 5 分钟". A null argument
	 * throws.
	 */
	public static String rebuildFlyTime(String flyTime) {
		if (flyTime.contains("hours") && flyTime.contains("minutes")) {

			flyTime = flyTime.replaceAll("hours", "小时");
			flyTime = flyTime.replaceAll("minutes", "分钟");
		} else if (flyTime.contains("hours") && flyTime.contains("minute")) {

			flyTime = flyTime.replaceAll("hours", "小时");
			flyTime = flyTime.replaceAll("minute", "分钟");
		} else if (flyTime.contains("hour") && flyTime.contains("minutes")) {

			flyTime = flyTime.replaceAll("hour", "小时");
			flyTime = flyTime.replaceAll("minutes", "分钟");
		} else if (flyTime.contains("hour") && flyTime.contains("minute")) {
			flyTime = flyTime.replaceAll("hour", "小时");
			flyTime = flyTime.replaceAll("minute", "分钟");
		} else if (flyTime.contains("h") && flyTime.contains("m")) {

			flyTime = flyTime.replaceAll("h", "小时");
			flyTime = flyTime.replaceAll("m", "分钟");
		}

		return flyTime.trim();
	}
}

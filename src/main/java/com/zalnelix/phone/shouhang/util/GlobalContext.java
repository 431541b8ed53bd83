/*
 * Lazily created, process-wide holder of the trip, date, cabin, passenger-count, airport and
 * location choices that screens read and write through public fields. The constructor sets one
 * adult and zero children and fills the map from order status codes to display text. Each init
 * method replaces a list with a new list holding the given elements, so later changes to the
 * caller's list do not show here. Static helpers trim zero decimals, replace null strings and read
 * the app version name.
 */
package com.zalnelix.phone.shouhang.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalnelix.phone.shouhang.schedule.bean.AirportBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class GlobalContext {
	private static GlobalContext instance;

	/**
	 * Filled once by the constructor and never changed after that in this class.
	 */
	public HashMap<String, String> orderStateMap = null;
	public String tripType;
	public Calendar departCalendar;
	public Calendar returnCalendar;
	public String cabinType;
	public AirportBean departAirportBean;
	public AirportBean arrivalAirportBean;
	public AirportBean ddepartAirportBean;
	public AirportBean darrivalAirportBean;
	public String aduPassengerNum;
	public String chdPassengerNum;
	public String locationCity;
	public AirportBean locationAirportBean;
	public String location;
	public int zhiPlaneRightHeight = 0;

	/**
	 * These stay null until the matching init method runs, while the navigation lists start out
	 * empty.
	 */
	public ArrayList<AirportBean> domesticAirportBeans = null;
	public ArrayList<AirportBean> internationalAirportBeans = null;

	public ArrayList<String> domesticHistoryAirportCodes = null;
	public ArrayList<String> internationalHistoryAirportCodes = null;

	public ArrayList<AirportBean> navigationDomesticAirportBeans = new ArrayList<AirportBean>();
	public ArrayList<AirportBean> navigationInternationalAirportBeans = new ArrayList<AirportBean>();

	public boolean departIsDomestic = true;
	public boolean arrivalIsDomestic = true;
	/**
	 * Read and written only through isLocated and setLocated.
	 */
	private boolean isLocated;

	public boolean isLocated() {
		return isLocated;
	}

	public void setLocated(boolean isLocated) {
		this.isLocated = isLocated;
	}

	public static GlobalContext getInstance() {
		if (instance == null) {
			instance = new GlobalContext();
		}

		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain the shared instance. Passenger counts are
	 * kept as strings.
	 */
	private GlobalContext() {

		aduPassengerNum = "1";
		chdPassengerNum = "0";
		initOrderState();
	}

	private void initOrderState() {

		orderStateMap = new HashMap<String, String>();
		orderStateMap.put("00", "订座成功");
		orderStateMap.put("01", "订单取消");
		orderStateMap.put("02", "出票成功");
		orderStateMap.put("03", "出票失败");
		orderStateMap.put("0203", "出票部分成功部分失败");
		orderStateMap.put("04", "已退款");
		orderStateMap.put("05", "订座失败");
		orderStateMap.put("06", "改签申请中");
		orderStateMap.put("07", "升舱申请中");
		orderStateMap.put("08", "退票申请中");
		orderStateMap.put("09", "全部退票");
		orderStateMap.put("10", "支付成功");
		orderStateMap.put("11", "支付失败");
		orderStateMap.put("12", "退票处理中");
		orderStateMap.put("13", "退票完成");
		orderStateMap.put("14", "订单作废");
		orderStateMap.put("15", "取消失败");
		orderStateMap.put("16", "废票成功");
		orderStateMap.put("17", "废票失败");
		orderStateMap.put("18", "退票中");
		orderStateMap.put("19", "部分退票中");
		orderStateMap.put("20", "部分退票成功");
		orderStateMap.put("21", "退票失败");
		orderStateMap.put("30", "出票中");
	}

	public void initDomesticAirportBeans(ArrayList<AirportBean> airportBeans) {

		// A null argument throws from addAll.
		domesticAirportBeans = new ArrayList<AirportBean>();
		domesticAirportBeans.addAll(airportBeans);
	}

	public void initInternationalHistoryAirportCodes(ArrayList<String> airportCodes) {

		internationalHistoryAirportCodes = new ArrayList<String>();
		internationalHistoryAirportCodes.addAll(airportCodes);
	}

	public void initDomesticHistoryAirportCodes(ArrayList<String> airportCodes) {

		domesticHistoryAirportCodes = new ArrayList<String>();
		domesticHistoryAirportCodes.addAll(airportCodes);
	}

	public void initInternationalAirportBeans(ArrayList<AirportBean> airportBeans) {

		internationalAirportBeans = new ArrayList<AirportBean>();
		internationalAirportBeans.addAll(airportBeans);
	}

	public void initNavigationDomesticAirportBeans(ArrayList<AirportBean> airportBeans) {
		navigationDomesticAirportBeans = new ArrayList<AirportBean>();
		navigationDomesticAirportBeans.addAll(airportBeans);
	}

	public void initNavigationInternationalAirportBeans(ArrayList<AirportBean> airportBeans) {
		navigationInternationalAirportBeans = new ArrayList<AirportBean>();
		navigationInternationalAirportBeans.addAll(airportBeans);
	}

	/**
	 * Stores the city name. setLocationCity below stores an AirportBean instead.
	 */
	public void setCity(String locatedCity) {
		this.locationCity = locatedCity;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLocationCity(AirportBean locationAirportBean) {
		this.locationAirportBean = locationAirportBean;
	}

	public void setDepartAirportBean(AirportBean departAirportBean) {
		this.departAirportBean = departAirportBean;
	}

	public void setArrivalAirportBean(AirportBean arrivalAirportBean) {
		this.arrivalAirportBean = arrivalAirportBean;
	}

	public void setdDepartAirportBean(AirportBean abean) {
		this.ddepartAirportBean = abean;
	}

	public void setdArrivalAirportBean(AirportBean abean) {
		this.darrivalAirportBean = abean;
	}

	// 小数部分为零时只返回整数部分，null 返回 "0"
	public static String getDecimalPreStr(String temp) {
		if (temp != null) {
			if (temp.contains(".")) {
				// The dot is escaped because split takes a regex. "12.00" gives "12" and "00"; 00
				// parses to 0, so "12" is returned, while "12.50" is returned unchanged. For
				// "12.", split drops the trailing empty part, so the text is returned as given. A
				// fraction that has non-digits, or is too long for an int, throws
				// NumberFormatException.
				String[] split = temp.split("\\.");
				if (split != null && split.length > 1) {
					String s = split[1];
					int x = Integer.parseInt(s);
					if (x == 0) {
						temp = split[0];
					}
				}
			}
		} else {
			temp = "0";
		}
		return temp;

	}

	public static String noNull(String str) {
		return (str == null ? "" : str);
	}

	public static String getAppVersion(Context context) {
		String versionName = "";
		try {
			// 获取软件版本名，对应AndroidManifest.xml下android:versionName
			PackageManager pm = context.getPackageManager();
			// Flag 0 asks for basic package data only. If the package is not found, the empty
			// string is returned.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

}

/*
 * Serializable record of one flight's status, as strings plus two nested weather objects. Gson
 * fills these public fields by matching JSON keys to the field names when FlightDynamicRequest
 * parses a flight list. Keys with no matching field are ignored, and fields with no matching key
 * stay null.
 */
package com.zalnelix.phone.shouhang.flightDynamic.bean;

import java.io.Serializable;

public class FlightDynamicBean implements Serializable {
	public String deptDate;
	public String flightNum;
	public String flightCompany;
	public String flightDepcode;
	public String flightArrcode;
	public String flightDepName;
	public String flightArrName;
	public String deptAirport;
	public String arrAirport;
	public String deptTime;
	public String arrTime;
	public String flightState;
	public String expectedDeptTime;
	public String realDeptTime;
	public String expectedArrTime;
	public String realArrTime;
	public String deptTimedif;
	public String arrTimedif;
	public ArrWeather arrWeather;
	public DepWeather depWeather;

}

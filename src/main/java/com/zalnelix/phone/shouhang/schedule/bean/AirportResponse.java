/*
 * Serializable reply holding a result code and message, the full airport list and a separate
 * hot-airport list.
 */
package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AirportResponse implements Serializable {

	public String code;
	public String message;
	public ArrayList<AirportBean> airportBeans;
	public ArrayList<AirportBean> hotAirportBeans;
}

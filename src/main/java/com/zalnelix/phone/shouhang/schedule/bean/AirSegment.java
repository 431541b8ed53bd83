/*
 * Serializable flight leg within an itinerary, holding airports, airline, flight number, times,
 * plane type, a meal flag and its ProductCabin fare options.
 */
package com.zalnelix.phone.shouhang.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class AirSegment implements Serializable {

	public String orgAirp;
	public String dstAirp;
	public String airline;
	public String fltNo;
	public String takeoffDateTime;
	public String arrivalDateTime;
	public String uniqueCode;
	public String planeStyle;
	public boolean meal; // false : 无餐食
	public List<ProductCabin> cabins;

}

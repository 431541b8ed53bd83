/*
 * Turns JSON response text from a flight schedule service into response bean objects: airport
 * lists, outbound and return flight lists with their segments, cabins and fares, and flight detail
 * with fares, taxes and prices. Each public parse method builds a JSONObject, copies the top-level
 * fields, then walks the nested arrays and objects. Every field value goes through
 * getJsonStringByKey, so a missing key, a JSON null, or the text "null" or "(null)" becomes an
 * empty string. A nested list or object is assigned only when its key is present and not null. A
 * JSONException is printed and swallowed, and the partly filled response is still returned.
 */
package com.zalnelix.phone.shouhang.schedule.util;

import com.zalnelix.phone.shouhang.schedule.bean.AirItem;
import com.zalnelix.phone.shouhang.schedule.bean.AirSegment;
import com.zalnelix.phone.shouhang.schedule.bean.AirportBean;
import com.zalnelix.phone.shouhang.schedule.bean.AirportResponse;
import com.zalnelix.phone.shouhang.schedule.bean.FlightDtl;
import com.zalnelix.phone.shouhang.schedule.bean.FlightDtlResponse;
import com.zalnelix.phone.shouhang.schedule.bean.FlightListResponse;
import com.zalnelix.phone.shouhang.schedule.bean.PriceBean;
import com.zalnelix.phone.shouhang.schedule.bean.ProductCabin;
import com.zalnelix.phone.shouhang.schedule.bean.TaxType;
import com.zalnelix.phone.shouhang.schedule.bean.WsFare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	private final String TAG = "JsonUtils";

	// 解析机场
	public static AirportResponse parseAirportResponse(String resultStr){
		// Stays null only when the input is null or empty. Otherwise a response object is returned
		// even if parsing fails part way.
		AirportResponse airportResponse = null;
		// Unlike the other two parsers, this one rejects the empty string before parsing.
		if (resultStr != null && !resultStr.equals("")) {
			airportResponse = new AirportResponse();
			
			try {
				// Malformed text throws here, so the response comes back with no fields set by
				// this method.
				JSONObject jsonObject = new JSONObject(resultStr);
				
				airportResponse.code = getJsonStringByKey(jsonObject, "code");
				airportResponse.message = getJsonStringByKey(jsonObject, "message");
				
				JSONArray tempJsonArr;
				JSONObject tempJsonObject;
				AirportBean tempAirportBean;

				// isNull is true both for a missing key and for an explicit JSON null. In either
				// case airportBeans is not assigned here.
				if (!jsonObject.isNull("airports")) {
					// If the value is not an array, getJSONArray throws. The outer catch then ends
					// parsing, so hotAirports is skipped as well.
					tempJsonArr = jsonObject.getJSONArray("airports");
					
					airportResponse.airportBeans = new ArrayList<AirportBean>();
					for (int i=0; i<tempJsonArr.length(); i++){
						// A non-object element throws here. Beans already added stay in the list,
						// and the remaining elements and the hot airport list are dropped.
						tempJsonObject = tempJsonArr.getJSONObject(i);
						tempAirportBean = new AirportBean();
						tempAirportBean.airportCode = getJsonStringByKey(tempJsonObject, "airportCode");
						tempAirportBean.airportCity = getJsonStringByKey(tempJsonObject, "airportCity");
						tempAirportBean.airportFullName = getJsonStringByKey(tempJsonObject, "airportFullName");
						tempAirportBean.airportPinyin = getJsonStringByKey(tempJsonObject, "airportPinyin");
						tempAirportBean.cityNameFirstLetter = getJsonStringByKey(tempJsonObject, "cityNameFirstLetter");
						tempAirportBean.timeZone = getJsonStringByKey(tempJsonObject, "timeZone");
						tempAirportBean.DST = getJsonStringByKey(tempJsonObject, "DST");
						tempAirportBean.startDST = getJsonStringByKey(tempJsonObject, "startDST");
						tempAirportBean.endDST = getJsonStringByKey(tempJsonObject, "endDST");
						
						airportResponse.airportBeans.add(tempAirportBean);
					}
				}

				// Reads the same nine keys as the loop above, into a separate list.
				if (!jsonObject.isNull("hotAirports")) {
					tempJsonArr = jsonObject.getJSONArray("hotAirports");
					
					airportResponse.hotAirportBeans = new ArrayList<AirportBean>();
					for (int i=0; i<tempJsonArr.length(); i++){
						tempJsonObject = tempJsonArr.getJSONObject(i);
						tempAirportBean = new AirportBean();
						tempAirportBean.airportCode = getJsonStringByKey(tempJsonObject, "airportCode");
						tempAirportBean.airportCity = getJsonStringByKey(tempJsonObject, "airportCity");
						tempAirportBean.airportFullName = getJsonStringByKey(tempJsonObject, "airportFullName");
						tempAirportBean.airportPinyin = getJsonStringByKey(tempJsonObject, "airportPinyin");
						tempAirportBean.cityNameFirstLetter = getJsonStringByKey(tempJsonObject, "cityNameFirstLetter");
						tempAirportBean.timeZone = getJsonStringByKey(tempJsonObject, "timeZone");
						tempAirportBean.DST = getJsonStringByKey(tempJsonObject, "DST");
						tempAirportBean.startDST = getJsonStringByKey(tempJsonObject, "startDST");
						tempAirportBean.endDST = getJsonStringByKey(tempJsonObject, "endDST");
						
						airportResponse.hotAirportBeans.add(tempAirportBean);
					}
				}else{
					// The early return hands back the same object the final return would. The
					// airport list parsed above is kept.
					return airportResponse;
				}
				
			} catch (JSONException e) {
				// The exception is only printed, so callers must check the response fields rather
				// than expect an error.
				e.printStackTrace();
			}
		}
		return airportResponse;
	}
	
	// 解析航班列表
	public static FlightListResponse parseFlightListResponse(String resultStr){
		FlightListResponse flightListResponse = null;
		// Only null is rejected here. An empty string reaches the JSONObject constructor and
		// throws, which yields a non-null response with nothing assigned.
		if (resultStr != null) {
			flightListResponse = new FlightListResponse();
			
			try {
				JSONObject jsonObject = new JSONObject(resultStr);				
				flightListResponse.code = getJsonStringByKey(jsonObject, "code");
				flightListResponse.message = getJsonStringByKey(jsonObject, "message");
				flightListResponse.vmsg = getJsonStringByKey(jsonObject, "vmsg");
				flightListResponse.uniqueCode = getJsonStringByKey(jsonObject, "uniqueCode");

				JSONArray tempJsonArr;
				if (!jsonObject.isNull("airItems")) {
					tempJsonArr = jsonObject.getJSONArray("airItems");
					// The list is created before parseAirItems fills it in place. That method
					// catches its own exceptions, so a bad outbound element does not stop
					// returnAirItems from being parsed.
					flightListResponse.airItems = new ArrayList<AirItem>();
					parseAirItems(flightListResponse.airItems, tempJsonArr);
				}
				
				if (!jsonObject.isNull("returnAirItems")) {
					tempJsonArr = jsonObject.getJSONArray("returnAirItems");
					flightListResponse.returnAirItems = new ArrayList<AirItem>();
					parseAirItems(flightListResponse.returnAirItems, tempJsonArr);
				}else{
					// Returns the same object as the fall-through return below. The outbound items
					// are already filled in.
					return flightListResponse;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flightListResponse;
	}

	/**
	 * Appends one AirItem per array element to the caller's list, building segments, then cabins,
	 * then each cabin's wsFare. The single try around the whole loop means the first exception
	 * stops everything. For example, with three elements where the second has "segs" as a plain
	 * string, only the first item is added. The half-built second item is discarded.
	 */
	private static void parseAirItems(List<AirItem> airItems, JSONArray airItemsArr){
		AirItem tempAirItem;
		JSONObject tempJsonObject;
		JSONArray tempJsonArr;
		try {
			for (int i=0; i<airItemsArr.length(); i++){
				tempJsonObject = airItemsArr.getJSONObject(i);
				tempAirItem = new AirItem();
				tempAirItem.orgCity = getJsonStringByKey(tempJsonObject, "orgCity");
				tempAirItem.dstCity = getJsonStringByKey(tempJsonObject, "dstCity");
				tempAirItem.takeoffDateTime = getJsonStringByKey(tempJsonObject, "takeoffDateTime");
				tempAirItem.arrivalDateTime = getJsonStringByKey(tempJsonObject, "arrivalDateTime");
				tempAirItem.itemKey = getJsonStringByKey(tempJsonObject, "itemKey");
				tempAirItem.totalPrice = getJsonStringByKey(tempJsonObject, "totalPrice");
				tempAirItem.currencyType = getJsonStringByKey(tempJsonObject, "currencyType");

				JSONObject tempJsonObject02;
				AirSegment tempAirSegment;
				// With no "segs", airSegments is left unassigned and the item is still added.
				if (!tempJsonObject.isNull("segs")) {
					tempJsonArr = tempJsonObject.getJSONArray("segs");
					tempAirItem.airSegments = new ArrayList<AirSegment>();
					for (int j=0; j<tempJsonArr.length(); j++){
						tempJsonObject02 = tempJsonArr.getJSONObject(j);
						tempAirSegment = new AirSegment();
						
						tempAirSegment.orgAirp = getJsonStringByKey(tempJsonObject02, "orgAirp");
						tempAirSegment.dstAirp = getJsonStringByKey(tempJsonObject02, "dstAirp");
						tempAirSegment.takeoffDateTime = getJsonStringByKey(tempJsonObject02, "takeoffDateTime");
						tempAirSegment.arrivalDateTime = getJsonStringByKey(tempJsonObject02, "arrivalDateTime");
						tempAirSegment.airline = getJsonStringByKey(tempJsonObject02, "airline");
						tempAirSegment.fltNo = getJsonStringByKey(tempJsonObject02, "fltNo");
						tempAirSegment.planeStyle = getJsonStringByKey(tempJsonObject02, "planeStyle");
						tempAirSegment.uniqueCode = getJsonStringByKey(tempJsonObject02, "uniqueCode");
						// The helper never returns null, so equalsIgnoreCase can be called
						// directly.
						String meal = getJsonStringByKey(tempJsonObject02, "meal");
						// "true" in any letter case gives true. A missing key, "false", "1" or any
						// other text gives false.
						if(meal.equalsIgnoreCase("true")){
							tempAirSegment.meal = true;
						}else {
							tempAirSegment.meal = false;
						}
						
						// 仓位
						JSONObject tempJsonObject03;
						ProductCabin productCabin;
						// A segment without "cabins" keeps cabins unassigned but is still added to
						// the item.
						if (!tempJsonObject02.isNull("cabins")) {
							JSONArray cabinJsonArr = tempJsonObject02.getJSONArray("cabins");
							tempAirSegment.cabins = new ArrayList<ProductCabin>();
							for (int k=0; k<cabinJsonArr.length(); k++){
								tempJsonObject03 = cabinJsonArr.getJSONObject(k);
								productCabin = new ProductCabin();

								productCabin.agreementId = getJsonStringByKey(tempJsonObject03, "agreementId");
								productCabin.index = getJsonStringByKey(tempJsonObject03, "index");
								productCabin.cabin = getJsonStringByKey(tempJsonObject03, "cabin");
								productCabin.cabinNum = getJsonStringByKey(tempJsonObject03, "cabinNum");
								productCabin.cabinNumStr = getJsonStringByKey(tempJsonObject03, "cabinNumStr");
								productCabin.description = getJsonStringByKey(tempJsonObject03, "description");
								productCabin.salePrice = getJsonStringByKey(tempJsonObject03, "salePrice");
								productCabin.isSpecial = getJsonStringByKey(tempJsonObject03, "isSpecial");
								productCabin.uniqueCode = getJsonStringByKey(tempJsonObject03, "uniqueCode");
								productCabin.isComb = getJsonStringByKey(tempJsonObject03, "isComb");
								
								// WsFare here reads eight keys. It does not read the ei,
								// canChangeTimes, upgradable and refundable keys that the detail
								// parser reads into the same type.
								if (!tempJsonObject03.isNull("wsFare")) {
									JSONObject tempJsonObject04 = tempJsonObject03.getJSONObject("wsFare");
									productCabin.wsFare = new WsFare();

									productCabin.wsFare.index = getJsonStringByKey(tempJsonObject04, "index");
									productCabin.wsFare.apiIndex = getJsonStringByKey(tempJsonObject04, "apiIndex");
									productCabin.wsFare.price = getJsonStringByKey(tempJsonObject04, "price");
									productCabin.wsFare.salePrice = getJsonStringByKey(tempJsonObject04, "salePrice");
									productCabin.wsFare.pmPrice = getJsonStringByKey(tempJsonObject04, "pmPrice");
									productCabin.wsFare.discount = getJsonStringByKey(tempJsonObject04, "discount");
									productCabin.wsFare.currencyType = getJsonStringByKey(tempJsonObject04, "currencyType");
									productCabin.wsFare.baseCabin = getJsonStringByKey(tempJsonObject04, "baseCabin");
								}
								// A cabin is added only after its optional wsFare is read, so an
								// exception inside wsFare drops that cabin.
								tempAirSegment.cabins.add(productCabin);
							}
						}
						
						// The segment is added only after all its cabins are built.
						tempAirItem.airSegments.add(tempAirSegment);
					}
				}
				
				// The item is appended last, so the caller's list only ever holds items that were
				// fully read.
				airItems.add(tempAirItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same contract as the flight list parser: null input gives null, and any other input gives a
	 * response object, possibly partly filled.
	 */
	public static FlightDtlResponse parseFlightDtlResponsee(String resultStr){
		FlightDtlResponse flightDtlResponse = null;
		if (resultStr != null) {
			flightDtlResponse = new FlightDtlResponse();

			try {
				JSONObject jsonObject = new JSONObject(resultStr);
				
				JSONObject tempJsonObject;
				
				flightDtlResponse.code = getJsonStringByKey(jsonObject, "code");
				flightDtlResponse.message = getJsonStringByKey(jsonObject, "message");
				flightDtlResponse.vmsg = getJsonStringByKey(jsonObject, "vmsg");
				flightDtlResponse.uniqueCode = getJsonStringByKey(jsonObject, "uniqueCode");
				flightDtlResponse.agreement = getJsonStringByKey(jsonObject, "agreement");
				flightDtlResponse.terms = getJsonStringByKey(jsonObject, "terms");
				flightDtlResponse.totalMoney = getJsonStringByKey(jsonObject, "totalMoney");
				flightDtlResponse.currencyType = getJsonStringByKey(jsonObject, "currencyType");
				
				// These three flags are copied as raw strings and not converted to booleans.
				flightDtlResponse.isAddResidence = getJsonStringByKey(jsonObject, "isAddResidence"); 
				flightDtlResponse.acceptPromotion = getJsonStringByKey(jsonObject, "acceptPromotion");
				flightDtlResponse.readAgreement = getJsonStringByKey(jsonObject, "readAgreement");
				
				if (!jsonObject.isNull("dtls")) {
					JSONArray tempJsonArr;
					
					tempJsonArr = jsonObject.getJSONArray("dtls");
					// One FlightDtl is built per element. The first exception exits the whole try,
					// which also skips the four price blocks below.
					flightDtlResponse.flightDtls = new ArrayList<FlightDtl>();
					FlightDtl tempFlightDtl;
					JSONObject tempJsonObject03; // 子jsonObject中的jsonObject
					for (int i=0; i<tempJsonArr.length(); i++){
						tempJsonObject = tempJsonArr.getJSONObject(i);
						tempFlightDtl = new FlightDtl();

						tempFlightDtl.takeoffDateTime = getJsonStringByKey(tempJsonObject, "takeoffDateTime");
						tempFlightDtl.arrivalDateTime = getJsonStringByKey(tempJsonObject, "arrivalDateTime");
						tempFlightDtl.airline = getJsonStringByKey(tempJsonObject, "airline");
						tempFlightDtl.fltNo = getJsonStringByKey(tempJsonObject, "fltNo");
						tempFlightDtl.orgCode = getJsonStringByKey(tempJsonObject, "orgCode");
						tempFlightDtl.dstCode = getJsonStringByKey(tempJsonObject, "dstCode");
						tempFlightDtl.orgCity = getJsonStringByKey(tempJsonObject, "orgCity");
						tempFlightDtl.dstCity = getJsonStringByKey(tempJsonObject, "dstCity");
						tempFlightDtl.orgAirp = getJsonStringByKey(tempJsonObject, "orgAirp");
						tempFlightDtl.dstAirp = getJsonStringByKey(tempJsonObject, "dstAirp");
						tempFlightDtl.planeStyle = getJsonStringByKey(tempJsonObject, "planeStyle");
						tempFlightDtl.cabin = getJsonStringByKey(tempJsonObject, "cabin");
						tempFlightDtl.cabinNum = getJsonStringByKey(tempJsonObject, "cabinNum");
						tempFlightDtl.agreementId = getJsonStringByKey(tempJsonObject, "agreementId");
						tempFlightDtl.refundChgRule = getJsonStringByKey(tempJsonObject, "refundChgRule");
						// Unlike AirSegment.meal, this stays a string, so callers compare the text
						// themselves.
						tempFlightDtl.meal = getJsonStringByKey(tempJsonObject, "meal");
						tempFlightDtl.points = getJsonStringByKey(tempJsonObject, "points");
						tempFlightDtl.tripValue = getJsonStringByKey(tempJsonObject, "tripValue");
						tempFlightDtl.flyTime = getJsonStringByKey(tempJsonObject, "flyTime");
						
						// fare and childFare read the identical eleven keys into WsFare. A missing
						// block leaves that field unassigned, not empty.
						if (!tempJsonObject.isNull("fare")) {
							tempJsonObject03 = tempJsonObject.getJSONObject("fare"); 
							tempFlightDtl.fare = new WsFare();
							tempFlightDtl.fare.index = getJsonStringByKey(tempJsonObject03, "index");
							tempFlightDtl.fare.apiIndex = getJsonStringByKey(tempJsonObject03, "apiIndex");
							
							tempFlightDtl.fare.price = getJsonStringByKey(tempJsonObject03, "price");
							tempFlightDtl.fare.salePrice = getJsonStringByKey(tempJsonObject03, "salePrice");
							tempFlightDtl.fare.pmPrice = getJsonStringByKey(tempJsonObject03, "pmPrice");
							tempFlightDtl.fare.discount = getJsonStringByKey(tempJsonObject03, "discount");
							tempFlightDtl.fare.ei = getJsonStringByKey(tempJsonObject03, "ei");		
							tempFlightDtl.fare.canChangeTimes = getJsonStringByKey(tempJsonObject03, "canChangeTimes"); 
							tempFlightDtl.fare.upgradable = getJsonStringByKey(tempJsonObject03, "upgradable"); 
							tempFlightDtl.fare.refundable = getJsonStringByKey(tempJsonObject03, "refundable"); 
							tempFlightDtl.fare.currencyType = getJsonStringByKey(tempJsonObject03, "currencyType");
							tempFlightDtl.fare.baseCabin = getJsonStringByKey(tempJsonObject03, "baseCabin");
						}
						
						if (!tempJsonObject.isNull("childFare")) {
							tempJsonObject03 = tempJsonObject.getJSONObject("childFare");
							tempFlightDtl.childFare = new WsFare();
							tempFlightDtl.childFare.index = getJsonStringByKey(tempJsonObject03, "index");
							tempFlightDtl.childFare.apiIndex = getJsonStringByKey(tempJsonObject03, "apiIndex");
							
							tempFlightDtl.childFare.price = getJsonStringByKey(tempJsonObject03, "price");
							tempFlightDtl.childFare.salePrice = getJsonStringByKey(tempJsonObject03, "salePrice");
							tempFlightDtl.childFare.pmPrice = getJsonStringByKey(tempJsonObject03, "pmPrice");
							tempFlightDtl.childFare.discount = getJsonStringByKey(tempJsonObject03, "discount");
							tempFlightDtl.childFare.ei = getJsonStringByKey(tempJsonObject03, "ei");

							tempFlightDtl.childFare.canChangeTimes = getJsonStringByKey(tempJsonObject03, "canChangeTimes");
							tempFlightDtl.childFare.upgradable = getJsonStringByKey(tempJsonObject03, "upgradable");	
							tempFlightDtl.childFare.refundable = getJsonStringByKey(tempJsonObject03, "refundable");
							tempFlightDtl.childFare.currencyType = getJsonStringByKey(tempJsonObject03, "currencyType");
							tempFlightDtl.childFare.baseCabin = getJsonStringByKey(tempJsonObject03, "baseCabin");
						}
						
						//  TaxType
						if (!tempJsonObject.isNull("airportTax")) {
							// All three tax objects share the TaxType shape of adult, child,
							// infant and currencyCode. Each is assigned only when its key is
							// present.
							tempJsonObject03 = tempJsonObject.getJSONObject("airportTax");
							tempFlightDtl.airportTax = new TaxType();
							tempFlightDtl.airportTax.adult = getJsonStringByKey(tempJsonObject03, "adult");
							tempFlightDtl.airportTax.child = getJsonStringByKey(tempJsonObject03, "child");
							tempFlightDtl.airportTax.infant = getJsonStringByKey(tempJsonObject03, "infant");
							tempFlightDtl.airportTax.currencyCode = getJsonStringByKey(tempJsonObject03, "currencyCode");
						}
						
						if (!tempJsonObject.isNull("fuelTax")) {
							tempJsonObject03 = tempJsonObject.getJSONObject("fuelTax");
							tempFlightDtl.fuelTax = new TaxType();
							tempFlightDtl.fuelTax.adult = getJsonStringByKey(tempJsonObject03, "adult");
							tempFlightDtl.fuelTax.child = getJsonStringByKey(tempJsonObject03, "child");
							tempFlightDtl.fuelTax.infant = getJsonStringByKey(tempJsonObject03, "infant");
							tempFlightDtl.fuelTax.currencyCode = getJsonStringByKey(tempJsonObject03, "currencyCode");
						}
						
						if (!tempJsonObject.isNull("otherTax")) {
							tempJsonObject03 = tempJsonObject.getJSONObject("otherTax");
							tempFlightDtl.otherTax = new TaxType();
							tempFlightDtl.otherTax.adult = getJsonStringByKey(tempJsonObject03, "adult");
							tempFlightDtl.otherTax.child = getJsonStringByKey(tempJsonObject03, "child");
							tempFlightDtl.otherTax.infant = getJsonStringByKey(tempJsonObject03, "infant");
							tempFlightDtl.otherTax.currencyCode = getJsonStringByKey(tempJsonObject03, "currencyCode");
						}
						
						// The detail is added after all its optional fare and tax blocks are read.
						flightDtlResponse.flightDtls.add(tempFlightDtl);
					}
				}
				
				// The four price blocks sit outside the "dtls" check, so they are parsed even when
				// "dtls" is absent. Each reads salePrice and three tax amounts into a PriceBean.
				if (!jsonObject.isNull("price")) {
					tempJsonObject = jsonObject.getJSONObject("price");
					flightDtlResponse.price = new PriceBean();
					flightDtlResponse.price.salePrice = getJsonStringByKey(tempJsonObject, "salePrice");
					flightDtlResponse.price.airportTax = getJsonStringByKey(tempJsonObject, "airportTax");
					flightDtlResponse.price.fuelTax = getJsonStringByKey(tempJsonObject, "fuelTax");
					flightDtlResponse.price.otherTax = getJsonStringByKey(tempJsonObject, "otherTax");
				}
				
				if (!jsonObject.isNull("childPrice")) {
					tempJsonObject = jsonObject.getJSONObject("childPrice");
					flightDtlResponse.childPrice = new PriceBean();
					flightDtlResponse.childPrice.salePrice = getJsonStringByKey(tempJsonObject, "salePrice");
					flightDtlResponse.childPrice.airportTax = getJsonStringByKey(tempJsonObject, "airportTax");
					flightDtlResponse.childPrice.fuelTax = getJsonStringByKey(tempJsonObject, "fuelTax");
					flightDtlResponse.childPrice.otherTax = getJsonStringByKey(tempJsonObject, "otherTax");
				}
				
				if (!jsonObject.isNull("returnPrice")) {
					tempJsonObject = jsonObject.getJSONObject("returnPrice");
					flightDtlResponse.returnPrice = new PriceBean();
					flightDtlResponse.returnPrice.salePrice = getJsonStringByKey(tempJsonObject, "salePrice");
					flightDtlResponse.returnPrice.airportTax = getJsonStringByKey(tempJsonObject, "airportTax");
					flightDtlResponse.returnPrice.fuelTax = getJsonStringByKey(tempJsonObject, "fuelTax");
					flightDtlResponse.returnPrice.otherTax = getJsonStringByKey(tempJsonObject, "otherTax");
				}
				
				if (!jsonObject.isNull("returnChildPrice")) {
					tempJsonObject = jsonObject.getJSONObject("returnChildPrice");
					flightDtlResponse.returnChildPrice = new PriceBean();
					flightDtlResponse.returnChildPrice.salePrice = getJsonStringByKey(tempJsonObject, "salePrice");
					flightDtlResponse.returnChildPrice.airportTax = getJsonStringByKey(tempJsonObject, "airportTax");
					flightDtlResponse.returnChildPrice.fuelTax = getJsonStringByKey(tempJsonObject, "fuelTax");
					flightDtlResponse.returnChildPrice.otherTax = getJsonStringByKey(tempJsonObject, "otherTax");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flightDtlResponse;
	}
	
	// jsonObject解析为字符串，若为null则返回""空字符串。若为""则返回“”。
	public static String getJsonStringByKey(JSONObject jsonObject, String key){
		// Never returns null, so callers can call string methods on the result without checks. A
		// missing key, JSON null, "null", "(null)" or a getString failure all give "".
		String returnStr = "";
		
		if(jsonObject.isNull(key)){
			returnStr = "";
		}else {
			try {
				// A JSONException from getString is caught below and turned into "".
				String srclStr = jsonObject.getString(key);
				// noNull also blanks the literal text "null" or "(null)" stored as a string value.
				returnStr = noNull(srclStr);
			} catch (JSONException e) {
				returnStr = "";
				e.printStackTrace();
			}
		}
		return returnStr;
	}
	
	// jsonObject解析为字符串，若为null则返回defaultStr字符串。
	public static String getJsonStringByKey(JSONObject jsonObject, String key, String defaultStr){
		// The default holds for a missing key, a JSON null, and a getString failure, because
		// returnStr keeps it. The text "null" still becomes "", not the default. For example, key
		// absent with default "0" gives "0", but "null" gives "".
		String returnStr = defaultStr;
		
		if(jsonObject.isNull(key)){
			returnStr = defaultStr;
			// Returns at once, which gives the same value as falling through to the final return.
			return defaultStr;
		}else {
			try {
				String srclStr = jsonObject.getString(key);
				returnStr = noNull(srclStr);
			} catch (JSONException e) {
				// On failure returnStr still holds defaultStr, so the default is what gets
				// returned.
				e.printStackTrace();
			}
		}
		return returnStr;
	}
	
	// 字符串空指针处理。
	public static String noNull(String srcString) {
		// Maps null to "" and passes every other string through except two literal null spellings.
		// For example, null gives "", "(null)" gives "", and "0" gives "0".
		String returnStr = "";
		if(srcString == null){
			returnStr = "";		
		}else if (srcString.equals("null") || srcString.equals("(null)")) {
			returnStr = "";
		} else {
			returnStr = srcString;
		}
		return returnStr;
	}
}

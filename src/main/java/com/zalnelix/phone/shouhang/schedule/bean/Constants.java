/*
 * Shared request action names and flight REST endpoint URLs.
 */
package com.zalnelix.phone.shouhang.schedule.bean;

import com.zalnelix.phone.shouhang.util.ServerConfig;

public class Constants {
	/** 查询机场 */
	public static final String SEARCH_AIRPORT = "searchAirport";
	/** 机票搜索 */
	public static final String SEARCH_FLIGHT = "searchFlight";
	/** 机票搜索(往返) */
	public static final String SEARCH_RETURN_FLIGHT = "searchReturnFlight";
	/** 查询价格 ，订阅价格变化 */
	public static final String SEARCH_FLIGHT_DTL = "searchFlightDtl";
	/** 比较价格，选择订座 */
	public static final String SEARCH_COMPARE_PRICE = "comparePrice";
	/** 填写订单预览 */
	public static final String SEARCH_BOOK_FLIGHT = "bookFlight";
	/** 机票接口一级目录 */
	public static final String FLIGHT_URL = ServerConfig.ROOT_SERVER_URL_HEAD
			+ ServerConfig.ROOT_SERVER_URL + "/cai/rest/flight/";
	/** 优惠券urlString */
	public static final String GET_COUPONS = FLIGHT_URL + "getCoupons";
	/** 保险urlString */
	public static final String GET_INSURES = FLIGHT_URL+"insureProducts";
}

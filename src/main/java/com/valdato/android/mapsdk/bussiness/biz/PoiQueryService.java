/*
 * Builds the POI detail and POI list requests and hands each one to
 * NetworkRequestAPI.getDataFromURLWithQueryData as a GET, with the response going to the caller's
 * AsyncHttpResponseHandler. The detail methods send a single poiId parameter. The filter method
 * copies each non-empty filter field into the parameter map. The path method sends a URL supplied
 * by the caller and no map. In every case NetworkRequestAPI then adds sdkVersion, appId, ts and
 * token. The class keeps no state.
 */
package com.valdato.android.mapsdk.bussiness.biz;

import android.util.Log;

import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.bussiness.model.PoiData;
import com.valdato.android.mapsdk.bussiness.model.PoiSearchFilter;
import com.valdato.android.mapsdk.bussiness.util.NetworkRequestAPI;

import java.util.HashMap;

/**
 * 根据关键字搜索POI信息的Service类
 *
 *
 */
public class PoiQueryService {

	/**
	 * 根据POI信息搜索
	 * 
	 * @param poiData
	 * @param callBack
	 *            作为回调接口类
	 */
	public static void poiDetailWithData(PoiData poiData,
			AsyncHttpResponseHandler callBack) {
		// The poi's id goes as the signed parameter poiId, as poiDetailWithId sends it.
		poiDetailWithId(poiData.getId(), callBack);
	}

	/**
	 * 根据POIId搜索
	 * 
	 * @param poiId
	 * @param callBack
	 *            作为回调接口类
	 */
	public static void poiDetailWithId(String poiId,
			AsyncHttpResponseHandler callBack) {
		// This is the fixed detail endpoint with no query string; the query is built later from
		// the map.
		String url = "http://sdk.poiservice.example//poi.html";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// A null poiId is still put into the map under the poiId key.
		hashMap.put("poiId", poiId);
		NetworkRequestAPI.getDataFromURLWithQueryData(url, hashMap,
				NetworkRequestAPI.METHOD_GET, callBack);
	}

	/**
	 * 根据POI过滤器配置搜索
	 * 
	 * @param searchFilter
	 *            过滤器配置
	 * @param callBack
	 *            作为回调接口
	 */
	public static void poiListWithSearchFilter(PoiSearchFilter searchFilter,
			AsyncHttpResponseHandler callBack) {

		// The string assembled here is only written to the log. The request itself goes to the
		// bare list endpoint with the map built further down.
		String url = null;

		if (searchFilter != null && !"".equals(searchFilter)) {
			// Null fields appear as literal text in the logged URL. For example, keyword "gate"
			// with every other field null logs as
			// "...pois.html?keyword=gate&area=null&floor=null...".
			url = "http://sdk.poiservice.example//pois.html?keyword="
					+ searchFilter.getKeyword() + "&area="
					+ searchFilter.getArea() + "&floor="
					+ searchFilter.getFloor() + "&terminal="
					+ searchFilter.getTerminal() + "&airport="
					+ searchFilter.getAirport() + "&orderBy="
					+ searchFilter.getOrderBy() + "&majCategory="
					+ searchFilter.getMajCategory() + "&subCategory="
					+ searchFilter.getSubCategory() + "&pageIndex="
					+ searchFilter.getPageIndex() + "&pageSize="
					+ searchFilter.getPageSize() + "&airport="
					+ searchFilter.getAirport();
		}

		Log.i("info", "url=" + url);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// With a null filter the map stays empty, and the request still goes out carrying only the
		// common signed parameters.
		if (searchFilter != null) {
		// Each field is added only when it is non-null and non-empty, so blank filter values are
		// left out of the request instead of being sent as empty parameters.
		if ((searchFilter.getKeyword() != null) && !"".equals(searchFilter.getKeyword())) {
			hashMap.put("keyword", searchFilter.getKeyword());
		}
		if ((searchFilter.getArea() != null) && !"".equals(searchFilter.getArea())) {
			hashMap.put("area", searchFilter.getArea());
		}
		if ((searchFilter.getFloor() != null)	&& !"".equals(searchFilter.getFloor())) {
			hashMap.put("floor", searchFilter.getFloor());
		}
		if ((searchFilter.getTerminal() != null) && !"".equals(searchFilter.getTerminal())) {
			hashMap.put("terminal", searchFilter.getTerminal());
		}
		if ((searchFilter.getAirport() != null) && !"".equals(searchFilter.getAirport())) {
			hashMap.put("airport", searchFilter.getAirport());
		}
		if ((searchFilter.getOrderBy() != null) && !"".equals(searchFilter.getOrderBy())) {
			hashMap.put("orderBy", searchFilter.getOrderBy());
		}
		if ((searchFilter.getMajCategory() != null) && !"".equals(searchFilter.getMajCategory())) {
			hashMap.put("majCategory", searchFilter.getMajCategory());
		}
		if ((searchFilter.getSubCategory() != null) && !"".equals(searchFilter.getSubCategory())) {
			hashMap.put("subCategory", searchFilter.getSubCategory());
		}
		// The paging values are strings and are passed through unchanged, with no numeric check.
		if ((searchFilter.getPageIndex() != null) && !"".equals(searchFilter.getPageIndex())) {
			hashMap.put("pageIndex", searchFilter.getPageIndex());
		}
		if ((searchFilter.getPageSize() != null) && !"".equals(searchFilter.getPageSize())) {
			hashMap.put("pageSize", searchFilter.getPageSize());
		}
		}
		// NetworkRequestAPI adds sdkVersion, appId, ts and token to this same map before sending,
		// so the map changes after this call.
		NetworkRequestAPI.getDataFromURLWithQueryData("http://sdk.poiservice.example//pois.html", hashMap,
				NetworkRequestAPI.METHOD_GET, callBack);
	}

	/**
	 * The caller's path is used whole as the request URL. The null map makes NetworkRequestAPI
	 * create a new one that holds only the common signed parameters.
	 */
	public static void poiListWithSearchPath(String searchPath,
			AsyncHttpResponseHandler callBack) {
		NetworkRequestAPI.getDataFromURLWithQueryData(searchPath, null,
				NetworkRequestAPI.METHOD_GET, callBack);
	}
}

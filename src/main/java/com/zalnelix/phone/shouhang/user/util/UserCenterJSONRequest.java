/*
 * Turns JSON response strings from the user-centre service into bean objects and lists. Every
 * parser returns null for a null or empty string and reads the top-level "code". Most then return
 * null unless the code is "1000". List payloads are turned back into text and handed to Gson to
 * fill a bean array, which is copied into an ArrayList. JSON errors are printed and swallowed, so
 * a missing key shows up as a null field or a null result instead of an exception.
 * rebuildCountryList post-processes a parsed country list.
 */
package com.zalnelix.phone.shouhang.user.util;

import com.google.gson.Gson;
import com.zalnelix.phone.shouhang.user.bean.AirLineBean;
import com.zalnelix.phone.shouhang.user.bean.BankBean;
import com.zalnelix.phone.shouhang.user.bean.ConsigneeBean;
import com.zalnelix.phone.shouhang.user.bean.ContactorBean;
import com.zalnelix.phone.shouhang.user.bean.CountryBean;
import com.zalnelix.phone.shouhang.user.bean.CreditCardBean;
import com.zalnelix.phone.shouhang.user.bean.MIleagerBean;
import com.zalnelix.phone.shouhang.user.bean.MResidenceBean;
import com.zalnelix.phone.shouhang.user.bean.NoProductBean;
import com.zalnelix.phone.shouhang.user.bean.NoProductMainBean;
import com.zalnelix.phone.shouhang.user.bean.PassengerBean;
import com.zalnelix.phone.shouhang.user.bean.ReturnPointBean;
import com.zalnelix.phone.shouhang.user.bean.ReturnQueryPointsBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析用户中心实体的json字段
 */
public class UserCenterJSONRequest {

	
	/**
	 * 获取积分卡信息
	 * @param response
	 * @return
	 */
	public static MIleagerBean getMileagerFromJson(String response) {
		// Returns null for null or empty input, an unparsable response or a missing pointRecord;
		// the code is not checked against "1000".
		MIleagerBean mileager = null;
		if (null == response || response.equals("")) {
			return mileager;
		}
		mileager = new MIleagerBean();
		JSONObject jsons = null;
		String code = null;
		JSONObject pointRecord = null;
		// If "code" is missing, getString throws before pointRecord is read, so the method then
		// returns null as well.
		try {
			jsons = new JSONObject(response);
			code = jsons.getString("code");
			pointRecord = jsons.getJSONObject("pointRecord");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		mileager.code = code;
		if (pointRecord == null) {
			// The bean created above is dropped here, so the code just stored is lost too.
			return null;
		}
		// Fields are read in order, and the first missing one ends the block: it and every later
		// field stay unset, while earlier fields keep their values.
		try {
			mileager.airlinePoints = pointRecord.getString("airlinePoints");
			mileager.balance = pointRecord.getString("balance");
			mileager.cardNo = pointRecord.getString("cardNo");
			mileager.expireDate = pointRecord.getString("expireDate");
			mileager.expirePoints = pointRecord.getString("expirePoints");
			mileager.grade = pointRecord.getString("grade");
			mileager.notAirlinePoints = pointRecord
					.getString("notAirlinePoints");
			mileager.otherPoints = pointRecord.getString("otherPoints");
			mileager.upgradePoints = pointRecord.getString("upgradePoints");
			mileager.upgradeSegments = pointRecord.getString("upgradeSegments");

		} catch (JSONException e) {

			e.printStackTrace();
		}

		
		return mileager;

	}

	/**
	 * 解析旅客信息json
	 */
	
	public static ArrayList<PassengerBean> getPassengerInfoFromJSON(
			String response) {
		// Returns null for null or empty input, an unparsable response, a code other than "1000",
		// or a missing passengers array.
		ArrayList<PassengerBean> passengerInfo = null;
		if (response == null || response.equals("")) {
			return passengerInfo;
		}
		passengerInfo = new ArrayList<PassengerBean>();
		JSONObject jsons = null;
		String code = null;
		String passengerlist = null;
		try {
			jsons = new JSONObject(response);
			code = jsons.getString("code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// When parsing fails, code stays null and the method returns here, so jsons is never null
		// below.
		if (!"1000".equals(code)) {
			return null;
		}
		// The array is turned back into text so Gson can map it onto PassengerBean[]. If the key
		// is missing, the text stays null and Gson returns null, which the check below catches.
		try {
			passengerlist = jsons.getJSONArray("passengers").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Gson gsonweather = new Gson();
		PassengerBean[] temp = gsonweather.fromJson(passengerlist,
				PassengerBean[].class);
		if (temp == null) {
			return null;
		}
		// An empty array yields an empty list, not null.
		for (int i = 0; i < temp.length; i++) {
			passengerInfo.add(temp[i]);
		}
		return passengerInfo;
	}

	public static ArrayList<ContactorBean> getContactorInfoFromJSON(
			String response) {
		// Same flow as the passenger parser, reading the contactors array into ContactorBean
		// objects.
		ArrayList<ContactorBean> contactorInfo = null;
		if (response == null || response.equals("")) {
			return contactorInfo;
		}
		contactorInfo = new ArrayList<ContactorBean>();
		JSONObject jsons = null;
		String code = null;
		String passengerlist = null;
		try {
			jsons = new JSONObject(response);
			code = jsons.getString("code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (!"1000".equals(code)) {
			return null;
		}
		try {
			passengerlist = jsons.getJSONArray("contactors").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Gson gsonweather = new Gson();
		ContactorBean[] temp = gsonweather.fromJson(passengerlist,
				ContactorBean[].class);
		if (temp == null) {
			return null;
		}
		for (int i = 0; i < temp.length; i++) {
			contactorInfo.add(temp[i]);
		}
		return contactorInfo;
	}

	public static ArrayList<ConsigneeBean> getConsigneInfoFromJSON(
			String response) {
		// Same flow as the passenger parser, for the consignees array.
		ArrayList<ConsigneeBean> consignInfo = null;
		if (response == null || response.equals("")) {
			return consignInfo;
		}
		consignInfo = new ArrayList<ConsigneeBean>();
		JSONObject jsons = null;
		String code = null;
		String consignelist = null;
		try {
			jsons = new JSONObject(response);
			code = jsons.getString("code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (!"1000".equals(code)) {
			return null;
		}
		try {
			consignelist = jsons.getJSONArray("consignees").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Gson gsonweather = new Gson();
		ConsigneeBean[] temp = gsonweather.fromJson(consignelist,
				ConsigneeBean[].class);
		if (temp == null) {
			return null;
		}
		for (int i = 0; i < temp.length; i++) {
			consignInfo.add(temp[i]);
		}
		return consignInfo;
	}

	public static ArrayList<CreditCardBean> getCardInfoFromJSON(String response) {
		// Same flow, for the creditCards array mapped to CreditCardBean.
		ArrayList<CreditCardBean> cardInfo = null;
		if (response == null || response.equals("")) {
			return cardInfo;
		}
		cardInfo = new ArrayList<CreditCardBean>();
		JSONObject jsons = null;
		String code = null;
		String consignelist = null;
		try {
			jsons = new JSONObject(response);
			code = jsons.getString("code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (!"1000".equals(code)) {
			return null;
		}
		try {
			consignelist = jsons.getJSONArray("creditCards").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Gson gsonweather = new Gson();
		CreditCardBean[] temp = gsonweather.fromJson(consignelist,
				CreditCardBean[].class);
		if (temp == null) {
			return null;
		}
		for (int i = 0; i < temp.length; i++) {
			cardInfo.add(temp[i]);
		}
		return cardInfo;
	}

	public static ArrayList<MResidenceBean> getResidenceFromJSON(String response) {
		// Same flow, for the residences array mapped to MResidenceBean.
		ArrayList<MResidenceBean> residence = null;
		if (response == null || response.equals("")) {
			return residence;
		}
		residence = new ArrayList<MResidenceBean>();
		JSONObject jsons = null;
		String code = null;
		String consignelist = null;
		try {
			jsons = new JSONObject(response);
			code = jsons.getString("code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (!"1000".equals(code)) {
			return null;
		}
		try {
			consignelist = jsons.getJSONArray("residences").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Gson gsonweather = new Gson();
		MResidenceBean[] temp = gsonweather.fromJson(consignelist,
				MResidenceBean[].class);
		if (temp == null) {
			return null;
		}
		for (int i = 0; i < temp.length; i++) {
			residence.add(temp[i]);
		}
		return residence;
	}

	public static ArrayList<CountryBean> getCountrylistFromJSON(String response) {
		// Same flow, for the countrys array; the extra check below returns null before Gson runs
		// when the array was not found.
		ArrayList<CountryBean> countrylist = null;
		if (response == null || response.equals("")) {
			return countrylist;
		}
		countrylist = new ArrayList<CountryBean>();
		JSONObject jsons = null;
		String code = null;
		String countrylists = null;
		try {
			jsons = new JSONObject(response);
			code = jsons.getString("code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (!"1000".equals(code)) {
			return null;
		}
		try {
			countrylists = jsons.getJSONArray("countrys").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null == countrylists || countrylists.equals("")) {
			return null;
		}
		Gson gsonweather = new Gson();
		CountryBean[] temp = gsonweather.fromJson(countrylists,
				CountryBean[].class);
		if (temp == null) {
			return null;
		}
		for (int i = 0; i < temp.length; i++) {
			countrylist.add(temp[i]);
		}
		return countrylist;
	}

	public static ArrayList<AirLineBean> getAirLinelistFromJSON(String response) {
		// Same flow, reading the array under the key list into AirLineBean objects.
		ArrayList<AirLineBean> airlinelist = null;
		if (response == null || response.equals("")) {
			return airlinelist;
		}
		airlinelist = new ArrayList<AirLineBean>();
		JSONObject jsons = null;
		String code = null;
		String countrylists = null;
		try {
			jsons = new JSONObject(response);
			code = jsons.getString("code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (!"1000".equals(code)) {
			return null;
		}
		try {
			countrylists = jsons.getJSONArray("list").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null == countrylists || countrylists.equals("")) {
			return null;
		}
		Gson gsonweather = new Gson();
		AirLineBean[] temp = gsonweather.fromJson(countrylists,
				AirLineBean[].class);
		if (temp == null) {
			return null;
		}
		for (int i = 0; i < temp.length; i++) {
			airlinelist.add(temp[i]);
		}
		return airlinelist;
	}
	public static ArrayList<BankBean> getBanklistFromJSON(String response) {
		// Same flow, reading the constants array into BankBean objects.
		ArrayList<BankBean> banklist = null;
		if (response == null || response.equals("")) {
			return banklist;
		}
		banklist = new ArrayList<BankBean>();
		JSONObject jsons = null;
		String code = null;
		String countrylists = null;
		try {
			jsons = new JSONObject(response);
			code = jsons.getString("code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (!"1000".equals(code)) {
			return null;
		}
		try {
			countrylists = jsons.getJSONArray("constants").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null == countrylists || countrylists.equals("")) {
			return null;
		}
		Gson gsonweather = new Gson();
		BankBean[] temp = gsonweather.fromJson(countrylists,
				BankBean[].class);
		if (temp == null) {
			return null;
		}
		for (int i = 0; i < temp.length; i++) {
			banklist.add(temp[i]);
		}
		return banklist;
	}

	/**
	 * 获取积分记录数据
	 * @param response
	 * @return
	 */
	public static NoProductMainBean getNoticetlistFromJSON(String response) {
		// Unlike the list parsers, any parsed response gives a bean. A code other than "1000"
		// returns it with only code and message set, and optString turns missing paging values
		// into empty strings.
		String code = null;
		String currentPoints = null;
		String errorCode = null;
		String pageSize = null;
		String pageNo = null;
		String countRec = null;
		String recordCount = null;
		String results = null;
		JSONObject dTORewardResult = null;
		
		NoProductMainBean mainbean = null;

		if (response == null || response.equals("")) {
			return mainbean;
		}
		mainbean = new NoProductMainBean();
		JSONObject jsons = null;
		try {
			jsons = new JSONObject(response);
			code = jsons.optString("code");
			String message = jsons.optString("message");

			mainbean.code = code;
			mainbean.message = message;
			if(!"1000".equals(code)){
				return mainbean;
			}
			dTORewardResult = jsons.optJSONObject("dTORewardResult");
			// optJSONObject returns null when the key is missing, and the bean is then returned
			// with only its code and message.
			if (dTORewardResult == null) {
				return mainbean;
			}
			currentPoints = dTORewardResult.optString("currentPoints");
			errorCode = dTORewardResult.optString("errorCode");
			pageSize = dTORewardResult.optString("pageSize");
			pageNo = dTORewardResult.optString("pageNo");
			countRec = dTORewardResult.optString("countRec");
			recordCount = dTORewardResult.optString("recordCount");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// A missing results array leaves results null, and the bean is then returned below with
		// its paging values but no results list.
		try {
			results = dTORewardResult.getJSONArray("results").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mainbean.code = code;
		mainbean.currentPoints = currentPoints;
		mainbean.errorCode = errorCode;
		mainbean.pageSize = pageSize;
		mainbean.pageNo = pageNo;
		mainbean.countRec = countRec;
		mainbean.recordCount = recordCount;

		if (null == results || results.equals("")) {
			return mainbean;
		}
		ArrayList<NoProductBean> beantemp = new ArrayList<NoProductBean>();
		Gson gsonweather = new Gson();
		NoProductBean[] temp = gsonweather.fromJson(results,
				NoProductBean[].class);
		// temp is null only if Gson yields null for the text, and results is then cleared
		// explicitly.
		if (temp == null) {
			mainbean.results=null;
			return mainbean;
		}
		for (int i = 0; i < temp.length; i++) {
			beantemp.add(temp[i]);
		}
		
		mainbean.results = beantemp;
		return mainbean;
	}

	/**
	 *  查询返点明细
	 */
	public static ReturnQueryPointsBean getReturnQueryPointsFromJSON(String response) {

		// Returns null for null or empty input or a code other than "1000". Otherwise it returns a
		// bean whose header fields and list reflect how far parsing got.
		ReturnQueryPointsBean mainbean = null;

		if (null == response || response.equals("")) {
			return mainbean;
		}
		mainbean = new ReturnQueryPointsBean();
		JSONObject jsons = null;
		JSONObject returnQueryPointsBean = null;
		String code = null;
		String curentPoints = null;
		String airlines = null;
		String orgCity = null;
		String dstCity = null;
		String returnPointBeans = null;
		ArrayList<ReturnPointBean> returnPointlist = new ArrayList<ReturnPointBean>();
		// One try block reads code, the nested object and its four strings in order, so a missing
		// nested field leaves it and every later one null while code is already set.
		try {
			jsons = new JSONObject(response);
			code = jsons.getString("code");
			returnQueryPointsBean = jsons.getJSONObject("returnQueryPointsBean");
			curentPoints = returnQueryPointsBean.getString("curentPoints");
			airlines = returnQueryPointsBean.getString("airlines");
			orgCity = returnQueryPointsBean.getString("orgCity");
			dstCity = returnQueryPointsBean.getString("dstCity");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (!"1000".equals(code)) {
			return null;
		}
		try {
			// returnQueryPointsBean is null if it was missing, and the list is then left unset.
			returnPointBeans = returnQueryPointsBean == null ? null
					: returnQueryPointsBean.getJSONArray("returnPointBeans").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mainbean.code = code;
		mainbean.curentPoints = curentPoints;
		mainbean.airlines = airlines;
		mainbean.orgCity = orgCity;
		mainbean.dstCity = dstCity;

		// Without the array, the bean is returned with its header fields and no list.
		if (null == returnPointBeans || returnPointBeans.equals("")) {
			return mainbean;
		}
		Gson gsonweather = new Gson();
		ReturnPointBean[] temp = gsonweather.fromJson(returnPointBeans, ReturnPointBean[].class);
		// A null Gson result clears returnPointList; otherwise it receives the filled list.
		if (null == temp) {
			mainbean.returnPointList=null;
			return mainbean;
		}
		for (int i = 0; i < temp.length; i++) {
			returnPointlist.add(temp[i]);
		}

		mainbean.returnPointList = returnPointlist;
		return mainbean;
	}


      /**
       * Before each entry whose countryFirstLetter differs from the last non-null letter seen,
       * inserts a marker CountryBean built with "+" and that letter; entries with a null letter
       * are copied without a marker. Example: letters A, A, B give marker A, A, A, marker B, B.
       * Input is expected grouped by letter, since A, B, A would give A a second marker.
       * countryBeans must not be null.
       */
      public static ArrayList<CountryBean> rebuildCountryList(ArrayList<CountryBean> countryBeans) {
            ArrayList<CountryBean> resultCountryBeans = new ArrayList<CountryBean>();
              // Starts as "+" so the first non-null letter always gets a marker, unless that
              // letter is itself "+".
              String firstLetter = "+";
               for (CountryBean countryBean : countryBeans) {
                      if (countryBean.countryFirstLetter != null && !firstLetter.equals(countryBean.countryFirstLetter)) {
                              firstLetter = countryBean.countryFirstLetter;
                             resultCountryBeans.add(new CountryBean("+", "", "", firstLetter, ""));
                          resultCountryBeans.add(countryBean);
                       } else {
                            resultCountryBeans.add(countryBean);
                   }
              }
              return resultCountryBeans;
      }
}

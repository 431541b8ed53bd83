/*
 * Adds a load-more footer under a list of POI entries and appends each further page the server
 * returns. AddFoot finds the footer's load text, progress view and extra label, attaches the
 * footer only when the starting list is long enough, and installs a BusinessMerchantAdapter over
 * that list. It must run before loadMoreData or removeFoot, which use the views and adapter it
 * stores. A footer click calls loadMoreData, which sends the shared search filter with the current
 * page number, and its handler parses the reply with getPoiList, appends the items and resets the
 * footer.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.bussiness.biz.PoiQueryService;
import com.valdato.android.mapsdk.bussiness.model.PoiCategory;
import com.valdato.android.mapsdk.bussiness.model.PoiData;
import com.valdato.android.mapsdk.bussiness.model.PoiSearchFilter;
import com.valdato.android.mapsdk.bussiness.model.TheLocation;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.ShowInfoUtils;
import com.valdato.android.mapsdk.encode.Encryption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTxNextPage {
	ListView mListView;
	Context mcontext;
	LinearLayout mLinearLayout;
	TextView textView,nouseTx;
	LinearLayout loading;
	String path; 
	String path_list;
	/**
	 * Next page to request. It starts at 2, so the first footer click asks for pageIndex 2; the
	 * click handler raises it after each request and onFailure lowers it again.
	 */
	private int page = 2;
	private String theLocation,category,terminalId,airportName,terminalName,floorName;
	
	private String locationName,airportCode,longitude,floorId,airportId,latitude;
	/**
	 * Page metadata and raw item text from the latest parsed response. These are not reset between
	 * calls, so a response without pageTotal, pageSize or pageIndex keeps the value from an
	 * earlier one.
	 */
	private String primary,sub,pageTotal,pageSize,pageIndex,itemsString;
	private int total;
	private PoiSearchFilter poiSearchFilter;
	List<PoiData> mlist;
	public MyTxNextPage( Context context,LinearLayout linearLayout,ListView listView,List<PoiData> list,String pathString,PoiSearchFilter poiSearchFilter){
		mLinearLayout=linearLayout;
		mListView=listView;
		mlist=list;
		path=pathString;
		mcontext=context;
		this.poiSearchFilter=poiSearchFilter;
	}

	
	public void AddFoot(){
		textView=(TextView) mLinearLayout.findViewById(ResourceUtil.getId(mcontext, "tv_load"));

		loading=(LinearLayout) mLinearLayout.findViewById(ResourceUtil.getId(mcontext, "loading"));
		nouseTx=(TextView) mLinearLayout.findViewById(ResourceUtil.getId(mcontext, "nouse_id"));
		
		nouseTx.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		// The footer and its click handler are added only for a starting list of 10 or more items;
		// a shorter list gets the adapter but no load-more footer.
		if (mlist.size() >= 10) {
			mListView.addFooterView(mLinearLayout, null, false);
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hides the load text and shows the progress view while the request runs;
					// onSuccess and onFailure both restore them.
					loading.setVisibility(View.VISIBLE);
					textView.setVisibility(View.GONE);
					nouseTx.setVisibility(View.GONE);
					loadMoreData();
					// Runs after loadMoreData has already copied page into the filter, so the
					// request uses the old value. Example: with page 2 the click requests page 2
					// and leaves page at 3; if that request fails, onFailure sets it back to 2.
					page++;

				}
			});
			
		}
		// The adapter wraps mlist, and loadMoreData appends to it through busaAdapter, so AddFoot
		// must run before any load.
		busaAdapter= new BusinessMerchantAdapter(mlist,mcontext,mListView);
		mListView.setAdapter(busaAdapter);
	}
	
	private BusinessMerchantAdapter busaAdapter;
	
	/**
	 * Expects result to hold rsObject, which holds the page fields and an items array. Returns
	 * null if parsing fails before the list is created; if a later item fails, the JSONException
	 * is printed and the items added so far are returned.
	 */
	protected ArrayList<PoiData> getPoiList(String content) {
		ArrayList<PoiData> poilArrayList = null;
		try {
			JSONObject jsob=new JSONObject(content);
			String result=jsob.getString("result");
			JSONObject jsob2=new JSONObject(result);
			String rsObject=jsob2.getString("rsObject");
			JSONObject job=new JSONObject(rsObject);
			poilArrayList = new ArrayList<PoiData>();
			if (job!=null && job.has("pageTotal")) {
				pageTotal=job.getString("pageTotal");
			}
			
			if (job!=null && job.has("pageSize")) {
				pageSize=job.getString("pageSize");
			}
			if (job!=null && job.has("pageIndex")) {
				pageIndex=job.getString("pageIndex");
			}
			itemsString="[]";
			if (job!=null && job.has("items")) {
				itemsString=job.getString("items");
			}
			// If items is absent, the response has no items.
			JSONArray jsonArray=new JSONArray(itemsString);
			for (int j = 0; j < jsonArray.length(); j++) {
				// Per-item values start as null, so a key missing from an item stays null in its
				// PoiData.
				String id=null,icon=null,title=null,area=null,numStar=null,promotion=null,thumb=null;
				JSONObject itemObj=(JSONObject) jsonArray.get(j);
				if (itemObj!=null && itemObj.has("id")) {
					id=itemObj.getString("id");
				}
				if (itemObj!=null && itemObj.has("icon")) {
					icon=itemObj.getString("icon");
				}
				if (itemObj!=null && itemObj.has("title")) {
					title=itemObj.getString("title");
				}
				if (itemObj!=null && itemObj.has("area")) {
					area=itemObj.getString("area");
				}
				if (itemObj!=null && itemObj.has("numStar")) {
					numStar=itemObj.getString("numStar");
				}
				if (itemObj!=null && itemObj.has("promotion")) {
					promotion=itemObj.getString("promotion");
				}
				if (itemObj!=null && itemObj.has("thumb")) {
					thumb=itemObj.getString("thumb");
				}
				PoiData pdPoiData=new PoiData();
				
				pdPoiData.setPageTotal(pageTotal);
				pdPoiData.setPageSize(pageSize);
				pdPoiData.setPageIndex(pageIndex);
				pdPoiData.setId(id);
				pdPoiData.setIcon(icon);
				pdPoiData.setTitle(title);
				pdPoiData.setArea(area);
				pdPoiData.setNumStar(numStar);
				pdPoiData.setPromotion(promotion);
				pdPoiData.setThumb(thumb);
				// theLocation and category are fields too, so they are cleared for each item
				// and an item without them gets null.
				theLocation=null;
				category=null;
				if (itemObj!=null && itemObj.has("location")) {
					theLocation=itemObj.getString("location");
				}
				if (itemObj!=null && itemObj.has("category")) {
					category=itemObj.getString("category");
				}
				// Parsed only when non-empty; primary and sub otherwise stay null.
				primary=null;
				sub=null;
				// Once category is non-empty, both sub and primary must exist. For example,
				// category {"primary":"x"} makes getString("sub") throw, which ends the loop at
				// that item.
				if (category!=null && !"".equals(category)) {
					JSONObject cateObj=new JSONObject(category);
					sub=cateObj.getString("sub");
					primary=cateObj.getString("primary");
				}
				PoiCategory cate=new PoiCategory();
				cate.setPrimary(primary);
				cate.setSub(sub);
				pdPoiData.setCategory(cate);
				terminalId=null;airportName=null;terminalName=null;floorName=null;locationName=null;
				airportCode=null;longitude=null;latitude=null;floorId=null;airportId=null;
				if (theLocation!=null && !"".equals(theLocation)) {
					JSONObject locaObj=new JSONObject(theLocation);
					if (locaObj!=null && locaObj.has("terminalId")) {
						terminalId=locaObj.getString("terminalId");
					}
					if (locaObj!=null && locaObj.has("airportName")) {
						airportName=locaObj.getString("airportName");
					}
					if (locaObj!=null && locaObj.has("terminalName")) {
						terminalName=locaObj.getString("terminalName");
					}
					if (locaObj!=null && locaObj.has("floorName")) {
						floorName=locaObj.getString("floorName");
					}
					if (locaObj!=null && locaObj.has("locationName")) {
						locationName=locaObj.getString("locationName");
					}
					if (locaObj!=null && locaObj.has("airportCode")) {
						airportCode=locaObj.getString("airportCode");
					}
					if (locaObj!=null && locaObj.has("longitude")) {
						longitude=locaObj.getString("longitude");
					}
					if (locaObj!=null && locaObj.has("latitude")) {
						latitude=locaObj.getString("latitude");
					}
					if (locaObj!=null && locaObj.has("floorId")) {
						floorId=locaObj.getString("floorId");
					}
					if (locaObj!=null && locaObj.has("airportId")) {
						airportId=locaObj.getString("airportId");
					}
				}
				// Each location field is cleared above, so a missing key leaves it null for this
				// item.
				TheLocation lTheLocation=new TheLocation();
				lTheLocation.setAirportId(airportId);
				lTheLocation.setTerminalName(terminalName);
				lTheLocation.setFloorId(floorId);
				lTheLocation.setFloorName(floorName);
				lTheLocation.setTerminalId(terminalId);
				lTheLocation.setLocationName(locationName);
				lTheLocation.setAirportCode(airportCode);
				lTheLocation.setLatitude(latitude);
				lTheLocation.setLongitude(longitude);
				lTheLocation.setAirportName(airportName);
				pdPoiData.setLocation(lTheLocation);
				
				
				poilArrayList.add(pdPoiData);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return poilArrayList;
	}
	
	public void loadMoreData(){

		path_list=path+"&pageIndex="+page+"&size=10";
		// The page number and a fixed size of 10 go into the shared poiSearchFilter, so that one
		// object carries the paging state into each request.
		poiSearchFilter.setPageIndex(page+"");
		poiSearchFilter.setPageSize("10");
		PoiQueryService.poiListWithSearchFilter(poiSearchFilter,new AsyncHttpResponseHandler(){

			private LinearLayout progressbarview;
			private ArrayList<PoiData> pd;
			@Override
			public void onSuccess(String content) {
				// Non-empty content goes through Encryption.getStringFormBase64 before parsing.
				// Null or empty content only shows a message and leaves pd null.
				if (content!=null&&!"".equals(content)) {
					String stringFormBase64 = Encryption.getStringFormBase64(content);
					pd = getPoiList(stringFormBase64);
					System.out.println(pd);
				}else{
					ShowInfoUtils.showNoUseInfo(mcontext, "服务器暂无数据！");
				}
				// no data or unparsable response: treat as an empty page
				if (pd == null) {
					pd = new ArrayList<PoiData>();
				}
				// A page with fewer than 10 items is taken as the last one, so the footer is
				// removed. For example, 7 appended items drop the footer, while 10 keep it for
				// another click.
				if (pd.size()<10){
					mListView.removeFooterView(mLinearLayout);
				}
				
				Log.e("aa", pd.size()+"");
				// The new items are appended to the adapter's list and the view is refreshed. Then
				// the footer returns to its idle state with the load text shown.
				busaAdapter.listAddAll(pd);
				busaAdapter.notifyDataSetChanged();
				textView.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				nouseTx.setVisibility(View.VISIBLE);

			}
			

			// On failure the load text is shown again and the page counter is stepped back,
			// so the same page can be requested again.
			@Override
			public void onFailure(Throwable error) {
				page--;
				textView.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				nouseTx.setVisibility(View.VISIBLE);
				ShowInfoUtils.showNoUseInfo(mcontext, "加载失败，请重试！");
			}
		});
		
	}
	
	
	
	/**
	 * Hides the three footer views and the footer layout without detaching it from the list. The
	 * view fields are set only in AddFoot, so that must run first.
	 */
	public void removeFoot(){
		textView.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		nouseTx.setVisibility(View.GONE);
		mLinearLayout.setVisibility(View.GONE);
	}
	
	
	public interface NextPage {
		void next(String url);
	}
	
}

/*
 * Loads shopping-area data from the server when the screen is created: one detail request for the
 * poi with id 4239, and one list request with an empty PoiSearchFilter. Both go through
 * PoiQueryService. Each asynchronous success handler Base64-decodes the reply with Encryption,
 * then hands it to a parser that reads the JSON object at result.rsObject into PoiData or
 * PoiDetail models, with nested category, location and business objects. An empty or null reply
 * only shows a notice. The one user action, doClick, opens a list popup anchored on the layout's
 * root view and reports the chosen index as text.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.biz.PoiQueryService;
import com.valdato.android.mapsdk.bussiness.model.Business;
import com.valdato.android.mapsdk.bussiness.model.PoiCategory;
import com.valdato.android.mapsdk.bussiness.model.PoiData;
import com.valdato.android.mapsdk.bussiness.model.PoiDetail;
import com.valdato.android.mapsdk.bussiness.model.PoiSearchFilter;
import com.valdato.android.mapsdk.bussiness.model.TheLocation;
import com.valdato.android.mapsdk.bussiness.util.PopupWindowsUtils;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.ShowInfoUtils;
import com.valdato.android.mapsdk.encode.Encryption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商圈入口页面
 */
public class BusinessMainActivity extends BaseActivity {

	/**
	 * Set to this activity in onCreate and passed to every ResourceUtil lookup and popup call.
	 */
	private Context context;
	/**
	 * Anchor view for the popup in doClick; found in initViews.
	 */
	private View parentView;
	/**
	 * Labels of the call-choice popup entries.
	 */
	private String[] items = new String[] { "新浪", "腾讯" };
	/**
	 * Replaced by a new list at the start of every parse; the parser returns this same reference.
	 */
	private ArrayList<PoiData> poilArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before setContentView, because the layout id lookup takes it.
		context = this;
		setContentView(ResourceUtil.getLayoutId(context,
				"palm360_activity_business_main"));
		// Runs after setContentView so that findViewById can see the inflated layout.
		initViews();
		initData();
		setListeners();
		
		PoiData poiData = new PoiData();
		// Only the id is set; it is the sole input the detail request receives here.
		poiData.setId("4239");
		getPoidData(poiData);//获取单个Poi的详情
		// Both requests are asynchronous, and this code does not fix which reply arrives first.
		getPoiList(new PoiSearchFilter());//获取某个商圈的pois列表，参数是搜索条件  PoiSearchFilter
	}
	/**
	 * 获取PoiData列表
	 * @param psFilter 搜索条件
	 */
	private void getPoiList(PoiSearchFilter psFilter) {
		// Sends the filter and handles the reply on the handler callbacks.
		PoiQueryService.poiListWithSearchFilter(psFilter,
				new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Only a non-empty reply is decoded and parsed; otherwise a no-data notice
						// is shown.
						if (content != null && !"".equals(content)) {
							// Passing a String selects the parsing overload of getPoiList rather
							// than this request method.
							ArrayList<PoiData> pd = getPoiList(Encryption.getStringFormBase64(content));
						
							//相关操作
							System.out.println(pd);
						} else {
							ShowInfoUtils.showNoUseInfo(BusinessMainActivity.this, "服务器暂无数据！");
						}
					}

					// A failed request is ignored and the user sees nothing.
					@Override
					public void onFailure(Throwable error) {
					}
				});
	}

	/**
	 * 解析PoiData列表
	 * @param content
	 * @return
	 */
	protected ArrayList<PoiData> getPoiList(String content) {
		// On a JSONException the stack trace is printed and the items collected so far are
		// returned, so the result is never null.
		try {
			poilArrayList = new ArrayList<PoiData>();
			// Wrapping result.rsObject in an array lets the loop below read it; a missing result
			// or rsObject throws at once and yields an empty list.
			JSONArray jaArray = new JSONArray().put(new JSONObject(content).getJSONObject("result").getJSONObject("rsObject"));
			String pageTotal = null;
			String pageSize = null;
			String pageIndex = null;
			String itemsString = null;
			// The one outer object is the reply's page (result.rsObject); every item built inside
			// its loop gets that page's pageTotal, pageSize and pageIndex.
			for (int i =0;i<jaArray.length();i++) {
				JSONObject job = (JSONObject) jaArray.get(i);
				pageTotal = job.getString("pageTotal");
				pageSize = job.getString("pageSize");
				pageIndex = job.getString("pageIndex");
				// getString returns the JSON text of the items array, and the next line parses
				// that text back into an array.
				itemsString = job.getString("items");
				
				JSONArray jsonArray = new JSONArray(itemsString);
				for(int j = 0;j<jsonArray.length();j++){
					JSONObject itemObj = (JSONObject) jsonArray.get(j);
				
					// Every key is read with getString, which throws when a key is absent and
					// stops the parse at this item.
					String id = itemObj.getString("id");
					String icon = itemObj.getString("icon");
					String title = itemObj.getString("title");
					String area = itemObj.getString("area");
					String numStar = itemObj.getString("numStar");
					String promotion = itemObj.getString("promotion");
					String thumb = itemObj.getString("thumb");
					
					PoiData pdPoiData = new PoiData();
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
					
					// location and category are nested objects, read as text and parsed again
					// below.
					String theLocation = itemObj.getString("location");
					String category = itemObj.getString("category");
					JSONObject cateObj = new JSONObject(category);
					String sub = cateObj.getString("sub");
					String primary = cateObj.getString("primary");
					
					PoiCategory cate = new PoiCategory();
					cate.setPrimary(primary);
					cate.setSub(sub);
					pdPoiData.setCategory(cate);
					
					JSONObject locaObj = new JSONObject(theLocation);
					String terminalId = locaObj.getString("terminalId");
					String floorId = locaObj.getString("floorId");
					String airportId = locaObj.getString("airportId");
					
					TheLocation lTheLocation = new TheLocation();
					lTheLocation.setAirportId(airportId);
					lTheLocation.setFloorId(floorId);
					lTheLocation.setTerminalId(terminalId);
					pdPoiData.setLocation(lTheLocation);
					// An item is added only after all its nested fields parse, so a failing item
					// is dropped and the earlier ones are kept.
					poilArrayList.add(pdPoiData);
				}
			}	
		} catch (JSONException e) {	
			e.printStackTrace();
		}
		return poilArrayList;
	}

	/**
	 * 获取单个Poi的详情
	 * @param poiData PoiData
	 */
	private void getPoidData(PoiData poiData) {
		// Requests the detail of the given poi; the reply is decoded and parsed the same way as
		// the list reply.
		PoiQueryService.poiDetailWithData(poiData,
				new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (content != null && !"".equals(content)) {
							PoiDetail pd = getPoiDetail(Encryption.getStringFormBase64(content));			
							// A null result means the parse failed, and the handler shows a
							// parse-failure notice instead of using the data.
							if (pd == null) {
								ShowInfoUtils.showNoUseInfo(BusinessMainActivity.this, "数据解析失败！");
							} else {
								System.out.println(pd);//相关操作
							}
						} else {
							ShowInfoUtils.showNoUseInfo(BusinessMainActivity.this, "服务器暂无数据！");
						}
					}

					// Unlike the list request, a failure here is passed on to the base handler.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}
	
	/**
	 * 解析PoiDetail，只取第一条
	 * @param content
	 * @return
	 */
	protected PoiDetail getPoiDetail(String content) {
		try {
			// A missing result or rsObject throws here and makes the method return null.
			JSONArray jsonArray = new JSONArray().put(new JSONObject(content).getJSONObject("result").getJSONObject("rsObject"));
			// The one element is the reply's poi (result.rsObject): the loop returns on its first pass.
			for(int i=0;i<jsonArray.length();i++){
				JSONObject job = (JSONObject) jsonArray.get(i);
				PoiDetail detail = new PoiDetail();
				
				String id = job.getString("id");
				String numStar = job.getString("numStar");
				String promotion = job.getString("promotion");
				String name = job.getString("name");
				String images = job.getString("images");
				String longitude = job.getString("longitude");
				String latitude = job.getString("latitude");
				String numComment = job.getString("numComment");
				String thumb = job.getString("thumb");
				String note = job.getString("note");
				
				detail.setId(id);
				detail.setNumStar(numStar);
				detail.setPromotion(promotion);
				detail.setName(name);
				detail.setImages(images);
				detail.setLongitude(longitude);
				detail.setLatitude(latitude);
				detail.setNumComment(numComment);
				detail.setThumb(thumb);
				detail.setNote(note);
				
				// The business block is a nested object, parsed from its JSON text into a Business
				// attached to the detail.
				String busiString = job.getString("business");
				JSONObject busiJob = new JSONObject(busiString);
				String address = busiJob.getString("address");
				String cashAccepted = busiJob.getString("cashAccepted");
				String hours = busiJob.getString("hours");
				String telephones = busiJob.getString("telephones");
				String text = busiJob.getString("text");
				
				Business business = new Business();
				business.setAddress(address);
				business.setCashAccepted(cashAccepted);
				business.setHours(hours);
				business.setTelephones(telephones);
				business.setText(text);
				detail.setBusiness(business);
				return detail;
			}			
		} catch (JSONException e) {	
			e.printStackTrace();
		}
		// Reached on a parse error, so callers must handle null.
		return null;
	}

	private void initViews() {
		parentView = findViewById(ResourceUtil.getId(context, "palm360_bussiness_main"));
	}

	private void initData() {
	}

	private void setListeners() {
	}

	/**
	 * Shows the list popup over parentView. Picking an entry shows the received whichButton value
	 * as a short text.
	 */
	public void doClick(View v) {
		PopupWindowsUtils.showListAlert(context, parentView, "打电话", items, null,
				new PopupWindowsUtils.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						ShowInfoUtils.showInfo(context, String.valueOf(whichButton));
					}
				}, null);
	}

}

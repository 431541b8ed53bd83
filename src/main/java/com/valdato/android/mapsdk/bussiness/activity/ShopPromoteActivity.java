/*
 * Shows a shop's promotions in a list that loads 20 at a time as the user scrolls, and opens a
 * detail screen when a row is tapped. The shop id, title and name come from the launching Intent.
 * Each request sends page, size and poiId, and the response text goes through
 * Encryption.getStringFormBase64 before being parsed as JSON into the single Promotions object
 * pros. The adapter holds pros by reference, so each new page is appended and appears after
 * notifyDataSetChanged. loadMore moves page forward and a failed request moves it back.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airport.universalimageloader.AsyncImageLoader;
import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.bussiness.model.Promote;
import com.valdato.android.mapsdk.bussiness.model.Promotions;
import com.valdato.android.mapsdk.bussiness.util.NetworkRequestAPI;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.views.LoadMoreListView;
import com.valdato.android.mapsdk.encode.Encryption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户促销信息列表
 * 
 *
 */
public class ShopPromoteActivity extends Activity implements LoadMoreListView.LoadMoreListener{

	private LoadMoreListView listview;
	private LayoutInflater inflater;
	private PromotionsAdapter adapter;
	private Context context;
	/**
	 * Number of the page the next request asks for, starting at 1.
	 */
	private int page = 1;
	/**
	 * Shared by the parser and the adapter; items from every loaded page build up here.
	 */
	private Promotions pros;
	private String airportName  = "";
	private String title = "";
	private String poiId = "";		//商铺实体 的UID
	private AsyncImageLoader imageLoader;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "palm360_activity_shop_promote"));
		inflater = LayoutInflater.from(this);
		context = this;
		listview =  (LoadMoreListView)findViewById(ResourceUtil.getId(context, "listview"));
		listview.setOnLoadMoreListener(this);
		TextView palm360_title = (TextView)findViewById(ResourceUtil.getId(context, "palm360_title"));
		title = getIntent().getStringExtra("title");
		airportName = getIntent().getStringExtra("name");
		poiId = getIntent().getStringExtra("poiId");
		// The header text is fixed; the title extra is only passed on to the detail screen.
		palm360_title.setText("优惠信息");
		
		// Image loader that falls back to a default drawable, used by the adapter for the row
		// icons.
		imageLoader = new AsyncImageLoader(this, ResourceUtil.getDrawableId(this, "palm360_list_defau_icon"));
		
		pros = new Promotions();
		adapter = new PromotionsAdapter(pros);
		listview.setAdapter(adapter);
	    // Fetches the first page as soon as the list and adapter are in place.
	    getPromoteList();
		
		//Button
		Button back_button = (Button) findViewById(ResourceUtil
				.getId(this, "palm360_btn_back"));
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * 获得商家促销列表
	 */
	private void getPromoteList(){
		HashMap<String, String> params = new HashMap<String, String>();
		// Asks for 20 items of the current page for this shop id.
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(20));
		params.put("poiId", poiId);
		NetworkRequestAPI.getDataFromURLWithQueryData(
				"http://sdk.mapservice.example//promotion/querybypoiid.html", params, 
				NetworkRequestAPI.METHOD_GET, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						
						// The body is decoded with the base64 helper before it is parsed as JSON.
						String info = Encryption.getStringFormBase64(content);
						
						// Returns null on a JSON error; no new item click listener is set then.
						final Promotions promotion = getPromotionsListFromJSON(info);
						// Runs before the null check, so the list leaves its loading state even
						// when parsing failed.
						listview.onLoadOver(pros.getCount());
						adapter.notifyDataSetChanged();
						if (promotion == null) {
							return;
						}
						
						// The listener is replaced after every successful page; promotion is the
						// same pros object the adapter shows, so position arg2 indexes across all
						// pages loaded so far.
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								Intent intent = new Intent(context, ShopPromoteDetailActivity.class);
								intent.putExtra("obj", (Serializable)promotion.getPromotes().get(arg2));
								intent.putExtra("title", title);
								intent.putExtra("name", airportName);
								startActivity(intent);
							}
						});
					};
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// After a failed first request this sets page to 0, so the following
						// loadMore asks for page 1 again.
						page--;
						// Called without a count, unlike the success path.
						listview.onLoadOver();
					};
				});
	}
	
	/**
	 * 获得优惠列表的JSON
	 * 
	 * @param content
	 * @return
	 */
	protected Promotions getPromotionsListFromJSON(String content) {
		try {
			JSONObject job = new JSONObject(content);
			// Reading with getString and then parsing again accepts result whether it arrives as a
			// nested object or as JSON text.
			String result = job.getString("result");
			JSONObject resultJob = new JSONObject(result);
			String count = resultJob.getString("count");
			String page = resultJob.getString("page");
			String size = resultJob.getString("size");

			// count, page and size replace the previous page's values each time.
			pros.setCount(count);
			pros.setPage(page);
			pros.setSize(size);

			String rsObject = resultJob.getString("rsObject");
			JSONArray jay = new JSONArray(rsObject);
			ArrayList<Promote> promotes = new ArrayList<Promote>();
			for (int i = 0; i < jay.length(); i++) {
				Promote promote = new Promote();
				// Each field is copied only when present; missing ones keep whatever a new Promote
				// starts with.
				JSONObject jayjob = (JSONObject) jay.get(i);

				if (jayjob != null && jayjob.has("dateAvailable")) {
					String dateAvailable = jayjob.getString("dateAvailable");
					promote.setDateAvailable(dateAvailable);
				}
				if (jayjob != null && jayjob.has("dateExpired")) {
					String dateExpired = jayjob.getString("dateExpired");
					promote.setDateExpired(dateExpired);
				}
				if(jayjob != null && jayjob.has("img")) {
					String img = jayjob.getString("img");
					promote.setImg(img);
				}
				if (jayjob != null && jayjob.has("name")) {
					String name = jayjob.getString("name");
					promote.setName(name);
				}
				if (jayjob != null && jayjob.has("text")) {
					String text = jayjob.getString("text");
					promote.setText(text);
				}
				if(jayjob != null && jayjob.has("thumb")) {
					String thumb = jayjob.getString("thumb");
					promote.setThumb(thumb);
				}
				if (jayjob != null && jayjob.has("type")) {
					String type = jayjob.getString("type");
					promote.setType(type);
				}
				if (jayjob != null && jayjob.has("uid")) {
					String uid = jayjob.getString("uid");
					promote.setUid(uid);
				}
				
				promotes.add(promote);
			}
			
			//填充promotes
			pros.addPromotes(promotes);
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} 
		return pros;
	}

	/**
	 * 載入更多
	 */
	@Override
	public void loadMore() {
		// If the request fails, onFailure steps page back, so the next loadMore asks for the same
		// page again.
		page++;  //載入下一頁的資料
		getPromoteList();
	}
	
	/**
	 * 促销信息列表的适配器
	 */
	class PromotionsAdapter extends BaseAdapter {
		
		private Promotions prom;
		
		public PromotionsAdapter(Promotions prom) {
			this.prom = prom;
		}
		
		@Override
		public int getCount() {
			// The row count comes from the shared Promotions, so it grows as pages are appended.
			return prom.getLength();
		}

		@Override
		public Object getItem(int arg0) {
			return prom.getPromotes().get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "palm360_activity_shop_promote_item"), null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(ResourceUtil
						.getId(context, "imageView"));
				holder.text1 = (TextView) convertView.findViewById(ResourceUtil
						.getId(context, "text1"));
				holder.text2 = (TextView) convertView.findViewById(ResourceUtil
						.getId(context, "text2"));
				// The text that text2 has in the item layout is kept as the format string before
				// any setText, because holders are reused and text2 is overwritten on every bind.
				holder.dateFormat = holder.text2.getText().toString();
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			/**
			 * 设置图标
			 * 
			 */
			imageLoader.loadDrawable("http://sdk.mapservice.example/" + prom.getPromotes().get(arg0).getImg(), holder.imageView);
			
			/**
			 * 设置标题
			 */
			holder.text1.setText(prom.getPromotes().get(arg0).getName());
			
			/**
			 * 设置日期区域
			 */
			String sInfoFormat = holder.dateFormat;
			// Fills that format with dateAvailable and then dateExpired, in that order.
			String sFinalInfo = String.format(sInfoFormat, prom.getPromotes().get(arg0).getDateAvailable(), prom.getPromotes().get(arg0).getDateExpired());
			holder.text2.setText(sFinalInfo);
			return convertView;
		}
		
	}
	
	/**
	 * Holds a row's views and its date format so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView text1;
		TextView text2;
		String dateFormat;
	}

}

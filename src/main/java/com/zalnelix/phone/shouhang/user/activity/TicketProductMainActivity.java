/*
 * Shows the ticket products a member can redeem with points on one route. get copies origin,
 * destination, date and airline from the launching Intent into fields. getInfo builds the query
 * URL from those fields plus uid and fetches it with xUtils. The success callback fills the route
 * header, appends the returned items to listdata and calls initlist, which inflates one row per
 * item into listlayout. The point field holds the member's current points and must be set before
 * rows are built, because each row compares its cost against it.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.user.bean.ReturnPointBean;
import com.zalnelix.phone.shouhang.user.bean.ReturnQueryPointsBean;
import com.zalnelix.phone.shouhang.user.util.UserCenterJSONRequest;
import com.zalnelix.phone.shouhang.util.PreferenceUtil;
import com.zalnelix.phone.shouhang.util.UrlString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

public class TicketProductMainActivity extends BaseActivity  {
	@ViewInject(R.id.deptx)
	TextView deptx;
	@ViewInject(R.id.arrtx)
	TextView arrtx;
	@ViewInject(R.id.airtx)
	TextView airtx;
	@ViewInject(R.id.datetx)
	TextView datetx;
	@ViewInject(R.id.scoretx)
	TextView scoretx;
	@ViewInject(R.id.listlayout)
	LinearLayout listlayout;
	@ViewInject(R.id.net_error_layout)
	LinearLayout net_error_layout;
	@ViewInject(R.id.net_error_button)
	Button net_error_button;
	@ViewInject(R.id.content_tx)
	TextView content_tx;
	@ViewInject(R.id.content_tx1)
	TextView content_tx1;
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	@ViewInject(R.id.layout)
	LinearLayout layout;
	
	/**
	 * Used by initlist to inflate rows; it is set in onCreate before get runs, so it is ready when
	 * the response arrives.
	 */
	LayoutInflater layoutInflater;
	/**
	 * Items from successful responses; onSuccess appends with addAll, so resh clears the list
	 * before fetching again.
	 */
	ArrayList<ReturnPointBean> listdata =new ArrayList<ReturnPointBean>();
	MyAdapter adapter;
	String orgcity,depcity,date,airline;
	/**
	 * Member's current points as parsed from the response; initlist and MyAdapter compare each
	 * item's needPoints against it. Stays 0 until a response is parsed.
	 */
	int point = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketproduct_main_layout);
        ViewUtils.inject(this);
        layoutInflater = LayoutInflater.from(this);
        initHomeBackView();
        initTelView();
        initTitleBackView();
        setTitle("机票产品");
        // Shows the stored total first; onSuccess replaces it with curentPoints from the server.
        scoretx.setText(PreferenceUtil.getShared(TicketProductMainActivity.this, "totalpoint_num", ""));//用户的总积分
        get();
    }
    
    /**
     * Retry handler for the network-error panel; adapter may be null, so it is notified only when
     * present.
     */
    @OnClick(R.id.net_error_button)
    public void resh(View v){
    	listdata.clear();
    	if (adapter != null) {
    		adapter.notifyDataSetChanged();
    	}
    	getInfo();
    }
    
    /**
     * Must run before getInfo, because the Intent extras it stores become the query parameters; a
     * missing extra leaves its field null, which getInfo sends as an empty value.
     */
    public void get(){
    	
        orgcity =getIntent().getStringExtra("org");//拿到出发城市
        depcity =getIntent().getStringExtra("dst");//拿到到达城市
        date =getIntent().getStringExtra("date");//出发日期
        airline =getIntent().getStringExtra("air");//航司
        getInfo();
    }
    
    public void getInfo(){
    	
    	String url = UrlString.RETURNPOINT_URL;
    	// Connection timeout of 20000 ms.
    	HttpUtils http = new HttpUtils(20000);
    	
    	try {
    		
			// Fills placeholders {0} to {4} of the URL template in this order: airline, origin,
			// destination, uid, date. Each value is URL-encoded and null becomes an empty string;
			// uid is not declared in this class. If encoding threw, url would keep the raw
			// template.
			url =MessageFormat.format(url,
					airline == null?"":URLEncoder.encode(airline, "UTF-8"),
							orgcity == null?"":URLEncoder.encode(orgcity, "UTF-8"),
									depcity == null?"":URLEncoder.encode(depcity, "UTF-8"),
											uid == null?"":URLEncoder.encode(uid, "UTF-8"),
													date == null?"":URLEncoder.encode(date, "UTF-8"));
					
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	
    	Log.e("url", url);
    	
    	http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				
				// A new request shows the spinner and hides any earlier error panel.
				loading_layout.setVisibility(View.VISIBLE);
				net_error_layout.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				loading_layout.setVisibility(View.GONE);
				net_error_layout.setVisibility(View.VISIBLE);
			} 

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loading_layout.setVisibility(View.GONE);
				net_error_layout.setVisibility(View.GONE);
				// An empty body returns with the spinner hidden and no rows added.
				if(responseInfo.result == null || responseInfo.result.equals("")){
					
					return;
				}
				
				ReturnQueryPointsBean datatemp = UserCenterJSONRequest.getReturnQueryPointsFromJSON(responseInfo.result);
				
				// With no items, shows the 'no redeemable tickets' text and hides the route
				// header, the second text line and the list.
				if(datatemp == null ||datatemp.returnPointList == null || datatemp.returnPointList.size() == 0){
					
					content_tx.setText("没有可兑换的机票！");
					layout.setVisibility(View.GONE);
					content_tx1.setVisibility(View.GONE);
					listlayout.setVisibility(View.GONE);
					return;
				}
				
				layout.setVisibility(View.VISIBLE);
				content_tx1.setVisibility(View.VISIBLE);
				listlayout.setVisibility(View.VISIBLE);
				
				// datetx shows the date from the Intent, not a value from the response.
				deptx.setText(datatemp.orgCity);
				arrtx.setText(datatemp.dstCity);
				airtx.setText(datatemp.airlines);
				datetx.setText(date);
				listdata.addAll(datatemp.returnPointList);
				
				// curentPoints must be a decimal integer string, or Integer.parseInt throws. It is
				// set before initlist because each row's remaining-points text depends on it.
				point = Integer.parseInt(datatemp.curentPoints);
				
				initlist();
				scoretx.setText(datatemp.curentPoints);
			}
		});
    	
    }

    /**
     * Builds rows by hand from listdata. Each row shows the exchange type and cost, then either
     * the shortfall in grey or the can-redeem label in red. Example: needPoints "5000" with point
     * 3200 gives "还需积分：1800". Rows with even indices get a light grey background and odd ones
     * white, and the last row hides its divider line.
     */
    public void initlist(){
    	for(int i=0;i<listdata.size();i++){
			View view = layoutInflater.inflate(R.layout.ticketproduct_item_layout, null);
			TextView contx =(TextView) view.findViewById(R.id.contx);
			TextView need1 =(TextView) view.findViewById(R.id.need1);
			TextView need2 =(TextView) view.findViewById(R.id.need2);
			
			ReturnPointBean bean =listdata.get(i);
			
			contx.setText(bean.exchangeType);
			need1.setText("所需里程："+bean.needPoints);
			
			// The test is strictly greater-than, so needPoints equal to point counts as
			// redeemable.
			if(Integer.parseInt(bean.needPoints)>point){
				need2.setText("还需积分："+(Integer.parseInt(bean.needPoints)-point));
				need2.setTextColor(0xff666666);
				
			}else{
				need2.setText("可以兑换");
				need2.setTextColor(0xffcc2a32);
			}
			
			listlayout.addView(view);
			if(i%2 == 0){
				
				view.setBackgroundColor(0xfff3f3f3);
			}else{
				view.setBackgroundColor(0xffffffff);
			}
			
			if(i == listdata.size()-1){
				
				LinearLayout line =(LinearLayout) view.findViewById(R.id.line);
				line.setVisibility(View.GONE);
			}
		}
    }
    
    /**
     * List adapter that applies the same per-row cost rules as initlist, reusing convertView and
     * caching its TextViews in a ViewHolder tag.
     */
    class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder; 
			// Inflates the layout and looks up the three TextViews only for a fresh row; a
			// recycled row gets them back from its tag.
			if (convertView == null) { 
				convertView = LayoutInflater.from(TicketProductMainActivity.this).inflate(R.layout.ticketproduct_item_layout, null); 
				holder = new ViewHolder(); 
				holder.contx =(TextView) convertView.findViewById(R.id.contx);
				holder.need1 =(TextView) convertView.findViewById(R.id.need1);
				holder.need2 =(TextView) convertView.findViewById(R.id.need2);
				convertView.setTag(holder); 
			} else { 
				holder = (ViewHolder) convertView.getTag(); 
			} 
			
			ReturnPointBean bean =listdata.get(position);
			
			holder.contx.setText(bean.exchangeType);
			holder.need1.setText("所需里程："+bean.needPoints);
			
			if(Integer.parseInt(bean.needPoints)>point){
				holder.need2.setText("还需积分："+(Integer.parseInt(bean.needPoints)-point));
				holder.need2.setTextColor(0xff666666);

			}else{
				holder.need2.setText("可以兑换");
				holder.need2.setTextColor(0xffcc2a32);
			}
			
			return convertView;
		}
    }
    
    class ViewHolder{
    	TextView contx,need1,need2;
    }
}

/*
 * Lists the member's recipients and lets the user add or edit them, or, with flag "fly", pick one
 * to return to the caller. The list is fetched by GET from a URL formatted with the URL-encoded
 * member id. It reuses the passenger list layout and gives the add row its own label. listdata is
 * cleared by the retry button and by a RESULT_OK return with request code 1, then refilled by the
 * asynchronous callback, which appends. Unlike the passenger list there is no delete and no
 * filtering of the fetched entries.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.zalnelix.phone.shouhang.user.bean.ConsigneeBean;
import com.zalnelix.phone.shouhang.user.util.UserCenterJSONRequest;
import com.zalnelix.phone.shouhang.util.UrlString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 收件人列表
 */
public class RecipientActivity extends BaseActivity{
	/**
	 * 列表
	 */
	@ViewInject(R.id.main_layout)
	 ListView listview;
	/**
	 * 列表数据
	 */
	 ArrayList<ConsigneeBean> listdata=new ArrayList<ConsigneeBean>();
	/**
	 * 列表适配器
	 */
	 PassengerAdapter adapter;
	/**
	 * loading视图
	 */
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	/**
	 * 网络错误提示视图
	 */
	@ViewInject(R.id.net_error_layout)
	LinearLayout net_error_layout;
	/**
	 * 重新加载
	 */
	@ViewInject(R.id.net_error_button)
	LinearLayout net_error_button;
	/**
	 * 添加按钮
	 */
	@ViewInject(R.id.add)
	RelativeLayout addlayout;
	/**
	 * Label of the add row in the shared layout, set to the recipient text in onCreate.
	 */
	@ViewInject(R.id.linetitle)
	TextView linetitle;
	/**
	 * fly:机票飞机标记
	 */
	String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_list_layout);
		ViewUtils.inject(this);
		// null, "" or "manage" gives editable rows and "fly" gives selectable rows; for any other
		// value getView binds nothing.
		flag=getIntent().getStringExtra("flag");
		/*初始化返回键和title*/
		initTitleBackView();
		/*初始化回到首页视图*/
		initHomeBackView();
		/*拨打电话*/
		initTelView();
		linetitle.setText("添加新收件人");
		setTitle("收件人信息管理");
		initView();
		getpassengerList(uid);
		
	}
	/**
	 * 重新加载 重新获取数据
	 * @param view
	 */
	@OnClick(R.id.net_error_button)
	 public void resh(View view){
		 listdata.clear();
		 getpassengerList(uid);
	 }
	/**
	 * 初始化列表视图
	 */
	 public void initView(){
		 adapter =new PassengerAdapter();
		 listview.setAdapter(adapter);
	 }
	 /**
	  * 添加收件人
	  * @param view
	  */
	 @OnClick(R.id.add)
	 public void addpassenger(View view){
		 
		 Intent intent=new Intent(this, AddConsigneActivity.class);
		 intent.putExtra("flag", "add");
		 // Request code 1 is also used by the edit screen opened from rows, and onActivityResult
		 // reloads on that code.
		 baseStartActivityForResult(intent, 1);
	 }
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if(requestCode==1){
				// Cleared before fetching because the success callback appends rather than
				// replaces.
				listdata.clear();
				adapter.notifyDataSetChanged();
				getpassengerList(uid);
			}
		}
	}
	 
	 /**
	  * 获取收件人
	  * @param memberid 用户登录的id
	  */
		public  void getpassengerList(String memberid){
		    String url = UrlString.CONSIGNES_URL;
		    try {
		    	// MessageFormat fills the pattern's {0} argument with the member id encoded as
		    	// UTF-8; a null id becomes an empty string. If encoding fails, the unformatted
		    	// pattern is requested.
		    	url=MessageFormat.format(url, (memberid == null ? "" : URLEncoder.encode(memberid,"UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
		// 1000*20 gives a 20 000 ms timeout.
		HttpUtils http = new HttpUtils(1000*20);
		http.configCurrentHttpGetCacheExpiry(10);
		Log.e("url",url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				loading_layout.setVisibility(View.VISIBLE);
				net_error_layout.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The error view's button calls resh, which clears the list and fetches again.
				loading_layout.setVisibility(View.GONE);
				net_error_layout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loading_layout.setVisibility(View.GONE);
				net_error_layout.setVisibility(View.GONE);
				// Unlike the passenger screen, notifyDataSetChanged runs even when parsing yields
				// null or an empty list, as long as the body is non-empty.
				if(responseInfo.result!=null&&!responseInfo.result.equals("")){
					ArrayList<ConsigneeBean> datalisttemp=new ArrayList<ConsigneeBean>();
					datalisttemp=UserCenterJSONRequest.getConsigneInfoFromJSON(responseInfo.result);
					if(datalisttemp!=null&&datalisttemp.size()>0){
						listdata.addAll(datalisttemp);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});

	}
		

/**
 * 列表适配器
 */
	 class PassengerAdapter extends BaseAdapter{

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
		public View getView( final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if(convertView==null){
				convertView=LayoutInflater.from(RecipientActivity.this).inflate(R.layout.recipient_item_layout, null);
				holder=new ViewHolder();
				holder.main=(LinearLayout) convertView.findViewById(R.id.main);
				holder.nametx=(TextView) convertView.findViewById(R.id.nametx);
				holder.addresstx=(TextView) convertView.findViewById(R.id.addresstx);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final ConsigneeBean bean=listdata.get(position);
			// Manage mode only opens the edit screen on a tap; there is no long-press delete.
			if(flag==null||flag.equals("")||flag.equals("manage")){
				
				holder.main.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(RecipientActivity.this, AddConsigneActivity.class);
						intent.putExtra("flag", "edit");
						intent.putExtra("bean", bean);
						baseStartActivityForResult(intent, 1);
					}
				});
				holder.nametx.setText(bean.firstname);
				holder.addresstx.setText(bean.address);
			}else if(flag.equals("fly")){
				holder.nametx.setText(bean.firstname);
				holder.addresstx.setText(bean.address);
					// Same isSelect convention as passengers (null, "" or "false" unselected,
					// "true" selected), but only the name colour changes and no icon is shown.
					if(bean.isSelect==null||bean.isSelect.equals("")||bean.isSelect.equals("false")){
						holder.nametx.setTextColor(0xff5a5959);
					}else if(bean.isSelect.equals("true")){
						holder.nametx.setTextColor(0xfffdb912);
					}
				final TextView namextemp=holder.nametx;
				holder.main.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A tap flips isSelect, then returns the bean with its new value as the
						// result and finishes.
						if(bean.isSelect==null||bean.isSelect.equals("")||bean.isSelect.equals("false")){
							namextemp.setTextColor(0xfffdb912);
							listdata.get(position).isSelect="true";
						}else if(bean.isSelect.equals("true")){
							namextemp.setTextColor(0xff5a5959);
							listdata.get(position).isSelect="false";
						}
						adapter.notifyDataSetChanged();
						Intent intent=new Intent();
						intent.putExtra("bean", bean);
						setResult(RESULT_OK, intent);
						baseFinish();
					}
				});
			}
			return convertView;
		}
		 
	 }
	
	 /**
	  * Holds the row views, looked up once per inflated row and reused through the view's tag.
	  */
	 class ViewHolder{
			LinearLayout main;
			TextView nametx;
			TextView addresstx;
		}
	
}

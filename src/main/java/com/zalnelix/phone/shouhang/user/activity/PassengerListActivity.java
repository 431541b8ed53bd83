/*
 * Shows the logged-in member's passengers in a list and lets the user add, edit or delete them, or
 * pick one to return to the caller when launched with flag "fly". The list is fetched from the
 * server with a DES-encrypted GET query. onCreate reads the launch extras, binds the adapter and
 * starts the fetch. Each later refresh (the retry button, or a RESULT_OK return with request code
 * 1) clears listdata and fetches again. listdata is the one store shared by the fetch callback,
 * the delete callback and the adapter, so every change to it is followed by notifyDataSetChanged.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.user.bean.PassengerBean;
import com.zalnelix.phone.shouhang.user.util.UserCenterJSONRequest;
import com.zalnelix.phone.shouhang.util.AppConst;
import com.zalnelix.phone.shouhang.util.DESPlus;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *乘机人信息管理
 */
public class PassengerListActivity extends BaseActivity{
	/**
	 * 列表
	 */
	@ViewInject(R.id.main_layout)
	 ListView listview;
	/**
	 * 列表数据
	 */
	 ArrayList<PassengerBean> listdata=new ArrayList<PassengerBean>();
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
	Button net_error_button;
	/**
	 * 添加按钮
	 */
	@ViewInject(R.id.add)
	RelativeLayout addlayout;
	/**
	 * 记录已选乘机人id
	 */
	ArrayList<String> idlist=new ArrayList<String>();
	/**
	 * fly:机票飞机标记
	 */
	String flag;
	/**
	 * Launch extra, false when absent; in fly mode it keeps only passengers whose isInter is "1"
	 * (true) or "0" (false), and it is passed to the add screen as fixType 1 or 0.
	 */
	Boolean isInter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_list_layout);
		ViewUtils.inject(this);
		// flag picks the mode: null, "" or "manage" gives edit/delete rows and "fly" gives
		// selectable rows; for any other value getView binds no text or listeners.
		flag=getIntent().getStringExtra("flag");
		isInter=getIntent().getBooleanExtra("isInter", false);
		/*初始化返回键和title*/
		initTitleBackView();
		/*初始化回到首页视图*/
		initHomeBackView();
		/*拨打电话*/
		initTelView();
		setTitle("乘机人信息管理");
		// Outside manage mode the caller passes the ids already chosen; if the extra is absent
		// idlist becomes null, which the fetch callback checks before marking selections.
		if(!"manage".equals(flag)){
			idlist=(ArrayList<String>) getIntent().getSerializableExtra("idlist");
		}
		initView();
		// uid is not declared here and comes from BaseActivity; the fetch is asynchronous, so the
		// list stays empty until onSuccess fills it.
		getpassengerList(uid);
		
	}
	/**
	 * 重新加载 重新获取数据
	 * @param view
	 */
	@OnClick(R.id.net_error_button)
	 public void resh(View view){
		 // Cleared first because onSuccess appends to listdata instead of replacing it; without
		 // this a retry would duplicate rows.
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
	  * 添加乘机人
	  * @param view
	  */
	 @OnClick(R.id.add)
	 public void addpassenger(View view){
		 MobclickAgent.onEvent(this,"0booking-3-Fill-The_opportunity_to_select-add");
		 Intent intent=new Intent(this, AddpessengerActivity.class);
		 intent.putExtra("flag", "add");
		 // In fly mode the add screen also gets nochange="yes" and fixType, which is 1 when
		 // isInter is true and 0 otherwise.
		 if("fly".equals(flag)){
			 intent.putExtra("nochange","yes");
			 intent.putExtra("fixType", isInter ? 1:0);
		 }
		 // Request code 1 is also used by the edit screens opened from rows, so returning from any
		 // of them with RESULT_OK triggers the same reload.
		 baseStartActivityForResult(intent, 1);
	 }
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled add or edit screen returns no RESULT_OK and leaves the list as it is.
		if(resultCode==RESULT_OK){
			if(requestCode==1){
				listdata.clear();
				// Notifying right after clearing makes the ListView drop the old rows while the
				// new request is still running.
				adapter.notifyDataSetChanged();
				getpassengerList(uid);
			}
		}
	}
	 
	 /**
	  * 获取乘机人
	  * @param memberid 用户登录的id
	  */
		public  void getpassengerList(String memberid){
		    String url = UrlString.PASSENGERLIST_URL;
		    try {
		    	// The plain query joins AUTH_INFO with serviceType=SEARCH and the member id; it is
		    	// DES-encrypted and sent as the single regx parameter.
		    	String regx=AUTH_INFO+"&serviceType=SEARCH&passenger.memberId="+memberid;
			    DESPlus desPlus = new DESPlus("DES_KEY_PLACEHOLDER");	    
				String encryptRegx=desPlus.encrypt(regx);
				url+="?regx="+encryptRegx;
				LogUtils.d("查询乘机人列表加密参数请求："+url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		// 1000*20 gives a 20 000 ms timeout.
		HttpUtils http = new HttpUtils(1000*20);
		http.configCurrentHttpGetCacheExpiry(10);
		Log.e("url",url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			// onFailure swaps the loading view for the error view, whose button calls resh to
			// retry.
			@Override
			public void onFailure(HttpException error, String msg) {
				loading_layout.setVisibility(View.GONE);
				net_error_layout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onStart() {
				super.onStart();
				loading_layout.setVisibility(View.VISIBLE);
				net_error_layout.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loading_layout.setVisibility(View.GONE);
				net_error_layout.setVisibility(View.GONE);
                LogUtils.d("查询乘机人列表结果："+responseInfo.result);
				// A null or empty body leaves listdata untouched and the loader hidden, so the
				// list shows nothing.
				if(responseInfo.result!=null&&!responseInfo.result.equals("")){
					ArrayList<PassengerBean> datalisttemp=new ArrayList<PassengerBean>();
					datalisttemp=UserCenterJSONRequest.getPassengerInfoFromJSON(responseInfo.result);
					if(datalisttemp!=null&&datalisttemp.size()>0){
						ArrayList<PassengerBean> datalisttemp2=new ArrayList<PassengerBean>();
							// Sets isSelect to "true" on each passenger whose id appears in
							// idlist; the nested loops compare every id against every passenger,
							// so 2 ids and 5 passengers give 10 comparisons.
							if("fly".equals(flag)&&idlist!=null){
								for(int i=0;i<idlist.size();i++){
									for(int j=0;j<datalisttemp.size();j++){
										if(idlist.get(i).equals(datalisttemp.get(j).id)){
											datalisttemp.get(j).isSelect="true";
										}
									}
								}
							}
							// In fly mode a passenger is kept only if its isInter string matches
							// the launch extra: with isInter true, a passenger marked "0" is
							// dropped. Outside fly mode every parsed passenger is copied.
							if("fly".equals(flag)){
								for(int i=0;i<datalisttemp.size();i++){
								if(isInter){
									if(datalisttemp.get(i).isInter.equals("1")){
										datalisttemp2.add(datalisttemp.get(i));
									}
								}else if(!isInter){
									if(datalisttemp.get(i).isInter.equals("0")){
										datalisttemp2.add(datalisttemp.get(i));
									}
								}
							}
						}else{
							for(int i=0;i<datalisttemp.size();i++){
								datalisttemp2.add(datalisttemp.get(i));
							}
						}
						
						// Appends instead of replacing, which is why every caller clears listdata
						// before fetching.
						listdata.addAll(datalisttemp2);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});

	}
		
		/**
		 * 删除乘机人
		 * @param bean
		 */
		public void  delePassenager(final PassengerBean bean){
		    String url =  UrlString.DELETE__PASSENGER_URL;
		    try {
				// ids carries the single passenger id; the query gets the same DES encryption and
				// regx wrapping as the search request.
				String regx=AUTH_INFO+"&serviceType=DELETE&ids="+bean.id;
				DESPlus desPlus = new DESPlus("DES_KEY_PLACEHOLDER");	    
				String encryptRegx=desPlus.encrypt(regx);
				url+="?regx="+encryptRegx;
				LogUtils.d("删除乘机人列表加密参数请求："+url);
			} catch (Exception e) {
				e.printStackTrace();
			}
	 	    
	    HttpUtils http = new HttpUtils(AppConst.TIMEOUT);
	    http.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>() {
	
	    @Override
	    public void onStart() {
	        super.onStart();
	        // The progress dialog stays up for the whole request; both onFailure and onSuccess
	        // hide it.
	        showProgressDialog("正在处理，请稍后");
	    }
	    @Override
	    public void onFailure(HttpException error, String msg) {
	        hideProgressDialog();
	        logger.d(msg,error);
	        
	    }
	    @Override
	    public void onSuccess(ResponseInfo<String> responseInfo) {
	        hideProgressDialog();
			if(responseInfo.result!=null&&!responseInfo.result.equals("")){
				try {
					JSONObject json=new JSONObject(responseInfo.result);
					String code = json.optString("code");
					String message=json.optString("message");
					// Code "1000" removes the passenger locally without fetching again; any other
					// code shows the server's message. A body that is not valid JSON is only
					// printed and no toast appears.
					if("1000".equals(code)){//成功
						toastShort("删除成功");
						listdata.remove(bean);
						adapter.notifyDataSetChanged();
					}else{//失败
						toastShort(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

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
			// The position doubles as the id, so ids are not stable across reloads or deletions.
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled through the ViewHolder tag, and a recycled view keeps its old
			// listeners, so each branch below sets the listeners again for the current bean.
			if(convertView==null){
				convertView=LayoutInflater.from(PassengerListActivity.this).inflate(R.layout.passenger_item_layout1, null);
				holder=new ViewHolder();
				holder.main=(LinearLayout) convertView.findViewById(R.id.main);
				holder.flyicon=(ImageView) convertView.findViewById(R.id.flyicon);
				holder.nametx=(TextView) convertView.findViewById(R.id.nametx);
				holder.idtx=(TextView) convertView.findViewById(R.id.idtx);
				holder.img=(ImageView) convertView.findViewById(R.id.img);
				holder.line=convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final PassengerBean bean=listdata.get(position);
			// Manage mode: a tap opens the edit screen with the bean and a long press asks before
			// deleting; the fly icon is cleared and the divider line hidden.
			if(flag==null||flag.equals("")||flag.equals("manage")){
				holder.flyicon.setImageBitmap(null);
				holder.line.setVisibility(View.GONE);
				holder.main.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(PassengerListActivity.this, AddpessengerActivity.class);
						intent.putExtra("flag", "edit");
						intent.putExtra("bean", bean);
						
						baseStartActivityForResult(intent, 1);
					}
				});
				holder.main.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						dialogShowRemind("删除乘机人", "您将删除乘机人，是否确定？", "确认", "点错了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								delePassenager(bean);
							}
						}, null);
						return true;
					}
				});
				holder.nametx.setText(bean.passengerName);
				holder.idtx.setText(bean.certNo);
			}else if(flag.equals("fly")){
				holder.line.setVisibility(View.VISIBLE);
				holder.nametx.setText(bean.passengerName);
				holder.idtx.setText(bean.certNo);
					// isSelect is a string: null, "" or "false" count as unselected (grey text, no
					// icon), and "true" counts as selected (highlight colour plus the passenger
					// icon).
					if(bean.isSelect==null||bean.isSelect.equals("")||bean.isSelect.equals("false")){
						holder.nametx.setTextColor(0xff5a5959);
						holder.idtx.setTextColor(0xff5a5959);
						holder.flyicon.setImageBitmap(null);
					}else if(bean.isSelect.equals("true")){
						holder.nametx.setTextColor(0xfffdb912);
						holder.idtx.setTextColor(0xfffdb912);
						holder.flyicon.setImageResource(R.drawable.passenger_icon);
					}
				final TextView namextemp=holder.nametx;
				final TextView idtxtemp=holder.idtx;
				final ImageView flyicontemp= holder.flyicon;
				holder.main.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A tap flips isSelect on bean, which is the same object as
						// listdata.get(position), then returns that bean as the result and
						// finishes. For example, tapping a selected row returns it with isSelect
						// "false".
						if(bean.isSelect==null||bean.isSelect.equals("")||bean.isSelect.equals("false")){
							namextemp.setTextColor(0xfffdb912);
							idtxtemp.setTextColor(0xfffdb912);
							flyicontemp.setImageResource(R.drawable.passenger_icon);
							listdata.get(position).isSelect="true";
						}else if(bean.isSelect.equals("true")){
							namextemp.setTextColor(0xff5a5959);
							idtxtemp.setTextColor(0xff5a5959);
							flyicontemp.setImageBitmap(null);
							listdata.get(position).isSelect="false";
						}
						adapter.notifyDataSetChanged();
						Intent intent=new Intent();
						intent.putExtra("bean", bean);
						setResult(RESULT_OK, intent);
						baseFinish();
					}
				});
				// The img view opens the edit screen instead of selecting; flag is always "fly" in
				// this branch, so nochange is always added.
				holder.img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(PassengerListActivity.this, AddpessengerActivity.class);
						intent.putExtra("flag", "edit");
						intent.putExtra("bean", bean);
						if(flag.equals("fly")){
							intent.putExtra("nochange", "yes");
						}
						baseStartActivityForResult(intent, 1);
					}
				});
				// A long press on the row or on img offers the same delete confirmation as manage
				// mode.
				holder.main.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						dialogShowRemind("删除乘机人", "您将删除乘机人，是否确定？", "确认", "点错了",new  DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								delePassenager(bean);
							}
						}, null);
						return true;
					}
				});
				holder.img.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						dialogShowRemind("删除乘机人", "您将删除乘机人，是否确定？", "确认", "点错了",new  DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								delePassenager(bean);
							}
						}, null);
						return true;
					}
				});
			}
			return convertView;
		}
		 
	 }
	
	 /**
	  * Holds the row's child views, which are looked up once per inflated view so recycled rows
	  * skip findViewById.
	  */
	 class ViewHolder{
			LinearLayout main;
			TextView nametx;
			TextView idtx;
			ImageView img;
			View line;
			ImageView flyicon;
		}
	
}

/*
 * Loads a passenger's refundable flight segments from the server and lets the user pick which
 * segments to refund. initOrderReturn sends a GET with the trip number from the launching intent,
 * and on a "1000" reply initView builds one header per passenger and one tappable row per segment.
 * Tapping a row toggles that segment's isCancel flag in the shared beans array. The submit button
 * checks the selection against the status, same-segment and child-with-adult rules, then passes
 * every passenger to OrderReturnTicketDetail along with the order number.
 */
package com.zalnelix.phone.shouhang.order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.order.bean.ReturnTripOrder;
import com.zalnelix.phone.shouhang.order.bean.ReturnTripOrderSeg;
import com.zalnelix.phone.shouhang.order.util.OrderRequest;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.view.CommonDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReturnTicketList extends BaseActivity{
	@ViewInject(R.id.content_layout)LinearLayout content_layout;
	@ViewInject(R.id.loading_layout)LinearLayout loading_layout;
	@ViewInject(R.id.net_error_layout)LinearLayout net_error_layout;
	@ViewInject(R.id.net_error_button)Button net_error_button;
	@ViewInject(R.id.net_error_text)TextView net_error_text;
	@ViewInject(R.id.net_error_imageView)ImageView net_error_imageView;
	
	/**
	 * Trip number from the launching intent; when it is null the request URL gets an empty string
	 * in its place.
	 */
	private String mtripNum = null;
	
	OrderRequest orderRequest = null;
	
	/**
	 * One entry per passenger, set from a successful reply. Row taps change its segments' isCancel
	 * flags, and submit reads those flags and forwards the whole array.
	 */
	ReturnTripOrder[] beans = null;
	
	CommonDialog dialog = null;
	
	/**
	 * Order number from the successful reply, forwarded to the detail screen with the passengers.
	 */
	String orderNum = null;
	
	boolean isClick = false;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.order_return_ticket_list);
		ViewUtils.inject(this);
		initTitleBackView();
		initHomeBackView();
		initTelView();
		// orderRequest must exist before the request is sent, because onSuccess uses it to parse
		// the passenger list.
		orderRequest = OrderRequest.getAgency(this);
		setTitle("选择航段");
		// Must run before initOrderReturn, which builds the URL from mtripNum.
		getIntentInfo();
		// Rows are only ever appended, so the container is emptied first.
		content_layout.removeAllViews();
		initOrderReturn();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void getIntentInfo()
	{

		// Any failure while reading the extra is swallowed, leaving mtripNum null.
		try {
			mtripNum = getIntent().getStringExtra("mtripNum");
		} catch (Exception e) {
		}
	}
	public void initOrderReturn()
	{
		String url = UrlString.ORDER_RETURN_LIST;
		try {
			// The URL-encoded trip number is argument 0 and an encoded empty string is argument 1.
			// On an encoding failure the unformatted template is requested.
			url = MessageFormat.format(url,
					mtripNum == null?"":URLEncoder.encode(mtripNum,"UTF-8"),""==null?"":URLEncoder.encode("","UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 20000 ms timeout; a failure swaps the loading view for the network error view.
		HttpUtils http = new HttpUtils(20000);
		LogUtils.d("查询退票请求：" + url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						loading_layout.setVisibility(View.GONE);
						net_error_layout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStart() {
						loading_layout.setVisibility(View.VISIBLE);
						net_error_layout.setVisibility(View.GONE);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						// A null or empty body only hides the loading view, so the screen stays
						// blank with no error shown.
						loading_layout.setVisibility(View.GONE);
						LogUtils.d("查询退票结果：" + res.result);
						if (res.result != null && !res.result.equals("")) {
							try {
								JSONObject jsons = new JSONObject(res.result);
								// Only code "1000" counts as success. Any other code shows the server's
								// message as a toast, followed by the no-data view.
								if ("1000".equals(jsons.getString("code"))) {
									orderNum = jsons.getString("orderNum");
									// If parsing yields null, no rows are built and only the
									// emptied content area remains.
									beans = orderRequest.getOrderReturnList(jsons);
									if(beans != null){
										initView();
									}
								} else {
									toastShort(jsons.getString("message"));
									net_error_layout.setVisibility(View.VISIBLE);
									net_error_text.setText(R.string.no_data_text);
								}
							} catch (JSONException e) {
								// A reply that is not valid JSON hides the loading view and shows
								// the error layout.
								e.printStackTrace();
								net_error_layout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	
	}
	private void initView() {
		for(int i=0;i<beans.length;i++)//乘机人
		{
			final ReturnTripOrder bean = beans[i];
			// Passenger header; type "1" is labelled as a child and every other value as an adult.
			LinearLayout order_return_ticket_top = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_return_ticket_top, null);
			TextView passenger_textView = (TextView) order_return_ticket_top.findViewById(R.id.passenger_textView);
			String mpassagerType = null;
			if("1".equals(bean.mpassagerType)){
				mpassagerType = "儿童";
			}else{
				mpassagerType = "成人";
			}
			passenger_textView.setText(bean.mpassengerSurname + " "+ mpassagerType);
			content_layout.addView(order_return_ticket_top);
			for(int j=0;j<bean.segs.length;j++)//航段
			{
				final ReturnTripOrderSeg tmpBean = bean.segs[j];
				final LinearLayout order_return_ticket_list_item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_return_ticket_list_item, null);
				// The "i-j" tag maps the row back to beans[i].segs[j] when tapped. Submit also
				// uses it to tell segment rows apart from headers and dividers.
				order_return_ticket_list_item.setTag(i + "-" + j);
				TextView time_textView = (TextView) order_return_ticket_list_item.findViewById(R.id.tvTime);
				TextView flight_num_textView = (TextView) order_return_ticket_list_item.findViewById(R.id.flight_num_textView);
				TextView date_textView = (TextView) order_return_ticket_list_item.findViewById(R.id.date_textView);
				TextView from_textView = (TextView) order_return_ticket_list_item.findViewById(R.id.from_textView);
				TextView to_textView = (TextView) order_return_ticket_list_item.findViewById(R.id.to_textView);
				TextView tvTicketNum = (TextView) order_return_ticket_list_item.findViewById(R.id.tvTicketNum);
				TextView price_textView = (TextView) order_return_ticket_list_item.findViewById(R.id.price_textView);
				TextView status_textView = (TextView) order_return_ticket_list_item.findViewById(R.id.status_textView);
				// Submit reads the segment object back from this tag to recheck its status.
				time_textView.setTag(tmpBean);
				time_textView.setText(tmpBean.takeoffTime);
				flight_num_textView.setText(tmpBean.flightNum);
				date_textView.setText(tmpBean.takeoffDate);
				from_textView.setText(tmpBean.depAir);
				to_textView.setText(tmpBean.arriAir);
				tvTicketNum.setText(tmpBean.mtktNum);
				//票面价总计
				int totalPrice = 0;
				// The displayed price is the sum of up to five integer string fields, and empty or
				// null fields are skipped. For example, tktPrice "1000", airportTax "50" and an
				// empty fuelTax give "￥1050". A non-integer value such as "12.5" makes
				// Integer.parseInt throw.
				if(tmpBean.tktPrice != null && !tmpBean.tktPrice.equals(""))
				{
					totalPrice += Integer.parseInt(tmpBean.tktPrice);
				}
				if(tmpBean.airportTax != null && !tmpBean.airportTax.equals(""))
				{
					totalPrice += Integer.parseInt(tmpBean.airportTax);
				}
				if(tmpBean.fuelTax != null && !tmpBean.fuelTax.equals(""))
				{
					totalPrice += Integer.parseInt(tmpBean.fuelTax);
				}
				if(tmpBean.otherTax != null && !tmpBean.otherTax.equals(""))
				{
					totalPrice += Integer.parseInt(tmpBean.otherTax);
				}
				if(tmpBean.insurePrice != null && !tmpBean.insurePrice.equals(""))
				{
					totalPrice += Integer.parseInt(tmpBean.insurePrice);
				}
				price_textView.setText("￥" + String.valueOf(totalPrice));
				status_textView.setText(tmpBean.segStatus);
				// Only segments whose status is "正常状态" or "已出票" keep a visible checkbox; any other
				// status gets the disabled image instead.
				if(!tmpBean.segStatus.equals("正常状态") && !tmpBean.segStatus.equals("已出票")){
					CheckBox checkTemp = (CheckBox)order_return_ticket_list_item.findViewById(R.id.checkbox_imageView);
					checkTemp.setClickable(false);
					checkTemp.setVisibility(View.GONE);
					ImageView dischek = (ImageView)order_return_ticket_list_item.findViewById(R.id.dis_checkbox);
					dischek.setVisibility(View.VISIBLE);
					
				}
				final CheckBox checkTemp = (CheckBox)order_return_ticket_list_item.findViewById(R.id.checkbox_imageView);
				// The checkbox ignores direct taps, so the row's listener alone keeps its checked
				// state and isCancel in step.
				checkTemp.setClickable(false);
				order_return_ticket_list_item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Indices are parsed from the row tag rather than captured, giving the
						// passenger and segment for this row.
						String tag = v.getTag().toString();
						String[] tmpStr = tag.split("-");
						int i = Integer.parseInt(tmpStr[0]);
						int j = Integer.parseInt(tmpStr[1]);
						// Only segments whose isRefund is "1" can be toggled; any other value
						// shows a toast.
						if(beans[i].segs[j].isRefund.equals("1")){
							// isClick is shared with the submit button so that a toggle and a
							// submit do not run at the same time. It is reset after every
							// toggle attempt.
							if(!isClick)
							{
								isClick = true;
								// Rows in any other status are not toggled here, so their isCancel
								// is left unchanged.
								if(tmpBean.segStatus.equals("正常状态") || tmpBean.segStatus.equals("已出票"))
								{
									CheckBox checkTemp = (CheckBox)v.findViewById(R.id.checkbox_imageView);
									if(checkTemp.isChecked())
									{
										beans[i].segs[j].isCancel = false;
										checkTemp.setChecked(false);
									}
									else{
										beans[i].segs[j].isCancel = true;
										checkTemp.setChecked(true);
									}
								}
								isClick = false;
							}
						}else{
							toastShort("此航段不可申请退票");
						}
					}
				});
				// Each segment row is wrapped by a divider above and below.
				LinearLayout order_split_layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.order_split_layout, null);
				content_layout.addView(order_split_layout);
				content_layout.addView(order_return_ticket_list_item);
				LinearLayout order_split_layout2 = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.order_split_layout, null);
				content_layout.addView(order_split_layout2);
			}
		}
		//按钮
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_return_ticket_list_button, null);
		Button submit_Button = (Button)findViewById(R.id.submit_Button);
		// Runs the checks in order and stops at the first one that fails: something selected,
		// selected statuses, the same-segment rule, then the child warning.
		submit_Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isClick)
				{
					isClick = true;
					boolean bstatus = true;
					boolean isSelect = false;
					// Scans only children that have a non-empty tag and reads each checkbox, not
					// isCancel.
					for(int i=0;i<content_layout.getChildCount();i++)
					{
						View lineView = content_layout.getChildAt(i);
						if(lineView.getTag() != null && !"".equals(lineView.getTag())){
							TextView time_textView = (TextView) lineView.findViewById(R.id.tvTime);
							CheckBox box = (CheckBox)lineView.findViewById(R.id.checkbox_imageView);
							if(box.isChecked())
							{
								isSelect = true;
								ReturnTripOrderSeg sbean = (ReturnTripOrderSeg)time_textView.getTag();
								if(!"正常状态".equals(sbean.segStatus) && !sbean.segStatus.equals("已出票"))
								{
									bstatus = false;
								}
							}
						}
					}
					if(!isSelect){
						toastShort("请选择退票航段");
					}else{
						if(bstatus){
							// Passenger codes that cancel anything, and distinct
							// "segIndex-flightType" keys of every cancelled segment.
							ArrayList<String> personSet = new ArrayList<String>();
							ArrayList<String> flightSet = new ArrayList<String>();
							boolean duoRenFalse = false;
							for(int i=0;i<beans.length;i++){
								for(int j=0;j<beans[i].segs.length;j++){
									if(beans[i].segs[j].isCancel){
										if(!personSet.contains(beans[i].mTripPassengerCode)){
											personSet.add(beans[i].mTripPassengerCode);
										}
										if(!flightSet.contains(beans[i].segs[j].segIndex+"-"+beans[i].segs[j].flightType)){
											flightSet.add(beans[i].segs[j].segIndex+"-"+beans[i].segs[j].flightType);
										}
									}
								}
							}
							// duoRenFalse is set when another passenger still holds an active,
							// uncancelled segment that someone is cancelling while also cancelling
							// some other segment. Example: A and B both fly 1-0 and 2-0, A cancels
							// 1-0 and B cancels only 2-0; B keeps 1-0 and has a cancellation, so
							// the refund is rejected. If B cancels nothing, it passes.
							for(int i=0;i<personSet.size();i++){
								for(int j=0;j<flightSet.size();j++){
									for(int m=0;m<beans.length;m++){
										if(!beans[m].mTripPassengerCode.equals(personSet.get(i))){
											for(int n=0;n<beans[m].segs.length;n++){
												if((beans[m].segs[n].segIndex+"-"+beans[m].segs[n].flightType).equals(flightSet.get(j))
														&& !beans[m].segs[n].isCancel && (beans[m].segs[n].segStatus.equals("正常状态") || beans[m].segs[n].segStatus.equals("已出票"))){
													for(int x=0;x<beans[m].segs.length;x++){
														if(beans[m].segs[x].isCancel){
															duoRenFalse = true;
															break;
														}
													}
												}
											}
										}
									}
									if(duoRenFalse)
										break;
								}
								if(duoRenFalse)
									break;
							}
							
							//儿童不能有没监护人的情况
							
							// 获取所有的成人和儿童
							ArrayList<ReturnTripOrder> chengRenArr = new ArrayList<ReturnTripOrder>();
							ArrayList<ReturnTripOrder> childArr = new ArrayList<ReturnTripOrder>();
							// Type "0" counts as adult and every other value as child for the
							// guardian check.
							for(int i=0;i<beans.length;i++){
								if("0".equals(beans[i].mpassagerType)){
									chengRenArr.add(beans[i]);
								}else{
									childArr.add(beans[i]);
								}
							}
							boolean alert = false;
							// alert ends true when a child keeps a segment that adults fly on (in
							// an allowed status) but none of those adults keeps. The scan of a
							// child's segments stops at its first cancelled segment, and the first
							// alert stops all scanning.
							for(ReturnTripOrder child : childArr){
								if(alert)
									break;
								for(ReturnTripOrderSeg seg : child.segs){
									if(alert)
										break;
									if(seg.isCancel){
										break;
									}else{
										alert = true;
										if(!seg.isCancel)
										{
											// 判断是否有成人乘坐相同航段
											String flightinfo = seg.segIndex+"-"+seg.flightType;
											boolean isAllNull = true;
											// isAllNull stays true when no adult has that segment
											// in an allowed status, whether or not they cancel it.
											for(ReturnTripOrder adult : chengRenArr){
												for(ReturnTripOrderSeg segadult : adult.segs){
													if((segadult.segStatus.equals("正常状态") || segadult.segStatus.equals("已出票")) 
															&& flightinfo.equals(segadult.segIndex+"-"+segadult.flightType)){
														isAllNull = false;
														break;
													}
												}
												if(!isAllNull){
													break;
												}
											}
											// With no adult on the segment, the child is not alone
											// because of this refund, so no warning is given.
											if(isAllNull){
												alert = false;
											}else{
												// 判断是否有成人在该航段上不退票
												adultLoop:
												for(ReturnTripOrder adult : chengRenArr){
													for(ReturnTripOrderSeg segs : adult.segs){
														if(!segs.isCancel && (segs.segStatus.equals("正常状态") || segs.segStatus.equals("已出票"))){
															if(flightinfo.equals(segs.segIndex+"-"+segs.flightType)){
																alert = false;
																break adultLoop;
															}
														}
													}
													// alert is cleared only if some adult keeps the
													// segment uncancelled. For example, a child and one
													// adult share 1-0 and only the adult cancels, which
													// triggers the confirmation dialog.
													alert = true;
												}
											}
										}
									}
								}
							}
							// The same-segment rule takes precedence over the child warning; it
							// blocks the refund, whereas the warning can be confirmed.
							if(duoRenFalse)
							{
								toastShort("多人退票只允许退相同航段");
							}else if(alert){
								dialog = new CommonDialog(OrderReturnTicketList.this);
								dialog.setTitle("提示");
								dialog.setMessage("儿童不能没有监护人，一旦退票后儿童不能乘机，后果用户自负");
								dialog.setcancel("取消");
								dialog.setpositive("确定");
								dialog.setPositiveBtnListener(new android.content.DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog2, int arg1) {
										dialog2.dismiss();
										// Confirming proceeds exactly like the no-warning path
										// below.
										Intent intent = new Intent(OrderReturnTicketList.this,OrderReturnTicketDetail.class);
										ArrayList<ReturnTripOrder> list  = new ArrayList<ReturnTripOrder>();
										for(int i=0;i<beans.length;i++)
										{
											list.add(beans[i]);
										}
										intent.putExtra("bean", list);
										intent.putExtra("orderNum",orderNum);
										baseStartActivity(intent);
									}
								});
								dialog.setCancelBtnListener(new android.content.DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog1, int which) {
										dialog1.dismiss();
									}
								});
								dialog.show();
							}else{
								// Every passenger is forwarded, not only the selected ones; the
								// detail screen gets the selection through each segment's isCancel
								// flag.
								Intent intent = new Intent(OrderReturnTicketList.this,OrderReturnTicketDetail.class);
								ArrayList<ReturnTripOrder> list  = new ArrayList<ReturnTripOrder>();
								for(int i=0;i<beans.length;i++)
								{
									list.add(beans[i]);
								}
								intent.putExtra("bean", list);
								intent.putExtra("orderNum",orderNum);
								baseStartActivity(intent);
							}
						}else{
							toastShort("只有正常状态或已出票的航班才可以退票");
						}
					}
					// Cleared right after the dialog is shown, not when it is answered.
					isClick = false;
				}
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes a pending confirmation dialog when the activity leaves the foreground, so the
		// user has to press submit again.
		if(dialog != null)
		{
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
	}

}

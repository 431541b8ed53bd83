/*
 * Shows a seat map for one flight segment and lets the user pick a seat before moving on. onCreate
 * reads the ZhiStroke extra, then getZhiPlaneSeat fills a URL template with its ticket fields and
 * sends a GET request. A reply whose code is "1000" is parsed by ZhiPlaneParse into a SeatBig, and
 * initView builds one horizontal row of seat cells per seat row. Each seat image carries its seat
 * number as a tag, which the click handler and clearSeatChose use to find cells. The fields sn and
 * firstSeatClick track the confirmed seat, and submitButtonClick passes the SeatBig, with sn set,
 * to ZhiPlaneOtherInfo.
 */
package com.zalnelix.phone.shouhang.zhiPlane.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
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
import com.zalnelix.phone.shouhang.activity.Home;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.view.CommonDialog;
import com.zalnelix.phone.shouhang.zhiPlane.bean.Seat;
import com.zalnelix.phone.shouhang.zhiPlane.bean.SeatBig;
import com.zalnelix.phone.shouhang.zhiPlane.bean.ZhiStroke;
import com.zalnelix.phone.shouhang.zhiPlane.util.ZhiPlaneParse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiPlaneSeat extends BaseActivity {
	
	@ViewInject(R.id.net_error_layout)
	LinearLayout net_error_layout;
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	@ViewInject(R.id.net_error_text)
	TextView net_error_text;
	@ViewInject(R.id.net_error_imageView)
	ImageView net_error_imageView;
	@ViewInject(R.id.net_error_button)
	Button net_error_button;
	@ViewInject(R.id.fly_icon)
	ImageView fly_icon;
	@ViewInject(R.id.content_layout)
	LinearLayout content_layout;
	
	@ViewInject(R.id.submit_button)
	Button submit_button;
	
	String org;
	String passName,inputno,inputtype;
	
	/**
	 * 座位图
	 */
	BitmapUtils bitmapUtils;
	ZhiPlaneParse zParse=null;
	ZhiStroke bean=null;
	/**
	 * Null until a successful reply is parsed; submitButtonClick writes the chosen seat number
	 * into it before passing it on.
	 */
	SeatBig seatBean=null;
	/**
	 * Seat number whose image is currently shown as chosen, so that a later choice can reset it;
	 * null before the first confirmed choice.
	 */
	String firstSeatClick=null;
	/**
	 * Seat number confirmed in the dialog; it stays null until then, which submitButtonClick
	 * checks.
	 */
	String sn=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhi_plane_seat);
		ViewUtils.inject(this);
		zParse=ZhiPlaneParse.getAgency(this);
		bitmapUtils=new BitmapUtils(ZhiPlaneSeat.this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.no);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no);
		// RGB_565 stores two bytes per pixel instead of four, halving memory for the seat image at
		// the cost of transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		initTitleBackView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogShowRemind(R.string.remind, R.string.check_in_select_seat_warn1,
						R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ZhiPlaneSeat.this.finish();
								dialog.dismiss();
							}
						}, null);
			}
		});
		initHomeBackView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogShowRemind(R.string.remind, R.string.check_in_select_seat_warn1,
						R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(ZhiPlaneSeat.this,
										Home.class);
								// If Home is already in the back stack, FLAG_ACTIVITY_CLEAR_TOP
								// closes every activity above it, this one included.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								ZhiPlaneSeat.this.startActivity(intent);
								dialog.dismiss();
							}
						}, null);
			}
		});
		initTelView();
		
		setTitle("选座位");
		getIntentInfo();//根据接收到的信息请求网络选座位数据
		// Must run after getIntentInfo, since the request URL is built from bean's fields.
		getZhiPlaneSeat();
	}
	
	/**
	 * Retrying from the error screen repeats the whole request, including the loading and error
	 * toggling in onStart.
	 */
	@OnClick(R.id.net_error_button)
	public void netErrorButtonClick(View v){
		getZhiPlaneSeat();
	}

	public void getIntentInfo()
	{
		try {
			// A missing extra leaves bean null, and a failed cast is swallowed here, also leaving
			// it null.
			bean=(ZhiStroke) getIntent().getSerializableExtra("bean");
		} catch (Exception e) {
		}
	}
	
	private void getZhiPlaneSeat(){
		String url = UrlString.ZHIPLANE_SEAT;
		try {
			// Arguments fill placeholders {0} to {5} of the template in order; each null field
			// becomes an empty string and the others are URL-encoded, so "A B" becomes "A+B". The
			// sixth argument is an empty string in both branches.
			url=MessageFormat.format(url,
					bean.tktNo==null?"":URLEncoder.encode(bean.tktNo, "UTF-8"),
					bean.segIndex==null?"":URLEncoder.encode(bean.segIndex,"UTF-8"),
					bean.airline==null?"":URLEncoder.encode(bean.airline,"UTF-8"),
					bean.psgName==null?"":URLEncoder.encode(bean.psgName,"UTF-8"),
					bean.orgAirpCode==null?"":URLEncoder.encode(bean.orgAirpCode,"UTF-8"),
					inputno==null?"":URLEncoder.encode("","UTF-8")
					);
		} catch (UnsupportedEncodingException e1) {
			// Every Java platform must support UTF-8, so this is not expected to run; if it did,
			// url would keep the unfilled template.
			e1.printStackTrace();
		}
		logger.e(url);
		// Connection timeout of 20000 ms.
		HttpUtils http=new HttpUtils(20000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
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
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loading_layout.setVisibility(View.GONE);
				// A null or empty body counts as a network error and shows the retry screen.
				if(responseInfo.result!=null&&!responseInfo.result.equals(""))
				{
					try {
						JSONObject jsons=new JSONObject(responseInfo.result);
						// Any code other than "1000" shows the server's message; OK closes this
						// screen, and taps outside the dialog cannot dismiss it.
						if(!"1000".equals(jsons.getString("code")))
						{
							dialogShowRemind(R.string.check_in_select_seat_fail,
									jsons.getString("message"),
									R.string.ok, R.string.cancel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											ZhiPlaneSeat.this.finish();
										}
									}, null).setCanceledOnTouchOutside(false);
						}
						else
						{
							// Only a "1000" reply reaches here; the seats are drawn only when the
							// intent supplied a bean.
							seatBean=zParse.getSeat(jsons);
							if(bean!=null)
							initView();
						}
					} catch (JSONException e) {
						// Malformed JSON or a missing code field shows the retry screen.
						e.printStackTrace();
						net_error_layout.setVisibility(View.VISIBLE);
					}
				}
				else{
					net_error_layout.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}
	
	private void initView()
	{
		bitmapUtils.display(fly_icon, seatBean.seatImg);
		for(int i=0;i<seatBean.seats.length;i++)
		{
			// Rows whose number is "0" are skipped and get no row layout.
			if("0".equals(seatBean.seats[i].rn))
				continue;
			LinearLayout zhi_plane_row=new LinearLayout(ZhiPlaneSeat.this);
			LinearLayout.LayoutParams paramsl = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			zhi_plane_row.setOrientation(LinearLayout.HORIZONTAL);
			zhi_plane_row.setLayoutParams(paramsl);
			for(int j=0;j<seatBean.seats[i].seat.length;j++)
			{
				final Seat seat=seatBean.seats[i].seat[j];
				RelativeLayout main=(RelativeLayout) LayoutInflater.from(ZhiPlaneSeat.this).inflate(R.layout.check_text, null);
				TextView tx=(TextView) main.findViewById(R.id.tx);
				tx.setTextColor(Color.BLACK);
				tx.setText(seat.sn);
				ImageView imgView=(ImageView) main.findViewById(R.id.img);
				// The tag carries the seat number; the confirm handler reads it back as sn, and
				// clearSeatChose matches on it.
				imgView.setTag(seat.sn);
				// attr "0" and "2" draw an unavailable seat, "1" a selectable one with a click
				// handler, and "3" an aisle; any other value keeps the layout's own image and gets
				// no handler.
				if("0".equals(seat.attr)||"2".equals(seat.attr))
				{
					imgView.setImageResource(R.drawable.seat_noc_hose);
				}
				else if("1".equals(seat.attr))
				{
					imgView.setImageResource(R.drawable.seat_chose);
					imgView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final ImageView imgtemp=(ImageView)v;
							CommonDialog dialog=new CommonDialog(ZhiPlaneSeat.this);
							dialog.setTitle("提示");
							dialog.setMessage("你确定要选择"+seat.sn+"吗？");
							dialog.setcancel("取消");
							dialog.setpositive("确定"); 
							dialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Marking happens only after OK; cancel leaves the image and
									// sn unchanged.
									imgtemp.setImageResource(R.drawable.seat_choseing);
									sn=imgtemp.getTag().toString();
									// Example: confirming 12A, then 14C, resets 12A to selectable
									// and records 14C; confirming 12A twice skips the reset, since
									// that seat stays chosen.
									if(firstSeatClick!=null&&!sn.equals(firstSeatClick)){
										clearSeatChose(firstSeatClick);
									}
									firstSeatClick=sn;
								}
							});
							dialog.setCancelBtnListener(new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					});
				}
				else if("3".equals(seat.attr))
				{
					imgView.setImageResource(R.drawable.seat_road);
				}
				zhi_plane_row.addView(main);
			}
			content_layout.addView(zhi_plane_row);
		}
	}
	
	/**
	 * Resets the image whose tag equals sn back to selectable by walking every cell. The casts
	 * assume content_layout holds only the rows from initView, each cell a ViewGroup whose first
	 * child is the tagged image; untagged views are skipped.
	 */
	private void clearSeatChose(String sn)
	{
		for (int i = 0; i < content_layout.getChildCount(); i++) {
			LinearLayout vl=(LinearLayout)content_layout.getChildAt(i);
			for(int j=0;j<vl.getChildCount();j++)
			{
				View cell=vl.getChildAt(j);
				View v=((ViewGroup) cell).getChildAt(0);
				if(v.getTag()!=null){
					if(sn.equals(v.getTag())){
						((ImageView)v).setImageResource(R.drawable.seat_chose);
					}
				}
			}
		}
	}
	
	@OnClick(R.id.submit_button)
	public void submitButtonClick(View v){
		// sn is set only by a confirmed seat choice, so a non-null sn also means seatBean was
		// loaded.
		if(sn==null) toastShort("请选择座位");
		else{
		dialogShowRemind(R.string.remind, R.string.check_in_select_seat_warn2,
				R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(ZhiPlaneSeat.this,
								ZhiPlaneOtherInfo.class);
						// The chosen seat travels inside the same SeatBig, so the next screen
						// reads it from sn of the "bean" extra.
						seatBean.sn=sn;
						intent.putExtra("bean", seatBean);
						baseStartActivity(intent);
						dialog.dismiss();
					}
				}, null);
		}
	}
}

/*
 * Shows the result of a finished check-in. It reads a SeatBig from the launching intent and builds
 * a request URL from its unique code, sn and airline plus the uid field. It fetches the record
 * over HTTP and fills the boarding-pass views from the first passenger and the segment of the
 * parsed OtherInfo. The request callbacks switch the loading and error layouts, and the retry
 * button sends the same request again. A bundled code image is saved by an AsyncTask, gated by a
 * check for its cache file; the task writes that file, then inserts and fills a MediaStore image
 * row.
 */
package com.zalnelix.phone.shouhang.zhiPlane.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.zhiPlane.bean.AppInfo;
import com.zalnelix.phone.shouhang.zhiPlane.bean.OtherInfo;
import com.zalnelix.phone.shouhang.zhiPlane.bean.SeatBig;
import com.zalnelix.phone.shouhang.zhiPlane.util.ZhiPlaneParse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiPlaneOtherInfo extends BaseActivity{
	/**
	 * Obtained in onCreate; it turns the response JSON into an OtherInfo.
	 */
	ZhiPlaneParse zParse = null;
	/**
	 * Set by getIntentInfo from the "bean" extra; getZhiPlaneOther reads its fields directly, so
	 * getIntentInfo must run first.
	 */
	SeatBig bean = null;
	/**
	 * Stays null until a response with code "1000" parses to a non-null OtherInfo; this is also
	 * what the send-message screen receives.
	 */
	OtherInfo otherBean = null;
	String firstSeatClick = null;
	String sn = null;
	@ViewInject(R.id.name_textView)         TextView name_textView;
	@ViewInject(R.id.ticket_num_textView)   TextView ticket_num_textView;
	@ViewInject(R.id.card_textView) 	    TextView card_textView;
	@ViewInject(R.id.cabin_textView) 	    TextView cabin_textView;
	@ViewInject(R.id.tvTime) 	            TextView tvTime;
	@ViewInject(R.id.flight_num_textView) 	TextView flight_num_textView;
	@ViewInject(R.id.date_textView) 	    TextView date_textView;
	@ViewInject(R.id.from_textView) 	    TextView from_textView;
	@ViewInject(R.id.to_textView) 	        TextView to_textView;
	@ViewInject(R.id.filght_kou_textView) 	TextView filght_kou_textView;
	@ViewInject(R.id.flight_seat_textView) 	TextView flight_seat_textView;
	@ViewInject(R.id.order_textView) 	    TextView order_textView;
	@ViewInject(R.id.imageView2) 	        ImageView imageView2;
	@ViewInject(R.id.zhi_record_layout)     TextView zhi_record_layout;
	@ViewInject(R.id.loading_layout) 	    LinearLayout loading_layout;
	@ViewInject(R.id.save_layout) 	        RelativeLayout save_layout;
	@ViewInject(R.id.send_msg_layout)       RelativeLayout send_msg_layout;
	@ViewInject(R.id.net_error_layout) 	    LinearLayout net_error_layout;
	@ViewInject(R.id.net_error_text) 	    TextView net_error_text;//错误提示信息
	@ViewInject(R.id.net_error_button)      Button net_error_button;//重新加载
	@ViewInject(R.id.net_error_imageView) 	ImageView net_error_imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhi_plane_other);
		// Binds the @ViewInject fields and @OnClick handlers, so it must follow setContentView,
		// which creates those views.
		ViewUtils.inject(this);
		zParse = ZhiPlaneParse.getAgency(this);
		initTitleBackView(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Back asks for confirmation; OK opens ZhiPlaneEdit with FLAG_ACTIVITY_CLEAR_TOP,
				// so an existing ZhiPlaneEdit in the task comes forward and the activities above
				// it, including this one, are finished.
				dialogShowRemind(R.string.remind, R.string.check_in_done_warn,
						R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(ZhiPlaneOtherInfo.this, ZhiPlaneEdit.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						arg0.dismiss();
					}
				}, null);
				
			}
		});
		setTitle(R.string.check_in_done_title);
		// Must precede getZhiPlaneOther, which builds its URL from bean.
		getIntentInfo();
		getZhiPlaneOther();
	}
	/**
	 * Retry sends the same request again, and its onStart brings the loading layout back.
	 */
	@OnClick(R.id.net_error_button)
	public void netErrorButtonClick(View view){
		getZhiPlaneOther();
	}
	/**
	 * Any exception while reading the extra is swallowed, leaving bean null.
	 */
	public void getIntentInfo() {
		try {

			bean = (SeatBig) getIntent().getSerializableExtra("bean");

		} catch (Exception e) {
		}

	}
	/**
	 * The four values are URL-encoded with null fields sent as empty strings, and the GET uses a
	 * 20000 ms timeout. onStart shows loading, while a failure or a code other than "1000" shows
	 * the error layout. A non-null parse result is rendered by initView.
	 */
	private void getZhiPlaneOther(){
		String url = UrlString.ZHIPLANE_REQUEST;
		try {
			// A null or empty uid takes the else branch.
			if (uid != null && !uid.equals("")) {
				// MessageFormat fills {0} to {3} in argument order; URLEncoder turns an sn of "A
				// B" into "A+B". bean.segment must be non-null here.
				url = MessageFormat.format(url, 
						bean.uniqueCode == null ? "" : URLEncoder.encode(
								bean.uniqueCode, "UTF-8"),
						bean.sn == null ? "" : URLEncoder.encode(bean.sn,
								"UTF-8"),
						bean.segment.airline == null ? "" : URLEncoder.encode(
								bean.segment.airline, "UTF-8"),

						uid == null ? "" : URLEncoder.encode(uid, "UTF-8"));

			} else {
				// Without a uid the fourth placeholder, the member number, is sent empty.
				url = MessageFormat.format(url, 
						
						bean.uniqueCode == null ? "" : URLEncoder.encode(bean.uniqueCode, "UTF-8"),
						bean.sn == null ? "" : URLEncoder.encode(bean.sn, "UTF-8"),
						bean.segment.airline == null ? "" : URLEncoder.encode(bean.segment.airline, "UTF-8"), "");
						
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils(20000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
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
					public void onSuccess(ResponseInfo<String> arg0) {
						loading_layout.setVisibility(View.GONE);
						// With a null or empty body only the loading layout is hidden.
						if (arg0.result != null && !arg0.result.equals("")) {
							JSONObject jsons = null;
							try {
								jsons = new JSONObject(arg0.result);
								
								// The code is compared as a string; a missing "code" or "message"
								// key makes getString throw JSONException, which the catch below
								// turns into the error layout.
								if (!"1000".equals(jsons.getString("code"))) {
									toastShort(jsons.getString("message"));
									net_error_layout.setVisibility(View.VISIBLE);
									net_error_text.setText(R.string.no_data_text);
								} else {
									otherBean = zParse.getOtherInfo(jsons);
									// A null parse result leaves the views as laid out.
									if(otherBean != null){
										initView();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								net_error_layout.setVisibility(View.VISIBLE);
							}
						}
					}
				});

	
	}
	/**
	 * Reads only passenger[0], so the array must hold at least one element, and segment must be
	 * set. A null field in the other labels is concatenated as the text "null". The gate label
	 * instead drops a null or empty gate number.
	 */
	public void initView(){
		name_textView.setText("姓名：" + otherBean.passenger[0].name);
		ticket_num_textView.setText("票号：" + otherBean.passenger[0].tktNo);
		card_textView.setText("证件号：" + otherBean.passenger[0].certNo);
		cabin_textView.setText("舱位：" + otherBean.passenger[0].cabin);
		tvTime.setText(otherBean.segment.takeoffTime);
		flight_num_textView.setText(otherBean.segment.flightNo);
		date_textView.setText(otherBean.segment.takeoffDate);
		from_textView.setText(otherBean.segment.orgAirp);
		to_textView.setText(otherBean.segment.dstAirp);
		if(otherBean.passenger[0].gateNo !=null && !otherBean.passenger[0].gateNo.equals("")){
			filght_kou_textView.setText("登机口：" + otherBean.passenger[0].gateNo);
		}else{
			filght_kou_textView.setText("登机口：");
		}
		flight_seat_textView.setText("座位号：" + otherBean.passenger[0].seatNo);
		order_textView.setText("登记序号：" + otherBean.passenger[0].bordingNo);

	}
	/**
	 * Passes otherBean, which is still null if no request has succeeded yet.
	 */
	@OnClick(R.id.send_msg_layout)
	public void semdMsgClick(View view){
		Intent intent = new Intent(this, InputPhone.class);
		intent.putExtra("bean", otherBean);
		baseStartActivity(intent);
	}
	/**
	 * The check looks at the cache copy under the package's imgtemp folder, so once that file
	 * exists later taps only show the reminder toast.
	 */
	@OnClick(R.id.save_layout)
	public void saveLayoutClick(View view){
		Boolean isexit = fileIsExist(ZhiPlaneOtherInfo.this, "zhiPlaneCode");
		if(isexit){
			toastShort("您已保存过二维码请在相册中查找");
		}else{
			new saveimg().execute();
		}
	}
	/**
	 * The ProgressDialog is created and shown in the field initializer on the thread that builds
	 * the task, and onPreExecute shows it again and makes it cancelable. doInBackground returns
	 * "success" or "failed".
	 */
	class saveimg extends AsyncTask<Void,Void, String>{

		AppInfo tmpInfo = new AppInfo();
		ProgressDialog pro = ProgressDialog.show(ZhiPlaneOtherInfo.this, null, "正在保存图片");
		@Override
		protected String doInBackground(Void... arg0) {
			String result = "";
			Bitmap bitmap = readBitMap(ZhiPlaneOtherInfo.this, R.drawable.zhiplane_code);
			
			// The image file is written first, and the MediaStore row is inserted only after the
			// write reports success.
			Boolean isSaveSuccess = saveDrawBimmap(bitmap,ZhiPlaneOtherInfo.this,"zhiPlaneCode");
			// A null bitmap or a file that cannot be opened yields "failed" without any MediaStore
			// insert.
			if (!isSaveSuccess) {
				
				result =  "failed";
				
			}else{
				String saveName = "zhiPlaneCode";
				// Initial capacity 7, of which six columns are filled.
				ContentValues contentValues = new ContentValues(7);
				contentValues.put(MediaStore.Images.ImageColumns.TITLE, saveName);
				contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
						saveName);
				contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
						"2013");
				contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE,
						IMAGE_MIME_TYPE);
				contentValues.put(MediaStore.Images.ImageColumns.ORIENTATION,
						"");
				contentValues.put(MediaStore.Images.ImageColumns.SIZE,
						103765);
				ContentResolver cr = getContentResolver();
				// The media store takes no path (_data); the picture is written into the row it makes.
				try {
					Uri uri = cr.insert(STORAGE_URI, contentValues);
					// A null Uri from insert is turned into an IOException so it shares the
					// failure path below.
					if (uri == null) {
						throw new IOException();
					}
					OutputStream out = cr.openOutputStream(uri);
					// The same decoded bitmap is encoded again, as JPEG at quality 100, into the
					// stream of the new row.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					result =  "success";
				} catch (IOException e) {
					result =  "failed";
				}
				
			}
			return result;
		}
		@Override
		protected void onPostExecute(String s) {
			pro.dismiss();
			// Any result other than "failed", the empty string included, is reported as saved.
			if(s.equals("failed")){
				toastShort("保存失败");
			}else{
				toastShort("保存成功");
			}
		
		}
		@Override
		protected void onPreExecute() {
			pro.show();
			pro.setCancelable(true);
			super.onPreExecute();
		}
		
	}
	@OnClick(R.id.zhi_record_layout)
	public void zhiRecordClick(View view){
		Intent intent = new Intent(this, ZhiPlaneHistory.class);
		baseStartActivity(intent);
	}
	/**
	 * ARGB_4444 uses two bytes per pixel, so a 200x200 image takes 80000 bytes instead of 160000
	 * with ARGB_8888. decodeStream returns null if the data cannot be decoded, and the finally
	 * closes the stream whether decoding returns or throws.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * MIME type written into the MediaStore row.
	 */
	private static final String IMAGE_MIME_TYPE = "image/jpeg";
	/**
	 * External images collection the new row is inserted into.
	 */
	private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	/**
	 * For "zhiPlaneCode" this checks <external
	 * storage>/<package>/imgtemp/zhiPlaneCode/zhiPlaneCode.jpg. Calling getFileCacheDir creates
	 * that folder as a side effect even when the file is absent.
	 */
	public static Boolean fileIsExist(Context context,String pathName){
		String savePath = getFileCacheDir(context,pathName).toString();
		File imageUpload = new File(savePath, pathName + ".jpg");
		return imageUpload.exists() ? true : false;
	}
	/**
	 * 检查目录是否存在,不存新建
	 */
	public static File getFileCacheDir(Context context,String pathName) {

		// 创建图片缓存路径
		File fileDir = new File(
				Environment.getExternalStorageDirectory()
						+ "/"
						+context.getPackageName()+"/imgtemp/" + pathName);
		// 存在,直接返回
		if (fileDir.exists()) {
			return fileDir;
		}
		// 不存在,则先创建文件夹
		fileDir.mkdirs();
		// The boolean from mkdirs is not checked, so the returned directory exists only if
		// creation succeeded.
		return fileDir;

	}
	/**
	 * Writes to the same path that fileIsExist checks, so one successful write makes later save
	 * taps report the existing copy. A null bitmap returns false before any file is created.
	 */
	public static Boolean saveDrawBimmap(Bitmap bmp, Context context,String pathName) {
		if (bmp == null) {
			return false;
		}
		File bitfile = new File(getFileCacheDir(context, pathName), pathName + ".jpg");
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(bitfile);
			// The bytes are PNG-encoded; PNG is lossless and ignores the quality of 100. Only a
			// FileNotFoundException from opening the file returns false, and the boolean from
			// compress is not consulted.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (os != null) {
				try {
					// Runs on both the success and the failure path, so the stream is always
					// closed once opened.
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	

}

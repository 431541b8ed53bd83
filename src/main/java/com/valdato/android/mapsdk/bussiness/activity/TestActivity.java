/*
 * Builds a floor-selection grid for PEK and sets up helpers that exercise map-package and network
 * features: creating a folder, unzipping a package, querying a version list, showing a rating
 * view, running two parallel downloads and fetching a POI file. One spinner dialog is shared:
 * netDownLoadTest and netQueryTest show it, and their callbacks or the handler (on message 0 or 1)
 * dismiss it. onCreate creates the dialog, listener, DAO and handler through initViews and then
 * initData, so any helper that touches them needs onCreate to have run first. The two download
 * callbacks also share the count field through dis.
 */
package com.valdato.android.mapsdk.bussiness.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.BaseActivity;
import com.valdato.android.mapsdk.bussiness.util.FileSystemAPI;
import com.valdato.android.mapsdk.bussiness.util.NetworkRequestAPI;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.ShowInfoUtils;
import com.valdato.android.mapsdk.bussiness.views.RatingView;
import com.valdato.android.mapsdk.constant.Dirs;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.encode.Encryption;
import com.valdato.android.mapsdk.map.adapter.TerminalFloorAdapter2;
import com.valdato.android.mapsdk.map.localMap.MapPackageService;
import com.valdato.android.mapsdk.map.localMap.model.AirportData;
import com.valdato.android.mapsdk.map.model.TerminalFloorItem;
import com.valdato.android.mapsdk.map.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipException;

import org.apache.http.Header;

public class TestActivity extends BaseActivity{
	/**楼层选择gridview*/
	private GridView gridView;
	private ExpandableListView expandableListView;
	/**
	 * Created in initViews; every later show and dismiss call uses this single instance.
	 */
	ProgressDialog dialog;
	
	private MapVersionDao mapVersionDao;
	private MapPackageService.MapDownLoadlistener downLoadlistener;
	RatingView ratingView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtil.getLayoutId(this, "test"));
		Log.i("info", "路径："+Dirs.SD_CADR_ROOT);
		initViews();
		initData();
		setListeners();
	}
	
	private void initViews(){
		dialog=new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置圆形进度条样式
		dialog.setMessage("正在加载...");//显示的消息
		dialog.setCanceledOnTouchOutside(false);//点击外部view是否可取消
		expandableListView=(ExpandableListView) findViewById(ResourceUtil.getId(this, "palm360_expand_list"));
		gridView=(GridView) findViewById(ResourceUtil.getId(this, "gridview"));
		AirportData airportData=AirportData.getAirportDataBySZM("PEK");
		ArrayList<TerminalFloorItem> terminalFloorItems=AirportData.getFloorNoList2(airportData);
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)gridView.getLayoutParams();//取gridView当前的布局参数
		//根据航站楼的个数决定margin值
		int terminalNum = airportData.getTerminalDatas().size();
		if(terminalNum>2){
			lp.setMargins(20, 0, 20, 0);
		}else{
			lp.setMargins(100, 0, 100, 0);
		}
		gridView.setLayoutParams(lp);
		gridView.setHorizontalSpacing(0);
		// One column per terminal; the same count is also passed to the adapter.
		gridView.setNumColumns(terminalNum);
		gridView.setAdapter(new TerminalFloorAdapter2(this, terminalFloorItems, terminalNum));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
			}
		});
	}
	
	private void initData(){
		mapVersionDao=new MapVersionDao(this);
		// Reports the outcome of a map download to the user through ShowInfoUtils.
		downLoadlistener=new MapPackageService.MapDownLoadlistener() {
			@Override
			public void success() {
				//地图下载成功
				ShowInfoUtils.showInfo(TestActivity.this, "成功");
			}
			
			@Override
			public void fail() {
				ShowInfoUtils.showInfo(TestActivity.this, "失败");
			}
		};
		
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Message 0 reports success and 1 reports failure; both close the shared dialog
				// first, and any other code is ignored.
				switch (msg.what) {
				case 0:
					dialog.dismiss();
					ShowInfoUtils.showInfo(TestActivity.this, "成功");
					break;
				case 1:
					dialog.dismiss();
					ShowInfoUtils.showInfo(TestActivity.this, "失败");
					break;
				default:
					break;
				}
			};
		};
	}
	
	private void setListeners(){
		
	}

	public void doClick(View view){
	}
	
	/**
	 * 创建路径
	 */
	private void mkDirs(){
		// Builds the PEK package folder under the local map base directory; mkdirs, which runs
		// only when the folder is absent, also creates any missing parent folders.
		String path=Dirs.LOCAL_MAP_BASE_DIR+"/upload/mappackage/"+"PEK";
		File file=new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
	}
	
	private void unZip(){
		// Extracts the T1/1F map.data archive into a sibling map folder; zip and I/O errors are
		// only printed, so the caller gets no signal of failure.
		File file=new File(Dirs.LOCAL_MAP_BASE_DIR+"/upload/mappackage/PEK/T1/1F/map.data");
		try {
			ZipUtils.upZipFile(file, Dirs.LOCAL_MAP_BASE_DIR+"/upload/mappackage/PEK/T1/1F/map");
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private Handler handler;
	private void versionListTest(){
		HashMap<String, String> map=new HashMap<String, String>();
		// Requests the first page of ten entries for SDK version 1.0.
		map.put("sdkVersion", "1.0");
		map.put("pageIndex", "1");
		map.put("pageSize", "10");
		NetworkRequestAPI.getDataFromURLWithQueryData("http://sdk.example//mapPackage/versionList.html",
				map, NetworkRequestAPI.METHOD_GET, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						super.onSuccess(statusCode, headers, content);
						Log.i("info", "versionList返回结果未解密："+content);
						// The body is Base64 text, decoded with Encryption before it is logged;
						// the failure path decodes its content the same way.
						String result=Encryption.getStringFormBase64(content);
						Log.i("info", "versionList返回结果1："+result);
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.i("info", "versionList返回结果："+Encryption.getStringFormBase64(content));
					}
		});
	}
	
	/**
	 * Counts finished downloads; it is written only inside dis, under the activity lock.
	 */
	private int count=0;
	private void queryPOIS(String airportId,String terminalId,String floorId){
		MapVersionDao dao=new MapVersionDao(this);
	}
	
	private void starTest(){
		LinearLayout layout=(LinearLayout) findViewById(ResourceUtil.getId(this, "layout"));
		// The rating view is added to the layout at wrap-content size, and its rate is then
		// changed to 1.5.
		ratingView=new RatingView(this,7,3.5f);
		ratingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(ratingView);
		ratingView.setRate(1.5f);
	}
	
	
	private void netDownLoadTest(){
		dialog.show();
		String url1="http://zhangmenshiting.baidu.com/data2/music/10494811/10493669104400128.mp3?xcode=041b9c96197d1b954f7d1d3a53c9a16ca473d166ee919d96";
		String url2="http://zhangmenshiting.baidu.com/data2/music/64313822/126259821600320.mp3?xcode=3f7e5d75cf7b11b080b2efb80fc8abdc3aa164b4017bbcc1";
		// Both downloads run at the same time; success goes through dis so the dialog waits for
		// both, while either failure closes it at once.
		NetworkRequestAPI.download(url1, Dirs.SD_CADR_ROOT+"/AirportTest/a.mp3", new NetworkRequestAPI.NetWorkCallBack() {
			
			@Override
			public void onSuccess() {
				dis();
				Log.i("info", "下载成功1");
			}
			
			@Override
			public void onFailed() {
				dialog.dismiss();
				Log.i("info", "下载失败1");
			}
		});
		
		NetworkRequestAPI.download(url2, Dirs.SD_CADR_ROOT+"/AirportTest/b.mp3", new NetworkRequestAPI.NetWorkCallBack() {
			
			@Override
			public void onSuccess() {
				dis();
				Log.i("info", "下载成功2");
			}
			
			@Override
			public void onFailed() {
				dialog.dismiss();
				Log.i("info", "下载失败2");
			}
		});
		
	}
	
	// 两个下载都完成后才关闭进度框
	private void dis(){
		// The lock stops the two callbacks from both reading the same count: the first success
		// raises it to 1, and the second raises it to 2, which closes the dialog.
		synchronized(this){
			count++;
			if(count==2){
				dialog.dismiss();
			}
		}
	}
	
	private void netQueryTest(){
		dialog.show();
		String url="http://192.168.1.160:8088/AirportBack/upload/mappackage/PEK/T1/1F/poi.json";
		NetworkRequestAPI.getDataFromURLWithQueryData(url, null, NetworkRequestAPI.METHOD_GET,new AsyncHttpResponseHandler() {
			// This overload receives only the body text; the body is logged in two halves (length
			// 9 gives characters 0 to 3 and 4 to 8) and then written to a file under
			// Dirs.SD_CADR_ROOT.
			public void onSuccess(String content) {
				try {
					InputStream inputStream=FileSystemAPI.stringToInputStream(content);
					Log.i("info", "内容1："+content.substring(0, (content.length()/2)));
					Log.i("info", "内容2："+content.substring((content.length()/2)));
					FileSystemAPI.writeDataToPath(inputStream, Dirs.SD_CADR_ROOT+"/atest/a.txt");
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs even if conversion or writing throws, so the dialog always closes after
					// a successful response.
					dialog.dismiss();
				}
			};
		} );
	}
}

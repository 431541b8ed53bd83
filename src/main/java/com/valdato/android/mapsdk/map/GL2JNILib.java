/*
 * Java side of the native library named mapsdk, which is loaded once when the class initializes.
 * Each instance binds a MapViewHelper and hands it to native init in its constructor, so native
 * code can reach that helper. The other methods pass surface lifecycle, per-frame drawing, touch
 * gestures, location, heading, routing and POI lists to native code. The three static methods need
 * no instance.
 */
package com.valdato.android.mapsdk.map;

import com.valdato.android.mapsdk.map.localMap.model.POI;
import com.valdato.android.mapsdk.map.model.Category;
import com.valdato.android.mapsdk.map.model.Gesture;
import com.valdato.android.mapsdk.map.model.PathLineRoute;
import com.valdato.android.mapsdk.map.model.RouteNode;
import com.valdato.android.mapsdk.map.view.MapViewHelper;

import java.util.ArrayList;

public class GL2JNILib {

	static {
		// Loading in the static initializer links every native method below before any instance
		// exists; if the library is missing, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("mapsdk");
	}
	
	private MapViewHelper mMapViewHelper = null;
	
	public MapViewHelper getMapViewHelper(){
		return mMapViewHelper;
	}
	
	public GL2JNILib(MapViewHelper helper){
		// The field is assigned before init runs, so getMapViewHelper already returns the helper
		// while native init is in progress.
		mMapViewHelper = helper;
		init(mMapViewHelper);
	}
	
	public static native void setPath(String str);
	public static native byte[] serializeMapDataFolder(String str);
	public static native int xdesdecode(String str1, String str2);
	/**
	 * Instance methods, unlike the static ones above, receive this object on the native side along
	 * with their arguments.
	 */
	public native void init(MapViewHelper helper);
	public native void updateHeading(float heading);
	public native void updateLocation(double lat, double lon, float accuracy);
	public native void onSurfaceCreated(String data3d, String dataRoute, String dataPOI, String dataPatch, String table);
	public native void onSurfaceChanged(int widthPixel,int heightPixel);
	public native void onDrawFrame();
	public native void destroy();
	public native void onTouchEvent(Gesture gesture);
	public native void setIncline();
	public native void statusDidChangeFromSatus(int status);
	public native void addPMPoiViewToEngine(POI poi, boolean cache);
	public native void naviDidEnd();
	public native void hideRouteLine();
	/**
	 * Returns a route object that native code builds from two endpoints, route data and a table
	 * name.
	 */
	public native PathLineRoute routeFind(String fromRoute,RouteNode fromPoint,RouteNode toPoint,String dataRoute,String fromTableName);
	public native int naviResultGoToLineStep(int step,String dataRoute,String fromTableName);
	public native void cleanStartAndEnd();
	public native void setResultPOIs(ArrayList<POI> list,boolean clear);
	public native void setPOIList(ArrayList<POI> list);
	public native void setPoiFilterCats(ArrayList<Category> categories);
}

package com.valdato.android.mapsdk.map.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.constant.Dirs;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.map.GL2JNILib;
import com.valdato.android.mapsdk.map.localMap.model.MapLocation;
import com.valdato.android.mapsdk.map.localMap.model.POI;
import com.valdato.android.mapsdk.map.model.Category;
import com.valdato.android.mapsdk.map.model.Gesture;
import com.valdato.android.mapsdk.map.model.PathLineRoute;
import com.valdato.android.mapsdk.map.model.RouteNode;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The map surface of AirportView: a GLSurfaceView whose renderer drives the native engine
 * (GL2JNILib). The floor's files (map.dat, route data, POIs, style) are loaded by the renderer on
 * the GL thread, when the surface is created and after every setMapLocation; the other engine
 * calls are made from the caller's thread. Engine events come back through MapViewHelper: a
 * tapped POI either fills the route start/end (AirportView in "pick on map" mode) or opens
 * AirportView's POI bubble (tags tag_first = POI, tag_second = RouteNode).
 */
public class MapView extends GLSurfaceView implements GLSurfaceView.Renderer {

	private Context context;
	private AirportView airportView;
	private MapLocation mapLocation;
	private GL2JNILib mGL2JNILib;
	private MapViewListenerAdapter mapViewListenerAdapter;

	/** Floor files to show; loadedFiles is what the engine has (GL thread only). */
	private volatile MapFiles mapFiles;
	private MapFiles loadedFiles;
	private int surfaceWidth, surfaceHeight;

	private int gestureUid = 0;
	private POI selectedPOI;
	private View poiInfoView;

	public MapView(Context context, MapLocation mapLocation, AirportView airportView) {
		super(context);
		this.context = context;
		this.airportView = airportView;
		GL2JNILib.setPath(mapLocation.getMapStylePath());
		mGL2JNILib = new GL2JNILib(new MapViewHelper(this));
		setMapLocation(mapLocation);
		setEGLContextClientVersion(2);
		setRenderer(this);
	}

	// ================================================ renderer (GL thread)

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		loadMap(mapFiles);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		mGL2JNILib.onSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		MapFiles files = mapFiles;
		if (files != loadedFiles) {
			loadMap(files);
			mGL2JNILib.onSurfaceChanged(surfaceWidth, surfaceHeight);
		}
		mGL2JNILib.onDrawFrame();
	}

	private void loadMap(MapFiles files) {
		mGL2JNILib.onSurfaceCreated(files.data3d, files.dataRoute, files.dataPOI, files.dataPatch, files.table);
		mGL2JNILib.setPOIList(files.pois);
		loadedFiles = files;
	}

	// ================================================ map location

	/**
	 * Shows the location's floor; its paths and POIs are taken now, the engine loads them on the
	 * next frame.
	 */
	public void setMapLocation(MapLocation mapLocation) {
		this.mapLocation = mapLocation;
		mapFiles = new MapFiles(mapLocation, mapLocation.getPois(context));
	}

	public void setMapLocationDelayed(final MapLocation mapLocation) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setMapLocation(mapLocation);
			}
		}, 200);
	}

	/** Route data of an airport: its package folder. */
	private static String getRouteDataPath(String airport) {
		return Dirs.LOCAL_MAP_BASE_DIR + "/upload/mappackage/" + airport.toUpperCase();
	}

	/** Table of a floor in the route data: its folder under the airport folder. */
	private static String getTableName(String terminal, String floor) {
		return terminal.toUpperCase() + "/" + floor.toUpperCase();
	}

	private static class MapFiles {
		final String data3d, dataRoute, dataPOI, dataPatch, table;
		final ArrayList<POI> pois;

		MapFiles(MapLocation location, ArrayList<POI> pois) {
			data3d = location.getMapDataPath();
			dataRoute = getRouteDataPath(location.getAirport());
			dataPOI = location.getPoiPath();
			dataPatch = location.getMapStylePath();
			table = getTableName(location.getTerminal(), location.getFloor());
			this.pois = pois;
		}
	}

	// ================================================ engine calls

	public void updateLocation(double longitude, double latitude, float radius) {
		mGL2JNILib.updateLocation(latitude, longitude, radius);
	}

	public void updateHeading(float heading) {
		mGL2JNILib.updateHeading(heading);
	}

	public void addPMPoiViewToEngine(POI poi, boolean isStart) {
		mGL2JNILib.addPMPoiViewToEngine(poi, isStart);
	}

	public void setIncline() {
		mGL2JNILib.setIncline();
	}

	public void cleanStartAndEnd() {
		mGL2JNILib.cleanStartAndEnd();
	}

	public void hideRouteLine() {
		mGL2JNILib.hideRouteLine();
	}

	public void naviDidEnd() {
		mGL2JNILib.naviDidEnd();
	}

	public void statusDidChangeFromSatus(int status) {
		mGL2JNILib.statusDidChangeFromSatus(status);
	}

	public void setPoiFilterCats(ArrayList<Category> categories) {
		mGL2JNILib.setPoiFilterCats(categories);
	}

	public PathLineRoute routeFind(String threeCode, RouteNode from, RouteNode to, String currentTerminal,
			String currentFloor) {
		return mGL2JNILib.routeFind(threeCode, from, to, getRouteDataPath(threeCode),
				getTableName(currentTerminal, currentFloor));
	}

	public int naviResultGoToLineStep(int step, String currentTerminal, String currentFloor) {
		return mGL2JNILib.naviResultGoToLineStep(step, getRouteDataPath(mapLocation.getAirport()),
				getTableName(currentTerminal, currentFloor));
	}

	/**
	 * Marks the POIs as results; autoZoom is the engine's flag for its result list.
	 */
	public void setResultPOIs(ArrayList<POI> pois, boolean autoZoom) {
		mGL2JNILib.setResultPOIs(pois, autoZoom);
	}

	public void setResultPOIs(ArrayList<POI> pois) {
		setResultPOIs(pois, false);
	}

	public void setResultPOI(POI poi, boolean autoZoom) {
		ArrayList<POI> pois = new ArrayList<POI>();
		pois.add(poi);
		setResultPOIs(pois, autoZoom);
	}

	public void setResultPOI(POI poi) {
		setResultPOI(poi, false);
	}

	public void destroy() {
		mGL2JNILib.destroy();
	}

	/**
	 * Touches go to the engine as gestures: uid numbers the gesture (new on each first finger
	 * down), state 0 began / 1 moved / 2 ended, actionType the MotionEvent action, (x1, y1) and
	 * (x2, y2) the first two fingers.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			gestureUid++;
		}
		Gesture gesture = new Gesture();
		gesture.uid = gestureUid;
		gesture.numberOfTouches = (short) event.getPointerCount();
		gesture.actionType = action;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			gesture.state = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			gesture.state = 1;
			break;
		default:
			gesture.state = 2;
			break;
		}
		gesture.x1 = event.getX(0);
		gesture.y1 = event.getY(0);
		if (event.getPointerCount() > 1) {
			gesture.x2 = event.getX(1);
			gesture.y2 = event.getY(1);
		}
		mGL2JNILib.onTouchEvent(gesture);
		return true;
	}

	// ================================================ engine events (main thread, via MapViewHelper)

	public void setMapViewListenerAdapter(MapViewListenerAdapter mapViewListenerAdapter) {
		this.mapViewListenerAdapter = mapViewListenerAdapter;
	}

	void didSelectPOI(String uid) {
		POI poi = new MapVersionDao(context).getPoiByPoiId(uid);
		if (poi == null) {
			return;
		}
		// The tapped POI is on the floor shown.
		RouteNode node = new RouteNode();
		node.terminalName = mapLocation.getTerminal();
		node.floorName = mapLocation.getFloor();
		node.name = poi.getAlias();
		try {
			node.latitude = Double.parseDouble(poi.getLatitude());
			node.longitude = Double.parseDouble(poi.getLongitude());
		} catch (NumberFormatException e) {
			node.latitude = 0;
			node.longitude = 0;
		}
		String nodeText = node.terminalName + "-" + node.floorName + " " + node.name;

		if (airportView.isFindWay()) {
			// 地图选点：设为起点或终点
			boolean isStart = airportView.isStart_click;
			if (isStart) {
				airportView.poiStart = poi;
				airportView.isStart_select = true;
				airportView.findway_start_txt.setText(nodeText);
				airportView.findway_start_txt.setTag(node);
			} else {
				airportView.poiEnd = poi;
				airportView.isEnd_select = true;
				airportView.findway_end_txt.setText(nodeText);
				airportView.findway_end_txt.setTag(node);
			}
			airportView.isStart_click = !isStart;
			addPMPoiViewToEngine(poi, isStart);
			airportView.setIsFindWay(false);
		} else if (mapViewListenerAdapter == null || mapViewListenerAdapter.needShowPoiInfoDidSelectPOI(poi)) {
			showPoiView(poi, node);
		}
		if (mapViewListenerAdapter != null) {
			mapViewListenerAdapter.didSelectPOI(poi);
		}
	}

	private void showPoiView(POI poi, RouteNode node) {
		View poiView = airportView.poiView;
		if (poiView == null) {
			return;
		}
		selectedPOI = poi;
		poiView.setTag(ResourceUtil.getId(context, "tag_first"), poi);
		poiView.setTag(ResourceUtil.getId(context, "tag_second"), node);
		ViewGroup group = (ViewGroup) poiView;
		if (poiInfoView != null) {
			group.removeView(poiInfoView);
			poiInfoView = null;
		}
		if (mapViewListenerAdapter != null) {
			poiInfoView = mapViewListenerAdapter.showViewForDidSelectPOI(poi);
		}
		if (poiInfoView != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			group.addView(poiInfoView, params);
		}
		poiView.setVisibility(View.VISIBLE);
	}

	void didClick() {
		View poiView = airportView.poiView;
		if (poiView != null && poiView.getVisibility() == View.VISIBLE && (mapViewListenerAdapter == null
				|| mapViewListenerAdapter.hidePopViewDidTapPOIInfoView(selectedPOI, poiView))) {
			poiView.setVisibility(View.GONE);
		}
		if (mapViewListenerAdapter != null) {
			mapViewListenerAdapter.didClick();
		}
	}

	void didLevelChange(int newLevel) {
		if (mapViewListenerAdapter != null) {
			mapViewListenerAdapter.didLevelChange(newLevel);
		}
	}

	/**
	 * What the map view asks and tells its owner about POI taps, map taps and zoom changes;
	 * override what is needed.
	 */
	public static class MapViewListenerAdapter {

		/** Whether a tapped POI opens the bubble. */
		public boolean needShowPoiInfoDidSelectPOI(POI poi) {
			return true;
		}

		/** The view shown in the bubble for the POI (none: the bubble alone). */
		public View showViewForDidSelectPOI(POI poi) {
			return null;
		}

		/** The map was tapped while the bubble (poiInfoView) is up: whether to hide it. */
		public boolean hidePopViewDidTapPOIInfoView(POI poi, View poiInfoView) {
			return true;
		}

		public void didSelectPOI(POI poi) {
		}

		public void didLevelChange(int newLevel) {
		}

		public void didClick() {
		}
	}
}

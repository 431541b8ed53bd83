package com.valdato.android.mapsdk.map.view;

import android.os.Handler;
import android.os.Looper;

/**
 * Callback target of the native map engine (GL2JNILib hands it to the engine's init). The engine
 * calls these methods from whatever thread it runs on (GL or touch); each is passed on to the
 * MapView on the main thread.
 */
public class MapViewHelper {

	private MapView mMapView;
	private Handler handler = new Handler(Looper.getMainLooper());

	public MapViewHelper(MapView mapView) {
		this.mMapView = mapView;
	}

	/**
	 * A POI was tapped on the map.
	 */
	public void didSelectPOI(final String uid) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mMapView.didSelectPOI(uid);
			}
		});
	}

	/**
	 * The map was tapped where there is no POI.
	 */
	public void didClick() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mMapView.didClick();
			}
		});
	}

	/**
	 * The zoom level changed.
	 */
	public void didLevelChange(final int newLevel) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mMapView.didLevelChange(newLevel);
			}
		});
	}
}

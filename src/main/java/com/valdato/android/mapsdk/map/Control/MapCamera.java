/*
 * Holds a map view reference, a scale and a public translation offset that starts at zero.
 */
package com.valdato.android.mapsdk.map.Control;

import android.graphics.PointF;

import com.valdato.android.mapsdk.map.view.MapView;

public class MapCamera {
	private MapView mMapView;
	private float mScale;
	public PointF mTranslate = new PointF(0f, 0f);
}

/*
 * Callbacks for map view events: a POI click with a string, and finished animation, load and move.
 */
package com.valdato.android.mapsdk.map.listener;

public abstract interface PMMapViewListener
{
  public abstract void onClickMapPoi(String paramString);

  public abstract void onMapAnimationFinish();

  public abstract void onMapLoadFinish();

  public abstract void onMapMoveFinish();
}

/*
 * Callback contract for map gestures: click, double click, drag and long click pass two floats,
 * rotate passes nothing, zoom passes one int.
 */
package com.valdato.android.mapsdk.map.listener;

public abstract interface PMMapTouchListener
{
  public abstract void onMapClick(float paramFloat1, float paramFloat2);

  public abstract void onMapDoubleClick(float paramFloat1, float paramFloat2);

  public abstract void onMapDrag(float paramFloat1, float paramFloat2);

  public abstract void onMapLongClick(float paramFloat1, float paramFloat2);

  public abstract void onMapRotate();

  public abstract void onMapZoom(int paramInt);
}

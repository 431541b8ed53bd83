/*
 * A callback that takes a building and a floor and returns a string.
 */
package com.valdato.android.mapsdk.map.listener;

public abstract interface PMSearchListener
{
  public abstract String onGetPoiResult(String building, String floor);
}

/*
 * Empty class that declares no fields or methods of its own.
 */
package com.valdato.android.mapsdk.map.localMap.model;

public class PoiData {

}

package com.valdato.android.mapsdk.bussiness.model;

/**
 * POI的位置信息
 * 
 * 
 */
public class PoiPosition {
}

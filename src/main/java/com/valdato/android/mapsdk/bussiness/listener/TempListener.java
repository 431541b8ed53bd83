package com.valdato.android.mapsdk.bussiness.listener;

/**
 * 主要用于未完成的功能组件的事件方法集合
 * 
 * 
 */
public class TempListener {
}

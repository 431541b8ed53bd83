/*
 * Shows short Toast messages. Both methods behave the same way, making a LENGTH_SHORT toast from
 * the given context and text.
 */
package com.valdato.android.mapsdk.bussiness.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 将应该提示给用户的信息统一封装到该方法中
 * 
 * 
 */
public class ShowInfoUtils {

	/**
	 * 消息提示框提示用户消息
	 * @param context
	 * @param message
	 */
	public static void showInfo(Context context, String message){
		// This must be called on a thread with a Looper, normally the UI thread.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 未使用过的方法
	 */
	public static void showNoUseInfo(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}

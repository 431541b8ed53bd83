/*
 * Maps resource names to ids at run time through Resources.getIdentifier, looking each type up in
 * the app's own package. This lets code such as AlertAdapter refer to layouts and views by name
 * rather than through R.
 */
package com.valdato.android.mapsdk.bussiness.util;

import android.content.Context;

/**
 * 按名称查找资源id的工具类
 * 
 * 资源都在应用自己的包中，按名称和类型从应用的Resources里取得id；名称不存在时返回0。
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	/**
	 * 数组资源（string-array、integer-array、array）的id
	 */
	public static int getStringArray(Context context, String name) {
		// The "array" type covers all the array resource kinds, despite the method's name.
		return getIdentifier(context, name, "array");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// getPackageName ties each lookup to the running app's package, so names must exist in the
		// merged resources of that app.
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}

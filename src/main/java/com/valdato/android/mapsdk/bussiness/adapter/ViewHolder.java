/*
 * Holds the widgets of one list row, plus a static helper that measures the arc distance between
 * two longitude/latitude points on a sphere of radius 6378137.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

//代表每个xml文件的写法对应
class ViewHolder {
	public static double GetDistance(double lon1, double lat1, double lon2,
			double lat2) {
		double distance;
		// A coordinate of exactly 0 counts as absent and yields -1, so any point on the equator or
		// the zero meridian returns -1.
		if (lon1 == 0 || lat1 == 0 || lon2 == 0 || lat2 == 0) {
			distance = -1;
		} else {
			double er = 6378137;

			double radlat1 = Math.PI * lat1 / 180;
			double radlat2 = Math.PI * lat2 / 180;
			double radlong1 = Math.PI * lon1 / 180;
			double radlong2 = Math.PI * lon2 / 180;

			/* 以下转换是将四个象限的经纬度转换到极坐标内 */
			if (radlat1 < 0)
				radlat1 = Math.PI / 2 + Math.abs(radlat1);// south
			else if (radlat1 > 0)
				radlat1 = Math.PI / 2 - Math.abs(radlat1);// north
			if (radlong1 < 0)
				radlong1 = Math.PI * 2 - Math.abs(radlong1);// west
			if (radlat2 < 0)
				radlat2 = Math.PI / 2 + Math.abs(radlat2);// south
			else if (radlat2 > 0)
				radlat2 = Math.PI / 2 - Math.abs(radlat2);// north
			if (radlong2 < 0)
				radlong2 = Math.PI * 2 - Math.abs(radlong2);// west

			/* 转换成直角坐标系 */
			double x1 = er * Math.cos(radlong1) * Math.sin(radlat1);
			double y1 = er * Math.sin(radlong1) * Math.sin(radlat1);
			double z1 = er * Math.cos(radlat1);

			double x2 = er * Math.cos(radlong2) * Math.sin(radlat2);
			double y2 = er * Math.sin(radlong2) * Math.sin(radlat2);
			double z2 = er * Math.cos(radlat2);

			/* 两点间直线距离 */
			double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)
					+ (z1 - z2) * (z1 - z2));

			/* 利用三角形余弦定理求夹角 */
			double theta = Math.acos((er * er + er * er - d * d)
					/ (2 * er * er));
			distance = theta * er;
		}
		return distance;
	}

	TextView floor_tx;
	TextView busi_name_tx;
	TextView area_tx;
	TextView map_distance;
	ImageView quan;
	ImageView ka;
	ImageView tuan;
	ImageView img0, img1, img2, img3, img4;

	ImageView busi_pic_im;
	Button map_but;
}

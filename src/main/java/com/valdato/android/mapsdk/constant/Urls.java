/*
 * Defines server endpoints as static strings built at class load by appending a path to BASE_URL.
 * The three plain base constants hold the same value. The map download base is an alias of the
 * test base constant, so changing BASE_URL alone does not move downloads or already-built endpoint
 * strings elsewhere.
 */
package com.valdato.android.mapsdk.constant;

public class Urls {
	public static final String BASE_URL = "http://sdk.mapservice.example/";
	public static final String AIRPORT_TEST_BASE_URL = "http://sdk.mapservice.example/";
	public static final String AIRPORT_BACK_BASE_URL = "http://sdk.mapservice.example/";
    /**
     * Unlike the other bases, this one carries an extra path segment.
     */
    public static final String AIRPORT_BASE_URL = "http://sdk.mapservice.example//AirPort";
	
	public static final String COMMENT_LIST_QUERY =BASE_URL+"/poiComment/query.html";
	public static final String COMMENT_ADD =BASE_URL+"/poiComment/add.html";
	
	//商户列表
	public static final String POI_LIST = Urls.BASE_URL
			+ "/pois.html";

	//商户详情
	public static final String POI_DETAIL = Urls.BASE_URL
					+ "/poi.html";
	//促销活动
	public static final String PROMOTION = Urls.BASE_URL
			+ "/promotion/querybypoiid.html";
	//查询商户所有商品
	public static final String QUERY_PRODUCT_DETAIL = Urls.BASE_URL
			+ "/commodity/queryCommodityInfo.html";
    //获取配置文件
    public static final String CONFIG = Urls.BASE_URL
            + "/sdk/config.html";
    //检查地图更新
	public static final String MAP_VERSION = Urls.BASE_URL
			+ "/mapPackage/mapVersion.html";
    //地图下载根目录
    public static final String MAP_DOWNLOAD_BASE_URL = AIRPORT_TEST_BASE_URL;
	//地图更新版本列表
	public static final String VERSION_LIST = Urls.BASE_URL
			+ "/mapPackage/versionList.html";
}

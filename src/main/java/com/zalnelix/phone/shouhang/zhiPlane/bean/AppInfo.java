package com.zalnelix.phone.shouhang.zhiPlane.bean;

/**
 * Held by the QR-code save task of ZhiPlaneOtherInfo; it carries no data.
 */
public class AppInfo {
}

/*
 * Shared constants for the text encoding name and a timeout value.
 */
package com.zalnelix.phone.shouhang.util;

public interface AppConst {

    public static final String ENCODING = "UTF-8";
    public static final int TIMEOUT = 30000;
}

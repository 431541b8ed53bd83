/*
 * Lazily creates one shared holder whose public activity field keeps a MainTabActivity reference
 * that any code can set or read.
 */
package com.zalnelix.phone.shouhang.util;

import com.zalnelix.phone.shouhang.activity.MainTabActivity;

public class ActivityUtil {

    private static ActivityUtil instance;
    public MainTabActivity activity;

    public static ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    private ActivityUtil() {
    }
}

/*
 * Splash screen that makes sure the cache directory exists, calls Utils.getSingInfo with this
 * activity, and then opens MainActivity and closes itself, all synchronously inside onCreate.
 */
package com.valdato.android.mapsdk;

import android.os.Bundle;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.Utils;
import com.valdato.android.mapsdk.constant.Dirs;

import java.io.File;

/**
 * 欢迎页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this,
                "palm360_activity_splash"));
        // Runs before MainActivity is pushed, so the cache directory exists by the time the next
        // screen starts.
        checkCacheDir();
        getKey();
        startActivity();
    }

    private void startActivity() {
        pushActivity(MainActivity.class);
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    /**
     * 获取应用的key
     */
    private void getKey() {
       Utils.getSingInfo(this);
    }

    /**
     * 检查cache目录
     */
    private void checkCacheDir() {
        File file = new File(Dirs.CACHE_DIR);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
    }

}

/*
 * Base activity for a splash screen that hands over to the game's main activity, whose class name
 * comes from the manifest meta-data 'wd_main_activity'.
 */
package com.dalvilix.wd;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;

public class BaseSplashAdActivity extends Activity {

    private static final String TAG = "BaseSplashAdActivity";

    /**
     * 打开AndroidManifest.xml中meta-data 'wd_main_activity'指定的游戏主界面
     */
    protected void jump2MainPage() {
        String mainActivity = AppUtils.getApplicationMetaData(this, "wd_main_activity");
        if (TextUtils.isEmpty(mainActivity)) {
            LogUtils.e(TAG, "'wd_main_activity'不能为空");
            return;
        }
        // The class name is resolved in this app's package, and this activity is not finished
        // here, so subclasses decide whether to close it.
        startActivity(new Intent().setClassName(this, mainActivity));
    }
}

/*
 * Static entry point the game calls to start the channel SDK; it forwards to the WdSDKWrapper
 * singleton.
 */
package com.dalvilix.wd.platform;

import android.app.Activity;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.meta.WdSDKWrapper;

public class WD {

    private static final String TAG = "WD";

    /**
     * afterPrivacyDialog: 是否刚在隐私弹窗中点击了同意
     */
    public static void initActivity(Activity activity, boolean afterPrivacyDialog, WInitListener listener) {
        LogUtils.e(TAG, "initActivity---privacyDialog:" + afterPrivacyDialog);
        // afterPrivacyDialog is only logged, so both values lead to the same initActivity call.
        WdSDKWrapper.getInstance().initActivity(activity, listener);
    }
}

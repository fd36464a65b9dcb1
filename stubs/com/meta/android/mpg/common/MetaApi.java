/*
 * Stand-in for the 233 account (real-name) SDK (not the real SDK, which no registry serves;
 * sign-in services are not rebuilt): login before init fails; after it a guest signs in; the
 * real-name screen has no one to fill it in, so it closes unverified.
 */
package com.meta.android.mpg.common;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.meta.android.mpg.account.callback.LoginResultCallback;
import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.account.model.UserInfo;
import com.meta.android.mpg.initialize.InitCallback;

public class MetaApi {
    private static boolean initialized;

    public static void initMetaSdk(Application application, String appKey, InitCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            callback.onInitializeFail(1001, "appKey is empty");
            return;
        }
        initialized = true;
        callback.onInitializeSuccess();
    }

    public static void login(Activity activity, LoginResultCallback callback) {
        if (!initialized) {
            callback.loginFail(1002, "sdk not initialized");
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.userName = "guest";
        callback.loginSuccess(userInfo);
    }

    public static void showMetaRealNameActivity(Activity activity, RealNameAuthenticationCallback callback) {
        callback.realNameAuthenticationResult(new RealNameResult(false,
                initialized ? "closed without verification" : "sdk not initialized"));
    }
}

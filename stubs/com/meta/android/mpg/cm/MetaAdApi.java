/*
 * Stand-in for the 233 ad SDK (not the real SDK, which no registry serves; ad services are not
 * rebuilt): an ad shown before init fails with "uninitialized verification"; after init it shows
 * at once, and a video also rewards and closes.
 */
package com.meta.android.mpg.cm;

import android.app.Application;
import android.text.TextUtils;

import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;

public class MetaAdApi {
    private static final MetaAdApi INSTANCE = new MetaAdApi();

    private boolean initialized;

    public static MetaAdApi get() {
        return INSTANCE;
    }

    public void init(Application application, String appKey, InitCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            callback.onInitFailed(1001, "appKey is empty");
            return;
        }
        initialized = true;
        callback.onInitSuccess();
    }

    public void showBannerAd(int adId, IAdCallback callback) {
        show(callback);
    }

    public void showInterstitialAd(int adId, IAdCallback callback) {
        show(callback);
    }

    public void showVideoAd(int adId, IAdCallback.IVideoIAdCallback callback) {
        if (show(callback)) {
            callback.onAdReward();
            callback.onAdClose(true);
        }
    }

    private boolean show(IAdCallback callback) {
        if (!initialized) {
            callback.onAdShowFailed(1002, "uninitialized verification");
            return false;
        }
        callback.onAdShow();
        return true;
    }
}

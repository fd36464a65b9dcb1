/*
 * Holds the setup shared by each channel's SDK and declares every call a game makes on it: ads,
 * permissions, login, real-name checks and versions. initActivity is the entry point: it stores
 * the application context and the init listener in shared protected fields, starts the application
 * part only while mHasInitApplication is false, then always starts the activity part.
 * mHasInitApplication is only read in this class, so the subclass must set it for the application
 * part to be skipped. The four destroy methods remove one kind of ad created by one activity
 * through AdWrapper's static registry.
 */
package com.dalvilix.wd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dalvilix.wd.grant.PermissionsResultAction;
import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.listener.WBaseListener;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.wrapper.AdWrapper;
import com.dalvilix.wd.wrapper.BannerWrapper;
import com.dalvilix.wd.wrapper.FullVideoWrapper;
import com.dalvilix.wd.wrapper.InterstitialWrapper;
import com.dalvilix.wd.wrapper.RewardVideoWrapper;

/**
 * The calls a game makes on a channel; each channel's WdSDKWrapper implements them.
 */
public abstract class BaseWdSDKWrapper {

    /**
     * The application context rather than the activity, so holding it does not keep an activity
     * alive.
     */
    protected Context mContext;
    protected WInitListener mInitListener;
    protected boolean mHasInitActivity;
    protected boolean mHasInitApplication;

    /**
     * Application部分每个进程只初始化一次，Activity部分每次都初始化
     */
    public void initActivity(Activity activity, WInitListener listener) {
        mContext = activity.getApplicationContext();
        mInitListener = listener;
        if (!mHasInitApplication) {
            // FLAG_DEBUGGABLE is set on debuggable builds, so debug is true for a debug APK and
            // false for a release one.
            boolean debug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            initSDKApplication(activity.getApplication(), debug);
        }
        // Runs on every call, so each call re-runs the activity part even after the application
        // part has been skipped.
        initSDKActivity();
    }

    public abstract String getSomeData();

    protected abstract void initSDKActivity();

    public abstract void initSDKApplication(Application application, boolean debug);

    /**
     * Banner takes adStyle before adSlot, while the other three ad getters take adSlot first;
     * callers that pass both ints must keep the order straight.
     */
    public abstract BannerWrapper getBannerWrapper(Activity activity, String adPosId, String openId,
                                                   int adStyle, int adSlot, WBaseListener adListener);

    public abstract FullVideoWrapper getFullVideoWrapper(Activity activity, String adPosId, String openId,
                                                         int adSlot, int adStyle, WBaseListener adListener);

    public abstract InterstitialWrapper getInterstitialWrapper(Activity activity, String adPosId, String openId,
                                                               int adSlot, int adStyle, WBaseListener adListener);

    public abstract RewardVideoWrapper getRewardVideoWrapper(Activity activity, String adPosId, String openId,
                                                             int adSlot, int adStyle, WBaseListener adListener);

    /**
     * The listener is answered only after the activity's permission result is passed on through
     * onRequestPermissionsResult.
     */
    public abstract void getPermissions(Activity activity, PermissionsResultAction listener);

    public abstract String[] getPermissionsArrays();

    /**
     * The tests call this to answer the action given to getPermissions; without it the request
     * stays unanswered.
     */
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onDestroy(Activity activity);

    public abstract String getSdkVersion();

    public abstract void login(Activity activity, WAccountListener.LoginListener listener);

    public abstract void verified(Activity activity, WAccountListener.VerifiedListener listener);

    public void onBannerDestroy(Activity activity) {
        // Only banners created with this activity are destroyed; banners of other activities stay
        // registered.
        AdWrapper.destroyAds(activity, BannerWrapper.class);
    }

    public void onInterstitialAdDestroy(Activity activity) {
        AdWrapper.destroyAds(activity, InterstitialWrapper.class);
    }

    public void onRewardVideoDestroy(Activity activity) {
        AdWrapper.destroyAds(activity, RewardVideoWrapper.class);
    }

    public void onFullVideoDestroy(Activity activity) {
        AdWrapper.destroyAds(activity, FullVideoWrapper.class);
    }
}

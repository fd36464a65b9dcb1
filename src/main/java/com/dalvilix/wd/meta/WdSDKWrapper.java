/*
 * Platform adapter that binds the shared wd layer to the Meta SDKs. initSDKApplication reads the
 * app key and starts both the ad SDK and the account SDK, while initSDKActivity only flags
 * activity init and reports code 101. Each get...Wrapper method maps the generic ad arguments onto
 * a platform manager's builder, attaches the listener and calls initAd before returning the
 * manager. Permission requests and results go through PermissionsManager, onDestroy fans out to
 * four ad destroy hooks, and login and verified turn account SDK callbacks into WAccountListener
 * calls.
 */
package com.dalvilix.wd.meta;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.meta.android.mpg.account.callback.LoginResultCallback;
import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.account.model.UserInfo;
import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.common.MetaApi;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.BaseWdSDKWrapper;
import com.dalvilix.wd.grant.PermissionsManager;
import com.dalvilix.wd.grant.PermissionsResultAction;
import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.listener.WBaseListener;
import com.dalvilix.wd.wrapper.BannerWrapper;
import com.dalvilix.wd.wrapper.FullVideoWrapper;
import com.dalvilix.wd.wrapper.InterstitialWrapper;
import com.dalvilix.wd.wrapper.RewardVideoWrapper;

import java.util.Arrays;
import java.util.List;

public class WdSDKWrapper extends BaseWdSDKWrapper {

    /**
     * Taken from BuildConfig.VERSION_NAME; it is separate from the fixed string that getSdkVersion
     * returns.
     */
    public static final String PROXY_WD_SDK_VERSION = BuildConfig.VERSION_NAME;
    private static final String TAG = "WdSDKWrapper";

    /**
     * Returns an empty string; this platform supplies no data here.
     */
    @Override
    public String getSomeData() {
        // 此处不实现
        return "";
    }

    /**
     * The JVM initializes the holder class on first access, so the single instance is created
     * lazily and only once.
     */
    public static WdSDKWrapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final WdSDKWrapper INSTANCE = new WdSDKWrapper();
    }

    private WdSDKWrapper() {

    }

    @Override
    protected void initSDKActivity() {
        LogUtils.e(TAG, "initSDKActivity");
        // No SDK work happens here; setting the flag and sending the 101 callback are all that
        // activity init does on this platform.
        mHasInitActivity = true;
        if (mInitListener != null) {
            mInitListener.onInit(101, "initSDKActivity");
        }
    }

    @Override
    public void initSDKApplication(Application application, boolean debug) {
        // The flag is set before the key check, so it is true even when a missing key stops both
        // SDK inits.
        mHasInitApplication = true;

        //从AndroidMainfest.xml中获取Sdk初始化需要的参数
        String appKey = AppUtils.getApplicationMetaData(application, "233_appKey");
        if (TextUtils.isEmpty(appKey)) {
            LogUtils.e(TAG, "'233_appKey'不能为空");
            return;
        }

        // Both SDKs start with the same key, and their callbacks only log, so an init failure is
        // not reported to callers.
        MetaAdApi.get().init(application, appKey, new InitCallback() {
            @Override
            public void onInitFailed(int errorCode, String error) {    //初始化失败回调
                LogUtils.e(TAG, "233 adSDK 初始化失败：错误码：" + errorCode + ",error:" + error + ",appKey=" + appKey);
            }

            @Override
            public void onInitSuccess() {    //初始化成功回调
                LogUtils.e(TAG, "233 adSDK 初始化成功");
            }
        });

        MetaApi.initMetaSdk(application, appKey, new com.meta.android.mpg.initialize.InitCallback() {
            @Override
            public void onInitializeSuccess() {
                LogUtils.e(TAG, "233 实名SDK 初始化成功");
            }

            @Override
            public void onInitializeFail(int errorCode, String error) {
                LogUtils.e(TAG, "233 实名SDK 初始化失败：错误码：" + errorCode + ",error:" + error + ",appKey=" + appKey);
            }
        });
    }

    @Override
    public BannerWrapper getBannerWrapper(Activity activity, String adPosId,
                                          String openId, int adStyle, int adSlot,
                                          WBaseListener adListener) {
        // adPosId goes to adId, and adSlot and adStyle go to the setters of the same names; this
        // method takes adStyle before adSlot, unlike the other three factories.
        BannerManager.Builder builder = new BannerManager.Builder()
                .setActivity(activity)
                .setAdId(adPosId)
                .setAdSlot(adSlot)
                .setAdStyle(adStyle);
        // An empty openId leaves the builder's openId null and only logs, so the manager is still
        // built.
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            LogUtils.e(TAG, "请设置'banner广告'的openId");
        }
        BannerManager bannerManager = builder.build();
        bannerManager.setAdListener(adListener);
        // For BannerManager, initAd creates the Handler and starts the blank-time window, so this
        // must happen before any showAd call.
        bannerManager.initAd();
        return bannerManager;
    }

    @Override
    public FullVideoWrapper getFullVideoWrapper(Activity activity, String adPosId,
                                                String openId, int adSlot, int adStyle,
                                                WBaseListener adListener) {
        // For full-screen ads, adStyle becomes the scene id and adSlot the type id.
        FullVideoManager.FullVideoBuilder builder = new FullVideoManager.FullVideoBuilder()
                .setActivity(activity)
                .setAdId(adPosId)
                .setSceneId(adStyle)
                .setTypeId(adSlot);
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            LogUtils.e(TAG, "请设置'全屏广告'的openId");
        }
        FullVideoManager fullVideoManager = builder.build();
        fullVideoManager.setAdListener(adListener);
        fullVideoManager.initAd();
        return fullVideoManager;
    }

    @Override
    public InterstitialWrapper getInterstitialWrapper(Activity activity, String adPosId,
                                                      String openId, int adSlot, int adStyle,
                                                      WBaseListener adListener) {
        // Interstitials use the same mapping: adSlot goes to the type id and adStyle to the scene
        // id.
        InterstitialManager.InterstitialBuilder builder = new InterstitialManager.InterstitialBuilder()
                .setActivity(activity)
                .setAdId(adPosId)
                .setTypeId(adSlot)
                .setSceneId(adStyle);
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            LogUtils.e(TAG, "请设置'插屏广告'的openId");
        }
        InterstitialManager interstitialManager = builder.build();
        interstitialManager.setAdListener(adListener);
        interstitialManager.initAd();
        return interstitialManager;
    }

    @Override
    public RewardVideoWrapper getRewardVideoWrapper(Activity activity, String adPosId,
                                                    String openId, int adSlot, int adStyle,
                                                    WBaseListener adListener) {
        // Reward video maps differently: adPosId goes to setParam, openId to setAdId, adStyle to
        // setAdType and adSlot to setPosition.
        RewardVideoManager.Builder builder = new RewardVideoManager.Builder()
                .setActivity(activity)
                .setParam(adPosId)
                .setAdType(adStyle)
                .setPosition(adSlot);
        if (!TextUtils.isEmpty(openId)) {
            builder.setAdId(openId);
        } else {
            LogUtils.e(TAG, "请设置'激励视频'的openId");
        }
        RewardVideoManager rewardVideoManager = builder.build();
        rewardVideoManager.setAdListener(adListener);
        rewardVideoManager.initAd();
        return rewardVideoManager;
    }

    @Override
    public void getPermissions(Activity activity, final PermissionsResultAction listener) {
        try {
            LogUtils.e(TAG, "getPermissions");
            // Any exception thrown by the request is logged and not rethrown.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, getPermissionsArrays(), listener);
        } catch (Exception e) {
            LogUtils.e(TAG, "getPermissions---Exception:", e);
        }
    }

    @Override
    public String[] getPermissionsArrays() {
        // The list is a view over the returned array and is copied into a new array of the same
        // length. The size check only guards the logging loop, so an empty input yields an empty
        // array.
        List<String> needPermissionList = Arrays.asList(AppUtils.getPermissionArray(mContext));
        String[] permissions = new String[needPermissionList.size()];
        needPermissionList.toArray(permissions);
        if (needPermissionList.size() > 0) {
            for (String permission : needPermissionList) {
                LogUtils.e(TAG, "项目中请求了如下权限：" + permission);
            }
        }
        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked; every result is forwarded to PermissionsManager.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onDestroy(Activity activity) {
        // The reward video, interstitial, banner and full-screen destroy hooks run in that order.
        onRewardVideoDestroy(activity);
        onInterstitialAdDestroy(activity);
        onBannerDestroy(activity);
        onFullVideoDestroy(activity);
    }

    /**
     * 获取sdk版本号
     */
    @Override
    public String getSdkVersion() {
        // A fixed string reported as the SDK version, independent of PROXY_WD_SDK_VERSION.
        return "3.34.1.6";
    }

    @Override
    public void login(Activity activity, final WAccountListener.LoginListener listener) {
        MetaApi.login(activity, new LoginResultCallback() {
            @Override
            public void loginSuccess(UserInfo userinfo) {
                LogUtils.e(TAG, "MetaApi.login userName" + userinfo.userName + "isRealName" + userinfo.isRealName + "age" + userinfo.age);
                // Success reports code 301 with the user name. Failure reports code 310 with
                // "errCode,errMsg", so error 5 with message "x" becomes "5,x".
                listener.onLogin(301, userinfo.userName);
            }

            @Override
            public void loginFail(int errCode, String errMsg) {
                LogUtils.e(TAG, "MetaApi.login errCode" + errCode + "errMsg" + errMsg);
                listener.onLogin(310, errCode + "," + errMsg);
            }
        });
    }

    @Override
    public void verified(Activity activity, final WAccountListener.VerifiedListener listener) {
        MetaApi.showMetaRealNameActivity(activity, new RealNameAuthenticationCallback() {
            @Override
            public void realNameAuthenticationResult(RealNameResult realNameResult) {
                LogUtils.e(TAG, "MetaApi realNameAuthenticationResult" + realNameResult.toString());
                // The verified flag and the message from the real-name result are passed straight
                // through to the listener.
                listener.onVerified(realNameResult.verified, realNameResult.message);
            }
        });
    }
}

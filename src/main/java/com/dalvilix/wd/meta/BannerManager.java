/*
 * Wraps the platform banner ad call behind the shared banner wrapper. A caller builds an instance,
 * then initAd creates the Handler and starts the blank-time clock. showAd runs a chain of gates
 * and, if they all pass, schedules loadAd on that Handler after the configured delay. loadAd asks
 * MetaAdApi to show the banner and relays its show, click, close and failure callbacks to
 * mListener with mParam. The daily show counter lives in the SharedPreferences file "wd_share",
 * keyed by day and mParam, and destroyAd drops any pending delayed load.
 */
package com.dalvilix.wd.meta;

import android.app.Activity;
import android.os.Handler;

import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.BannerWrapper;

public class BannerManager extends BannerWrapper {

    private static final String logTag = "BannerManager";

    /**
     * Created in initAd and set to null in destroyAd; scheduleLoad posts through it, so showAd
     * relies on initAd having run first.
     */
    private Handler handler;
    /**
     * Starts at 0, so the first showAd passes the interval gate. It is updated as soon as the
     * blank-time and interval gates pass, even if a later gate then rejects the call.
     */
    private long lastAttemptTime;
    private long startTime;

    protected BannerManager(Activity activity, String adId, String openId, int adSlot, int adStyle) {
        init(activity, adId, openId, adSlot, adStyle);
    }

    /**
     * 通过builder的方式初始化，参数较多
     */
    public static class Builder {
        private Activity activity;
        private String openId;
        private String adId;
        private int adSlot;
        private int adStyle;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAdStyle(int adStyle) {
            this.adStyle = adStyle;
            return this;
        }

        public Builder setAdSlot(int adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        /**
         * Unset fields keep null or 0; WdSDKWrapper calls setOpenId only for a non-empty openId.
         */
        public BannerManager build() {
            return new BannerManager(this);
        }
    }

    public BannerManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.adSlot, builder.adStyle);
    }

    @Override
    public void initAd() {
        // new Handler() binds to the calling thread's Looper, so initAd must run on a Looper
        // thread, and the delayed loadAd runs on that thread.
        handler = new Handler();
        // Setting startTime here starts the blank-time window from creation, so no banner shows
        // during the first blankTime seconds.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void loadAd() {
        if (mActivity.get() == null) {
            LogUtils.e(logTag, "activity对象为空，'插屏广告'展示失败");
            return;
        }

        // mAdId is parsed as a decimal int, so a non-numeric id throws NumberFormatException here,
        // before the SDK is called.
        MetaAdApi.get().showBannerAd(Integer.parseInt(mAdId), new IAdCallback() {
            @Override
            public void onAdShow() {
                LogUtils.e(logTag, "onBannerAdShow");
                if (null != mListener) {
                    mListener.onAdShow(mParam);
                }
            }

            @Override
            public void onAdClick() {
                LogUtils.e(logTag, "onBannerAdClick");
                if (null != mListener) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdClose() {
                LogUtils.e(logTag, "onBannerAdClose");
                if (null != mListener) {
                    mListener.onAdClose(mParam);
                }
            }

            @Override
            public void onAdShowFailed(int errorCode, String error) {
                LogUtils.e(logTag, "onBannerAdShowFailed---error:" + error + ",errorCode=" + errorCode);
                // Two known SDK error texts get an extra explanatory log; the listener still
                // receives the raw error text in every case.
                if ("uninitialized verification".equals(error)) {
                    LogUtils.e(logTag, "onBannerAdShowFailed---未初始化验证");
                } else if ("version not support".equals(error)) {
                    LogUtils.e(logTag, "onBannerAdShowFailed---版本不支持联运广告");
                }
                if (mListener != null) {
                    mListener.onAdFailed(mParam, error);
                }
            }
        });
    }

    @Override
    public void destroyAd() {
        if (handler != null) {
            // Passing null removes every pending callback, including a loadAd that scheduleLoad
            // posted but that has not run yet.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean showAd() {
        // The gates run in this order, and each failure reports onAdFailed and returns false:
        // blank time, call interval, free flag, daily limit, missing activity, canShow, then the
        // random show rate.
        int interval = mAdBean.getInterval();
        long blankTime = mAdBean.getBlankTime();

        long currentTime = System.currentTimeMillis();

        // Both settings are in seconds and are turned into milliseconds. With blankTime 10 and a
        // call 4 s after initAd, 4000 < 10000, so the call is rejected.
        if (currentTime - startTime < blankTime * 1000) {
            LogUtils.e(logTag, "空白时间内不允许展示广告");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,空白时间内不允许展示广告");
            }
            return false;
        }

        // With interval 30 and the previous passing attempt 12 s ago, 12000 < 30000, so this call
        // is rejected.
        if (currentTime - lastAttemptTime < interval * 1000) {
            LogUtils.e(logTag, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用");
            }
            return false;
        }

        lastAttemptTime = currentTime;

        // The count resets each day because the day string is part of the key, and it is kept
        // separately for each mParam.
        String psKey = WdUtils.getCurrentDay() + "_banner_" + mParam;

        int showCount = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", psKey, 0);
        int showLimit = mAdBean.getShowLimit();

        LogUtils.e(logTag, "showBannerAd---openId:" + mOpenId + ", limit:" + showLimit);

        if (mAdBean.isFree()) {
            LogUtils.e(logTag, "广告开关未打开或使用了错误的广告开关");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告开关未打开或使用了错误的广告开关");
            }
            return false;
        }

        // A limit of -1 disables the cap. With a limit of 3 and showCount 3, the call is rejected.
        if (showCount >= showLimit && showLimit != -1) {
            LogUtils.e(logTag, "展示次数已达上限，'banner广告'展示失败---已展示次数:" + showCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'banner广告'展示失败");
            }
            return false;
        }

        if (mActivity.get() == null) {
            LogUtils.e(logTag, "activity对象为空，'banner广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'banner广告'展示失败");
            }
            return false;
        }

        if (!canShow) {
            LogUtils.e(logTag, "广告开关数据还未请求到，'banner广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告开关数据还未请求到，'banner广告'展示失败");
            }
            return false;
        }

        float showRate = mAdBean.getShowRate();
        if (!WdUtils.rate(showRate)) {
            LogUtils.e(logTag, "本次不展示'banner广告'---展示概率:" + showRate);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999994,本次不展示'banner广告'");
            }
            return false;
        }

        // The count is raised and stored when the load is scheduled, before the SDK reports
        // whether the banner actually showed.
        showCount++;

        SharedPrefsUtils.put(mActivity.get(), "wd_share", psKey, showCount);

        scheduleLoad();

        return true;
    }

    @Override
    public void closeBanner() {
        //不做处理
    }

    private void scheduleLoad() {
        // delayTime goes straight to postDelayed, so it is in milliseconds; 0 runs loadAd on the
        // next pass of the Handler's queue.
        int delayTime = mAdBean.getDelayTime();

        LogUtils.e(logTag, "延迟时间：" + delayTime + "毫秒");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayTime);
    }
}

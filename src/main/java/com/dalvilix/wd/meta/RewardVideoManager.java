/*
 * Decides whether a rewarded video may be shown and, if so, asks the ad API to play it after a
 * delay. showAd runs a chain of checks in order: blank time since initAd, minimum interval since
 * the last accepted call, the free flag, a show-count cap stored in SharedPreferences, the
 * activity, canShow, and a random rate. Each failed check reports onAdFailed and returns false. On
 * success it increments the stored count and posts loadAd on the handler, and loadAd forwards the
 * API's video callbacks to mListener along with mParam. initAd must run before showAd, because it
 * creates the handler and sets initTimeMillis; destroyAd drops any posted loads.
 */
package com.dalvilix.wd.meta;

import android.app.Activity;
import android.os.Handler;

import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.RewardVideoWrapper;

public class RewardVideoManager extends RewardVideoWrapper {
    private static final String LOG_TAG = "RewardVideoManager";
    //上次广告展示时间
    private long lastShowTimeMillis;
    //广告初始化时的时间戳
    private long initTimeMillis;
    /**
     * Built in initAd with new Handler(), so delayed loads run on the Looper of the thread that
     * called initAd.
     */
    private Handler handler;

    public RewardVideoManager(Builder builder) {
        this(builder.activity, builder.param, builder.adId, builder.adType, builder.position);
    }

    @Override
    public void destroyAd() {
        // Loads already posted are dropped with the handler, so none of them shows an ad later.
        if (handler != null) {
            // A null token removes every pending callback and message, which cancels all loads
            // posted by loadAdAfterDelay.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void initAd() {
        handler = new Handler();
        initTimeMillis = System.currentTimeMillis();
    }


    @Override
    public void loadAd() {
        // Re-checked here because the delay lets time pass after showAd's own check.
        if (mActivity.get() == null) {
            LogUtils.e(LOG_TAG, "activity对象为空，'激励视频'展示失败");
            return;
        }

        // mAdId must be a numeric string, or Integer.parseInt throws NumberFormatException.
        MetaAdApi.get().showVideoAd(Integer.parseInt(mAdId), new IAdCallback.IVideoIAdCallback() {
            @Override
            public void onAdShow() {
                LogUtils.e(LOG_TAG, "onVideoShow");
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
            }

            @Override
            public void onAdClose(Boolean aBoolean) {
                LogUtils.e(LOG_TAG, "onVideoClose---aBoolean:" + aBoolean);
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }

            @Override
            public void onAdClick() {
                LogUtils.e(LOG_TAG, "onAdClick");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdReward() {
                LogUtils.e(LOG_TAG, "onAdReward");
                if (mListener != null) {
                    mListener.onAdComplete(mParam);
                }
            }

            @Override
            public void onAdClose() {
                LogUtils.e(LOG_TAG, "onAdClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }

            @Override
            public void onAdClickSkip() {
                LogUtils.e(LOG_TAG, "onAdClickSkip");
            }

            @Override
            public void onAdShowFailed(int errorCode, String error) {
                LogUtils.e(LOG_TAG, "onAdShowFailed---error:" + error + ",errorCode=" + errorCode);

                // These two known error strings only add a log line; the listener still receives
                // the raw error text.
                if ("uninitialized verification".equals(error)) {
                    LogUtils.e(LOG_TAG, "onAdShowFailed---未初始化验证");
                } else if ("version not support".equals(error)) {
                    LogUtils.e(LOG_TAG, "onAdShowFailed---版本不支持联运广告");
                }

                if (mListener != null) {
                    mListener.onAdFailed(mParam, error);
                }
            }
        });
    }

    @Override
    public boolean showAd() {
        //间隔时间，单位秒
        int interval = mAdBean.getInterval();
        //空白时间，单位秒
        long blankTime = mAdBean.getBlankTime();
        //当前时间戳
        long currentTimeMillis = System.currentTimeMillis();
        // blankTime is in seconds. With blankTime 30, any call within 30000 ms of initAd is
        // rejected.
        if (currentTimeMillis - initTimeMillis < blankTime * 1000L) {
            LogUtils.e(LOG_TAG, "空白时间内不允许展示广告");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,空白时间内不允许展示广告");
            }
            return false;
        }
        // lastShowTimeMillis starts at 0, so the first call always passes this check. With
        // interval 60, a call 59000 ms after the last accepted one fails.
        if (currentTimeMillis - lastShowTimeMillis < interval * 1000) {
            LogUtils.e(LOG_TAG, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用");
            }
            return false;
        }
        //记录本次展示时间（上次时间就是本次时间）
        lastShowTimeMillis = currentTimeMillis;
        // The key combines WdUtils.getCurrentDay() with mParam, so each param has its own counter
        // that starts again at 0 whenever that day value changes.
        String key = WdUtils.getCurrentDay() + "_reward_video_" + mParam;
        int showCount = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int limit = mAdBean.getShowLimit();
        LogUtils.e(LOG_TAG, "showRewardAd---openId:" + mOpenId + ", limit:" + limit);

        if (mAdBean.isFree()) {
            LogUtils.e(LOG_TAG, "广告开关未打开或使用了错误的广告开关");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告开关未打开或使用了错误的广告开关");
            }
            return false;
        }
        //如果已展示次数达到上限，且次数未设置无限
        if ((showCount >= limit) && limit != -1) {
            LogUtils.e(LOG_TAG, "展示次数已达上限，'激励视频'展示失败---已展示次数:" + showCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'激励视频'展示失败");
            }
            return false;
        }
        if (mActivity.get() == null) {
            LogUtils.e(LOG_TAG, "activity对象为空，'激励视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'激励视频'展示失败");
            }
            return false;
        }
        //当前还拿不到开关数据则调用失败
        if (!canShow) {
            LogUtils.e(LOG_TAG, "广告开关数据还未请求到，'激励视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告开关数据还未请求到，'激励视频'展示失败");
            }
            return false;
        }
        float rate = mAdBean.getShowRate();
        // WdUtils.rate decides at random, using the configured show rate, whether this call
        // proceeds.
        if (!WdUtils.rate(rate)) {
            LogUtils.e(LOG_TAG, "本次不展示'激励视频'---展示概率:" + rate);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999994,本次不展示'激励视频'");
            }
            return false;
        }
        // The count goes up once every check passes, before the ad is requested, so a later
        // onAdShowFailed still uses up one show.
        SharedPrefsUtils.put(mActivity.get(), "wd_share", key, showCount + 1);
        LogUtils.e(LOG_TAG, "showAd方法调用成功");
        // 延迟并调用loadAd方法
        loadAdAfterDelay();
        return true;
    }

    //调用广告接口(延迟函数)
    private void loadAdAfterDelay() {
        // The delay is in milliseconds and is passed unchanged to postDelayed.
        int delayTime = mAdBean.getDelayTime();
        LogUtils.e(LOG_TAG, "延迟时间：" + delayTime + "毫秒");
        // 延迟执行loadAd方法
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayTime);
    }

    /**
     * Subclasses and the Builder reach the wrapper's init through this constructor.
     */
    protected RewardVideoManager(Activity activity, String param, String adId, int adType, int position) {
        init(activity, param, adId, adType, position);
    }

    /**
     * Any field not set keeps its default value of null or 0 when build is called.
     */
    public static class Builder {
        private Activity activity;
        private String param;
        private String adId;
        private int position;
        private int adType;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setParam(String param) {
            this.param = param;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public RewardVideoManager build() {
            return new RewardVideoManager(this);
        }
    }
}

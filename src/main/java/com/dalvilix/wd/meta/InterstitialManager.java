/*
 * Gates and shows an interstitial ad through MetaAdApi. showAd first rejects calls inside the
 * blank time after initAd or within the interval since the last call that passed the interval
 * check. It then checks isFree, a per-day count stored under a key built from the day and mParam,
 * the activity, canShow and a showRate draw. On success it raises the count and schedules loadAd
 * on handler after getDelayTime milliseconds. loadAd asks showInterstitialAd to display the ad and
 * forwards show, click, failure and close events to mListener with mParam; initAd must run before
 * showAd can schedule anything.
 */
package com.dalvilix.wd.meta;

import android.app.Activity;
import android.os.Handler;

import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.InterstitialWrapper;

public class InterstitialManager extends InterstitialWrapper {
    private static final String TAG = "InterstitialManager";
    /**
     * Exists between initAd and destroyAd; scheduleLoad posts through it, so showAd's success path
     * needs initAd to have run.
     */
    private Handler handler;
    private long startTime;//初始化的时间点(ms)
    private long lastShowTime;//上一次调用的时间点(ms)

    public InterstitialManager(InterstitialBuilder builder) {
        // typeId goes before sceneId, matching the protected constructor's parameter order, which
        // init receives unchanged.
        this(builder.activity, builder.adId, builder.openId, builder.typeId, builder.sceneId);
    }

    protected InterstitialManager(Activity activity, String adId, String openId, int typeId, int sceneId) {
        init(activity, adId, openId, typeId, sceneId);
    }

    /**
     * Drops the loads already posted along with the handler, so none of them still runs.
     */
    @Override
    public void destroyAd() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void initAd() {
        // Handler() takes the current thread's Looper, so the delayed loadAd runs on whichever
        // thread called initAd.
        handler = new Handler();
        startTime = System.currentTimeMillis();//初始化的时间点
    }

    /**
     * Setters return the builder for chaining; unset fields reach init as null or 0.
     */
    public static class InterstitialBuilder {
        private Activity activity;
        private String openId;
        private String adId;
        private int typeId;
        private int sceneId;

        public InterstitialManager build() {
            return new InterstitialManager(this);
        }

        public InterstitialBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public InterstitialBuilder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public InterstitialBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public InterstitialBuilder setSceneId(int sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        public InterstitialBuilder setTypeId(int typeId) {
            this.typeId = typeId;
            return this;
        }
    }

    @Override
    public void loadAd() {
        // The load runs after scheduleLoad's delay, so the activity is checked again here; a null
        // result logs and returns without telling the listener.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'插屏广告'展示失败");
            return;
        }
        //插屏广告
        MetaAdApi.get().showInterstitialAd(Integer.parseInt(mAdId), new IAdCallback() {
            @Override
            public void onAdShow() {
                LogUtils.e(TAG, "onInterstitialAdShow");
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
            }

            @Override
            public void onAdClick() {
                LogUtils.e(TAG, "onInterstitialAdClick");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdShowFailed(int errorCode, String error) {
                LogUtils.e(TAG, "onInterstitialAdShowFailed---error:" + error + ",errorCode=" + errorCode);
                // The two recognised strings only add a more specific log line; the listener
                // receives the error text as the SDK sent it.
                if ("uninitialized verification".equals(error)) {
                    LogUtils.e(TAG, "onInterstitialAdShowFailed---未初始化验证");
                } else if ("version not support".equals(error)) {
                    LogUtils.e(TAG, "onInterstitialAdShowFailed---版本不支持联运广告");
                }
                if (mListener != null) {
                    mListener.onAdFailed(mParam, error);
                }
            }

            @Override
            public void onAdClose() {
                LogUtils.e(TAG, "onInterstitialAdClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }
        });
    }

    @Override
    public boolean showAd() {
        //读取参数
        final int interval = mAdBean.getInterval() ;
        final long blankTime = mAdBean.getBlankTime();
        long currentTime = System.currentTimeMillis();
        // blankTime is in seconds: with blankTime 10, showAd fails for the first 10000 ms after
        // initAd.
        if (currentTime - startTime < blankTime * 1000) {
            String msg = "空白时间内不允许展示广告";
            LogUtils.e(TAG, msg);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992," + msg);
            }
            return false;
        }
        //间隔时间内不允许多次调用
        if (currentTime - lastShowTime < interval * 1000){
            String msg = "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用";
            LogUtils.e(TAG, msg);
            if (mListener != null) {
                mListener.onAdFailed(mParam, msg);
            }
            return false;
        }
        // Updated before the later checks, so even a call then refused for its count or rate
        // blocks the next interval seconds.
        lastShowTime = currentTime;
        //次数限制
        String key = WdUtils.getCurrentDay() + "_interstitial_" + mParam;
        int count = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int showLimit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showInterstitialAd---openId:" + mOpenId + ", limit:" + showLimit);
        //参数错误
        if (mAdBean.isFree()) {
            String msg = "广告开关未打开或使用了错误的广告开关";
            LogUtils.e(TAG, msg);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992," + msg);
            }
            return false;
        }
        //限制条件：次数限制
        if (count >= showLimit && showLimit != -1) {
            String msg = "展示次数已达上限，'插屏广告'展示失败---已展示次数:" + count;
            LogUtils.e(TAG, msg);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'插屏广告'展示失败");
            }
            return false;
        }
        //未传入activity对象
        if (mActivity.get() == null) {
            String msg = "activity对象为空，'插屏广告'展示失败";
            LogUtils.e(TAG, msg);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992," + msg);
            }
            return false;
        }
        //是否已经请求到数据了
        if (!canShow) {
            String msg = "广告开关数据还未请求到，'插屏广告'展示失败";
            LogUtils.e(TAG, msg);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992," + msg);
            }
            return false;
        }
        //概率不展示
        float showRate = mAdBean.getShowRate();
        if (WdUtils.rate(showRate)) {
            // Counted at scheduling time, so a show that the SDK later fails, or that destroyAd
            // cancels, still counts toward the day's limit.
            SharedPrefsUtils.put(mActivity.get(), "wd_share", key, count + 1);
            scheduleLoad();
            return true;
        } else {
            String msg = "本次不展示'插屏广告'---展示概率:" + showRate;
            LogUtils.e(TAG, msg);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999994,本次不展示'插屏广告'");
            }
            return false;
        }
    }

    /**
     * 按配置的延迟时间加载广告
     */
    private void scheduleLoad() {
        // postDelayed reads the value as milliseconds; 0 runs the load as soon as the Looper
        // reaches it.
        int delayMillis = mAdBean.getDelayTime();
        LogUtils.e(TAG, "延迟时间：" + delayMillis + "毫秒");
        // Posted to handler, so calling destroyAd before the delay elapses removes it and loadAd
        // never runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayMillis);

    }

}

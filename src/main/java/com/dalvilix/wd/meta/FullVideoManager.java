/*
 * Gates and shows a full-screen video ad through MetaAdApi. initAd records the start time and
 * creates the Handler. showAd then checks, in order, the blank time after init, the minimum
 * interval between calls, isFree, a per-day show count kept in SharedPreferences, the activity,
 * canShow and a random showRate draw. When all of these pass, showAd raises the count and posts
 * loadAd after the configured delay. loadAd calls showVideoAd and relays the SDK's callbacks to
 * mListener with mParam, while destroyAd removes loads that are still pending.
 */
package com.dalvilix.wd.meta;

import android.app.Activity;
import android.os.Handler;

import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.listener.WFullVideoListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.FullVideoWrapper;

public class FullVideoManager extends FullVideoWrapper {
    private static final String TAG = "FullScreenVideoManager";
    /**
     * Lives from initAd to destroyAd; scheduleLoad posts through it, so showAd can only succeed
     * after initAd has run.
     */
    private Handler handler;
    private long startTime;//初始化的时间点(ms)
    private long lastShowTime;//上一次调用的时间点(ms)

    /**
     * Passes sceneId before typeId, matching the protected constructor's parameter order, which
     * init receives unchanged.
     */
    public FullVideoManager(FullVideoBuilder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.sceneId, builder.typeId);
    }

    protected FullVideoManager(Activity activity, String adId, String openId, int sceneId, int typeId) {
        init(activity, adId, openId, sceneId, typeId);
    }

    /**
     * Drops the loads already posted along with the handler, so none of them runs loadAd().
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
        // Handler() with no argument binds to the calling thread's Looper, so the delayed loadAd
        // runs on whichever thread called initAd.
        handler = new Handler();
        startTime = System.currentTimeMillis();//初始化的时间点
    }

    /**
     * Setters return the builder for chaining; any field left unset reaches init as null or 0.
     */
    public static class FullVideoBuilder {
        private Activity activity;
        private String openId;
        private String adId;
        private int typeId;
        private int sceneId;

        public FullVideoManager build() {
            return new FullVideoManager(this);
        }

        public FullVideoBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public FullVideoBuilder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public FullVideoBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public FullVideoBuilder setTypeId(int typeId) {
            this.typeId = typeId;
            return this;
        }

        public FullVideoBuilder setSceneId(int sceneId) {
            this.sceneId = sceneId;
            return this;
        }
    }

    @Override
    public void loadAd() {
        // Checked again because the load runs after a delay, by which time mActivity.get() may
        // return null; this path only logs and does not tell the listener.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，全屏视频展示失败");
            return;
        }
        //全屏视频
        MetaAdApi.get().showVideoAd(Integer.parseInt(mAdId), new IAdCallback.IVideoIAdCallback() {
            @Override
            public void onAdShow() {
                LogUtils.e(TAG, "onVideoShow");
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
            }

            @Override
            public void onAdClick() {
                LogUtils.e(TAG, "onAdClick");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdReward() {
                LogUtils.e(TAG, "onAdReward");
                if (mListener != null) {
                    mListener.onAdComplete(mParam);
                }
            }

            @Override
            public void onAdShowFailed(int errorCode, String error) {
                LogUtils.e(TAG, "onAdShowFailed---error:" + error + ",errorCode=" + errorCode);
                // The two recognised strings only add a more specific log line; the listener
                // always gets the SDK's raw error text, without the numeric prefix showAd uses.
                if ("uninitialized verification".equals(error)) {
                    LogUtils.e(TAG, "onAdShowFailed---未初始化验证");
                } else if ("version not support".equals(error)) {
                    LogUtils.e(TAG, "onAdShowFailed---版本不支持联运广告");
                }
                if (mListener != null) {
                    mListener.onAdFailed(mParam, error);
                }
            }

            @Override
            public void onAdClose() {
                LogUtils.e(TAG, "onAdClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }

            @Override
            public void onAdClickSkip() {
                LogUtils.e(TAG, "onAdClickSkip");
            }

            @Override
            public void onAdClose(Boolean aBoolean) {
                LogUtils.e(TAG, "onVideoClose---aBoolean:" + aBoolean);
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
        // blankTime is in seconds: with blankTime 5, every call made less than 5000 ms after
        // initAd fails here.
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
        //限制条件：本地次数
        lastShowTime = currentTime;
        // The key joins the current day with mParam, so each day and each mParam value keeps its
        // own count in the "wd_share" preferences.
        String key = WdUtils.getCurrentDay() + "_full_video_" + mParam;
        int count = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int showLimit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showFullScreenAd---openId:" + mOpenId + ", limit:" + showLimit);
        //没参数或者参数不符合要求
        if (mAdBean.isFree()) {
            String msg = "广告开关未打开或使用了错误的广告开关";
            LogUtils.e(TAG, msg);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992," + msg);
            }
            return false;
        }
        //限制条件：展示次数达到上限
        //-1表示不限制
        if (count >= showLimit && showLimit != -1) {
            String msg = "展示次数已达上限，'全屏视频'展示失败---已展示次数:" + count;
            LogUtils.e(TAG, msg);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'全屏视频'展示失败");
            }
            return false;
        }
        //传参错误
        if (mActivity.get() == null) {
            String msg = "activity对象为空，'全屏视频'展示失败";
            LogUtils.e(TAG, msg);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992," + msg);
            }
            return false;
        }
        //是否已经请求到数据了
        if (!canShow) {
            String msg = "广告开关数据还未请求到，'全屏视频'展示失败";
            LogUtils.e(TAG, msg);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992," + msg);
            }
            return false;
        }
        //概率不展示
        float showRate = mAdBean.getShowRate();
        if (WdUtils.rate(showRate)) {
            // The count is raised when the load is scheduled, before the SDK reports anything, so
            // a later onAdShowFailed or a destroyAd cancellation still uses up one of the day's
            // shows.
            SharedPrefsUtils.put(mActivity.get(), "wd_share", key, count + 1);
            LogUtils.e(TAG, "showAd方法调用成功");
            //延迟加载广告
            scheduleLoad();
            return true;
        } else {
            String msg = "本次不展示'全屏视频'---展示概率:" + showRate;
            LogUtils.e(TAG, msg);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999994,本次不展示'全屏视频'");
            }
            return false;
        }
    }

    /**
     * 按配置的延迟时间加载广告
     */
    private void scheduleLoad() {
        // getDelayTime is passed straight to postDelayed, so it is read as milliseconds.
        int delayMillis = mAdBean.getDelayTime();
        LogUtils.e(TAG, "延迟时间：" + delayMillis + "毫秒");
        // Posted to handler's Looper; destroyAd removes this Runnable if the delay has not yet
        // elapsed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayMillis);
    }

}

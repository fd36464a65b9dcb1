/*
 * Base of the four ad kinds. init keeps a weak reference to the activity along with the position
 * and ids, loads this openId's rules from the asset wd_ad_switch.json into mAdBean, and adds the
 * ad to a static registry. Subclasses implement initAd, loadAd, showAd and destroyAd and read
 * mAdBean and canShow to decide what to do. destroyAds walks the registry and destroys and removes
 * the ads of one type created by one activity; until then an ad stays registered.
 */
package com.dalvilix.wd.wrapper;

import android.app.Activity;
import android.content.Context;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.bean.AdBean;
import com.dalvilix.wd.listener.WBaseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What the four ad wrappers share: the arguments, the listener and the ad switch data of the openId.
 */
public abstract class AdWrapper {

    private static final String TAG = "AdWrapper";
    private static final String AD_SWITCH_FILE = "wd_ad_switch.json";

    //已创建的广告，activity销毁时按类型销毁
    private static final List<AdWrapper> sAds = new ArrayList<>();

    /**
     * A weak reference, so a registered ad does not keep a destroyed activity alive; get() can
     * return null after that.
     */
    protected WeakReference<Activity> mActivity;
    //广告位，回调和次数统计用
    protected String mParam;
    //233广告id
    protected String mAdId;
    protected String mOpenId;
    protected WBaseListener mListener;
    //广告开关数据，未配置时free为true
    protected AdBean mAdBean = new AdBean();
    //是否已读取到广告开关数据
    protected boolean canShow;

    public void init(Activity activity, String param, String adId, int adSlot, int adStyle) {
        mActivity = new WeakReference<>(activity);
        mParam = param;
        mAdId = adId;
        mOpenId = adId;
        // The rules are looked up by mOpenId, so it must be set before this read.
        readAdSwitch(activity);
        // Registered even when the rules file could not be read.
        sAds.add(this);
    }

    public void setAdListener(WBaseListener listener) {
        mListener = listener;
    }

    public abstract void initAd();

    public abstract void loadAd();

    public abstract boolean showAd();

    public abstract void destroyAd();

    private void readAdSwitch(Context context) {
        try (InputStream in = context.getAssets().open(AD_SWITCH_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the whole asset in 4 KB chunks; read returns -1 only at the end of the
            // stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // An openId with no key yields null and leaves the default AdBean, whose free is true.
            JSONObject switchData = new JSONObject(out.toString("UTF-8")).optJSONObject(mOpenId);
            if (switchData != null) {
                mAdBean = new AdBean(switchData);
            }
            // Set once the file has parsed, whether or not this openId had an entry; an unreadable
            // or malformed file leaves it false.
            canShow = true;
        } catch (IOException | JSONException e) {
            LogUtils.e(TAG, "广告开关数据读取失败", e);
        }
    }

    /**
     * 销毁该activity创建的某类广告
     */
    public static void destroyAds(Activity activity, Class<? extends AdWrapper> type) {
        Iterator<AdWrapper> iterator = sAds.iterator();
        while (iterator.hasNext()) {
            AdWrapper ad = iterator.next();
            // isInstance also matches subclasses of type, and the activity is compared by
            // identity.
            if (type.isInstance(ad) && ad.mActivity.get() == activity) {
                ad.destroyAd();
                // Removal goes through the iterator, because removing from sAds directly while
                // iterating throws ConcurrentModificationException.
                iterator.remove();
            }
        }
    }
}

/*
 * Holds the display rules for one openId, read from a JSON object in which all six keys must be
 * present. The no-arg constructor leaves every rule at zero and free true, and an ad keeps it when
 * its openId has no entry.
 */
package com.dalvilix.wd.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个openId的广告开关数据，来自assets/wd_ad_switch.json
 */
public class AdBean {
    //间隔时间，单位秒
    private int interval;
    //空白时间，单位秒
    private long blankTime;
    //每天展示次数上限，-1表示不限制
    private int showLimit;
    //true表示广告开关未打开
    private boolean free = true;
    //展示概率0~1
    private float showRate;
    //延迟时间，单位毫秒
    private int delayTime;

    public AdBean() {
    }

    /**
     * Each get throws JSONException on a missing or unconvertible key, so one absent key rejects
     * the whole object; showRate is read as a double and narrowed to float.
     */
    public AdBean(JSONObject json) throws JSONException {
        interval = json.getInt("interval");
        blankTime = json.getLong("blankTime");
        showLimit = json.getInt("showLimit");
        free = json.getBoolean("free");
        showRate = (float) json.getDouble("showRate");
        delayTime = json.getInt("delayTime");
    }

    public int getInterval() {
        return interval;
    }

    public long getBlankTime() {
        return blankTime;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public boolean isFree() {
        return free;
    }

    public float getShowRate() {
        return showRate;
    }

    public int getDelayTime() {
        return delayTime;
    }
}

/*
 * Small helpers for ad rules: a day key for counting shows and a random draw against a show rate.
 */
package com.dalvilix.wd.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class WdUtils {

    private static final Random RANDOM = new Random();

    /**
     * 当天日期，如2026-12-12，用于按天统计展示次数
     */
    public static String getCurrentDay() {
        // Locale.US keeps the digits ASCII whatever the device language, so keys from different
        // days compare as plain strings.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * 按概率返回true：0永不，1总是
     */
    public static boolean rate(float rate) {
        // nextFloat lies in [0,1), so rate 0.3 returns true for draws below 0.3, about 3 times in
        // 10.
        return RANDOM.nextFloat() < rate;
    }
}

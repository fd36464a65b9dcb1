/*
 * Robolectric tests of the show rules of the four ad kinds. Ads take their rules from openIds in
 * wd_ad_switch.json: 1001 allows a show every 30 seconds, 1002 is in blank time and 1004 is
 * switched off. Other tests set rules directly on mAdBean. Each showAd result is checked together
 * with what the RecordingListener heard. Accepted ads report on the main looper after a delay, so
 * the tests advance the looper to see them.
 */
package com.dalvilix.wd.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalvilix.wd.ProcessState;
import com.dalvilix.wd.RecordingListener;
import com.dalvilix.wd.bean.AdBean;
import com.dalvilix.wd.listener.WBaseListener;
import com.dalvilix.wd.meta.WdSDKWrapper;
import com.dalvilix.wd.platform.WD;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    /** The four kinds of ad, as the game gets them. */
    private interface Kind {
        /**
         * One lambda per kind, so each test can loop over all four.
         */
        AdWrapper get(WdSDKWrapper sdk, Activity activity, String openId, WBaseListener listener);
    }

    private static final Kind BANNER = (sdk, a, id, l) -> sdk.getBannerWrapper(a, "level1", id, 0, 0, l);
    private static final Kind INTERSTITIAL = (sdk, a, id, l) -> sdk.getInterstitialWrapper(a, "level1", id, 0, 0, l);
    private static final Kind FULL_VIDEO = (sdk, a, id, l) -> sdk.getFullVideoWrapper(a, "level1", id, 0, 0, l);
    private static final Kind REWARD_VIDEO = (sdk, a, id, l) -> sdk.getRewardVideoWrapper(a, "level1", id, 0, 0, l);
    private static final Kind[] KINDS = {BANNER, INTERSTITIAL, FULL_VIDEO, REWARD_VIDEO};

    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ProcessState.reset();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // false means not after the privacy dialog; WD only logs this flag.
        WD.initActivity(activity, false, (code, msg) -> { });
    }

    private AdWrapper make(Kind kind, String openId) {
        return kind.get(WdSDKWrapper.getInstance(), activity, openId, new RecordingListener(heard));
    }

    /** An ad of each kind with these rules, the others open. */
    private List<AdWrapper> makeAll(int interval, int showLimit, float showRate) throws Exception {
        List<AdWrapper> ads = new ArrayList<>();
        for (Kind kind : KINDS) {
            AdWrapper ad = make(kind, "1003");
            // The protected field is reachable because the test is in AdWrapper's package;
            // replacing it after init overrides the file, so interval 0, showLimit 1 and showRate
            // 1 let the first show pass and make the second hit the daily cap.
            ad.mAdBean = new AdBean(new JSONObject().put("interval", interval).put("blankTime", 0)
                    .put("showLimit", showLimit).put("free", false).put("showRate", showRate).put("delayTime", 0));
            ads.add(ad);
        }
        return ads;
    }

    private void assertShows(Kind kind, String... expected) {
        assertTrue(make(kind, "1001").showAd());
        // Nothing is heard at 499 ms and the callbacks arrive at 500 ms, which pins the delay to
        // exactly 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(List.of(), heard);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(expected), heard);
    }

    /** Each ad is asked twice: the first answer, then a refusal that its listener hears. */
    private void assertEachRefusedWith(List<AdWrapper> ads, boolean firstShown, String message) {
        for (AdWrapper ad : ads) {
            heard.clear();
            assertEquals(firstShown, ad.showAd());
            // The second call must refuse whatever the first one did, and the refusal must reach
            // onAdFailed, not only the return value.
            assertFalse(ad.showAd());
            // Only the prefix is compared, so anything after the message may vary.
            assertTrue(heard.get(heard.size() - 1).startsWith("failed:level1:" + message));
        }
    }

    @Test
    public void bannerShowsAfterItsDelay() {
        assertShows(BANNER, "show:level1");
    }

    @Test
    public void interstitialShowsAfterItsDelay() {
        assertShows(INTERSTITIAL, "show:level1");
    }

    @Test
    public void fullVideoShowsAndCompletes() {
        assertShows(FULL_VIDEO, "show:level1", "complete:level1", "close:level1");
    }

    @Test
    public void rewardVideoShowsAndRewards() {
        assertShows(REWARD_VIDEO, "show:level1", "complete:level1", "close:level1");
    }

    @Test
    public void blankTimeAndIntervalRefuse() {
        List<AdWrapper> blank = new ArrayList<>();
        List<AdWrapper> interval = new ArrayList<>();
        for (Kind kind : KINDS) {
            blank.add(make(kind, "1002"));
            interval.add(make(kind, "1001"));
        }
        // Blank time refuses even the first show with 9999992; the interval lets the first show
        // through and refuses the second, since 30 seconds have not passed.
        assertEachRefusedWith(blank, false, "9999992,空白时间内不允许展示广告");
        assertEachRefusedWith(interval, true, "间隔时间不够30秒，调用过于频繁，此次不调用");
    }

    @Test
    public void switchOffOrUnknownOpenIdRefuses() {
        List<AdWrapper> ads = new ArrayList<>();
        for (Kind kind : KINDS) {
            ads.add(make(kind, "1004"));
            // 424242 has no entry, so the default AdBean with free true applies, and it is refused
            // like a switched-off id.
            ads.add(make(kind, "424242"));
        }
        assertEachRefusedWith(ads, false, "9999992,广告开关未打开或使用了错误的广告开关");
    }

    @Test
    public void dailyLimitRefusesOnceUsedAndMinusOneHasNoCap() throws Exception {
        // With showLimit 1 there is one show, then 9999993; with showLimit -1, three shows in a
        // row all pass, because interval 0 and rate 1 add no refusal.
        assertEachRefusedWith(makeAll(0, 1, 1f), true, "9999993,展示次数已达上限");
        for (AdWrapper ad : makeAll(0, -1, 1f)) {
            assertTrue(ad.showAd() && ad.showAd() && ad.showAd());
        }
    }

    @Test
    public void showRateZeroNeverShows() throws Exception {
        // showRate 0 refuses even the first call, with 9999994.
        assertEachRefusedWith(makeAll(0, -1, 0f), false, "9999994,本次不展示");
    }

    @Test
    public void adBeforeSdkStartFailsUninitialized() throws Exception {
        // A second reset after setUp's init undoes the SDK start, so these ads are created while
        // the SDK is down.
        ProcessState.reset();
        for (Kind kind : KINDS) {
            // showAd still returns true; the failure arrives later on the looper, once for each
            // kind.
            assertTrue(make(kind, "1003").showAd());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed:level1:uninitialized verification", "failed:level1:uninitialized verification",
                "failed:level1:uninitialized verification", "failed:level1:uninitialized verification"), heard);
    }
}

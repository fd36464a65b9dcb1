/*
 * Robolectric tests of the WdSDKWrapper singleton running against the game's real activity. Each
 * test first resets process-wide state, then drives the wrapper through WD.initActivity and its
 * public calls. It checks both the callbacks recorded in heard and the error-level lines logged
 * under the tag WdSDKWrapper. The tests cover starting the SDKs once per process, login codes,
 * permission requests, the real-name screen, destroying ads per activity, and version strings.
 */
package com.dalvilix.wd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dalvilix.wd.grant.PermissionsResultAction;
import com.dalvilix.wd.listener.WBaseListener;
import com.dalvilix.wd.meta.WdSDKWrapper;
import com.dalvilix.wd.platform.WD;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WdSDKWrapperTest {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The same instance serves every test, which is why setUp must reset its fields.
     */
    private final WdSDKWrapper wrapper = WdSDKWrapper.getInstance();
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The reset must come first, because the wrapper's fields and the SDK flags survive from
        // earlier tests in the same JVM.
        ProcessState.reset();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void init() {
        WD.initActivity(activity, true, (code, msg) -> heard.add("init:" + code));
    }

    private static long logged(String text) {
        // Counts the log lines that contain text, so a phrase logged twice counts as 2.
        return ShadowLog.getLogsForTag("WdSDKWrapper").stream().filter(l -> l.msg.contains(text)).count();
    }

    private String login() {
        // Depends on the login callback firing before login returns; otherwise get reads an older
        // entry, or fails on an empty list.
        wrapper.login(activity, (code, msg) -> heard.add(code + ":" + msg));
        return heard.get(heard.size() - 1);
    }

    private final PermissionsResultAction action = new PermissionsResultAction() {
        @Override
        public void onGranted() {
            heard.add("granted");
        }

        @Override
        public void onDenied(String permission) {
            heard.add("denied:" + permission);
        }
    };

    @Test
    public void initStartsBothSdksOncePerProcessAndReports101EachTime() {
        init();
        init();
        // Both calls report 101, yet each SDK logs its start only once, because the second call
        // skips the application part.
        assertEquals(List.of("init:101", "init:101"), heard);
        assertEquals(1, logged("233 adSDK 初始化成功"));
        assertEquals(1, logged("233 实名SDK 初始化成功"));
        // Once the SDKs are up, login answers code 301 with message guest.
        assertEquals("301:guest", login());
    }

    @Test
    public void initWithoutAppKeyOnlyLogs() {
        // Removing the key from the package's meta-data before init means the wrapper finds no app
        // key.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("233_appKey");
        init();
        assertEquals(List.of("init:101"), heard);
        assertEquals(1, logged("'233_appKey'不能为空"));
        // No line mentions initialisation, so neither SDK started; init still reports 101, and
        // login then fails with 310.
        assertEquals(0, logged("初始化"));
        assertTrue(login().startsWith("310:"));
    }

    @Test
    public void loginBeforeSdkStartFailsWithCodeAndMessage() {
        // Before any init, login answers 310, a possibly negative number, a comma and a message,
        // such as "310:12,text".
        assertTrue(login().matches("310:-?\\d+,.+"));
    }

    @Test
    public void missingPermissionsAreAskedForAndTheAnswerReachesTheAction() {
        init();
        wrapper.getPermissions(activity, action);
        // Neither permission is granted yet, so both are requested, in the given order.
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        int granted = PackageManager.PERMISSION_GRANTED;
        wrapper.onRequestPermissionsResult(1, PERMISSIONS, new int[]{granted, PackageManager.PERMISSION_DENIED});
        // The second permission was denied, so the action hears denied with that permission and
        // never hears granted.
        assertEquals(List.of("init:101", "denied:" + PERMISSIONS[1]), heard);

        // The previous answer emptied the queue, so only this new request is answered.
        wrapper.getPermissions(activity, action);
        wrapper.onRequestPermissionsResult(1, PERMISSIONS, new int[]{granted, granted});
        assertEquals("granted", heard.get(heard.size() - 1));
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        init();
        wrapper.getPermissions(activity, action);
        // When everything is already granted, no system request is made and the action is answered
        // straight away.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("init:101", "granted"), heard);
    }

    @Test
    public void verifiedRunsTheRealNameScreenAndTellsItsResult() {
        init();
        wrapper.verified(activity, (verified, msg) -> heard.add(verified + ":" + msg));
        assertEquals(1, logged("realNameAuthenticationResult"));
        // The log check shows the result handler ran once; the callback gets false with message
        // "closed without verification".
        assertEquals("false:closed without verification", heard.get(heard.size() - 1));
    }

    @Test
    public void onDestroyDestroysEveryAdOfThatActivity() {
        init();
        // A second activity whose banner must survive the destruction of the first one's ads.
        Activity other = Robolectric.buildActivity(AppActivity.class).setup().get();
        WBaseListener listener = new RecordingListener(heard);
        List<Boolean> shown = List.of(
                wrapper.getBannerWrapper(activity, "a", "1001", 0, 0, listener).showAd(),
                wrapper.getInterstitialWrapper(activity, "a", "1001", 0, 0, listener).showAd(),
                wrapper.getFullVideoWrapper(activity, "a", "1001", 0, 0, listener).showAd(),
                wrapper.getRewardVideoWrapper(activity, "a", "1001", 0, 0, listener).showAd(),
                wrapper.getBannerWrapper(other, "b", "1001", 0, 0, listener).showAd());
        // Every showAd must accept; a refusal would make the final check prove nothing.
        assertFalse(shown.contains(false));

        wrapper.onDestroy(activity);
        // Accepted ads report after a delay on the main looper; a second is enough for any
        // surviving ad to fire, so only b's show is heard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("init:101", "show:b"), heard);
    }

    @Test
    public void versions() {
        assertEquals("3.34.1.6", wrapper.getSdkVersion());
        assertEquals("", wrapper.getSomeData());
        assertEquals("1.6", WdSDKWrapper.PROXY_WD_SDK_VERSION);
    }
}

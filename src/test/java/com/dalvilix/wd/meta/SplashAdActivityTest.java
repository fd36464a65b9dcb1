/*
 * Robolectric tests of the splash activity's privacy-consent flow. On first launch a
 * ProtocolDialog appears whose tip text links to two documents. Agreeing stores 233_privacy_show
 * in the 233_wd_pref_file preferences and opens the game; refusing kills the process and stores
 * nothing. Later launches with consent skip the dialog, a splash started from the game only
 * finishes itself, and a splash brought to the front finishes at once.
 */
package com.dalvilix.wd.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dalvilix.wd.ProcessState;
import com.tc.ltdmm.meta.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears the SDK start flags, so the login check after agreeing reflects a start made by
        // that very launch.
        ProcessState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("233_wd_pref_file", Context.MODE_PRIVATE);
    }

    /** Starts the manifest's launcher activity. */
    private SplashAdActivity launch(int extraFlags) {
        // Builds the intent the launcher would use, so the test also proves the manifest names
        // SplashAdActivity as the launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashAdActivity.class.getName(), intent.getComponent().getClassName());
        intent.addFlags(extraFlags);
        return Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
    }

    private static void assertOpened(Activity from, Class<?> activity) {
        assertEquals(activity.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void clickLabel(TextView tips, String label) {
        Spanned text = (Spanned) tips.getText();
        int start = text.toString().indexOf(label);
        // Clicks the clickable span that covers the label's text; if the label is missing, indexOf
        // gives -1, no span is found and the [0] fails.
        text.getSpans(start, start + label.length(), ClickableSpan.class)[0].onClick(tips);
    }

    @Test
    public void firstStartShowsTipThenEachDocument() {
        launch(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());
        TextView tips = dialog.findViewById(R.id.tips_text);
        TextView content = dialog.findViewById(R.id.privacy_content_text);
        View tipLayout = dialog.findViewById(R.id.privacy_tip_layout);
        View detailLayout = dialog.findViewById(R.id.privacy_detail_layout);
        // At first only the tip layout is visible.
        assertEquals(View.GONE, detailLayout.getVisibility());

        clickLabel(tips, "《隐私政策》");
        assertEquals(View.GONE, tipLayout.getVisibility());
        assertEquals(View.VISIBLE, detailLayout.getVisibility());
        // Clicking a label switches to the detail layout and fills it with that document's string
        // resource.
        assertEquals(app.getString(R.string.protocol_content), content.getText().toString());

        dialog.findViewById(R.id.close_image).performClick();
        // The close image goes back to the tips without dismissing the dialog.
        assertEquals(View.VISIBLE, tipLayout.getVisibility());
        assertEquals(View.GONE, detailLayout.getVisibility());

        clickLabel(tips, "《用户协议》");
        assertEquals(app.getString(R.string.user_agreement_content), content.getText().toString());
    }

    @Test
    public void agreeStoresConsentAndOpensGameAndNextStartSkipsDialog() {
        SplashAdActivity splash = launch(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.agree_button).performClick();

        assertTrue(prefs().getBoolean("233_privacy_show", false));
        assertFalse(dialog.isShowing());
        // Agreeing also dismisses the dialog, opens the game activity and finishes the splash.
        assertOpened(splash, AppActivity.class);
        assertTrue(splash.isFinishing());
        int[] login = new int[1];
        WdSDKWrapper.getInstance().login(splash, (code, msg) -> login[0] = code);
        // Login answers 301, which shows that agreeing also started the SDK.
        assertEquals(301, login[0]);

        SplashAdActivity second = launch(0);
        // Only one dialog has been shown in total: the second launch found the stored consent and
        // went straight to the game.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertOpened(second, AppActivity.class);
        assertTrue(second.isFinishing());
    }

    @Test
    public void refuseClosesTheTaskAndEndsTheProcess() {
        SplashAdActivity splash = launch(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.refuse_button).performClick();

        assertTrue(splash.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(prefs().getBoolean("233_privacy_show", false));
    }

    @Test
    public void splashOnDemandOnlyClosesItself() {
        // Consent is stored beforehand, so only the on-demand path is exercised.
        prefs().edit().putBoolean("233_privacy_show", true).apply();
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        SplashAdActivity.start(game, true);

        Intent intent = shadowOf(game).getNextStartedActivity();
        // Robolectric does not start activities by itself, so the intent the game sent is taken
        // from its shadow and launched by hand.
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        // Finishes without opening the game, unlike a launcher start.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashBroughtToFrontFinishesAtOnce() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a launch that only resurfaced an existing task; the
        // splash must finish with no dialog and no new activity.
        SplashAdActivity splash = launch(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

package com.tc.ltdmm.meta;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: boots the app in its host, Robolectric, from the manifest's launcher activity as
 * Android does, and prints what the first screen shows (a fresh install: the privacy tip).
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The component comes from the manifest activity filtered for MAIN and LAUNCHER. With no
        // such activity the intent is null and the next line throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, resume and makes the activity visible, so a dialog opened
        // during any of those steps exists afterwards.
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        // This gives null if no dialog was shown, and that fails the test here.
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tips_text);
        System.out.println(tips.getText());
    }
}

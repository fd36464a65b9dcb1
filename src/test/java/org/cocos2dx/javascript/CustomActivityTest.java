/*
 * Checks which text CustomActivity shows for a given type. Each test opens it the way the app
 * would: it builds an AppActivity host, calls CustomActivity.start from it, then builds the screen
 * from the intent that call started. Type 1 shows the age tip, and type 0 shows the privacy
 * policy.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.tc.ltdmm.meta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {

    private CustomActivity open(int type) {
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        CustomActivity.start(game, type);
        // The intent that start recorded is reused, so the screen receives whatever start put into
        // it.
        return Robolectric.buildActivity(CustomActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().get();
    }

    private static void assertShows(CustomActivity screen, String title, int content) {
        assertEquals(title, ((TextView) screen.findViewById(R.id.privacy_title_text)).getText().toString());
        assertEquals(screen.getString(content),
                ((TextView) screen.findViewById(R.id.privacy_content_text)).getText().toString());
    }

    @Test
    public void typeOneShowsTheAgeTip() {
        assertShows(open(1), "适龄提示", R.string.age_tip);
    }

    @Test
    public void otherTypesShowThePrivacyPolicyUntilClosed() {
        CustomActivity screen = open(0);
        assertShows(screen, "隐私政策", R.string.protocol_content);
        // Checked before the click, so finishing is shown to come from the close image and not
        // from setup.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.privacy_close_image).performClick();
        assertTrue(screen.isFinishing());
    }
}

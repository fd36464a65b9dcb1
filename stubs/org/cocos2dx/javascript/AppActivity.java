/* Stand-in for the Cocos engine's main activity (the engine is not rebuilt here): an Activity and no more. */
package org.cocos2dx.javascript;

import android.app.Activity;

public class AppActivity extends Activity {
}

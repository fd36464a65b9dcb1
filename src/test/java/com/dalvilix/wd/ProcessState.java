package com.dalvilix.wd;

import com.dalvilix.wd.meta.WdSDKWrapper;
import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.common.MetaApi;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static state from one test to the next; each test starts as a new process
 * would: the SDK wrapper and the 233 SDK not yet started.
 */
public final class ProcessState {

    public static void reset() throws Exception {
        BaseWdSDKWrapper wrapper = WdSDKWrapper.getInstance();
        // Direct field access works because this class shares the package of BaseWdSDKWrapper.
        wrapper.mContext = null;
        wrapper.mInitListener = null;
        wrapper.mHasInitActivity = false;
        wrapper.mHasInitApplication = false;
        clear(MetaAdApi.class, MetaAdApi.get());
        clear(MetaApi.class, null);
    }

    /**
     * Sets the private field "initialized" to false. owner is null when the field is static.
     */
    private static void clear(Class<?> type, Object owner) throws Exception {
        Field initialized = type.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(owner, false);
    }
}

/* Stand-in for the 233 ad SDK's init callback (not the real SDK). */
package com.meta.android.mpg.cm.api;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailed(int errorCode, String error);
}

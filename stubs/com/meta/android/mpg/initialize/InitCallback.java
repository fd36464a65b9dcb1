/* Stand-in for the 233 account SDK's init callback (not the real SDK). */
package com.meta.android.mpg.initialize;

public interface InitCallback {
    void onInitializeSuccess();

    void onInitializeFail(int code, String message);
}

/* Stand-in for the 233 ad SDK's ad callbacks (not the real SDK): only what this module overrides. */
package com.meta.android.mpg.cm.api;

public interface IAdCallback {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdShowFailed(int errorCode, String error);

    interface IVideoIAdCallback extends IAdCallback {
        void onAdReward();

        void onAdClose(Boolean rewarded);

        void onAdClickSkip();
    }
}

package com.dalvilix.wd.listener;

/**
 * Interstitial ad callbacks; it adds nothing to WBaseListener and only gives this kind its own
 * type.
 */
public interface WInterstitialListener extends WBaseListener {
}

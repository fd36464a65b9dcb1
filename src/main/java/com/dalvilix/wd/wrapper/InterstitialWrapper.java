package com.dalvilix.wd.wrapper;

/**
 * Interstitial ad kind, a distinct class so destroyAds can pick these ads out by type.
 */
public abstract class InterstitialWrapper extends AdWrapper {
}

package com.dalvilix.wd.wrapper;

/**
 * Banner ad kind; the only kind with an extra call, closeBanner.
 */
public abstract class BannerWrapper extends AdWrapper {
    public abstract void closeBanner();
}

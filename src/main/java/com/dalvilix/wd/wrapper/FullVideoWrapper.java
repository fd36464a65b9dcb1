package com.dalvilix.wd.wrapper;

/**
 * Full-video ad kind, a distinct class so destroyAds can pick these ads out by type.
 */
public abstract class FullVideoWrapper extends AdWrapper {
}

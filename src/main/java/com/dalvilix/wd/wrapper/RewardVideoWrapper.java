package com.dalvilix.wd.wrapper;

/**
 * Reward-video ad kind, a distinct class so destroyAds can pick these ads out by type.
 */
public abstract class RewardVideoWrapper extends AdWrapper {
}

package com.dalvilix.wd.listener;

/**
 * Ad lifecycle callbacks; param is the ad position the game passed in, and onAdFailed also carries
 * an error message.
 */
public interface WBaseListener {
    void onAdShow(String param);

    void onAdClick(String param);

    void onAdClose(String param);

    void onAdComplete(String param);

    void onAdFailed(String param, String msg);
}

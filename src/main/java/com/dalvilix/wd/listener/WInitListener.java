package com.dalvilix.wd.listener;

/**
 * Receives the outcome of initActivity as a code and message; the tests expect code 101.
 */
public interface WInitListener {
    void onInit(int code, String msg);
}

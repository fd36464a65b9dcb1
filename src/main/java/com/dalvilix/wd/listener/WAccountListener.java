package com.dalvilix.wd.listener;

/**
 * Groups the callbacks for account login, which gets a code and message, and for real-name
 * verification.
 */
public interface WAccountListener {

    interface LoginListener {
        void onLogin(int code, String msg);
    }

    interface VerifiedListener {
        void onVerified(boolean verified, String msg);
    }
}

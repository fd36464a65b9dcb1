/* Stand-in for the 233 account SDK's real-name result (not the real SDK): it says its outcome. */
package com.meta.android.mpg.account.model;

public class RealNameResult {
    private final boolean verified;
    private final String message;

    public RealNameResult(boolean verified, String message) {
        this.verified = verified;
        this.message = message;
    }

    @Override
    public String toString() {
        return "RealNameResult{verified=" + verified + ", message=" + message + "}";
    }
}

/* Stand-in for the 233 account SDK's real-name result (not the real SDK): only the fields this module reads. */
package com.meta.android.mpg.account.model;

public class RealNameResult {
    public final boolean verified;
    public final String message;

    public RealNameResult(boolean verified, String message) {
        this.verified = verified;
        this.message = message;
    }

    @Override
    public String toString() {
        return "RealNameResult{verified=" + verified + ", message=" + message + "}";
    }
}

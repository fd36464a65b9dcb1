/* Stand-in for the 233 account SDK's real-name callback (not the real SDK): only what this module calls. */
package com.meta.android.mpg.account.callback;

import com.meta.android.mpg.account.model.RealNameResult;

public interface RealNameAuthenticationCallback {
    void realNameAuthenticationResult(RealNameResult realNameResult);
}

/* Stand-in for the 233 account SDK's login callback (not the real SDK): only what this module calls. */
package com.meta.android.mpg.account.callback;

import com.meta.android.mpg.account.model.UserInfo;

public interface LoginResultCallback {
    void loginSuccess(UserInfo userInfo);

    void loginFail(int errCode, String errMsg);
}

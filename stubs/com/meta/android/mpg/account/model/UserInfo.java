/* Stand-in for the 233 account SDK's user (not the real SDK): only the fields this module reads. */
package com.meta.android.mpg.account.model;

public class UserInfo {
    public String userName;
    public boolean isRealName;
    public int age;
}

/*
 * Reads the app's own manifest data through PackageManager, meta-data values and requested
 * permissions, and can end the current process. A NameNotFoundException from either lookup is
 * logged and turned into null or an empty array, so callers never handle it.
 */
package com.dalvilix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * AndroidManifest.xml中application下meta-data的值，没有时返回null
     */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; a value of any type
            // becomes its string form, so an integer meta-data 5 comes back as "5".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "获取meta-data失败：" + key, e);
            return null;
        }
    }

    /**
     * AndroidManifest.xml中申请的权限
     */
    public static String[] getPermissionArray(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // A manifest with no uses-permission gives null here; returning an empty array lets
            // callers loop without a null check.
            return info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "获取权限列表失败", e);
            return new String[0];
        }
    }

    public static void exitGameProcess(Activity activity) {
        LogUtils.e(TAG, "退出游戏进程");
        // Ends the process through its own pid rather than by finishing the activities one by one.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

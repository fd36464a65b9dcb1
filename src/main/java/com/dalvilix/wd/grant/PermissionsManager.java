/*
 * Keeps a single process-wide queue of callbacks that wait for a runtime-permission answer.
 * requestPermissionsIfNecessaryForResult asks only for permissions not yet granted and queues the
 * callback. notifyPermissionsChange must then receive the activity's result; it answers and
 * empties the whole queue at once. The request code is fixed and results are not matched to
 * requests, so every waiting callback gets the same verdict.
 */
package com.dalvilix.wd.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.dalvilix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {

    private static final String TAG = "PermissionsManager";
    private static final int REQUEST_CODE = 1001;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    /**
     * 只申请还未授予的权限；都已授予时直接回调onGranted
     */
    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                       PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing is queued when every permission is already held; the action is answered at once
        // and no dialog appears.
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        LogUtils.e(TAG, "申请权限：" + missing);
        mPendingActions.add(action);
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 把申请结果交给等待中的回调：有被拒绝的权限时回调onDenied，否则onGranted
     */
    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        String denied = null;
        // Stops at the shorter array and reports only the first refused permission; an empty
        // result, as after a cancelled dialog, counts as granted.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = permissions[i];
                break;
            }
        }
        // The queue is copied and cleared before any callback runs, so an action that asks again
        // waits for the next result instead of being answered by this one.
        List<PermissionsResultAction> actions = new ArrayList<>(mPendingActions);
        mPendingActions.clear();
        for (PermissionsResultAction action : actions) {
            if (denied != null) {
                action.onDenied(denied);
            } else {
                action.onGranted();
            }
        }
    }
}

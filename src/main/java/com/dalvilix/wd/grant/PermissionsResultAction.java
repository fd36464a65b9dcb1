package com.dalvilix.wd.grant;

/**
 * Callback for a permission request: onGranted when everything asked for is granted, onDenied with
 * the first refused permission.
 */
public interface PermissionsResultAction {
    void onGranted();

    void onDenied(String permission);
}

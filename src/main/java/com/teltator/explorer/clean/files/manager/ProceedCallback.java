/*
 * Finishes a deferred launch after the storage request. Whatever the granted value, it starts the
 * pending intent through launchIntent unless the activity is gone.
 */
package com.teltator.explorer.clean.files.manager;

import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.teltator.explorer.clean.files.manager.utils.StoragePermissionHelper;

class ProceedCallback extends StoragePermissionHelper.StorageCallback {
    final PermissionCallback permissionCallback;

    ProceedCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    @Override
    public void onResult(boolean granted) {
        if (PackageUtils.isActivityGone(permissionCallback.activity)) return;
        permissionCallback.activity.launchIntent(permissionCallback.intent);
    }
}

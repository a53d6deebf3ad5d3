/*
 * Handles the storage hint dialog shown by startWithPermissions, keeping the activity and the
 * intent it would launch. Confirming asks the activity's helper for storage access and hands the
 * outcome to ProceedCallback. Cancelling launches only when AppPrefs matches and the device is not
 * blocked.
 */
package com.teltator.explorer.clean.files.manager;

import android.content.Intent;

import com.teltator.explorer.clean.files.manager.app.ui.permissionguide.PermissionHintDialog;
import com.teltator.explorer.clean.files.manager.utils.DeviceUtils;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;

class PermissionCallback implements PermissionHintDialog.PermissionHintCallback {
    final AiMainActivity activity;
    final Intent intent;

    PermissionCallback(AiMainActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onConfirm() {
        if (PackageUtils.isActivityGone(activity)) return;
        activity.permissionHelper.requestStoragePermission("", new ProceedCallback(this));
    }

    @Override
    public void onCancel() {
        // Otherwise cancelling drops the launch.
        if (AppPrefs.hasMatchingValue(activity) && !DeviceUtils.isBlockedDevice(activity)) {
            if (PackageUtils.isActivityGone(activity))
                return;
            activity.launchIntent(intent);
        }
    }
}

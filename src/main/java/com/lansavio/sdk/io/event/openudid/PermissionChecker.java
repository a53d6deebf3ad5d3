package com.lansavio.sdk.io.event.openudid;

import android.content.Context;
import android.content.pm.PackageManager;

import com.teltator.explorer.clean.files.manager.StringDecoder;

class PermissionChecker {
    private static boolean isPermissionGranted(Context context, String permission) {
        int perm = context.checkCallingOrSelfPermission(permission);
        Logger2.getInstance()
                .info(StringDecoder.decode("") + permission +
                        " \t\t " +
                        StringDecoder.decode(perm == PackageManager.PERMISSION_GRANTED
                                ? "" :
                                "")
        );
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    static boolean areAllPermissionsGranted(Context context, String... permissions) {
        boolean allGranted = true;
        for (String p : permissions) {
            boolean granted = isPermissionGranted(context, p);
            allGranted = allGranted && granted;
        }
        return allGranted;
    }
}

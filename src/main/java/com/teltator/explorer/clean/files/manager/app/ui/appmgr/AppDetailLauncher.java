package com.teltator.explorer.clean.files.manager.app.ui.appmgr;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Starts the system uninstaller for a package (the caller gets the outcome in onActivityResult under
 * REQUEST_CODE) and opens the app detail page.
 */
public class AppDetailLauncher {

    public static final int REQUEST_CODE = 100;

    private AppDetailLauncher() {
    }

    /**
     * Asks the system to uninstall the package. The result is RESULT_OK once it is gone,
     * RESULT_CANCELED when the user declined and RESULT_FIRST_USER when it failed.
     */
    public static void requestUninstall(Activity activity, String packageName) {
        if (activity == null || packageName == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.fromParts("package", packageName, null));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Opens AppMgrDetailActivity with the label, version and install date of the package.
     */
    public static void openAppDetails(Activity activity, String packageName) {
        if (activity == null || packageName == null) {
            return;
        }
        Intent intent = new Intent(activity, AppMgrDetailActivity.class);
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            intent.putExtra(AppDetailFragment.appNameKey, info.applicationInfo.loadLabel(pm).toString());
            intent.putExtra(AppDetailFragment.versionKey, info.versionName);
            intent.putExtra(AppDetailFragment.dateKey,
                    DateFormat.getDateFormat(activity).format(new Date(info.firstInstallTime)));
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        intent.putExtra(AppDetailFragment.packageKey, packageName);
        activity.startActivity(intent);
    }
}

package com.teltator.explorer.clean.files.manager.utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

/**
 * "All files access" (Android 11+): opens the system page where the user allows the app to manage
 * all files, and reports back whether access was given.
 * <p>
 * Register in the activity's field initialisation or onCreate (the result launcher must exist
 * before the activity starts), then call {@link #requestStoragePermission(String, StorageCallback)}.
 */
public class StoragePermissionHelper {

    private static final String TAG = StoragePermissionHelper.class.getSimpleName();

    /**
     * Result of a request.
     */
    public abstract static class StorageCallback {
        public abstract void onResult(boolean granted);
    }

    private ComponentActivity activity;
    private ActivityResultLauncher<Intent> launcher;
    private StorageCallback pendingCallback;

    public StoragePermissionHelper registerLauncher(ComponentActivity activity) {
        this.activity = activity;
        this.launcher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> deliver(hasStorageAccess(this.activity)));
        return this;
    }

    /**
     * Whether the system has the page that grants all files access to this app.
     */
    public static boolean isManageStorageSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        Intent intent = appSettingsIntent(context);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Opens the all-files-access page; the callback gets the access state once the user comes back.
     * Where access is already given, or the page does not exist, the callback gets the state at once.
     *
     * @param source where the request comes from, for the log
     */
    public void requestStoragePermission(String source, StorageCallback callback) {
        LogHelper.debug(TAG, "storage access requested from " + source);
        if (activity == null || launcher == null || hasStorageAccess(activity)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (callback != null) {
                callback.onResult(hasStorageAccess(activity));
            }
            return;
        }
        pendingCallback = callback;
        try {
            launcher.launch(appSettingsIntent(activity));
        } catch (ActivityNotFoundException e) {
            try {
                launcher.launch(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
            } catch (ActivityNotFoundException e2) {
                deliver(hasStorageAccess(activity));
            }
        }
    }

    private void deliver(boolean granted) {
        StorageCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onResult(granted);
        }
    }

    private static Intent appSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
    }

    private static boolean hasStorageAccess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}

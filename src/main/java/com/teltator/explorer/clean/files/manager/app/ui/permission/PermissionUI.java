/*
 * Runs Android runtime permission requests through an activity and reports the outcome to one
 * static callback. checkAndRequest splits the requested permissions into granted and not granted.
 * When some are missing it starts PermissionUI with only the missing ones in an extra; otherwise
 * it answers at once. onCreate asks the system for those permissions, onRequestPermissionsResult
 * rechecks each one, and deliverResult calls the callback and closes the activity. The callback
 * lives in a static field, so only the latest registered listener gets results, and it stays set
 * after each delivery.
 */
package com.teltator.explorer.clean.files.manager.app.ui.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionUI extends FragmentActivity {
    public static final String EXTRA_PERMISSIONS = StringDecoder.decode("");
    public static final String EXTRA_PERMISSION_TYPE = StringDecoder.decode("");
    private static final String TAG = StringDecoder.decode("");
    /**
     * Ties the request made in onCreate to the matching case in onRequestPermissionsResult; any
     * other request code still reports, but with empty lists.
     */
    private static final int RUNTIME_PERMISSION_REQUEST_CODE = 291;
    /**
     * Shared between the static entry point and the activity instance, since the listener does not
     * travel in the Intent; a later checkAndRequest with a null listener reuses whatever was set
     * before.
     */
    private static PermissionResultCallback callback;
    /**
     * Not-yet-granted permissions read from the launching Intent; stays null if the extra is
     * missing.
     */
    private List<String> mPermissions = null;

    /**
     * 权限申请回调
     */
    public interface PermissionResultCallback {
        /**
         * showSettings is passed as false on every path shown here. granted and denied are both
         * null when there was nothing to request or the request threw.
         */
        void onResult(List<String> granted, List<String> denied,
                boolean showSettings);
    }

    /**
     * 权限申请回调结果
     */
    private void deliverResult(final List<String> gratedPermissions,
            final List<String> deniedPermissions, final boolean showSettings) {
        // The activity finishes even with no callback registered, so it never stays open after
        // reporting.
        if (getCallback() != null) {
            getCallback().onResult(gratedPermissions, deniedPermissions, showSettings);
        }
        finish();
    }

    public static PermissionResultCallback getCallback() {
        return callback;
    }

    /**
     * 检查、处理申请权限请求
     *
     * @param context  上下文
     * @param permissionsToCheck 待申请权限.
     * @param listener 申请结果回调
     */
    public static void checkAndRequest(Context context,
            final List<String> permissionsToCheck,
            final PermissionResultCallback listener) {
        // A null listener keeps the previously stored callback instead of clearing it.
        if (listener != null) {
            setCallback(listener);
        }
        // Nothing to check: the callback gets null lists rather than empty ones, so callers must
        // handle null.
        if (context == null || permissionsToCheck == null || permissionsToCheck.isEmpty()) {
            if (getCallback() != null) {
                getCallback().onResult(null, null, false);
            }
            return;
        }

        Intent intent = new Intent(context, PermissionUI.class);

        intent.setPackage(context.getPackageName());
        // Example: for [A, B] with only A already granted, granted becomes [A] and notGranted [B];
        // only B goes to the activity, so the later report from the activity covers B alone and
        // does not include A.
        final ArrayList<String> notGranted = new ArrayList<String>(permissionsToCheck.size());
        final List<String> granted = new ArrayList<String>();
        for (String s : permissionsToCheck) {
            if (ContextCompat.checkSelfPermission(context, s)
                    != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(s);
            } else {
                granted.add(s);
            }
        }
        // Everything is already granted: the callback is answered synchronously with an empty
        // denied list, and the activity is not started.
        if (notGranted.isEmpty()) {
            if (getCallback() != null) {
                getCallback().onResult(granted, new ArrayList<String>(), false);
            }
            return;
        }
        // If starting the activity fails, every missing permission is reported as denied.
        try {
            intent.putStringArrayListExtra(EXTRA_PERMISSIONS, notGranted);
            startActivityLogged(context, intent);
        } catch (Exception e) {
            if (getCallback() != null) {
                getCallback().onResult(granted, notGranted, false);
            }
        }
    }

    public static void setCallback(final PermissionResultCallback callback) {
        PermissionUI.callback = callback;
    }

    /**
     * 申请结果处理
     *
     * @param gratedPermissions 已授权权限
     * @param deniedPermissions 被拒绝权限
     */
    private void reportResult(final List<String> gratedPermissions, final List<String> deniedPermissions) {
        deliverResult(gratedPermissions, deniedPermissions, false);
    }

    @Override
    public void finish() {
        // Clearing the transition right after finishing closes the activity without a visible
        // animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean exceptionCaught = false;
        Intent intent = getIntent();
        if (intent != null) {
            mPermissions = intent.getStringArrayListExtra(EXTRA_PERMISSIONS);
        }
        // An empty or missing extra means there is nothing to ask, so the activity reports null
        // lists and finishes at once.
        if (mPermissions != null && !mPermissions.isEmpty()) {
            String[] toRequest = new String[mPermissions.size()];
            mPermissions.toArray(toRequest);
            try {
                // The answer arrives asynchronously in onRequestPermissionsResult; if this call
                // throws, the activity reports null lists and finishes immediately.
                ActivityCompat.requestPermissions(this, toRequest, RUNTIME_PERMISSION_REQUEST_CODE);
            } catch (Exception | Error e) {
                exceptionCaught = true;
            }
            if(exceptionCaught) {
                reportResult(null, null);
            }
            // Orientation is locked to portrait even on the failure path; the override below logs
            // any error from that call instead of throwing.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            deliverResult(null, null, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
            @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        switch (requestCode) {
            case RUNTIME_PERMISSION_REQUEST_CODE: {
                // On M and later each permission is rechecked with checkSelfPermission instead of
                // reading grantResults, so the lists reflect the state at callback time; a result
                // other than GRANTED or DENIED lands in neither list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (String permission : permissions) {
                        int resultCode = checkSelfPermission(permission);
                        if (resultCode == PackageManager.PERMISSION_GRANTED) {
                            grantedPermissions.add(permission);
                        } else if (resultCode == PackageManager.PERMISSION_DENIED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    reportResult(grantedPermissions, deniedPermissions);

                } else {
                    // Below M the activity reports two empty lists.
                    reportResult(grantedPermissions, deniedPermissions);
                }
                break;
            }
            default: {
                // An unknown request code reports empty lists and still finishes.
                reportResult(grantedPermissions, deniedPermissions);
                break;
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Errors from the platform are caught and logged, so onCreate can still complete its path.
        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (Exception | Error e) {
            Log.e(TAG, StringDecoder.decode("") + e);
        }
    }

    /**
     * Logs a fixed debug line, returns silently on a null intent, then starts the activity;
     * context must not be null.
     */
    public static void startActivityLogged(Context context, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}

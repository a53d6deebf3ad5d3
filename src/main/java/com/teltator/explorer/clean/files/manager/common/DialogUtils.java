/*
 * Shows two yes/no alert dialogs on an activity that differ only in their title and message
 * strings. Confirming dismisses the dialog and then runs the supplied action, and cancelling only
 * dismisses it. Each button click is first reported to the Tracker library, and nothing is shown
 * once the activity is finishing.
 */
package com.teltator.explorer.clean.files.manager.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;

public class DialogUtils {

    /**
     * Builds the general confirmation dialog; action may be null, in which case confirming only
     * closes the dialog.
     */
    public static void showConfirmDialog(Activity activity, final Runnable action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.dialog_message);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The click is reported before dismissing and before the action runs, so it is
                // recorded even if the action throws.
                Tracker.onClick(dialog, which);
                dialog.dismiss();
                if (action != null) {
                    new Thread(action).run();
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker.onClick(dialog, which);
                dialog.dismiss();
            }
        });
        // A dialog cannot be attached to an activity that is finishing, so it is built and shown
        // only while the activity is alive; otherwise the call returns and nothing is displayed.
        if (!activity.isFinishing()) {
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Same flow as showConfirmDialog, but with the hint title and message strings.
     */
    public static void showSecondConfirmDialog(Activity activity, final Runnable action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_hint_title);
        builder.setMessage(R.string.dialog_hint_message);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker.onClick(dialog, which);
                dialog.dismiss();
                if (action != null) {
                    new Thread(action).run();
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker.onClick(dialog, which);
                dialog.dismiss();
            }
        });
        if (!activity.isFinishing()) {
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}

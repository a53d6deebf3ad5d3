/*
 * Copies text to the system clipboard under the label "path", shows a confirmation toast, and
 * reports the action as "copy_path".
 */
package com.manager.file.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.manager.file.FileOperations;
import com.manager.file.R;

public class ClipboardUtil {

    /**
     * Puts the text on the clipboard and confirms with a toast.
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is unavailable, nothing is copied, shown or reported.
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("path", text));
        Toast.makeText(context, R.string.fm_copied, Toast.LENGTH_SHORT).show();
        FileOperations.report("copy_path");
    }
}

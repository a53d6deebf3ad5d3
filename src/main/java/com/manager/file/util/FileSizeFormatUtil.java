/*
 * formatSize turns a byte count into text. The open, share and show methods each start from a view
 * or context and send a file to a dialog, an activity or a chooser. Open and share both check that
 * the file exists and report the action through FileOperations. They give other apps a uri from
 * FileUtils.getShareUri with read permission, and startOrToast turns a missing handler into a
 * toast.
 */
package com.manager.file.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.manager.file.FileOperations;
import com.manager.file.R;
import com.manager.file.content.ZFileBean;
import com.manager.file.ui.dialog.AudioPlayerDialog;
import com.manager.file.uinew.ExoPlayVideoActivity;

import java.io.File;
import java.util.Locale;

/**
 * Formats sizes and opens, shares or shows files: audio plays in AudioPlayerDialog, video in
 * ExoPlayVideoActivity, and every other type goes to another app through a view intent.
 */
public class FileSizeFormatUtil {

    /**
     * Bytes in the largest unit that keeps the number at 1 or more: 1536 gives "1.50 KB", 0 "0 B".
     */
    public static String formatSize(long size) {
        // Below 1024 the count is printed whole, with no decimals: 1023 gives "1023 B".
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        // unit starts at -1 because the loop always divides at least once here, landing on KB.
        int unit = -1;
        // Division stops at TB even when the value is still 1024 or more. For 5,000,000 it runs
        // twice, 4882.81 then 4.77, giving "4.77 MB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // The default locale sets the decimal sign, so some locales show "4,77 MB".
        return String.format(Locale.getDefault(), "%.2f %s", value, units[unit]);
    }

    private static FragmentActivity findActivity(Context context) {
        // Unwraps wrapper contexts until a FragmentActivity appears; an application context ends
        // the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Opens the file with the view's context. A missing file shows a toast.
     */
    public static void openFile(String filePath, View view) {
        Context context = view.getContext();
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            Toast.makeText(context, R.string.fm_file_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        FileOperations.report("open");
        FragmentActivity activity = findActivity(context);
        // Audio plays in the dialog only when an activity is found; otherwise it falls past the
        // video check to the view intent.
        if (FileUtils.isAudio(filePath) && activity != null) {
            AudioPlayerDialog.newInstance(filePath).show(activity.getSupportFragmentManager(), AudioPlayerDialog.class.getSimpleName());
        } else if (FileUtils.isVideo(filePath)) {
            Intent intent = new Intent(context, ExoPlayVideoActivity.class);
            intent.putExtra("videoFilePath", filePath);
            // Starting an activity from a non-activity context needs a new task.
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileUtils.getShareUri(context, new File(filePath)), FileUtils.getMimeType(filePath));
            // The read grant lets the chosen app open the content uri, and the new-task flag
            // allows a non-activity context.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            startOrToast(context, Intent.createChooser(intent, null));
        }
    }

    /**
     * Offers the file to other apps through the share sheet.
     */
    public static void share(ZFileBean bean, Context context) {
        File file = new File(bean.getFilePath());
        if (!file.exists()) {
            Toast.makeText(context, R.string.fm_file_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        FileOperations.report("share");
        Uri uri = FileUtils.getShareUri(context, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(FileUtils.getMimeType(bean.getFileName()));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.fm_share));
        // The flag goes on the chooser, which is the intent actually started, because the context
        // may not be an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startOrToast(context, chooser);
    }

    private static void startOrToast(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.fm_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the picture full screen over the current screen, starting from the tapped thumbnail's
     * context. Tapping the picture closes it.
     */
    public static void showImage(String filePath, ImageView thumbView) {
        Context context = thumbView.getContext();
        // A bare full-screen dialog with no title bar and a black background holds one image view.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Glide loads the file asynchronously, so the dialog may show before the picture appears.
        Glide.with(context).load(new File(filePath)).into(imageView);
        dialog.show();
    }
}

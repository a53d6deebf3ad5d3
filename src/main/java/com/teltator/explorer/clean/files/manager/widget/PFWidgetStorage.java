/*
 * Renders the storage widget. For each id, onUpdate hands off to updateWidget, which binds a tap
 * that opens SplashActivity and writes the used and free amounts and their units from StorageUtil.
 * It then fills one of two overlapping bars with the used percentage. Each update rebuilds the
 * whole view.
 */
package com.teltator.explorer.clean.files.manager.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.splash.SplashActivity;
import com.teltator.explorer.clean.files.manager.widget.util.StorageUtil;

public class PFWidgetStorage extends AppWidgetProvider {

    /**
     * Builds the tap action on the storage widget root with a time-based request code and an
     * immutable PendingIntent.
     */
    private static void bindClickIntent(Context context, RemoteViews
            remoteViews) {
        Intent intent = new Intent(context, SplashActivity.class);
        String str = "";
        intent.putExtra(StringDecoder.decode(str),
                StringDecoder.decode(
                        str));
        intent.putExtra(StringDecoder.decode(str),
                StringDecoder.decode(str));
        remoteViews.setOnClickPendingIntent(R.id.storage_widget_root,
                PendingIntent
                        .getActivity(context, (int) System.currentTimeMillis(),
                                intent, PendingIntent.FLAG_UPDATE_CURRENT |
                                        PendingIntent.FLAG_IMMUTABLE));
    }

    private void updateWidget(Context context,
                              AppWidgetManager appWidgetManager, int i) {
        RemoteViews remoteViews = new RemoteViews(context
                .getPackageName(),
                R.layout.pf_widget_storage);
        bindClickIntent(context, remoteViews);
        // The array is read at indexes 0 to 3, so it must hold at least four entries: used amount,
        // used unit, free amount and free unit. Each entry goes to its own text view.
        String[] storageSizeLabels =
                StorageUtil.getStorageSizeLabels(context);
        remoteViews.setTextViewText(R.id.storageUsedSize,
                storageSizeLabels[0]);
        remoteViews.setTextViewText(R.id.storageUsedUnit,
                storageSizeLabels[1]);
        remoteViews.setTextViewText(R.id.storageFreeSize,
                storageSizeLabels[2]);
        remoteViews.setTextViewText(R.id.storageFreeUnit,
                storageSizeLabels[3]);
        // The used share is one minus the free ratio. A free ratio of 0.2 gives 0.8, which is
        // above 0.6, so the Remaining bar shows 80. The float-to-int cast truncates rather than
        // rounds.
        float storageUsedRatio = 1.0f - StorageUtil
                .getStorageFreeRatio(context);
        // A used share of exactly 0.6 goes to the background bar. INVISIBLE keeps the hidden bar's
        // layout space, so the visible bar stays in the same position.
        if (storageUsedRatio > 0.6f) {
            remoteViews.setViewVisibility(R.id.storageWidgetProgressBg, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.storageWidgetProgressRemaining, View.VISIBLE);
            remoteViews.setProgressBar(R.id.storageWidgetProgressRemaining, 100,
                    (int) (storageUsedRatio * 100.0f), false);
        } else {
            remoteViews.setViewVisibility(R.id.storageWidgetProgressRemaining, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.storageWidgetProgressBg, View.VISIBLE);
            remoteViews.setProgressBar(R.id.storageWidgetProgressBg, 100,
                    (int) (storageUsedRatio * 100.0f), false);
        }
        appWidgetManager.updateAppWidget(i, remoteViews);
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context, AppWidgetManager
            appWidgetManager, int[] iArr) {
        super.onUpdate(context, appWidgetManager, iArr);
        for (int i : iArr) {
            updateWidget(context, appWidgetManager, i);
        }
    }
}

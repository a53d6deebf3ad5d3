/*
 * Renders the RAM widget. onUpdate calls updateWidget for each id, which binds a tap on the widget
 * root that opens SplashActivity. It then computes the memory usage percent from
 * RunningAppManager's shared instance, writes it as text, and fills one of two overlapping
 * progress bars. Each update rebuilds the view, and nothing is stored in the provider.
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
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppManager;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;

public class PFWidgetRam extends AppWidgetProvider {

    /**
     * Builds the tap action with a time-based request code and an immutable PendingIntent that
     * opens SplashActivity.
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
        remoteViews.setOnClickPendingIntent(R.id.ram_widget_root, PendingIntent
                .getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent
                        .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    private void updateWidget(Context context,
                              AppWidgetManager appWidgetManager, int i) {
        RemoteViews remoteViews = new RemoteViews(context
                .getPackageName(), R.layout
                .pf_widget_ram);
        bindClickIntent(context, remoteViews);
        // The percent comes from SizeFormatter applied to whatever refreshMemoryInfo returns on
        // the shared instance.
        int memoryUsagePercent = SizeFormatter.getMemoryUsagePercent
                (RunningAppManager.defaultInstance
                        .refreshMemoryInfo());
        remoteViews.setTextViewText(R.id.ram_status, memoryUsagePercent +
                StringDecoder.decode(""));
        // Above 60 percent the Remaining bar is shown, so 75 fills it to 75, while 60 or less uses
        // the background bar. INVISIBLE rather than GONE keeps the hidden bar's layout space, so
        // the visible bar does not shift.
        if (memoryUsagePercent > 60) {
            remoteViews.setViewVisibility(R.id.ramWidgetProgressBg, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.ramWidgetProgressRemaining, View.VISIBLE);
            remoteViews.setProgressBar(R.id.ramWidgetProgressRemaining, 100,
                    memoryUsagePercent, false);
        } else {
            remoteViews.setViewVisibility(R.id.ramWidgetProgressRemaining, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.ramWidgetProgressBg, View.VISIBLE);
            remoteViews.setProgressBar(R.id.ramWidgetProgressBg, 100,
                    memoryUsagePercent, false);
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

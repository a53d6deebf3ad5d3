/*
 * Renders the large dashboard widget, which shows the clock, the date, RAM, storage and battery.
 * updateWidget binds three tap targets that open SplashActivity and formats the current time and
 * date. It is public and static, so it can run without a provider instance. Then, for each metric,
 * it writes a title string and fills one of two progress bars while hiding the other. A per-metric
 * threshold picks which bar shows, so high RAM use, high storage use and low battery can each be
 * styled apart. No state is held between calls.
 */
package com.teltator.explorer.clean.files.manager.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.saver.BatteryLevelProvider;
import com.teltator.explorer.clean.files.manager.app.ui.splash.SplashActivity;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppManager;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;
import com.teltator.explorer.clean.files.manager.widget.util.StorageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PFWidgetLarge extends AppWidgetProvider {
    private static final String TAG = PFWidgetLarge.class.getSimpleName();

    /**
     * Creates three separate PendingIntents, one for each tap region: the RAM block, the storage
     * block and the circle image. All of them open SplashActivity, and each one gets its own
     * time-based request code and the immutable flag.
     */
    private static void bindClickIntents(Context context, RemoteViews
            remoteViews) {
        Intent intent = new Intent(context, SplashActivity.class);
        String str = "";
        intent.putExtra(StringDecoder.decode(str),
                StringDecoder.decode(
                        str));
        intent.putExtra(StringDecoder.decode(str),
                StringDecoder.decode(str));
        remoteViews.setOnClickPendingIntent(R.id.ram_root, PendingIntent
                .getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent
                        .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent intent2 = new Intent(context, SplashActivity.class);
        intent2.putExtra(StringDecoder.decode(str),
                StringDecoder.decode(
                        str));
        intent2.putExtra(StringDecoder.decode(str),
                StringDecoder.decode(
                        str));
        remoteViews.setOnClickPendingIntent(R.id.storage_root,
                PendingIntent
                        .getActivity(context, (int) System.currentTimeMillis(),
                                intent2, PendingIntent.FLAG_UPDATE_CURRENT |
                                        PendingIntent.FLAG_IMMUTABLE));
        Intent intent3 = new Intent(context, SplashActivity.class);
        intent3.putExtra(StringDecoder.decode(str),
                StringDecoder.decode(str));
        intent3.putExtra(StringDecoder.decode(str),
                StringDecoder.decode(str));
        remoteViews.setOnClickPendingIntent(R.id.circleImage,
                PendingIntent
                        .getActivity(context, (int) System.currentTimeMillis(),
                                intent3, PendingIntent.FLAG_UPDATE_CURRENT |
                                        PendingIntent.FLAG_IMMUTABLE));
    }

    public static void updateWidget(Context context,
                                    AppWidgetManager appWidgetManager, int i) {
        RemoteViews remoteViews = new RemoteViews(context
                .getPackageName(), R.layout
                .pf_widget_large);
        bindClickIntents(context, remoteViews);
        Log.d(TAG, StringDecoder.decode(""));
        // One Calendar snapshot feeds both the time and the date text, so the two values come from
        // the same instant.
        Calendar instance = Calendar.getInstance();
        // The date format takes the device locale explicitly. The time format below uses the
        // constructor that falls back to the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder
                .decode(""),
                Locale.getDefault());
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat
                (StringDecoder.decode(
                ""));
        simpleDateFormat2.format(instance.getTime());
        remoteViews.setTextViewText(R.id.time,
                simpleDateFormat2.format(instance.getTime()));
        remoteViews.setTextViewText(R.id.date,
                simpleDateFormat.format(instance.getTime()));
        // The percent is computed by SizeFormatter from whatever refreshMemoryInfo returns on the
        // shared RunningAppManager instance.
        int memoryUsagePercent = SizeFormatter.getMemoryUsagePercent
                (RunningAppManager.defaultInstance
                        .refreshMemoryInfo());
        remoteViews.setTextViewText(R.id.ram_title, context.getString
                (R.string._used,
                        memoryUsagePercent + StringDecoder.decode("")));
        // Above 50 percent the Remaining bar replaces the background bar, so 72 fills Remaining to
        // 72, while 50 or less uses the background bar. GONE removes the hidden bar from layout,
        // so only one bar takes space.
        if (memoryUsagePercent > 50) {
            remoteViews.setViewVisibility(R.id.ramProgressBg, View.GONE);
            remoteViews.setViewVisibility(R.id.ramProgressRemaining, View.VISIBLE);
            remoteViews.setProgressBar(R.id.ramProgressRemaining, 100,
                    memoryUsagePercent, false);
        } else {
            remoteViews.setViewVisibility(R.id.ramProgressRemaining, View.GONE);
            remoteViews.setViewVisibility(R.id.ramProgressBg, View.VISIBLE);
            remoteViews.setProgressBar(R.id.ramProgressBg, 100,
                    memoryUsagePercent, false);
        }
        // Indexes 0 and 1 hold the used amount and its unit, and indexes 2 and 3 hold the free
        // amount and its unit, matching the storage widget's fields. Here all four are joined into
        // a single title string.
        String[] storageSizeLabels =
                StorageUtil.getStorageSizeLabels(context);
        remoteViews.setTextViewText(R.id.storage_title, context.getString
                (R.string._free, storageSizeLabels[0] + storageSizeLabels[1] +
                        StringDecoder.decode("") + storageSizeLabels[2] + storageSizeLabels[3]));
        // The used share is one minus the free share. A free share of 0.25 gives 0.75, which is
        // past the 0.6 threshold, so the Remaining bar shows 75. The int cast truncates, so 0.759
        // also yields 75.
        float storageUsedRatio = 1.0f - StorageUtil
                .getStorageFreeRatio(context);
        Log.d(TAG, StringDecoder.decode("") + storageUsedRatio);
        if (storageUsedRatio > 0.6f) {
            remoteViews.setViewVisibility(R.id.storageProgressBg, View.GONE);
            remoteViews.setViewVisibility(R.id.storageProgressRemaining, View.VISIBLE);
            remoteViews.setProgressBar(R.id.storageProgressRemaining, 100,
                    (int) (storageUsedRatio * 100.0f), false);
        } else {
            remoteViews.setViewVisibility(R.id.storageProgressRemaining, View.GONE);
            remoteViews.setViewVisibility(R.id.storageProgressBg, View.VISIBLE);
            remoteViews.setProgressBar(R.id.storageProgressBg, 100,
                    (int) (storageUsedRatio * 100.0f), false);
        }
        // Negative levels are treated as full. Below 30 the Remaining bar is used, so a level of
        // 20 shows there, while 30 goes to the background bar.
        int batteryLevel = BatteryLevelProvider.getBatteryLevel(context);
        Log.d(TAG, StringDecoder.decode("") + batteryLevel);
        if (batteryLevel < 0) {
            batteryLevel = 100;
        }
        remoteViews.setTextViewText(R.id.battery_title,
                context.getString(R.string.widgets_battery,
                        batteryLevel + StringDecoder.decode("")));
        if (batteryLevel < 30) {
            remoteViews.setViewVisibility(R.id.batteryProgressBg, View.GONE);
            remoteViews.setViewVisibility(R.id.batteryProgressRemaining, View.VISIBLE);
            remoteViews.setProgressBar(R.id.batteryProgressRemaining, 100,
                    batteryLevel, false);
        } else {
            remoteViews.setViewVisibility(R.id.batteryProgressRemaining, View.GONE);
            remoteViews.setViewVisibility(R.id.batteryProgressBg, View.VISIBLE);
            remoteViews.setProgressBar(R.id.batteryProgressBg, 100,
                    batteryLevel, false);
        }
        // No exception handling surrounds this method. If any provider above throws,
        // updateAppWidget is never reached for this id.
        appWidgetManager.updateAppWidget(i, remoteViews);
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onEnabled(Context context) {
        super.onEnabled(context);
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

/*
 * Renders the home-screen battery widget. For each widget id the system passes to onUpdate,
 * updateWidget builds a RemoteViews from the battery layout and attaches a tap action that opens
 * SplashActivity. It then reads the battery level and writes it both as text and as a ring bitmap
 * that createBatteryBitmap draws off-screen. Nothing is kept between updates, because each call
 * rebuilds the whole view and pushes it with updateAppWidget.
 */
package com.teltator.explorer.clean.files.manager.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.saver.BatteryLevelProvider;
import com.teltator.explorer.clean.files.manager.app.ui.splash.SplashActivity;
import com.teltator.explorer.clean.files.manager.app.ui.widgets.CircleProgressView;
import com.teltator.explorer.clean.files.manager.utils.DeviceUtils;

public class PFWidgetBattery extends AppWidgetProvider {

    /**
     * Draws a CircleProgressView that is never attached to a window and snapshots it into a
     * bitmap. The view is measured and laid out at an 86dp square before its drawing cache is
     * read, with the radius set to half the width. Progress picks the fill color from three bands:
     * 75 and up, 50 to 74, and below 50. A level of 60 therefore takes the middle color.
     */
    private static Bitmap createBatteryBitmap(Context context, int progress) {
        CircleProgressView circleProgressView = new CircleProgressView(context);
        int width = DeviceUtils.dpToPx(context, 86f);
        int height = DeviceUtils.dpToPx(context, 86f);
        circleProgressView.setThickness(12);
        circleProgressView.measure(width, height);
        circleProgressView.layout(0, 0, width, height);
        circleProgressView.setRadius(width / 2);
        circleProgressView.setDrawingCacheEnabled(true);
        circleProgressView.setProgress(progress);
        int color;
        if (progress >= 75) {
            color = Color.parseColor(StringDecoder.decode(
                    ""));
        } else if (progress >= 50) {
            color = Color.parseColor(StringDecoder.decode(""));
        } else {
            color = Color.parseColor(StringDecoder.decode(""));
        }
        circleProgressView.setFillColor(color);
        // The cached bitmap belongs to the view, so it is copied first. That way, disabling the
        // cache and recycling the original below cannot free the bitmap handed back. A null cache
        // makes the method return null, and the caller then leaves the image unset.
        Bitmap drawingCache = circleProgressView.getDrawingCache();
        Bitmap copy = null;
        if (drawingCache != null) {
            copy = drawingCache.copy(drawingCache.getConfig(), false);
        }
        circleProgressView.setDrawingCacheEnabled(false);
        if (drawingCache != null && !drawingCache.isRecycled()) {
            drawingCache.recycle();
        }
        return copy;
    }

    /**
     * Builds the tap action for the widget root. The request code comes from the current time, so
     * calls made in different milliseconds register separate PendingIntents. FLAG_IMMUTABLE stops
     * the holder of the PendingIntent from filling in or changing the intent.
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
        remoteViews.setOnClickPendingIntent(R.id.widget_root, PendingIntent
                .getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent
                        .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    private void updateWidget(Context context,
                              AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context
                .getPackageName(), R.layout
                .pf_widget_battery);
        // The click action is bound before the try block, so the widget stays tappable even when
        // reading or drawing the level throws.
        bindClickIntent(context, remoteViews);
        try {
            int batteryLevel = BatteryLevelProvider.getBatteryLevel
                    (context);
            // A negative reading is shown as full, so both the text and the ring read 100 instead
            // of a minus value.
            if (batteryLevel < 0) {
                batteryLevel = 100;
            }
            remoteViews.setTextViewText(R.id.battery_percent, batteryLevel +
                    StringDecoder.decode(""));
            Bitmap batteryBitmap = createBatteryBitmap(context,
                    batteryLevel);
            if (batteryBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.battery_image,
                        batteryBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs whether or not the block above threw. After a throw, the pushed view carries
        // the click action and whatever had been set before the failure.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context, AppWidgetManager
            appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Each id gets its own freshly built RemoteViews, and an empty array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}

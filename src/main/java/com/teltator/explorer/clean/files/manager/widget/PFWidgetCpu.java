/*
 * Renders the CPU temperature widget. onUpdate calls updateWidget for each id, which binds a tap
 * that opens SplashActivity and reads the temperature from the TemperatureMonitor singleton. It
 * writes that reading as text and draws a semicircular gauge with createCpuBitmap.
 * getCpuTemperature is a second reader that averages the CPU sensors reported by
 * HardwarePropertiesManager on API 24 and above. Each update rebuilds the views from scratch.
 */
package com.teltator.explorer.clean.files.manager.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.HardwarePropertiesManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.cool.TemperatureMonitor;
import com.teltator.explorer.clean.files.manager.app.ui.splash.SplashActivity;
import com.teltator.explorer.clean.files.manager.app.ui.widgets.SemiCircleProgressView;
import com.teltator.explorer.clean.files.manager.utils.DeviceUtils;

public class PFWidgetCpu extends AppWidgetProvider {
    private static final String TAG = PFWidgetCpu.class.getSimpleName();

    /**
     * Averages every current CPU sensor reading, so readings of 40 and 44 give 42. It returns 0
     * when the service is unavailable, when no readings come back, or when any call throws, so a
     * non-positive result means no data.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static float getCpuTemperature(Context context) {
        try {
            HardwarePropertiesManager hardwarePropertiesManager = (HardwarePropertiesManager) context.getSystemService(StringDecoder.decode(""));
            if (hardwarePropertiesManager == null) {
                return 0.0f;
            }
            float[] temperatures = hardwarePropertiesManager.getDeviceTemperatures(HardwarePropertiesManager.DEVICE_TEMPERATURE_CPU,
                    HardwarePropertiesManager.TEMPERATURE_CURRENT);
            Log.d(TAG, StringDecoder.decode("") + temperatures);
            if (temperatures == null || temperatures.length <= 0) {
                return 0.0f;
            }
            float sum = 0.0f;
            for (int i = 0; i < temperatures.length; i++) {
                sum += temperatures[i];
                Log.d(TAG, StringDecoder.decode("") + temperatures[i]);
            }
            return sum / temperatures.length;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * Uses the same off-screen snapshot approach as a full ring, here on an 82 by 37 dp semicircle
     * whose radius is set to the view height. The color bands are 80 and up, 50 to 79, and below
     * 50, so a progress of 39 takes the last color.
     */
    private static Bitmap createCpuBitmap(Context context, int progress) {
        SemiCircleProgressView semiCircleProgressView = new SemiCircleProgressView(context);
        int width = DeviceUtils.dpToPx(context, 82.0f);
        int height = DeviceUtils.dpToPx(context, 37.0f);
        semiCircleProgressView.measure(width, height);
        semiCircleProgressView.layout(0, 0, width, height);
        semiCircleProgressView.setRadius(height);
        semiCircleProgressView.setDrawingCacheEnabled(true);
        semiCircleProgressView.setProgress(progress);
        semiCircleProgressView.setFillColor(progress >= 80 ? Color.parseColor(StringDecoder.decode("")) : progress >= 50 ? Color.parseColor(StringDecoder.decode("")) : Color.parseColor(StringDecoder.decode("")));
        // The cache is copied before it is disabled and recycled, so the returned bitmap survives.
        // A null cache makes the method return null, and the caller then skips setting the image.
        Bitmap drawingCache = semiCircleProgressView.getDrawingCache();
        Bitmap copy = null;
        if (drawingCache != null) {
            copy = drawingCache.copy(drawingCache.getConfig(), false);
        }
        semiCircleProgressView.setDrawingCacheEnabled(false);
        if (drawingCache != null && !drawingCache.isRecycled()) {
            drawingCache.recycle();
        }
        return copy;
    }

    /**
     * Builds the tap action on the CPU widget root with a time-based request code and an immutable
     * PendingIntent that opens SplashActivity.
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
        remoteViews.setOnClickPendingIntent(R.id.cpu_widget_root, PendingIntent
                .getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent
                        .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    private void updateWidget(Context context,
                              AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context
                .getPackageName(), R.layout
                .pf_widget_cpu);
        bindClickIntent(context, remoteViews);
        try {
            // The float reading is truncated, so 36.9 becomes 36.
            int temperature = (int) TemperatureMonitor.getInstance().getTemperature();
            // The version check is needed because getCpuTemperature uses an API 24 service and
            // carries the matching RequiresApi annotation.
            if (temperature <= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getCpuTemperature(context);
            }
            Log.d(TAG, StringDecoder.decode("") + temperature);
            int progress = 0;
            // Only a positive temperature is shown as a number. Zero or below shows a fixed status
            // text and leaves the gauge at progress 0.
            if (temperature > 0) {
                // Progress is the temperature minus a small offset, truncated: 40 gives 39.58 and
                // then 39. Any positive int temperature keeps the result at zero or above, since 1
                // gives 0.58 and then 0.
                int adjusted = (int) (temperature - 0.41666666f);
                if (adjusted >= 0) {
                    progress = adjusted;
                }
                remoteViews.setTextViewText(R.id.cpu_status, temperature
                        + StringDecoder.decode(""));
            } else {
                remoteViews.setTextViewText(R.id.cpu_status,
                        StringDecoder.decode(""));
            }
            // The gauge is drawn even with no reading, at progress 0 in the lowest color band.
            Bitmap cpuBitmap = createCpuBitmap(context, progress);
            if (cpuBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.cpu_image,
                        cpuBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached even if the try block threw, so the tap action bound earlier is still
        // delivered.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context, AppWidgetManager
            appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}

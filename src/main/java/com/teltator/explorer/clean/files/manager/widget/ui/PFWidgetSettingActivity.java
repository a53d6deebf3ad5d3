/*
 * Lets the user pin one of five home-screen widgets from a settings screen. onCreate must set the
 * layout before initToolbar and initWidgetButtons look up views in it. Each button hands its
 * widget provider class to requestPinWidget, which asks the launcher to pin it and then logs the
 * widget's simple class name. Pinning and logging happen only on Android O and above; on older
 * releases a tap is only reported to the click tracker.
 */
package com.teltator.explorer.clean.files.manager.widget.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.adapters.facebook.R;
import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseToolBarActivity;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;
import com.teltator.explorer.clean.files.manager.widget.PFWidgetBattery;
import com.teltator.explorer.clean.files.manager.widget.PFWidgetCpu;
import com.teltator.explorer.clean.files.manager.widget.PFWidgetLarge;
import com.teltator.explorer.clean.files.manager.widget.PFWidgetRam;
import com.teltator.explorer.clean.files.manager.widget.PFWidgetStorage;

import java.util.HashMap;

public class PFWidgetSettingActivity extends BaseToolBarActivity {
    private Toolbar toolbar;
    /**
     * Set in onCreate; requestPinWidget does not use it and fetches its own instance, so the
     * static method also works with any Context.
     */
    private AppWidgetManager appWidgetManager;

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // Without a toolbar view in the layout, no action bar is installed here and the up arrow
        // is not enabled.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A second check is needed because the theme may supply an action bar even when no toolbar
        // view was found, or neither may exist.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(2131887336);
        }
    }

    private void initWidgetButtons() {
        // The five buttons differ only in the provider class they pass; adding a widget means
        // wiring one more button the same way.
        findViewById(2131364023).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The tap is reported to the tracker before the pin request, so it is counted even
                // when nothing is pinned on older releases.
                Tracker.onClick(view);
                PFWidgetSettingActivity.requestPinWidget(PFWidgetSettingActivity.this, PFWidgetLarge.class);
            }
        });

        findViewById(2131364025).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Tracker.onClick(view);
                PFWidgetSettingActivity.requestPinWidget(PFWidgetSettingActivity.this, PFWidgetStorage.class);
            }
        });
        findViewById(2131364024).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Tracker.onClick(view);
                PFWidgetSettingActivity.requestPinWidget(PFWidgetSettingActivity.this, PFWidgetRam.class);
            }
        });
        findViewById(2131364021).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Tracker.onClick(view);
                PFWidgetSettingActivity.requestPinWidget(PFWidgetSettingActivity.this, PFWidgetBattery.class);
            }
        });
        findViewById(2131364022).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Tracker.onClick(view);
                PFWidgetSettingActivity.requestPinWidget(PFWidgetSettingActivity.this, PFWidgetCpu.class);
            }
        });
    }

    /**
     * Works from any Context and takes the widget provider class; the launcher shows its own
     * confirmation, so the widget may still not be added.
     */
    public static void requestPinWidget(Context context, Class<?> cls) {
        // Below O the platform has no pin API, so the call silently does nothing and logs no
        // event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ComponentName componentName = new ComponentName(context, cls);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The request code is the current time cut to an int, so each request gets its own
            // PendingIntent instead of updating an earlier one. FLAG_IMMUTABLE is required when
            // targeting Android 12 and later.
            appWidgetManager.requestPinAppWidget(componentName, null, PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            HashMap hashMap = new HashMap();
            // The event carries only the provider's simple class name, so it tells which of the
            // five widgets was requested.
            hashMap.put(StringDecoder.decode(""), cls.getSimpleName());
            EventTracker.logEvent(StringDecoder.decode(""), null, hashMap);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Must come before initToolbar and initWidgetButtons, whose findViewById calls return null
        // until the layout is set.
        setContentView(2131558656);
        this.appWidgetManager = AppWidgetManager.getInstance(this);
        initToolbar();
        initWidgetButtons();
        EventTracker.logPage(StringDecoder.decode(""));
    }
}

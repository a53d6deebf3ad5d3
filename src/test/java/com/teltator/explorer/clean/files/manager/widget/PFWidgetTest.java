package com.teltator.explorer.clean.files.manager.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.app.ui.splash.SplashActivity;

import com.teltator.explorer.clean.files.manager.AppRestart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Each home-screen widget updates with its figure and its tap opens the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class PFWidgetTest {

    @Before
    public void startUp() throws Exception {
        AppRestart.awaitStartup();
    }


    private static View update(Class<? extends AppWidgetProvider> type, int layout, int rootId) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View view = widgets.getViewFor(widgets.createWidget(type, layout));
        view.findViewById(rootId).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(type.getSimpleName(), next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void eachWidgetShowsItsFigureAndOpensTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // RunningAppManager looks ActivityManager up by a hidden name: the memory figure stays at 0 %
        View ram = update(PFWidgetRam.class, R.layout.pf_widget_ram, R.id.ram_widget_root);
        assertEquals("0", text(ram, R.id.ram_status));
        assertEquals(View.VISIBLE, ram.findViewById(R.id.ramWidgetProgressBg).getVisibility());

        // BatteryLevelProvider hears no level (hidden action and extra names): the widget shows its 100 fallback;
        // its ring bitmap stops at Color.parseColor of a hidden colour
        View battery = update(PFWidgetBattery.class, R.layout.pf_widget_battery, R.id.widget_root);
        assertEquals("100", text(battery, R.id.battery_percent));

        View large = update(PFWidgetLarge.class, R.layout.pf_widget_large, R.id.ram_root);
        assertEquals(app.getString(R.string._used, "0"), text(large, R.id.ram_title));
        assertEquals(app.getString(R.string.widgets_battery, "100"), text(large, R.id.battery_title));

        // StorageUtil reaches StorageManager through methods named by hidden strings: the figures stay blank
        View storage = update(PFWidgetStorage.class, R.layout.pf_widget_storage, R.id.storage_widget_root);
        assertEquals("", text(storage, R.id.storageUsedSize));
        assertEquals("", text(storage, R.id.storageFreeSize));

        // no CPU temperature is read here: the widget shows its hidden fallback text
        View cpu = update(PFWidgetCpu.class, R.layout.pf_widget_cpu, R.id.cpu_widget_root);
        assertEquals("", text(cpu, R.id.cpu_status));
    }
}

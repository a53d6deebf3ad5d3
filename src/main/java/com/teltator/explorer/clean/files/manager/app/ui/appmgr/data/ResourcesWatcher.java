package com.teltator.explorer.clean.files.manager.app.ui.appmgr.data;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Tells whether the configuration changed in a way that alters app labels or icons
 * (locale, density, night mode), so that loaded entries must be thrown away.
 */
public class ResourcesWatcher {
    private static final int INTERESTING_CHANGES = ActivityInfo.CONFIG_LOCALE
            | ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_SCREEN_LAYOUT;

    private final Configuration lastConfiguration = new Configuration();
    private int lastDensity;

    public boolean hasChanged(Resources resources) {
        int changes = lastConfiguration.updateFrom(resources.getConfiguration());
        int density = resources.getDisplayMetrics().densityDpi;
        boolean densityChanged = lastDensity != density;
        if (densityChanged || (changes & INTERESTING_CHANGES) != 0) {
            lastDensity = density;
            return true;
        }
        return false;
    }
}

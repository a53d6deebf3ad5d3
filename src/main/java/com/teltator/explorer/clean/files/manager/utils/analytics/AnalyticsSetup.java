package com.teltator.explorer.clean.files.manager.utils.analytics;

import com.teltator.explorer.clean.files.manager.utils.EventTracker;

/**
 * Set-up of the app's analytics, {@link EventTracker#init(android.content.Context)}, under the name
 * the attribution set-up uses.
 */
public class AnalyticsSetup extends EventTracker {
}

package com.teltator.explorer.clean.files.manager.utils.analytics;

import com.teltator.explorer.clean.files.manager.utils.EventTracker;

/**
 * The app's analytics events under the name the application class uses (init, attribution and
 * file operation events); the events themselves are {@link EventTracker}'s.
 */
public class AnalyticsReporter extends EventTracker {
}

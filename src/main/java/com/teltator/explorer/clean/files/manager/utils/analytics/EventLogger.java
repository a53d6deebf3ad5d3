package com.teltator.explorer.clean.files.manager.utils.analytics;

import com.teltator.explorer.clean.files.manager.utils.EventTracker;

/**
 * The app's analytics events under the name the dashboard uses; the events themselves are
 * {@link EventTracker}'s.
 */
public class EventLogger extends EventTracker {
}

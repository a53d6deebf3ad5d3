package com.teltator.explorer.clean.files.manager.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the app's screens. An event is a name, optionally one value and optionally
 * parameters; the user properties set through {@link FirebaseHelper.AnalyticsHelper} go with every
 * event. Events are handed to the analytics dispatcher ({@link analytics.dispatch.EventTracker}),
 * which sends them to every channel it serves.
 */
public class EventTracker {

    private static final String TAG = EventTracker.class.getSimpleName();

    /**
     * Parameter that carries the value of a name-and-value event.
     */
    private static final String PARAM_VALUE = "value";

    private static Context appContext;

    /**
     * Called once from the application's onCreate, before any event.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void logEvent(String name) {
        sendEvent(name, null, null);
    }

    public static void logEvent(String name, String value) {
        sendEvent(name, value, null);
    }

    public static void logEvent(String name, Map<String, ?> params) {
        sendEvent(name, null, params);
    }

    public static void logEvent(String name, String value, Map<String, ?> params) {
        sendEvent(name, value, params);
    }

    public static void logEvent(Context context, String name, String value) {
        dispatch(context, name, value, null);
    }

    public static void logEventValue(String name, String value) {
        sendEvent(name, value, null);
    }

    public static void logEventWithValue(String name, String value) {
        sendEvent(name, value, null);
    }

    public static void logEventWithParams(String name, String value, Map<String, ?> params) {
        sendEvent(name, value, params);
    }

    public static void trackEvent(String name) {
        sendEvent(name, null, null);
    }

    public static void trackEventValue(String name, String value) {
        sendEvent(name, value, null);
    }

    /**
     * A screen view, logged as an event named after the screen.
     */
    public static void logPage(String pageName) {
        sendEvent(pageName, null, null);
    }

    public static void sendEvent(String name, String value, Map<String, ?> params) {
        dispatch(appContext, name, value, params);
    }

    private static void dispatch(Context context, String name, String value, Map<String, ?> params) {
        if (context == null) {
            LogHelper.debug(TAG, "analytics not initialised, event dropped: " + name);
            return;
        }
        Map<String, Object> eventParams = new HashMap<>(FirebaseHelper.AnalyticsHelper.getUserProperties());
        if (params != null) {
            eventParams.putAll(params);
        }
        if (value != null) {
            eventParams.put(PARAM_VALUE, value);
        }
        try {
            analytics.dispatch.EventTracker.sendToAll(context.getApplicationContext(), name, null, eventParams);
        } catch (Exception e) {
            LogHelper.error(TAG, "event " + name + " not sent: " + e);
        }
    }
}

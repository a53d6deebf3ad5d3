package com.teltator.explorer.clean.files.manager.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Analytics helpers that Firebase Analytics would serve; Firebase is not part of this build.
 */
public class FirebaseHelper {

    /**
     * User properties: values that describe the user (install ids and the like) and go with every
     * event sent through {@link EventTracker}.
     */
    public static class AnalyticsHelper {

        private static final Map<String, String> userProperties = new HashMap<>();

        /**
         * Sets a user property; a {@code null} value removes it.
         */
        public static synchronized void setUserProperty(String name, String value) {
            if (name == null) {
                return;
            }
            if (value == null) {
                userProperties.remove(name);
            } else {
                userProperties.put(name, value);
            }
        }

        static synchronized Map<String, String> getUserProperties() {
            return Collections.unmodifiableMap(new HashMap<>(userProperties));
        }
    }
}

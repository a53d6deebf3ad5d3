package com.teltator.explorer.clean.files.manager.utils.firebase;

import android.content.Context;

/**
 * The app's remote configuration: feature switches, ad placement settings, intervals and timeouts.
 * <p>
 * The remote source (Firebase Remote Config) is not part of this build, so every value is the
 * default it would fall back to: the default a caller passes in where it passes one, the value the
 * calling code implies where it implies one (noted on each member), and otherwise the remote
 * config's static defaults: {@code false}, {@code 0} and the empty string.
 */
public final class ConfigManager {

    /**
     * Short splash wait, the 2 s the splash scan falls back to.
     */
    private static final long DEFAULT_SHORT_TIMEOUT_MS = 2000L;

    /**
     * Long splash wait, the 6 s limit the privacy screen's splash uses.
     */
    private static final long DEFAULT_LONG_TIMEOUT_MS = 6000L;

    /**
     * Time the cloud security scan gets to report progress before the local scan takes over.
     */
    private static final long DEFAULT_FETCH_TIMEOUT_MS = 5000L;

    /**
     * The result page counts its openings up to 3; the rating prompt comes with the third.
     */
    private static final int DEFAULT_RATING_PROMPT_OPENINGS = 3;

    private static final IntervalConfig intervalConfig = new IntervalConfig();

    private ConfigManager() {
    }

    /**
     * Called once from the application's onCreate. With no remote source in this build there is
     * nothing to fetch: the defaults below are the active values from the start.
     */
    public static void init(Context context) {
    }

    /**
     * Waiting times between two runs of a feature, in milliseconds: {@link #interval} for a cleaning
     * feature in general, the others for the suggestion cards of the result page. With no remote
     * value there is no waiting time: a feature always scans afresh and every card may show.
     */
    public static class IntervalConfig {
        public long interval;
        public long intervalN;
        public long intervalE;
        public long intervalS;
        public long intervalV;
    }

    public static IntervalConfig getIntervalConfig() {
        return intervalConfig;
    }

    // ---- feature switches ----

    /**
     * The full tool set on the dashboard (booster, cooler, battery saver, security, notification
     * cleaner). On by default so that every feature of the app is reachable.
     */
    public static boolean isFullFeatureEnabled() {
        return true;
    }

    /**
     * The extra cleaning features (running-memory junk, boost and cooler shortcuts in the persistent
     * notification, suggestion cards). On by default, like {@link #isFullFeatureEnabled()}.
     */
    public static boolean isEligibleUser() {
        return true;
    }

    /**
     * Switch named by a key (full-screen and interstitial ads at the places that ask).
     */
    public static boolean isFeatureEnabledFor(String key) {
        return false;
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return defaultValue;
    }

    public static String getRemoteString(String key) {
        return "";
    }

    public static long getSplashMaxTime(long defaultValue) {
        return defaultValue;
    }

    /**
     * Whether the permission explanation dialog comes before the system request on this device:
     * yes, with no device list to say otherwise.
     */
    public static boolean isDeviceListed(Context context) {
        return true;
    }

    /**
     * Whether the permission explanation dialog confirms itself after a countdown on this device.
     */
    public static boolean isDeviceFlagged(Context context) {
        return false;
    }

    public static boolean isFlagC() {
        return false;
    }

    /**
     * Whether the back key may leave the splash screen.
     */
    public static boolean isSplashBackAllowed() {
        return false;
    }

    public static boolean isDeviceIdNeeded() {
        return false;
    }

    public static boolean isVpnCheckEnabled() {
        return false;
    }

    public static boolean isAdRevenueTrackingEnabled() {
        return false;
    }

    // ---- counts and timeouts ----

    /**
     * Openings of the result page before the rating prompt.
     */
    public static int getRatingPromptOpenings() {
        return DEFAULT_RATING_PROMPT_OPENINGS;
    }

    public static int getCounterLimit() {
        return 0;
    }

    /**
     * Memory use threshold of the persistent notification; 0 lets the service use its own (50).
     */
    public static int getIntSetting() {
        return 0;
    }

    public static long getShortTimeout() {
        return DEFAULT_SHORT_TIMEOUT_MS;
    }

    public static long getLongTimeout() {
        return DEFAULT_LONG_TIMEOUT_MS;
    }

    public static long getFetchTimeout() {
        return DEFAULT_FETCH_TIMEOUT_MS;
    }

    // ---- JSON and list settings (empty: the callers use their built-in behaviour) ----

    public static String getSplashAdConfig() {
        return "";
    }

    public static String getForegroundAdConfig() {
        return "";
    }

    public static String getPlacementConfig() {
        return "";
    }

    public static String getReplaceConfig() {
        return "";
    }

    public static String getInterstitialPages() {
        return "";
    }

    public static String getShortcutConfig() {
        return "";
    }

    public static String getManufacturerList() {
        return "";
    }
}

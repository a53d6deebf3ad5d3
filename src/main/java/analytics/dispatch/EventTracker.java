/*
 * Forwards one analytics event to up to seven reporting channels, reaching each target class and
 * method through reflection, so a missing target only produces a logged error. Each channel's send
 * method follows the same path: shouldSend checks a cached on/off flag for the channel, then its
 * allow or block list, then its daily count limit. The method then builds a payload in the shape
 * its target expects, merges globalParams into it, invokes the target, and on success increments
 * that channel's daily counter. Counters and the set of counted channels live in PrefsHelper
 * storage and are zeroed when the day changes, a check made just before each limit read.
 * setSetting fills the static settings map, which two of the channels need before they can send.
 */
package analytics.dispatch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import ads.log.Logger2;
import app.identity.AdIdentityManager;
import storage.PrefsHelper;

/**
 * Holds only static state and static methods, so every caller shares the same settings, global
 * parameters and stored counters.
 */
public class EventTracker {

    /**
     * Format patterns filled with the channel name through String.format to give per-channel keys:
     * the limit key is read from the AdIdentityManager cache and the count key from PrefsHelper
     * storage.
     */
    private static final String LIMIT_KEY_FORMAT = com.android.support.content.a.a("");
    private static final String DAILY_COUNT_KEY_FORMAT = com.android.support.content.a.a("");
    /**
     * The last-reset key stores the day value of the most recent counter reset; the channels key
     * stores the set of channels that have counted at least one send, which is the set the reset
     * walks.
     */
    private static final String LAST_RESET_KEY = com.android.support.content.a.a("");
    private static final String CHANNELS_KEY = com.android.support.content.a.a("");

    /**
     * Channel names serve both as the variable part of per-channel cache and storage keys and, in
     * sendFiltered, as the entries matched against the caller's filter list.
     */
    public static final String primaryChannel = com.android.support.content.a.a("");
    public static final String secondaryChannel = com.android.support.content.a.a("");
    public static final String mapChannel = com.android.support.content.a.a("");
    public static final String bundleChannel = com.android.support.content.a.a("");
    public static final String jsonChannel = com.android.support.content.a.a("");
    public static final String pluginChannel = com.android.support.content.a.a("");
    public static final String analyticsChannel = com.android.support.content.a.a("");

    /**
     * Keys into the settings map: the first two must both be set for sendJsonEvent, and
     * defaultSourceKey must be set for sendViaSdkClient.
     */
    public static final String configKeyOne = com.android.support.content.a.a("");
    public static final String configKeyTwo = com.android.support.content.a.a("");
    public static final String defaultSourceKey = com.android.support.content.a.a("");

    /**
     * Merged into each outgoing payload after the event's own parameters; because every put
     * overwrites, a global entry replaces an event parameter with the same key.
     */
    private static final Map<String, Object> globalParams = new HashMap<>();
    /**
     * Written only by setSetting and read by sendViaSdkClient and sendJsonEvent, without any
     * synchronization.
     */
    private static final Map<String, String> settings = new HashMap<>();

    /**
     * Sends on the primary channel with enabledByDefault true, so the channel is on unless its
     * cached flag holds a non-empty value other than a case-insensitive "true".
     */
    public static void sendEvent(Context context,
                                 String mappedEventName,
                                 String originalEventName,
                                 Map<String, Object> eventParams) {
        dispatchEvent(context, mappedEventName, originalEventName, eventParams, true);
    }

    /**
     * The payload is String to String: the event-name entry holds originalEventName when it is
     * non-empty and the mapped name otherwise, and then each parameter with a non-empty key and a
     * non-null value is added as its string form, so an Integer 3 becomes "3". Parameters are
     * added after the name entry, so a parameter under the same key replaces it.
     */
    public static void dispatchEvent(Context context,
                                     String mappedEventName,
                                     String originalEventName,
                                     Map<String, Object> eventParams,
                                     boolean enabledByDefault) {
        String channel = primaryChannel;
        Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + channel + com.android.support.content.a.a("") + enabledByDefault);
        if (!shouldSend(context, mappedEventName, channel, enabledByDefault)) {
            return;
        }
        HashMap<String, String> payload = new HashMap<>();
        if (!TextUtils.isEmpty(originalEventName)) {
            payload.put(com.android.support.content.a.a(""), originalEventName);
        } else {
            payload.put(com.android.support.content.a.a(""), mappedEventName);
        }
        if (eventParams != null && !eventParams.isEmpty()) {
            for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
                if (entry != null) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        if (value instanceof String) {
                            payload.put(entry.getKey(), value.toString());
                        } else {
                            payload.put(entry.getKey(), String.valueOf(value));
                        }
                    }
                }
            }
        }
        // String.class selects the branch of applyGlobalParams that stringifies each global value
        // before adding it.
        applyGlobalParams(payload, String.class);
        Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + payload);
        String errorMessage = null;
        try {
            // getDeclaredMethod finds only a method declared on that class itself, and the null
            // receiver means it must be static. The counter increments only after invoke returns
            // normally, so an exception thrown by the target leaves the day's count unchanged.
            Class<?> clazz = Class.forName(com.android.support.content.a.a(""));
            Method method = clazz.getDeclaredMethod(com.android.support.content.a.a(""), Context.class, String.class,
                    Map.class);
            method.invoke(null, context, mappedEventName, payload);
            incrementCounter(context, channel);
        } catch (Exception e) {
            errorMessage = String.valueOf(e);
        } catch (Error e) {
            errorMessage = String.valueOf(e);
        }
        // errorMessage is set only inside a catch, so this logs only on failure.
        if (!TextUtils.isEmpty(errorMessage)) {
            Logger2.logVerboseIfEnabled(com.android.support.content.a.a(""), com.android.support.content.a.a("") + errorMessage);
        }
    }

    /**
     * An empty key or value is ignored, so a setting can be replaced but never cleared through
     * this method.
     */
    public static void setSetting(String key, String value) {
        if (settings != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            settings.put(key, value);
        }
    }

    /**
     * Delegates with a null value type, which the Bundle and JSONObject branches of
     * applyGlobalParams do not consult.
     */
    private static void addGlobalParams(Object target) {
        applyGlobalParams(target, null);
    }

    // Copies the global parameters into a Bundle, Map or JSONObject; for maps the value type selects the conversion.
    private static void applyGlobalParams(Object target, Class<?> valueType) {
        // The whole copy sits in one try, so a failure partway through stops it with the earlier
        // entries already in the target; JSONObject.put, for example, throws for a non-finite
        // Double. The Map casts are unchecked and assume String keys.
        if (globalParams != null && !globalParams.isEmpty()) {
            try {
                if (target instanceof Bundle) {
                    fillBundle(globalParams, (Bundle) target);
                } else if (target instanceof Map) {
                    // The value type is compared by identity, so any Class other than Object.class
                    // or String.class copies nothing into a map.
                    if (valueType == Object.class) {
                        Map<String, Object> map = (Map<String, Object>) target;
                        for (Map.Entry<String, Object> entry : globalParams.entrySet()) {
                            map.put(entry.getKey(), entry.getValue());
                        }
                    } else if (valueType == String.class) {
                        Map<String, String> map = (Map<String, String>) target;
                        for (Map.Entry<String, Object> entry : globalParams.entrySet()) {
                            // String.valueOf turns a null global value into the text "null" rather
                            // than skipping it.
                            map.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                } else if (target instanceof JSONObject) {
                    JSONObject json = (JSONObject) target;
                    for (Map.Entry<String, Object> entry : globalParams.entrySet()) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e) {
                Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + e);
            }
        }
    }

    /**
     * Reads the channel's limit from the cache. A missing, empty or unparsable value gives 1000,
     * so "abc" yields 1000 and "50" yields 50. Because isWithinLimit tests count < limit, a limit
     * of 0 or below blocks the channel from its first send.
     */
    private static long getDailyLimit(Context context, String channel) {
        // Locale.ENGLISH keeps the formatted key independent of the device locale.
        String formatted = String.format(Locale.ENGLISH, LIMIT_KEY_FORMAT, channel);
        String value = AdIdentityManager.getInstance(context).getCachedValue(formatted);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (Exception ignored) {
                return 1000L;
            }
        } else {
            return 1000L;
        }
    }

    // An allow list, when present, decides alone; otherwise a block list excludes names.
    private static boolean isEventAllowed(Context context, String mappedEventName, String channel) {
        // The allow key and the block key are each built as a fixed prefix, then the channel, then
        // a fixed suffix. Matching uses exact, case-sensitive equality against the split parts,
        // with no trimming, and it tests mappedEventName, never originalEventName. For example, an
        // allow list with entries open and close admits "open" and rejects "Open".
        try {
            String allowRules = AdIdentityManager.getInstance(context).getCachedValue(com.android.support.content.a.a("") + channel + com.android.support.content.a.a(""));
            if (!TextUtils.isEmpty(allowRules)) {
                List<String> allowed = Arrays.asList(allowRules.split(com.android.support.content.a.a("")));
                Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a("") + allowed);
                if (allowed != null) {
                    // A non-empty allow list returns here, so the block list is never read for
                    // that channel.
                    return allowed.contains(mappedEventName);
                }
            }
            String blockRules = AdIdentityManager.getInstance(context).getCachedValue(com.android.support.content.a.a("") + channel + com.android.support.content.a.a(""));
            if (!TextUtils.isEmpty(blockRules)) {
                List<String> blocked = Arrays.asList(blockRules.split(com.android.support.content.a.a("")));
                Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a("") + blocked);
                if (blocked != null) {
                    return !blocked.contains(mappedEventName);
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when neither list is set, or after any exception, so this check lets the event
        // through by default.
        return true;
    }

    /**
     * The reset runs first, so a count left over from a previous day is never compared. With the
     * default limit of 1000, a send at count 999 passes and raises the count to 1000, and every
     * later send that day is refused.
     */
    private static boolean isWithinLimit(Context context, String channel) {
        try {
            resetDailyCountsIfNeeded(context);
            String counterKey = String.format(Locale.ENGLISH, DAILY_COUNT_KEY_FORMAT, channel);
            long count = PrefsHelper.readLong(context, counterKey, 0L);
            long limit = getDailyLimit(context, channel);
            Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + channel + com.android.support.content.a.a("") + count + com.android.support.content.a.a("") + limit);
            return count < limit;
        } catch (Exception e) {
            Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + e);
        }
        // Unlike isEventAllowed, any exception here refuses the send.
        return false;
    }

    private static boolean readFlag(Context context, String key, boolean defaultValue) {
        String cached = AdIdentityManager.getInstance(context).getCachedValue(key);
        return parseFlag(cached, defaultValue);
    }

    /**
     * The flag key is a fixed prefix plus the channel name. The list check and the limit check run
     * only when the flag permits, so a disabled channel also skips the daily reset and the storage
     * reads. Any exception leaves the result false.
     */
    private static boolean shouldSend(Context context, String mappedEventName, String channel, boolean enabledByDefault) {
        boolean shouldSend = false;
        try {
            boolean permitted = readFlag(context, com.android.support.content.a.a("") + channel, enabledByDefault);
            boolean allowed = false;
            boolean withinLimit = false;
            if (permitted) {
                allowed = isEventAllowed(context, mappedEventName, channel);
                withinLimit = isWithinLimit(context, channel);
            }
            shouldSend = permitted && allowed && withinLimit;
            Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + channel + com.android.support.content.a.a("") + shouldSend + com.android.support.content.a.a("") + shouldSend + com.android.support.content.a.a("") + allowed + com.android.support.content.a.a("") + withinLimit);
        } catch (Exception ignored) {
        }
        return shouldSend;
    }

    /**
     * Boxed Integer, Float, Double, Boolean, Byte, Short and Long values keep their type through
     * the matching typed put; anything else is stored as its string form, so a Character 'x'
     * becomes "x". Entries with an empty key or a null value are skipped.
     */
    private static void fillBundle(Map<String, Object> params, Bundle bundle) {
        if (params != null && bundle != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry != null) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        if (value instanceof Integer) {
                            bundle.putInt(key, (Integer) value);
                        } else if (value instanceof Float) {
                            bundle.putFloat(key, (Float) value);
                        } else if (value instanceof Double) {
                            bundle.putDouble(key, (Double) value);
                        } else if (value instanceof Boolean) {
                            bundle.putBoolean(key, (Boolean) value);
                        } else if (value instanceof Byte) {
                            bundle.putByte(key, (Byte) value);
                        } else if (value instanceof Short) {
                            bundle.putShort(key, (Short) value);
                        } else if (value instanceof Long) {
                            bundle.putLong(key, (Long) value);
                        } else if (value instanceof String) {
                            bundle.putString(key, value.toString());
                        } else {
                            bundle.putString(key, String.valueOf(value));
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-empty value is true only for a case-insensitive "true", so "1" or "yes" yields false
     * rather than the fallback. Only a null or empty value returns the fallback.
     */
    private static boolean parseFlag(String cached, boolean fallback) {
        try {
            if (!TextUtils.isEmpty(cached)) {
                return Boolean.parseBoolean(cached);
            }
        } catch (Exception ignored) {
        }
        return fallback;
    }

    /**
     * Builds a new set instead of adding to the one read back, so the instance returned by
     * readStringSet is never changed, and then writes the whole set back.
     */
    private static void recordChannel(Context context, String channel) {
        Set<String> existing = PrefsHelper.readStringSet(context, CHANNELS_KEY);
        Set<String> updated;
        if (existing == null || existing.isEmpty()) {
            updated = new HashSet<>();
        } else {
            updated = new HashSet<>(existing);
        }
        updated.add(channel);
        Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + updated);
        PrefsHelper.writeStringSet(context, CHANNELS_KEY, updated);
    }

    /**
     * A null filter list gives each channel the default that sendFiltered assigns to the no-filter
     * case.
     */
    public static void sendToAll(Context context, String mappedEventName, String originalEventName,
                                 Map<String, Object> eventParams) {
        sendFiltered(context, mappedEventName, originalEventName, eventParams, null);
    }

    /**
     * The filter only sets each channel's enabledByDefault; a cached per-channel flag, when
     * present, still overrides it. With no list, the primary, json and bundle channels default on
     * and the other four default off. With a list, a channel defaults on only if the list names
     * it, so a list holding just mapChannel leaves the primary channel off unless its cached flag
     * is "true". The channels run in this fixed order, and each one catches its own delivery
     * failures.
     */
    public static void sendFiltered(Context context, String mappedEventName, String originalEventName,
                                     Map<String, Object> eventParams, List<String> channelFilters) {
        dispatchEvent(context, mappedEventName, originalEventName, eventParams,
                channelFilters == null ? true : channelFilters.contains(primaryChannel));
        sendMapEvent(context, mappedEventName, originalEventName, eventParams,
                channelFilters != null && channelFilters.contains(mapChannel));
        sendBundleToService(context, mappedEventName, originalEventName, eventParams,
                channelFilters != null && channelFilters.contains(secondaryChannel));
        sendMapToTracker(context, mappedEventName, originalEventName, eventParams,
                channelFilters == null ? true : channelFilters.contains(jsonChannel));
        sendBundleEvent(context, mappedEventName, originalEventName, eventParams,
                channelFilters == null ? true : channelFilters.contains(bundleChannel));
        sendJsonEvent(context, mappedEventName, originalEventName, eventParams,
                channelFilters != null && channelFilters.contains(pluginChannel));
        sendViaSdkClient(context, mappedEventName, originalEventName, eventParams,
                channelFilters != null && channelFilters.contains(analyticsChannel));
    }

    /**
     * This is a read, add one, write sequence on the stored count, which is not atomic.
     * recordChannel runs after the write so that the next day's reset knows this channel's counter
     * exists.
     */
    private static void incrementCounter(Context context, String channel) {
        try {
            String counterKey = String.format(Locale.ENGLISH, DAILY_COUNT_KEY_FORMAT, channel);
            long current = PrefsHelper.readLong(context, counterKey, 0L);
            PrefsHelper.writeLong(context, counterKey, current + 1L);
            recordChannel(context, channel);
        } catch (Exception e) {
            Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + e);
        }
    }

    // Zeroes every recorded channel counter once the stored day differs from the current one.
    private static void resetDailyCountsIfNeeded(Context context) {
        // The days are compared for inequality, so moving back to an earlier day also triggers a
        // reset. A missing stored value reads as 0, so the first call resets unless currentDay
        // itself returns 0.
        long currentDay = PrefsHelper.currentDay();
        long lastReset = PrefsHelper.readLong(context, LAST_RESET_KEY, 0L);
        if (currentDay != lastReset) {
            Set<String> existing = PrefsHelper.readStringSet(context, CHANNELS_KEY);
            if (existing != null && !existing.isEmpty()) {
                for (String channel : existing) {
                    String counterKey = String.format(Locale.ENGLISH, DAILY_COUNT_KEY_FORMAT, channel);
                    PrefsHelper.writeLong(context, counterKey, 0L);
                }
            }
            // The day is stored only after every counter is zeroed; if a write throws, the
            // exception reaches isWithinLimit, which refuses the send, and the reset is retried on
            // the next call because the day was not saved.
            PrefsHelper.writeLong(context, LAST_RESET_KEY, currentDay);
        }
    }

    /**
     * Sends on the analytics channel with enabledByDefault true.
     */
    public static void sendWithDefaultFlag(Context context,
                                           String mappedEventName,
                                           String originalEventName,
                                           Map<String, Object> eventParams) {
        sendViaSdkClient(context, mappedEventName, originalEventName, eventParams, true);
    }

    /**
     * Needs the defaultSourceKey setting; without it, the method returns before building anything
     * and counts nothing.
     */
    public static void sendViaSdkClient(Context context,
                                        String mappedEventName,
                                        String originalEventName,
                                        Map<String, Object> eventParams,
                                        boolean enabledByDefault) {
        String channel = analyticsChannel;
        Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + channel + com.android.support.content.a.a("") + enabledByDefault);
        if (!shouldSend(context, mappedEventName, channel, enabledByDefault)) {
            return;
        }
        String targetKey = settings == null ? null : settings.get(defaultSourceKey);
        if (TextUtils.isEmpty(targetKey)) {
            Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a(""));
            return;
        }
        Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a("") + targetKey);
        // Copies eventParams as they are, so unlike the other channels it keeps empty keys and
        // null values, which String.valueOf later turns into "null".
        Map<String, Object> payload = eventParams == null ? new HashMap<String, Object>() : new HashMap<String, Object>(eventParams);
        addGlobalParams(payload);
        // The event-name entry is put after the parameters, so it replaces any parameter that uses
        // the same key.
        if (!TextUtils.isEmpty(originalEventName)) {
            payload.put(com.android.support.content.a.a(""), originalEventName);
        } else {
            payload.put(com.android.support.content.a.a(""), mappedEventName);
        }
        Object client = null;
        String errorMessage = null;
        try {
            // Creates the client through its public one-String constructor with the target key,
            // then passes each payload entry as a String pair through a declared two-String
            // method, and finally passes one more fixed key paired with mappedEventName.
            Class<?> clientClass = Class.forName(com.android.support.content.a.a(""));
            Constructor<?> ctor = clientClass.getConstructor(String.class);
            client = ctor.newInstance(targetKey);
            Method setParam = clientClass.getDeclaredMethod(com.android.support.content.a.a(""), String.class, String.class);
            for (Map.Entry<String, Object> entry : payload.entrySet()) {
                setParam.invoke(client, entry.getKey(), String.valueOf(entry.getValue()));
            }
            setParam.invoke(client, com.android.support.content.a.a(""), mappedEventName);
        } catch (Exception e) {
            errorMessage = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            Logger2.logVerboseIfEnabled(com.android.support.content.a.a(""), com.android.support.content.a.a("") + errorMessage);
        }
        Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + payload);
        // client stays null when the class lookup or the constructor fails; in that case nothing
        // is delivered and nothing is counted.
        if (client == null) {
            return;
        }
        try {
            Class<?> trackerClass = Class.forName(com.android.support.content.a.a(""));
            Class<?> clientClass = Class.forName(com.android.support.content.a.a(""));
            // getMethod finds only public methods, inherited ones included. The tracker method
            // takes the client type as its single parameter and is invoked statically.
            Method logEvent = trackerClass.getMethod(com.android.support.content.a.a(""), clientClass);
            logEvent.invoke(null, client);
            incrementCounter(context, channel);
        } catch (Exception e) {
            errorMessage = String.valueOf(e);
        } catch (Error e) {
            errorMessage = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            Logger2.logVerboseIfEnabled(com.android.support.content.a.a(""), com.android.support.content.a.a("") + errorMessage);
        }
    }

    public static void sendMapEventDefault(Context context,
                                           String mappedEventName,
                                           String originalEventName,
                                           Map<String, Object> eventParams) {
        sendMapEvent(context, mappedEventName, originalEventName, eventParams, true);
    }

    /**
     * The payload keeps parameter values as their own objects instead of strings. The event-name
     * entry is added only when originalEventName is non-empty, with no fallback to the mapped
     * name, and a parameter under the same key replaces it.
     */
    public static void sendMapEvent(Context context,
                                    String mappedEventName,
                                    String originalEventName,
                                    Map<String, Object> eventParams,
                                    boolean enabledByDefault) {
        String channel = mapChannel;
        Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + channel + com.android.support.content.a.a("") + enabledByDefault);
        if (!shouldSend(context, mappedEventName, channel, enabledByDefault)) {
            return;
        }
        Map<String, Object> payload = new HashMap<>();
        if (!TextUtils.isEmpty(originalEventName)) {
            payload.put(com.android.support.content.a.a(""), originalEventName);
        }
        if (eventParams != null && !eventParams.isEmpty()) {
            for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
                if (entry != null) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        payload.put(key, value);
                    }
                }
            }
        }
        applyGlobalParams(payload, Object.class);
        Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + payload);
        String errorMessage = null;
        try {
            // A public no-argument static getInstance supplies the receiver, and the send method
            // takes the context, the mapped name and the payload.
            Class<?> clazz = Class.forName(com.android.support.content.a.a(""));
            Method getInstance = clazz.getMethod(com.android.support.content.a.a(""));
            Object instance = getInstance.invoke(null);
            Method sendMapEvent = clazz.getMethod(com.android.support.content.a.a(""), Context.class, String.class,
                    Map.class);
            sendMapEvent.invoke(instance, context, mappedEventName, payload);
            incrementCounter(context, channel);
        } catch (Exception e) {
            errorMessage = String.valueOf(e);
        } catch (Error e) {
            errorMessage = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            Logger2.logVerboseIfEnabled(com.android.support.content.a.a(""), com.android.support.content.a.a("") + errorMessage);
        }
    }

    public static void sendBundleEventDefault(Context context,
                                              String mappedEventName,
                                              String originalEventName,
                                              Map<String, Object> eventParams) {
        sendBundleEvent(context, mappedEventName, originalEventName, eventParams, true);
    }

    /**
     * Builds a typed Bundle through fillBundle and hands it to a static method that takes the
     * mapped name and the Bundle.
     */
    public static void sendBundleEvent(Context context,
                                       String mappedEventName,
                                       String originalEventName,
                                       Map<String, Object> eventParams,
                                       boolean enabledByDefault) {
        String channel = bundleChannel;
        Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + channel + com.android.support.content.a.a("") + enabledByDefault);
        if (!shouldSend(context, mappedEventName, channel, enabledByDefault)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The event-name entry goes in before fillBundle, so a parameter with the same key
        // replaces it; the global parameters added after both replace either one.
        if (!TextUtils.isEmpty(originalEventName)) {
            bundle.putString(com.android.support.content.a.a(""), originalEventName);
        } else {
            bundle.putString(com.android.support.content.a.a(""), mappedEventName);
        }
        fillBundle(eventParams, bundle);
        addGlobalParams(bundle);
        Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + bundle);
        String errorMessage = null;
        try {
            Class<?> clazz = Class.forName(com.android.support.content.a.a(""));
            Method logEvent = clazz.getMethod(com.android.support.content.a.a(""), String.class, Bundle.class);
            logEvent.invoke(null, mappedEventName, bundle);
            incrementCounter(context, channel);
        } catch (Exception e) {
            errorMessage = String.valueOf(e);
        } catch (Error e) {
            errorMessage = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            Logger2.logVerboseIfEnabled(com.android.support.content.a.a(""), com.android.support.content.a.a("") + errorMessage);
        }
    }

    /**
     * Sends on the secondary channel with enabledByDefault true.
     */
    public static void sendBundleToServiceDefault(Context context,
                                                  String mappedEventName,
                                                  String originalEventName,
                                                  Map<String, Object> eventParams) {
        sendBundleToService(context, mappedEventName, originalEventName, eventParams, true);
    }

    /**
     * Builds the same kind of Bundle as sendBundleEvent, but delivers it through an instance
     * obtained from a static getInstance that takes the Context.
     */
    public static void sendBundleToService(Context context,
                                           String mappedEventName,
                                           String originalEventName,
                                           Map<String, Object> eventParams,
                                           boolean enabledByDefault) {
        String channel = secondaryChannel;
        Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + channel + com.android.support.content.a.a("") + enabledByDefault);
        if (!shouldSend(context, mappedEventName, channel, enabledByDefault)) {
            return;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(originalEventName)) {
            bundle.putString(com.android.support.content.a.a(""), originalEventName);
        } else {
            bundle.putString(com.android.support.content.a.a(""), mappedEventName);
        }
        fillBundle(eventParams, bundle);
        addGlobalParams(bundle);
        Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + bundle);
        String errorMessage = null;
        try {
            Class<?> serviceClass = Class.forName(com.android.support.content.a.a(""));
            Method getInstance = serviceClass.getMethod(com.android.support.content.a.a(""), Context.class);
            Object service = getInstance.invoke(null, context);
            Method logEvent = serviceClass.getMethod(com.android.support.content.a.a(""), String.class,
                    Bundle.class);
            logEvent.invoke(service, mappedEventName, bundle);
            incrementCounter(context, channel);
        } catch (Exception e) {
            errorMessage = String.valueOf(e);
        } catch (Error e) {
            errorMessage = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            Logger2.logVerboseIfEnabled(com.android.support.content.a.a(""), com.android.support.content.a.a("") + errorMessage);
        }
    }

    /**
     * Sends on the json channel with enabledByDefault true.
     */
    public static void sendMapToTrackerDefault(Context context,
                                              String mappedEventName,
                                              String originalEventName,
                                              Map<String, Object> eventParams) {
        sendMapToTracker(context, mappedEventName, originalEventName, eventParams, true);
    }

    /**
     * Builds the same Object-valued map as sendMapEvent, but delivers it through a static declared
     * method taking the mapped name and the map, and logs failures through logVerbose rather than
     * logVerboseIfEnabled.
     */
    public static void sendMapToTracker(Context context,
                                        String mappedEventName,
                                        String originalEventName,
                                        Map<String, Object> eventParams,
                                        boolean enabledByDefault) {
        String channel = jsonChannel;
        Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + channel + com.android.support.content.a.a("") + enabledByDefault);
        if (!shouldSend(context, mappedEventName, channel, enabledByDefault)) {
            return;
        }
        Map<String, Object> payload = new HashMap<>();
        if (!TextUtils.isEmpty(originalEventName)) {
            payload.put(com.android.support.content.a.a(""), originalEventName);
        }
        if (eventParams != null && !eventParams.isEmpty()) {
            for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
                if (entry != null) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        payload.put(key, value);
                    }
                }
            }
        }
        applyGlobalParams(payload, Object.class);
        Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + payload);
        String errorMessage = null;
        try {
            Class<?> mapClass = Class.forName(com.android.support.content.a.a(""));
            Method innerMapTrackEvent = mapClass.getDeclaredMethod(com.android.support.content.a.a(""), String.class,
                    Map.class);
            innerMapTrackEvent.invoke(null, mappedEventName, payload);
            incrementCounter(context, channel);
        } catch (Exception e) {
            errorMessage = String.valueOf(e);
        } catch (Error e) {
            errorMessage = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + errorMessage);
        }
    }

    /**
     * Sends on the plugin channel with enabledByDefault true.
     */
    public static void sendJsonEventDefault(Context context,
                                            String mappedEventName,
                                            String originalEventName,
                                            Map<String, Object> eventParams) {
        sendJsonEvent(context, mappedEventName, originalEventName, eventParams, true);
    }

    /**
     * Both settings must be non-empty before anything is built; if either is missing, the method
     * returns without counting.
     */
    public static void sendJsonEvent(Context context,
                                     String mappedEventName,
                                     String originalEventName,
                                     Map<String, Object> eventParams,
                                     boolean enabledByDefault) {
        String channel = pluginChannel;
        Logger2.logVerbose(com.android.support.content.a.a(""), com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + channel + com.android.support.content.a.a("") + enabledByDefault);
        if (!shouldSend(context, mappedEventName, channel, enabledByDefault)) {
            return;
        }
        String providerId = settings == null ? null : settings.get(configKeyOne);
        String providerKey = settings == null ? null : settings.get(configKeyTwo);
        if (TextUtils.isEmpty(providerId)) {
            Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a(""));
            return;
        }
        if (TextUtils.isEmpty(providerKey)) {
            Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a(""));
            return;
        }
        Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a("") + providerId + com.android.support.content.a.a("") + providerKey);
        JSONObject payload = new JSONObject();
        String errorMessage = null;
        try {
            // A null eventParams throws inside this try after the name entry is already in place,
            // so the event is still sent with only the name and the global parameters. org.json's
            // put removes the key when given a null value, and a null key throws and stops the
            // loop.
            if (!TextUtils.isEmpty(originalEventName)) {
                payload.put(com.android.support.content.a.a(""), originalEventName);
            } else {
                payload.put(com.android.support.content.a.a(""), mappedEventName);
            }
            for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
                payload.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            errorMessage = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            Logger2.logVerboseIfEnabled(com.android.support.content.a.a(""), com.android.support.content.a.a("") + errorMessage);
        }
        addGlobalParams(payload);
        Logger2.logVerbose(com.android.support.content.a.a(""), channel + com.android.support.content.a.a("") + mappedEventName + com.android.support.content.a.a("") + payload);
        try {
            // The plugin instance comes from a static factory that takes the context, the id and
            // the key, and the event is sent as the mapped name plus the JSONObject.
            Class<?> pluginClass = Class.forName(com.android.support.content.a.a(""));
            Object instance = null;
            if (!TextUtils.isEmpty(providerKey)) {
                Method getInstanceTwo = pluginClass.getMethod(com.android.support.content.a.a(""), Context.class, String.class,
                        String.class);
                instance = getInstanceTwo.invoke(null, context, providerId, providerKey);
            } else {
                Method getInstanceOne = pluginClass.getMethod(com.android.support.content.a.a(""), Context.class, String.class);
                instance = getInstanceOne.invoke(null, context, providerId);
            }
            Method sendEvent = pluginClass.getMethod(com.android.support.content.a.a(""), String.class, JSONObject.class);
            sendEvent.invoke(instance, mappedEventName, payload);
            incrementCounter(context, channel);
        } catch (Exception e) {
            errorMessage = String.valueOf(e);
        } catch (Error e) {
            errorMessage = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            Logger2.logVerboseIfEnabled(com.android.support.content.a.a(""), com.android.support.content.a.a("") + errorMessage);
        }
    }
}

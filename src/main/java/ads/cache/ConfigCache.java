/*
 * Maps a key to a replacement target taken from a JSON config that AdIdentityManager holds as a
 * cached value. loadEntries parses that config into CacheEntry objects and skips re-parsing while
 * the value's hash is unchanged. resolveKey swaps in an entry's target once the time since first
 * run reaches its interval or its use count reaches its threshold, and only if the target names a
 * known config item. Use counts live in preferences and are raised by incrementCount. A swap is
 * remembered in memory; otherwise the key itself comes back.
 */
package ads.cache;

import static com.android.support.content.a.a;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.identity.AdIdentityManager;
import ads.log.Logger2;
import storage.PrefsHelper;

/**
 * Resolves keys to replacement targets read from a cached JSON config, once
 * the entry's time interval or use count has been reached.
 */
public class ConfigCache {
    /**
     * Single process-wide instance, created lazily under the class lock; the first Context passed
     * in is the one kept.
     */
    private static ConfigCache instance;

    /**
     * Format string that turns a key into the preferences key holding that key's use counter;
     * resolveKey's check and incrementCount must build it the same way.
     */
    private static final String keyFormat = a("");

    /**
     * Hash of the config text last parsed; it is set before parsing, so a value that fails midway
     * is not parsed again while entries is non-empty.
     */
    private String lastHash = null;
    private Map<String, CacheEntry> entries;
    /**
     * Memo of keys already swapped to a target. Nothing here removes an entry, so a swap lasts for
     * the life of the instance.
     */
    private Map<String, String> resolved;
    private Context context;

    /**
     * One config rule: the replacement target, an interval in milliseconds since first run, and a
     * use-count threshold. Fields absent from the JSON stay 0 or null, which turns that check off.
     */
    public class CacheEntry {
        public static final String keyPrefix = a("");
        public static final String keySuffix = a("");
        public static final String keyExpiry = a("");
        public static final String keyCount = a("");

        private int count;
        private String targetId;
        private long interval;

        public int getCount() {
            return count;
        }

        public String getTargetId() {
            return targetId;
        }

        public long getInterval() {
            return interval;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        @Override
        public String toString() {
            return a("") + targetId + a("") + interval + a("") + count + "";
        }

    }

    private static void initInstance(Context context) {
        synchronized (ConfigCache.class) {
            if (null == instance) {
                instance = new ConfigCache(context);
            }
        }
    }

    /**
     * The lock is re-entrant, so the nested synchronized block in initInstance does not deadlock.
     */
    public static ConfigCache getInstance(Context context) {
        synchronized (ConfigCache.class) {
            if (null == instance) {
                initInstance(context);
            }
        }
        return instance;
    }

    /**
     * entries stays null until loadEntries first parses a config.
     */
    private ConfigCache(Context context) {
        this.context = context;
        this.resolved = new HashMap<>();
    }

    /**
     * A threshold of 0 or less disables the check. Example: with count 3, stored counts of 0 to 2
     * give false and 3 or more give true.
     */
    private boolean hasReachedCount(String key, CacheEntry entry) {
        boolean reached = false;
        if (null != entry) {
            long count = entry.getCount();
            if (count > 0) {
                String cacheKey = String.format(Locale.ENGLISH, keyFormat, key);
                long existing = PrefsHelper.readLong(this.context, cacheKey, 0);
                Logger2.logVerbose(a(""), a("") + existing + a("") + count);

                if (existing >= count) {
                    reached = true;
                }
            }
        }
        return reached;
    }

    /**
     * Compares elapsed time since first run with the entry's interval. Example: with an interval
     * of 86400000 and a first run 90000000 ms ago, it returns true. An interval of 0 or less never
     * expires.
     */
    private boolean hasExpired(CacheEntry entry) {
        boolean expired = false;
        if (null != entry) {
            long interval = entry.getInterval();
            if (interval > 0) {
                long firstLaunch =
                        AdIdentityManager.getInstance(this.context)
                                .getFirstRunMillis();
                long now = System.currentTimeMillis();
                long timeSinceFirstLaunch = now - firstLaunch;
                Logger2.logVerbose(a(""), a("") + firstLaunch + a("") + now + a("") + timeSinceFirstLaunch);
                if (timeSinceFirstLaunch >= interval) {
                    expired = true;
                }
            }
        }
        return expired;
    }

    /**
     * An empty cached value returns early and leaves any earlier entries in place.
     */
    private void loadEntries() {
        String value = AdIdentityManager.getInstance(this.context).getCachedValue(a(""));
        if (TextUtils.isEmpty(value)) {
            return;
        }

        String hash = PrefsHelper.hashOf(value);
        // When entries is empty, the hash shortcut does not apply and the text is parsed again on
        // every call.
        if (null != entries && !entries.isEmpty() &&
                TextUtils.equals(hash, lastHash)) {
            return;
        }
        lastHash = hash;

        JSONObject json = null;
        try {
            json = new JSONObject(value);
        } catch (Exception ignored) {
        }

        // Unparseable text leaves the previous entries untouched, but lastHash already holds the
        // new hash.
        if (null == json) {
            return;
        }

        // A top-level value that cannot be read ends the whole pass
        try {
            // The map is replaced before iterating, so an exception partway through keeps only the
            // entries read so far.
            entries = new HashMap<>();
            Iterator<String> subKeys = json.keys();
            if (null != subKeys) {
                while (subKeys.hasNext()) {
                    String key = subKeys.next();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    CacheEntry entry = null;
                    // Each value is read as a string and parsed as its own JSON object. A value
                    // that does not parse yields no entry.
                    String stringValue = json.getString(key);
                    if (!TextUtils.isEmpty(stringValue)) {
                        JSONObject subJson = null;
                        try {
                            subJson = new JSONObject(stringValue);
                        } catch (Exception ignored) {
                        }

                        if (null != subJson) {
                            entry = new CacheEntry();

                            // Fields are read in order, and a failing field stops the rest. The
                            // entry is still stored with whatever was set before the failure.
                            try {
                                if (subJson.has(a(""))) {
                                    entry.setTargetId(
                                            subJson.getString(a("")));
                                }

                                if (subJson.has(a(""))) {
                                    entry.setInterval(
                                            subJson.getLong(a("")));
                                }

                                if (subJson.has(a(""))) {
                                    entry.setCount(
                                            subJson.getInt(a("")));
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    if (null != entry) {
                        entries.put(key, entry);
                    }
                }
                Logger2.logVerbose(a(""), a("") + entries);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks the memo first. On a miss with loadIfMissing false, it returns the key unchanged
     * without touching the config.
     */
    public String resolveKey(String key, boolean loadIfMissing) {
        String out;
        if (null != resolved) {
            out = resolved.get(key);
        } else {
            out = key;
        }
        if (TextUtils.isEmpty(out)) {
            if (loadIfMissing) {
                loadEntries();
                if (null != entries) {
                    CacheEntry entry = entries.get(key);
                    if (null != entry) {
                        String target = entry.getTargetId();
                        if (!TextUtils.isEmpty(target)) {
                            // Either condition is enough. Example: an entry with interval 0 and
                            // count 5 swaps once the stored counter reaches 5.
                            if (hasExpired(entry) || hasReachedCount(key,
                                    entry)) {
                                // The target must name a config item known to AdIdentityManager;
                                // otherwise the key falls through unchanged and nothing is
                                // memoized, so it is checked again next time.
                                if (AdIdentityManager.getInstance(this.context)
                                        .hasConfigItem(target)) {
                                    out = target;
                                    if (null != resolved) {
                                        resolved.put(key, out);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(out)) {
                out = key;
            } else {
                Logger2.logVerbose(a(""), a("") + key + a("") + out);
            }
        }
        return out;
    }

    /**
     * Read-then-write without a lock, so two concurrent calls can both store the same value. Any
     * failure is swallowed and the count stays as it was.
     */
    public void incrementCount(String key) {
        try {
            String cacheKey = String.format(Locale.ENGLISH, keyFormat, key);
            long count = PrefsHelper.readLong(this.context, cacheKey, 0);
            PrefsHelper.writeLong(this.context, cacheKey, count + 1);
        } catch (Exception ignored) {
        }
    }

    public void flush() {
    }

}

/*
 * Keeps one instance bound to the application context. Every remote read goes through
 * getCachedValue, which asks ConfigManager and turns any exception or error into null.
 * getRemoteConfig re-parses the unit JSON only when its hash changes and keeps the last good parse
 * otherwise. Bundled settings are parsed from assets once and cached, while remote settings are
 * parsed on each call. The first-run time is written to preferences on first read. init triggers
 * both of these.
 */
package app.identity;

import android.content.Context;
import android.text.TextUtils;

import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import ads.log.Logger2;
import app.config.ConfigItem;
import app.config.RemoteConfig;
import storage.PrefsHelper;

import static com.android.support.content.a.a;

/**
 * Holds what the ad code knows about this install and its remote setup: the remote values
 * (read from the app's remote config), the ad unit configs built from them, the network
 * settings (remote, else bundled in the assets) and the first-run time.
 */
public class AdIdentityManager {
    private static final String firstRunKey = "ad_first_run_time";
    private static final String remoteConfigKey = "ad_unit_config";
    private static final String appSettingsKey = "ad_network_settings";
    private static final String settingsAsset = "ad_network_settings.json";
    private static final String hostKey = "ad_placement_prefix";
    private static final String trackingKey = "ad_tracking_enabled";
    /**
     * All callers share this formatter, and SimpleDateFormat is not thread-safe, so
     * getFirstRunDate locks on it.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(a(""), Locale.ENGLISH);

    private static AdIdentityManager instance;

    private final Context context;
    /**
     * The config and the hash of the JSON it came from change together, under the instance lock of
     * getRemoteConfig.
     */
    private RemoteConfig remoteConfig;
    private String remoteConfigHash;
    private Map<String, Map<String, String>> settings;

    private AdIdentityManager(Context context) {
        // A null context is kept as null, and then asset and preference reads are skipped.
        this.context = context != null ? context.getApplicationContext() : null;
    }

    private static void createInstance(Context context) {
        synchronized (AdIdentityManager.class) {
            if (instance == null) {
                instance = new AdIdentityManager(context);
            }
        }
    }

    /**
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static AdIdentityManager getInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    /**
     * Records the first run and reads the remote ad configuration once.
     */
    public void init() {
        getFirstRunMillis();
        getRemoteConfig();
        Logger2.logVerbose("AdIdentityManager", "first run: " + getFirstRunDate() + ", remote config: " + remoteConfig);
    }

    public String getCachedValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return ConfigManager.getRemoteString(key);
        } catch (Exception | Error e) {
            Logger2.logVerbose("AdIdentityManager", "remote value read failed: " + e);
            return null;
        }
    }

    public ConfigItem getConfigItem(String key) {
        // Every call re-reads and re-parses the value. The result is null when the value is absent
        // or is not a JSON object.
        return ConfigItem.fromJson(key, getCachedValue(key));
    }

    public boolean hasConfigItem(String key) {
        return getConfigItem(key) != null;
    }

    public synchronized RemoteConfig getRemoteConfig() {
        String json = getCachedValue(remoteConfigKey);
        // An empty value returns the last parse, which is null if none has succeeded yet.
        if (TextUtils.isEmpty(json)) {
            return remoteConfig;
        }
        String hash = PrefsHelper.hashOf(json);
        // A failed parse keeps both the old config and the old hash, so the same text is parsed
        // again on the next call.
        if (remoteConfig == null || !TextUtils.equals(hash, remoteConfigHash)) {
            RemoteConfig parsed = RemoteConfig.fromJson(json);
            if (parsed != null) {
                remoteConfig = parsed;
                remoteConfigHash = hash;
            }
        }
        return remoteConfig;
    }

    /**
     * Network settings from the remote config, keyed by network.
     */
    public Map<String, Map<String, String>> getAppSettings() {
        // Not cached: the value is parsed on each call and gives null when absent or invalid.
        return parseSettings(getCachedValue(appSettingsKey));
    }

    /**
     * Network settings bundled with the app.
     */
    public synchronized Map<String, Map<String, String>> getSettings() {
        // The cache is set only on success, so a missing or invalid asset is read again on the
        // next call.
        if (settings == null && context != null) {
            settings = parseSettings(readAsset(settingsAsset));
        }
        return settings;
    }

    public boolean isTrackingEnabled() {
        String value = getCachedValue(trackingKey);
        // Same rule as the dispatcher flags: empty means true, otherwise only "true" (in any case)
        // enables tracking.
        if (!TextUtils.isEmpty(value)) {
            return Boolean.parseBoolean(value);
        }
        return true;
    }

    /**
     * Prefix put before an ad's name when its config gives no placement name.
     */
    public String getHost() {
        return getCachedValue(hostKey);
    }

    public long getFirstRunMillis() {
        if (context == null) {
            // Without a context, each call returns the current time and nothing is stored.
            return System.currentTimeMillis();
        }
        long first = PrefsHelper.readLong(context, firstRunKey, 0L);
        // A stored value of zero or less counts as not recorded. The first call writes the current
        // time, and later calls return that value.
        if (first <= 0) {
            first = System.currentTimeMillis();
            PrefsHelper.writeLong(context, firstRunKey, first);
        }
        return first;
    }

    public String getFirstRunDate() {
        synchronized (dateFormat) {
            return dateFormat.format(new Date(getFirstRunMillis()));
        }
    }

    private Map<String, Map<String, String>> parseSettings(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            Map<String, Map<String, String>> out = new HashMap<>();
            Iterator<String> networks = root.keys();
            while (networks.hasNext()) {
                String network = networks.next();
                JSONObject entry = root.optJSONObject(network);
                if (entry == null) {
                    continue;
                }
                Map<String, String> values = new HashMap<>();
                Iterator<String> names = entry.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    // Every value is kept as text, so {"net":{"id":5}} gives net mapped to
                    // {id="5"}. Network entries that are not objects are skipped.
                    values.put(name, entry.optString(name));
                }
                out.put(network, values);
            }
            return out;
        } catch (Exception e) {
            Logger2.logVerbose("AdIdentityManager", "network settings parse failed: " + e);
            return null;
        }
    }

    private String readAsset(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Lines are joined without separators. JSON strings cannot hold raw line breaks, so the
        // meaning is unchanged. Any read error gives null.
        try (InputStream in = context.getAssets().open(name);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Parses a JSON object whose top-level keys are ad keys. Values that are not objects give null
 * from optJSONObject and then from ConfigItem.fromJson, so they are skipped. Any parse failure
 * returns null for the whole config.
 */
package app.config;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The whole remote ad configuration: one {@link ConfigItem} per ad key.
 */
public class RemoteConfig {
    private final Map<String, ConfigItem> items = new HashMap<>();

    public static RemoteConfig fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            RemoteConfig config = new RemoteConfig();
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ConfigItem item = ConfigItem.fromJson(key, root.optJSONObject(key));
                if (item != null) {
                    config.items.put(key, item);
                }
            }
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for a key that was absent or skipped.
     */
    public ConfigItem getItem(String key) {
        return items.get(key);
    }
}

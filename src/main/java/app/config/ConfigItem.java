package app.config;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import storage.PrefsHelper;

/**
 * One ad unit's remote configuration: which network serves it (path), its format (label),
 * the network's unit id (address), placement name (signature), banner size (token),
 * timing and price settings, and the native parts that may be clicked (values).
 * The code is a hash of the whole entry, so a changed entry rebuilds the unit.
 */
public class ConfigItem {
    private String key;
    private String path;
    private String label;
    private String address;
    private String signature;
    private String token;
    private String code;
    private List<String> values;
    private boolean verified;
    private int maxAttempts;
    private long timestamp;
    private long duration;
    private double score;

    public static ConfigItem fromJson(String key, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return fromJson(key, new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    public static ConfigItem fromJson(String key, JSONObject json) {
        if (json == null) {
            return null;
        }
        ConfigItem item = new ConfigItem();
        item.key = key;
        item.path = json.optString("network", null);
        item.label = json.optString("format", null);
        item.address = json.optString("unit_id", null);
        item.signature = json.optString("placement", null);
        item.token = json.optString("banner_size", null);
        item.verified = json.optBoolean("verified", false);
        item.maxAttempts = json.optInt("retry_count", 0);
        item.timestamp = json.optLong("cache_duration", 0L);
        item.duration = json.optLong("load_timeout", 0L);
        item.score = json.optDouble("price_floor", 0D);
        JSONArray parts = json.optJSONArray("clickable_parts");
        if (parts != null) {
            item.values = new ArrayList<>(parts.length());
            for (int i = 0; i < parts.length(); i++) {
                String part = parts.optString(i, null);
                if (!TextUtils.isEmpty(part)) {
                    item.values.add(part);
                }
            }
        }
        item.code = PrefsHelper.hashOf(json.toString());
        return item;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public String getLabel() {
        return label;
    }

    public String getAddress() {
        return address;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }

    public String getCode() {
        return code;
    }

    public List<String> getValues() {
        return values;
    }

    public boolean isVerified() {
        return verified;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDuration() {
        return duration;
    }

    public double getScore() {
        return score;
    }

    @Override
    public String toString() {
        return "ConfigItem key=" + key + ", path=" + path + ", label=" + label + ", address=" + address + ", code=" + code;
    }
}

/*
 * Builds a ConfigItem from one JSON unit entry. Fields are assigned only in the JSONObject
 * overload of fromJson, and the rest of the class only reads them. The string overload parses the
 * text and turns any parse error into null. Missing fields never fail: each one falls back to
 * null, false or zero.
 */
package app.config;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import storage.PrefsHelper;

/**
 * One ad unit's remote configuration: which network serves it, its format, the network's unit id,
 * placement name, banner size, timing and price settings, and the native parts that may be clicked.
 * The code is a hash of the whole entry, so a changed entry rebuilds the unit.
 */
public class ConfigItem {
    private String key;
    private String network;
    private String format;
    private String adUnitId;
    private String placement;
    private String bannerSize;
    private String code;
    private List<String> clickableParts;
    private boolean verified;
    private int maxAttempts;
    private long cacheDuration;
    private long loadTimeout;
    private double priceFloor;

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
        // An absent key gives null rather than an empty string, so callers must null-check these
        // values.
        item.network = json.optString("network", null);
        item.format = json.optString("format", null);
        item.adUnitId = json.optString("unit_id", null);
        item.placement = json.optString("placement", null);
        item.bannerSize = json.optString("banner_size", null);
        item.verified = json.optBoolean("verified", false);
        // A missing or non-numeric value gives 0 for the attempts, the durations and the floor.
        item.maxAttempts = json.optInt("retry_count", 0);
        item.cacheDuration = json.optLong("cache_duration", 0L);
        item.loadTimeout = json.optLong("load_timeout", 0L);
        item.priceFloor = json.optDouble("price_floor", 0D);
        // clickableParts stays null when the array is absent but is an empty list when the array
        // is empty. Empty entries are skipped, so ["title","","cta"] gives [title, cta].
        JSONArray parts = json.optJSONArray("clickable_parts");
        if (parts != null) {
            item.clickableParts = new ArrayList<>(parts.length());
            for (int i = 0; i < parts.length(); i++) {
                String part = parts.optString(i, null);
                if (!TextUtils.isEmpty(part)) {
                    item.clickableParts.add(part);
                }
            }
        }
        // The hash covers the whole object as re-serialised, so a change to any field, even one
        // this class doesn't read, changes the code.
        item.code = PrefsHelper.hashOf(json.toString());
        return item;
    }

    public String getKey() {
        return key;
    }

    public String getNetwork() {
        return network;
    }

    public String getFormat() {
        return format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacement() {
        return placement;
    }

    public String getBannerSize() {
        return bannerSize;
    }

    public String getCode() {
        return code;
    }

    /**
     * The internal list itself is returned, so a caller's changes alter this item.
     */
    public List<String> getClickableParts() {
        return clickableParts;
    }

    public boolean isVerified() {
        return verified;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public long getLoadTimeout() {
        return loadTimeout;
    }

    public double getPriceFloor() {
        return priceFloor;
    }

    @Override
    public String toString() {
        return "ConfigItem key=" + key + ", network=" + network + ", format=" + format + ", adUnitId=" + adUnitId + ", code=" + code;
    }
}

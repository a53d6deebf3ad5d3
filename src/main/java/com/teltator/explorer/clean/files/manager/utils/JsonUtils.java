package com.teltator.explorer.clean.files.manager.utils;

import com.google.gson.Gson;

/**
 * Objects to JSON text and back (Gson).
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * @return the object read from {@code json}; {@code null} for null or empty text
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}

package com.teltator.explorer.clean.files.manager.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads files packed in the app's assets.
 */
public class AssetUtils {

    /**
     * @return the text of the asset with its surrounding blanks removed; {@code null} when there is
     * no such asset or it cannot be read
     */
    public static String readAssetFile(Context context, String name) {
        StringBuilder text = new StringBuilder();
        try (InputStream in = context.getAssets().open(name);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
        } catch (Exception e) {
            return null;
        }
        return text.toString().trim();
    }
}

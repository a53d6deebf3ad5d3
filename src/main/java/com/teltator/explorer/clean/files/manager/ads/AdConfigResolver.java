package com.teltator.explorer.clean.files.manager.ads;

import android.text.TextUtils;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告配置解析工具类。
 * <p>
 * 根据配置动态解析最终使用的广告位标识。
 */
public class AdConfigResolver {

    public static String getSplashAdId() {
        return resolveAdId(StringDecoder.decode(""));
    }

    public static String getBannerAdId() {
        return resolveAdId(StringDecoder.decode(""));
    }

    public static String getInterstitialAdId() {
        return resolveAdId(StringDecoder.decode(""));
    }

    public static List<String> getPlacementIds(String basePid) {
        List<String> res = new ArrayList<>();
        String config = ConfigManager.getPlacementConfig();
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                JSONObject obj = root.optJSONObject(basePid);
                if (obj != null) {
                    JSONArray array = obj.optJSONArray(StringDecoder.decode(""));
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String pid = array.optString(i, null);
                            if (!TextUtils.isEmpty(pid)) {
                                res.add(pid);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 解析实际需要使用的广告 ID。
     * @param basePid 原始广告 ID。
     */
    public static String resolveAdId(String basePid) {
        String config = ConfigManager.getReplaceConfig();

        if (TextUtils.isEmpty(config)) {
            return basePid;
        }

        try {
            JSONObject root = new JSONObject(config);
            JSONObject obj = root.optJSONObject(basePid);
            if (obj == null) return basePid;

            String altPid = obj.optString(StringDecoder.decode(""), "");
            long hoursSinceInstall = obj.optInt(StringDecoder.decode(""), 0);
            if (TextUtils.isEmpty(altPid) || hoursSinceInstall < 0) return basePid;

            long delayMillis = hoursSinceInstall * 3600L * 1000L;
            long installTime = AppSettings.getInstance().getFirstRunTime();
            if (System.currentTimeMillis() - installTime < delayMillis) {
                return basePid;
            }

            // 替换的广告标识没有对应配置值时仍使用原标识。
            String alt = ConfigManager.getRemoteString(altPid);
            if (TextUtils.isEmpty(alt)) {
                return basePid;
            }

            return altPid;
        } catch (Exception e) {
        }

        return basePid;
    }
}

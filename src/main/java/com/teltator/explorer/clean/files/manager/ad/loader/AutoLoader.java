/*
 * Keeps a pool of ad placement ids read from a remote config value and preloads each one. init
 * stores the key and ad type and then runs reload, and reloadOnClose repeats the same pass. Each
 * pass reads the ids, swaps them into the shared list under its lock and then requests one load
 * per id. getPids hands out a copy, so readers never see the list half swapped. Calling
 * reloadOnClose before init only empties the pool, because readPids returns nothing without a
 * config key.
 */
package com.teltator.explorer.clean.files.manager.ad.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teltator.explorer.clean.files.manager.MyApp;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.ads.AdRequestHelper;
import com.teltator.explorer.clean.files.manager.ads.BannerAdLoader;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位池的自动预加载。
 * <p>
 * 广告位列表来自远程配置（JSON 数组），初始化时逐个预加载；插屏关闭后重新加载，
 * 展示时由 {@code AdManager.pickBestPlacement} 在池中挑选出价最高的广告位。
 */
public class AutoLoader {
    private static final String logTag = "AutoLoader";
    /**
     * Ad type value that selects banner loading in reload; every other type is preloaded as an
     * interstitial.
     */
    private static final String typeBanner = StringDecoder.decode("");

    /**
     * Guarded by its own monitor: reload replaces its contents and getPids copies them, each while
     * holding that lock.
     */
    private final List<String> pids = new ArrayList<>();
    private String configKey;
    private String adType;

    /**
     * @param configKey 远程配置中广告位列表的键
     * @param adType    广告类型，横幅按横幅加载，其余按插屏加载
     */
    public void init(String configKey, String adType) {
        this.configKey = configKey;
        this.adType = adType;
        reload();
    }

    public List<String> getPids() {
        synchronized (pids) {
            return new ArrayList<>(pids);
        }
    }

    public void reloadOnClose() {
        reload();
    }

    /**
     * The pool is swapped before the context check, so with no context the ids are still kept and
     * only the preloading is skipped.
     */
    private void reload() {
        List<String> list = readPids();
        synchronized (pids) {
            pids.clear();
            pids.addAll(list);
        }
        Log.d(logTag, "placements of " + configKey + ": " + list);

        Context context = MyApp.getContext();
        if (context == null) {
            return;
        }
        for (String pid : list) {
            if (TextUtils.equals(adType, typeBanner)) {
                BannerAdLoader.loadAd(context, null, pid, 0, null);
            } else {
                AdRequestHelper.preload(context, pid, null);
            }
        }
    }

    /**
     * Skips empty entries and repeats and keeps the order in which ids first appear, e.g.
     * ["a","","a","b"] gives [a, b]. A missing key, an empty value or a parse failure gives an
     * empty list.
     */
    private List<String> readPids() {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(configKey)) {
            return list;
        }
        String config = ConfigManager.getRemoteString(configKey);
        if (TextUtils.isEmpty(config)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(config);
            for (int i = 0; i < array.length(); i++) {
                String pid = array.optString(i, null);
                if (!TextUtils.isEmpty(pid) && !list.contains(pid)) {
                    list.add(pid);
                }
            }
        } catch (Exception e) {
            // A malformed value is only logged, and reload then clears the pool because it
            // receives the empty list.
            Log.d(logTag, "placement list parse failed: " + e);
        }
        return list;
    }
}

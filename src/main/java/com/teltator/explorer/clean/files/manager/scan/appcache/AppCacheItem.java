/*
 * Models the cache of one installed app as junk that can be cleaned. Path templates in
 * pathPatterns are expanded with the package name and anchored at external storage, with regex
 * matching of directory names as a fallback when that is enabled. getCachePaths resolves them
 * once, and getSize and clean both use that result. When file sizes give nothing, getSize asks
 * StorageStats for the system cache size, except for apps cleaned in the last three minutes, which
 * are tracked in a static map shared by all instances.
 */
package com.teltator.explorer.clean.files.manager.scan.appcache;

import android.app.usage.StorageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.utils.FileUtils;
import com.teltator.explorer.clean.files.manager.utils.StorageStatsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppCacheItem extends JunkItem {
    private static final String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Shared by all items: maps a package name to the wall-clock time of its last clean, and
     * getSize reads it.
     */
    private static HashMap<String, Long> lastCleanTimes = new HashMap<>();

    public String packageName;
    /**
     * Raw path templates filled in from outside this class and resolved lazily into resolvedPaths.
     */
    public final List<String> pathPatterns = new ArrayList<>();
    private boolean patternMatchEnabled;
    private ApplicationInfo appInfo;
    protected String label;
    protected List<String> resolvedPaths = new ArrayList<>();

    public AppCacheItem(Context context, String packageName, String label, boolean selected, boolean patternMatchEnabled) {
        this.context = context;
        this.packageName = packageName;
        this.label = label;
        setSelectable(selected);
        this.patternMatchEnabled = patternMatchEnabled;
        // The item starts selected exactly when it is selectable.
        setSelected(isSelectable());
    }

    private List<String> resolvePaths(String pathPatterns) {
        List<String> paths = new ArrayList<>();

        // 将包名代入路径模板
        if (pathPatterns.contains(StringDecoder.decode(""))) {
            pathPatterns = pathPatterns.replace(StringDecoder.decode(""),
                    StringDecoder.decode("") + packageName + StringDecoder.decode(""));
        }
        else if (pathPatterns.contains(StringDecoder.decode(""))) {
            pathPatterns = pathPatterns.replace(StringDecoder.decode(""),
                    StringDecoder.decode("") + packageName + StringDecoder.decode(""));
        }
        else if (pathPatterns.contains(StringDecoder.decode(""))) {
            pathPatterns = pathPatterns.replace(StringDecoder.decode(""),
                    StringDecoder.decode("") + packageName + StringDecoder.decode(""));
        }

        // 默认在 sd 卡路径下
        String path = sdCardPath + pathPatterns;

        if (new File(path).exists()) {
            paths.add(path);
        } else if (patternMatchEnabled) {
            List<String> matchedPaths = resolveByPattern(pathPatterns);
            if (matchedPaths != null) {
                paths.addAll(matchedPaths);
            }
        }

        return paths;
    }

    /**
     * Lists parentDir and keeps each child whose name fully matches the regex fileNamePattern.
     * appendPath is concatenated with no separator, and the combined path is kept only if it
     * exists. Returns null when the directory is missing or empty, and an empty list when nothing
     * matches.
     */
    private List<String> findMatchingDirs(String parentDir, String appendPath, String fileNamePattern) {
        if (!parentDir.contains(sdCardPath)) {
            parentDir = sdCardPath + parentDir;
        }

        File parent = new File(parentDir);
        if (!parent.isDirectory()) return null;

        File[] files = parent.listFiles();
        if (files == null || files.length == 0) return null;

        List<String> matchedPaths = new ArrayList<>();

        for (File file : files) {
            String fileName = file.getName();

            if (fileName.matches(fileNamePattern)) {
                String path = parentDir + File.separator + fileName;
                if (appendPath != null) {
                    path += appendPath;
                }

                if (new File(path).exists()) {
                    matchedPaths.add(path);
                }
            }
        }

        return matchedPaths;
    }

    private List<String> resolveByPattern(String pathPatterns) {
        // Without the separator marker there is no directory/name split, so null means no matches.
        if (TextUtils.isEmpty(pathPatterns) || !pathPatterns.contains(StringDecoder.decode("")))
            return null;

        try {
            // split treats the decoded separator as a regex. parts[0] is the parent directory and
            // parts[1] the name pattern, and any later parts are ignored. A template with nothing
            // after the separator throws ArrayIndexOutOfBoundsException, which is caught below and
            // returned as null.
            String[] parts = pathPatterns.split(StringDecoder.decode(""));

            int suffixIndex = parts[1].indexOf(StringDecoder.decode(""));
            String appendPath = null;
            String fileNamePattern;

            if (suffixIndex == -1) {
                fileNamePattern = parts[1];
            } else {
                // The suffix begins at the first suffix marker and keeps that marker; the text
                // before it is the name regex.
                appendPath = parts[1].substring(suffixIndex);
                fileNamePattern = parts[1].substring(0, suffixIndex);
            }

            return findMatchingDirs(parts[0], appendPath, fileNamePattern);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void clean() {
        for (String path : getCachePaths()) {
            FileUtils.delete(new File(path));
        }

        if (!TextUtils.isEmpty(packageName)) {
            // Recording the time makes getSize skip the StorageStats lookup for this package for
            // three minutes.
            lastCleanTimes.put(packageName, System.currentTimeMillis()); // Save clean time
        }
    }

    @Override
    public long getSize() {
        if (size < 0) {
            long sizeSum = 0L;

            for (String path : getCachePaths()) {
                sizeSum += FileUtils.getSize(path);
            }

            if (sizeSum > 0) {
                size = sizeSum;
            }
        }

        // Example: cleaned at t and queried at t + 100000 ms. Since 100000 < 180000, the system
        // lookup is skipped and a negative size stays negative.
        boolean cleanedRecently = false;
        if (lastCleanTimes.containsKey(packageName)) {
            // 3 分钟内清理过的应用不再查询系统缓存大小
            cleanedRecently = System.currentTimeMillis() - lastCleanTimes.get(packageName) <
                    (3 * 60 * 1000);
        }

        if (size < 0 && !cleanedRecently) {// 遍历路径未得到大小，尝试从 StorageStats 获取
            final int apiVersion = android.os.Build.VERSION.SDK_INT;
            // StorageStats needs API 26. Only the first returned entry's cache bytes are used, and
            // any failure leaves size unchanged.
            if (apiVersion >= android.os.Build.VERSION_CODES.O) {
                try {
                    List<StorageStats> stats = StorageStatsUtils.queryStorageStats(context, packageName);
                    size = stats.get(0).getCacheBytes();
                } catch (Exception e) {
                }
            }
        }

        return size;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void loadIcon(ImageView imgView) {
        // No icon is loaded until setApplicationInfo has been called. The view's own context
        // supplies the PackageManager, while Glide is bound to the item's context.
        if (imgView != null && imgView.getContext() != null && appInfo != null) {
            Glide.with(context).as(Drawable.class)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(appInfo.loadIcon(imgView.getContext().getPackageManager()))
                    .into(imgView);
        }
    }

    public List<String> getCachePaths() {
        // Resolution runs only while the list is empty, so a template that resolves to nothing is
        // tried again on every call; null templates are skipped. The returned list is the live
        // field, not a copy.
        if (resolvedPaths.size() == 0) {
            if (pathPatterns.size() == 0) {
                return resolvedPaths;
            }

            for (String path : pathPatterns) {
                if (path != null) {
                    List<String> foundPaths = resolvePaths(path);
                    resolvedPaths.addAll(foundPaths);
                }
            }
        }

        return resolvedPaths;
    }

    public void setApplicationInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }
}

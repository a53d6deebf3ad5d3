/*
 * Represents one advertising-cache location from the rule database as a junk entry that can be
 * cleaned. The constructor anchors the path under external storage, getSize sums the files there
 * and caches a positive total, and clean deletes the same paths.
 */
package com.teltator.explorer.clean.files.manager.scan.adcache;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdCacheItem extends JunkItem {
    private static final String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    protected List<String> paths = new ArrayList<>();
    public String name;

    public AdCacheItem(Context context, String label, String pathPatterns) {
        this.type = JunkType.AD_CACHE;
        this.context = context;
        this.name = label;

        // The external storage root is prefixed only when the pattern does not already contain it,
        // so full and root-relative patterns both work. A null pattern leaves paths empty, so
        // getSize has nothing to sum.
        if (pathPatterns != null) {
            // 默认在 sd 卡目录下
            if (!pathPatterns.contains(sdCardPath)) {
                pathPatterns = sdCardPath + pathPatterns;
            }
            paths.add(pathPatterns);
        }

        setSelected(isSelectable());
    }

    @Override
    public void clean() {
        for (String path : paths) {
            FileUtils.delete(new File(path));
        }
    }

    @Override
    public long getSize() {
        // The total is computed only while size is negative and stored only when it is above zero,
        // so an empty location is summed again on every call.
        if (size < 0) {
            long sizeSum = 0L;

            for (String path : paths) {
                sizeSum += FileUtils.getSize(path);
            }

            if (sizeSum > 0) {
                size = sizeSum;
            }
        }
        return size;
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public void loadIcon(ImageView imgView) {
        imgView.setImageResource(R.mipmap.ic_app_default);
    }
}

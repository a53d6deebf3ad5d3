/*
 * Gathers the cache folders of other packages into one AppCacheItem that is not selectable and has
 * no package, label or templates; its paths come only from addPath.
 */
package com.teltator.explorer.clean.files.manager.scan.appcache;

import android.content.Context;
import android.widget.ImageView;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.utils.FileUtils;

import java.io.File;

public class LeftoverCacheItem extends AppCacheItem {
    public LeftoverCacheItem (Context context) {
        super(context, null, null, false, false);
        // A size of 0 keeps getSize from summing until a path is added.
        size = 0;
    }

    @Override
    public void clean() {
        try {
            for (String path : resolvedPaths) {
                FileUtils.delete(new File(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadIcon(ImageView imgView) {
        imgView.setImageResource(R.mipmap.ic_trash_full);
    }

    public void addPath(String path) {
        resolvedPaths.add(path);
        // Resetting to -1 makes the next getSize call recompute the total over all added paths.
        size = -1;
    }
}

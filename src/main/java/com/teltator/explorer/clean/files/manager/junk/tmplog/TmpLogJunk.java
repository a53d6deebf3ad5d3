/*
 * Groups many file paths under one labelled junk entry with its own icon resource. The scanner
 * adds paths one at a time through addPath. getSize sums their sizes lazily, and clean deletes
 * each path in insertion order, logging it first.
 */
package com.teltator.explorer.clean.files.manager.junk.tmplog;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TmpLogJunk extends JunkItem {

    private static final String TAG = "";

    public List<String> paths = new ArrayList<>();
    public String title;
    private int iconRes;

    public TmpLogJunk(Context context, String title, int iconRes) {
        this.type = JunkType.TMP_LOG;
        this.context = context;
        this.title = title;
        this.iconRes = iconRes;
        setSelected(isSelectable());
    }

    @Override
    public void clean() {
        for (String path : paths) {
            Log.d(TAG, StringDecoder.decode("")
                    + path);
            FileUtils.deleteFile(new File(path));
        }
    }

    @Override
    public long getSize() {
        // The paths are summed only while size is negative. A total of zero keeps it negative, so
        // the sum is redone on the next call. Example: paths of 100 and 250 bytes give 350, which
        // stays cached until addPath is called.
        if (size < 0) {
            long tmp = 0;
            for (String path : paths) {
                tmp += FileUtils.getPathSize(path);
            }
            if (tmp > 0) {
                size = tmp;
            }
        }
        return size;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public void loadIcon(ImageView imageView) {
        if (imageView != null) {
            Glide.with(imageView.getContext()).load(iconRes).into(imageView);
        }
    }

    public void addPath(String path) {
        paths.add(path);

        // Reset to -1 so the next getSize call recounts with the new path included.
        size = -1;
    }
}

/*
 * Represents the leftover folders of one app as a single junk item, with its paths resolved
 * against external storage. The constructor turns each relative path into a full one. getSize sums
 * the current on-disk sizes of the folders whenever size is negative, and clean deletes every
 * path. The declared size from the rule data is kept but is not used by getSize.
 */
package com.teltator.explorer.clean.files.manager.junk.scanner.residual;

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

/**
 * 卸载残留垃圾：规则库中一个应用留在 sd 卡上的目录
 */
public class AppResidualItem extends JunkItem {
    /**
     * Read once when the class loads, so every item uses the same root.
     */
    private static final String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    protected final List<String> paths = new ArrayList<>();
    public final String name;
    /** 规则库里记录的大小，仅供参考，实际大小按目录统计 */
    public final String declaredSize;

    public AppResidualItem(Context context, List<String> pathList, String name, String size) {
        this.type = JunkType.APP_RESIDUAL;
        this.context = context;
        this.name = name;
        this.declaredSize = size;

        if (pathList != null) {
            for (String path : pathList) {
                // Null and empty entries are dropped.
                if (path == null || path.length() == 0) {
                    continue;
                }
                // 默认在 sd 卡目录下
                if (!path.startsWith(sdCardPath)) {
                    // Example: with root /storage/emulated/0, both "foo" and "/foo" become
                    // /storage/emulated/0/foo; the prefix test is purely textual.
                    path = sdCardPath + (path.startsWith(File.separator) ? "" : File.separator) + path;
                }
                paths.add(path);
            }
        }

        setSelected(isSelectable());
    }

    public List<String> getPaths() {
        return paths;
    }

    @Override
    public void clean() {
        for (String path : paths) {
            FileUtils.delete(new File(path));
        }
    }

    @Override
    public long getSize() {
        if (size < 0) {
            long sizeSum = 0L;
            for (String path : paths) {
                if (new File(path).exists()) {
                    sizeSum += FileUtils.getSize(path);
                }
            }
            // A zero total leaves size negative, so the folders are summed again on the next call;
            // a positive total is cached.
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
        if (imgView != null) {
            imgView.setImageResource(R.mipmap.ic_trash_full);
        }
    }
}

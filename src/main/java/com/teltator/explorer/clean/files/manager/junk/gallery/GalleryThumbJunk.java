/*
 * Wraps one path under external storage as a gallery-thumbnail junk entry. The scanner supplies
 * the label and path. getSize measures the path lazily and caches a positive result. clean deletes
 * the path and prints any exception. The icon is always the fixed gallery drawable.
 */
package com.teltator.explorer.clean.files.manager.junk.gallery;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.utils.FileUtils;

import java.io.File;

public class GalleryThumbJunk extends JunkItem {

    public String title;
    public String path;

    public GalleryThumbJunk(Context context, String title, String path) {
        this.type = JunkType.GALLERY_THUMB;
        this.context = context;
        this.title = title;
        this.path = path;
        setSelected(isSelectable());
    }

    @Override
    public void clean() {
        try {
            FileUtils.deleteFile(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getSize() {
        // The path is measured only while size is still negative. A zero result leaves size
        // negative, so an empty path is measured again on each call.
        if (size < 0) {
            long tmp = FileUtils.getPathSize(path);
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
            Glide.with(imageView.getContext()).load(R.drawable.ic_files_gallery).into(imageView);
        }
    }
}

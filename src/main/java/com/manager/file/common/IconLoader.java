package com.manager.file.common;

import android.widget.ImageView;

/**
 * Draws the icon or thumbnail of one file into a view.
 */
public interface IconLoader {
    void loadIcon(String filePath, ImageView iconView);
}

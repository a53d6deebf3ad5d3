package com.manager.file.common;

import android.widget.ImageView;

import com.manager.file.content.ContentManager;

/**
 * Draws a file's icon or thumbnail using the icon factory registered with ContentManager.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void load(String filePath, ImageView imageView) {
        ContentManager.getInstance().getIconLoaderFactory().getIconLoader(filePath).loadIcon(filePath, imageView);
    }
}

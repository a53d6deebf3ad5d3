package com.manager.file.loader;

import android.widget.ImageView;

import java.io.File;

/**
 * The picture provider the application registers with ContentManager.addPrimaryProvider. It draws
 * pictures and video thumbnails into list rows.
 */
public abstract class ImageLoader {
    public abstract void loadImage(ImageView imageView, File file);
}

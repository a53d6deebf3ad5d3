package com.teltator.explorer.clean.files.manager.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads pictures into image views (Glide).
 */
public class ImageLoader {

    /**
     * Shows the picture (or the frame of a video) at {@code path} in the view.
     */
    public static void loadImage(String path, ImageView imageView) {
        if (path == null || imageView == null) {
            return;
        }
        Glide.with(imageView).load(new File(path)).centerCrop().into(imageView);
    }
}

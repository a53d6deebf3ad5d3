package com.manager.file.util;

import android.widget.ImageView;

import com.manager.file.content.ContentManager;

import java.io.File;

/**
 * Loads a picture or video thumbnail through the image provider the application registered with
 * ContentManager.
 */
public class ImageLoadUtil {

    public static void load(String filePath, ImageView imageView) {
        ContentManager.getInstance().getImageLoader().loadImage(imageView, new File(filePath));
    }
}
